/*
 * Opens a TimePickerFragment for the end time of one interval row. It follows
 * FromIntervalClickListener, and the picker tells the two apart only by the id of the button it
 * receives.
 */
package com.example.secureapp.fragments;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;

class ToIntervalClickListener implements View.OnClickListener {

    //==========================================================================================================
    final TimeIntervalAdapter adapter;
    Button button;
    TimeIntervalAdapter parentAdapter;

    //==========================================================================================================
    public ToIntervalClickListener(TimeIntervalAdapter adapter, Button button, TimeIntervalAdapter parentAdapter) {
        this.adapter = adapter;
        this.button = button;
        this.parentAdapter = parentAdapter;
    }


    @Override
    public void onClick(View v) {
        Log.d(TimeIntervalAdapter.TAG, "fromIntervalButton onClick");
        // The row position comes from the view tag set by TimeIntervalAdapter for each bound row.
        int position = (Integer)v.getTag();
        DialogFragment newFragment = new TimePickerFragment(this.button, this.parentAdapter, position);
        // Showing the picker under the tag timePicker through the support fragment manager
        // requires the adapter's context to be a FragmentActivity.
        newFragment.show(((FragmentActivity)this.adapter.context).getSupportFragmentManager(), "timePicker");
    }
}
