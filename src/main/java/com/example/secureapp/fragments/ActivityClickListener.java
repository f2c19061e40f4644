package com.example.secureapp.fragments;

import android.content.DialogInterface;

class ActivityClickListener implements DialogInterface.OnClickListener {
   final TabsActivity activity;
   
   ActivityClickListener(TabsActivity inActivity) {
      activity = inActivity;
   }
   
   @Override
   public void onClick(DialogInterface dialog, int which) {
      activity.showDeleteEventsDialog();
   }
}
