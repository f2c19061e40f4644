package com.example.secureapp.fragments;

import android.util.Log;
import android.widget.NumberPicker;

import com.example.secureapp.SecureApp;

//==============================================================================================================
class NumberPickerScrollListener implements NumberPicker.OnScrollListener {
    //==========================================================================================================
    final AntiTheftFragment fragment;
    NumberPickerScrollListener(AntiTheftFragment fragment){
        this.fragment = fragment;
    }
    //==========================================================================================================
    /**
     * Callback invoked while the number picker scroll state has changed.
     *
     * @param view The view whose scroll state is being reported.
     * @param scrollState The current scroll state. One of
     *            {@link #SCROLL_STATE_IDLE},
     *            {@link #SCROLL_STATE_TOUCH_SCROLL} or
     *            {@link #SCROLL_STATE_FLING}.
     */
    @Override
    public void onScrollStateChange(NumberPicker view, int scrollState) {
        Log.d(AntiTheftFragment.TAG, "Scroll state = " + scrollState);
        // The value is saved only once scrolling stops. A fling through many values writes the
        // start time once, with the value it settled on, and not once per step.
        if (scrollState == NumberPicker.OnScrollListener.SCROLL_STATE_IDLE){
            int pickerValue = view.getValue();
            Log.d(AntiTheftFragment.TAG, "Stop Scroll state, picker value = " + pickerValue);
            SecureApp.setAntiTheftStartTime(pickerValue);
        }
    }
}
