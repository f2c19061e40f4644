/*
 * Dialog click handler whose onClick does nothing at all; the stored activity is never read.
 */
package com.example.secureapp.fragments;

import android.content.DialogInterface;

class EmptyDialogClickListener implements DialogInterface.OnClickListener {
   final TabsActivity activity;
   
   EmptyDialogClickListener(TabsActivity inActivity) {
      activity = inActivity;
   }
   
   @Override
   public void onClick(DialogInterface dialog, int which) {
      // we do nothing here
   }
}
