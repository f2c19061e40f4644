/*
 * Saves the alarm volume chosen on a seek bar through SecureApp.setAlarmVolume once the user lifts
 * the finger. Progress changes during the drag and at touch start are ignored.
 */
package com.example.secureapp.fragments;

import android.util.Log;
import android.widget.SeekBar;

import com.example.secureapp.SecureApp;

/**
 * Listener for the alarm volume seek bar progress value
 */
//==============================================================================================================
class VolumeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    //==========================================================================================================
    final AntiTheftFragment fragment;
    //==========================================================================================================
    VolumeSeekBarListener(AntiTheftFragment fragment){
        this.fragment = fragment;
    }

    //==========================================================================================================
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}

    //==========================================================================================================
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    //==========================================================================================================
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The value is read from the bar at release, so positions passed during the drag are never
        // stored, e.g. a drag from 2 through 9 to 8 saves only 8.
        int progress = seekBar.getProgress();
        Log.d(AntiTheftFragment.TAG, "Stopped changing value, progress = " + progress);
        // Changes that bypass touch tracking, such as setProgress from code or keyboard input,
        // reach only onProgressChanged, which does nothing, so they are not saved.
        SecureApp.setAlarmVolume(progress);
    }

}
