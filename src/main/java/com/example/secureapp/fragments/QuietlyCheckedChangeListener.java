/*
 * Saves the quiet mode choice through SecureApp.setSilentMode and keeps the sensor volume bar's
 * enabled state opposite to it. It runs on every change, including changes that
 * QuietlyNameClickListener makes through setChecked.
 */
package com.example.secureapp.fragments;

import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.example.secureapp.SecureApp;
import com.example.secureapp.R;

//==============================================================================================================
class QuietlyCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    //==========================================================================================================
    final AntiTheftFragment fragment;
    //==========================================================================================================
    QuietlyCheckedChangeListener(AntiTheftFragment fragment) {
        this.fragment = fragment;
    }
    //==========================================================================================================
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The setting is saved before the bar is looked up, so it is stored even if the lookup
        // below fails.
        SecureApp.setSilentMode(isChecked);
        // Silent mode and the volume seek bar are kept opposite: checked disables the bar and
        // unchecked enables it. The seek bar must be in the activity's current layout, or seekBar
        // is null here.
        SeekBar seekBar = (SeekBar) this.fragment.getActivity().findViewById(R.id.anti_theft_sensor_volume_seekBar);
        if (isChecked)
            seekBar.setEnabled(false);
        else
            seekBar.setEnabled(true);
    }
}
