/*
 * Dialog button handler that only logs a cancel click; it does nothing with the dialog, the button
 * index or the stored activity.
 */
package com.example.secureapp.fragments;

import android.content.DialogInterface;
import android.util.Log;

class CancelDialogListener implements DialogInterface.OnClickListener {
   final TabsActivity activity;
   
   CancelDialogListener(TabsActivity inActivity) {
      activity = inActivity;
   }
   
   @Override
   public void onClick(DialogInterface dialog, int which) {
      Log.d(TabsActivity.TAG, "Clicked Cancel on dialog");
   }
}
