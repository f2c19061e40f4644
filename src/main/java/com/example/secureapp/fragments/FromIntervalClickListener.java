/*
 * Opens a TimePickerFragment to edit the start time of one interval row. TimeIntervalAdapter
 * attaches it to each row's from button, with the row's list position stored as that button's tag.
 * The picker later writes the chosen time to the button text and to the shared interval list.
 */
package com.example.secureapp.fragments;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;

//==============================================================================================================
class FromIntervalClickListener implements View.OnClickListener {

    //==========================================================================================================
    final TimeIntervalAdapter adapter;
    Button button;
    TimeIntervalAdapter parentAdapter;

    //==========================================================================================================
    public FromIntervalClickListener(TimeIntervalAdapter adapter, Button button, TimeIntervalAdapter parentAdapter) {
        this.adapter = adapter;
        this.button = button;
        this.parentAdapter = parentAdapter;
    }

    //==========================================================================================================
    @Override
    public void onClick(View v) {
        Log.d(TimeIntervalAdapter.TAG, "fromIntervalButton onClick");
        // The tag is the Integer set by registerListViewRowListeners; a tag of another type throws
        // ClassCastException, and unboxing a null tag throws NullPointerException.
        int position = (Integer)v.getTag();
        DialogFragment newFragment = new TimePickerFragment(this.button, this.parentAdapter, position);
        // The adapter's context is cast to FragmentActivity to reach the support fragment manager,
        // so the adapter must be created with such an activity.
        newFragment.show(((FragmentActivity)this.adapter.context).getSupportFragmentManager(), "timePicker");
    }
}
