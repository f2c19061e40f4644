/*
 * Stores the shake sensitivity chosen on a seek bar through SecureApp.setSensitivity. Only
 * onStopTrackingTouch acts, so the value is saved once when the user lifts the finger, not on
 * every progress step. onProgressChanged ignores every change, including changes made in code.
 */
package com.example.secureapp.fragments;

import android.util.Log;
import android.widget.SeekBar;

import com.example.secureapp.SecureApp;

/**
 * Listener for the shake sensitivity seek bar progress value
 */
//==============================================================================================================
class SensitivitySeekBarListener implements SeekBar.OnSeekBarChangeListener {
    //==========================================================================================================
    final AntiTheftFragment fragment;
    //==========================================================================================================
    SensitivitySeekBarListener(AntiTheftFragment fragment){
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
        // The value is read from the bar at release, so a drag from 10 through 40 to 25 saves only
        // 25.
        int progress = seekBar.getProgress();
        Log.d(AntiTheftFragment.TAG, "Stopped changing value, progress = " + progress);
        // Changes that do not go through touch tracking, such as setProgress from code or keyboard
        // input, reach only onProgressChanged and are not saved.
        SecureApp.setSensitivity(progress);
    }
}
