/*
 * Stores the email checkbox state through SecureApp.setEmailCheckboxChecked whenever it changes,
 * so the saved setting follows the box. EmailNameClickListener toggles the same box in code, and
 * that change also arrives here.
 */
package com.example.secureapp.fragments;

import android.widget.CompoundButton;

import com.example.secureapp.SecureApp;

//==============================================================================================================
class EmailCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    //==========================================================================================================
    final AntiTheftFragment fragment;
    //==========================================================================================================
    EmailCheckedChangeListener(AntiTheftFragment fragment){
        this.fragment = fragment;
    }
    //==========================================================================================================
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Stores the new checked state on every change. That includes changes made in code through
        // setChecked, and not only user taps.
        SecureApp.setEmailCheckboxChecked(isChecked);
    }
}
