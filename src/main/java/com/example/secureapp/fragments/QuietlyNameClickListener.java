/*
 * Makes a click on another view toggle the fragment's quietly checkbox.
 */
package com.example.secureapp.fragments;

import android.view.View;

//==============================================================================================================
/**
 * Toggles the quietly checkbox on click
 */
class QuietlyNameClickListener implements View.OnClickListener
{
    final AntiTheftFragment fragment;
    //==========================================================================================================
    QuietlyNameClickListener(AntiTheftFragment fragment) {
        // quietlyCheckBox is read at click time, so the box must be created before the first
        // click. Because setChecked runs whatever change listener the box has, such as
        // QuietlyCheckedChangeListener, silent mode and the volume bar update just as they do for
        // a direct tap.
        this.fragment = fragment;
    }
    //==========================================================================================================
    @Override public void onClick(View v)
    {
        // Flips the quietly checkbox, so a click on the view this listener is attached to has the
        // same effect as a click on the box itself.
        if (this.fragment.quietlyCheckBox.isChecked())
            this.fragment.quietlyCheckBox.setChecked(false);
        else
            this.fragment.quietlyCheckBox.setChecked(true);

    }
}
