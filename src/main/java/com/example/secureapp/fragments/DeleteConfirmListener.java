/*
 * Confirm handler for a multi-choice delete dialog: turns each selected index into its name from
 * the activity's eventTypes and hands those names to DeleteEventsTask.
 */
package com.example.secureapp.fragments;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
   final TabsActivity activity;
   final ArrayList selectedItems;
   
   DeleteConfirmListener(
         TabsActivity inActivity, 
         ArrayList inSelectedItems) {
      activity = inActivity;
      selectedItems = inSelectedItems;
   }
   
   @Override
   public void onClick(DialogInterface dialog, int which) {
      Log.d(TabsActivity.TAG, "Delete clicked on List fragment");
      String[] deleteOptions = null;
      // One slot per selected index; with nothing selected the task still runs, with an empty
      // array.
      deleteOptions = new String[selectedItems.size()];
      Log.d(TabsActivity.TAG, "deleteOptions seleted:");
      for (int i = 0; i < selectedItems.size(); i++) { 
         // Entries are Integer indexes in list order, e.g. selection [2, 0] gives {eventTypes[2],
         // eventTypes[0]}.
         deleteOptions[i] = activity.eventTypes[(Integer) selectedItems.get(i)];
         Log.d(TabsActivity.TAG, deleteOptions[i]);
      }
      // THREAD_POOL_EXECUTOR lets the deletion run alongside other AsyncTasks instead of queuing
      // behind them on the default serial executor.
      new DeleteEventsTask(activity, activity)
         .executeOnExecutor(
               AsyncTask.THREAD_POOL_EXECUTOR, 
               deleteOptions);
   }
}
