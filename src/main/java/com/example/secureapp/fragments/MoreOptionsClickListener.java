/*
 * Opens the delete events dialog when any choice of the dialog it listens to is pressed; the which
 * value is ignored.
 */
package com.example.secureapp.fragments;

import android.content.DialogInterface;

class MoreOptionsClickListener implements DialogInterface.OnClickListener {
   final TabsActivity activity;
   
   MoreOptionsClickListener(TabsActivity inActivity) {
      activity = inActivity;
   }
   
   @Override
   public void onClick(DialogInterface dialog, int which) {
      activity.showDeleteEventsDialog();
   }
}
