/*
 * Clears the fragment's firstTimeUseDialogOpen flag when the dialog is cancelled, for example by
 * the back key or a touch outside it.
 */
package com.example.secureapp.fragments;

import android.content.DialogInterface;

//==============================================================================================================
class DialogCancelListener implements DialogInterface.OnCancelListener {
    //==========================================================================================================
    final AntiTheftFragment fragment;
    DialogCancelListener(AntiTheftFragment fragment) {
        this.fragment = fragment;
    }
    //==========================================================================================================
    @Override
    public void onCancel(DialogInterface dialog) {
        // DismissClickListener clears the same flag on a button press, so both the button path and
        // the cancel path leave it false.
        this.fragment.firstTimeUseDialogOpen = false;
    }
}
