/*
 * Clears the fragment's firstTimeUseDialogOpen flag when a dialog button is pressed; the which
 * argument is ignored, so every button has the same effect.
 */
package com.example.secureapp.fragments;

import android.content.DialogInterface;

//==============================================================================================================
class DismissClickListener implements DialogInterface.OnClickListener {
    //==========================================================================================================
    final AntiTheftFragment fragment;
    DismissClickListener(AntiTheftFragment fragment){
        this.fragment = fragment;
    }
    //==========================================================================================================
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // DialogCancelListener resets the same field on cancel, so closing by button or by cancel
        // both leave the flag false.
        this.fragment.firstTimeUseDialogOpen = false;
    }
}
