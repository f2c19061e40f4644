/*
 * Background task whose only work is calling the activity's updateWidget off the UI thread,
 * logging any exception instead of letting it reach the AsyncTask.
 */
package com.example.secureapp.fragments;

import android.os.AsyncTask;
import android.util.Log;

//use asynctask not to delay the ui thread
class UpdateWidgetTask extends AsyncTask<Void, Void, Void> {
   final TabsActivity activity;
   
   UpdateWidgetTask(TabsActivity inActivity) {
      activity = inActivity;
   }
   
   protected Void updateWidget(Void... nullParam) {
      try {
         Log.d(TabsActivity.TAG, "Updating the widget");
         // Runs on the worker thread, so updateWidget must not touch views directly.
         activity.updateWidget();
      } catch (Exception e) {
         Log.e(TabsActivity.TAG, "Exception: " + e.getMessage());
         e.printStackTrace();
      }
      return null;
   }
   
   @Override
   protected Void doInBackground(Void... nullParam) {
      return updateWidget(nullParam);
   }
}
