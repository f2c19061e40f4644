/*
 * Runs TabsActivity.deleteEvents on a worker thread while an indeterminate dialog is shown. Back
 * on the UI thread it closes the dialog. When something was deleted, it reloads the event list and
 * asks the activity for the latest presentable event. If an event remains, the activity's values
 * are refreshed from the query; if none remains, the map tab is removed. The map fragment is then
 * refreshed unless the motion sense tab has focus.
 */
package com.example.secureapp.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

/**
 * Deletes the chosen event types in the background behind a progress dialog, then refreshes the
 * tabs on the UI thread.
 */
class DeleteEventsTask extends AsyncTask<String, Void, Boolean> {
   final TabsActivity activity;
   /**
    * Created in onPreExecute and dismissed in onDeletionFinished.
    */
   private ProgressDialog progressDialog;
   /**
    * ProgressDialog.show needs a context that can host a window, such as the activity.
    */
   Context context;
   
   public DeleteEventsTask(TabsActivity inActivity, Context inContext) {
      activity = inActivity;
      context = inContext;
   }
   
   /**
    * Runs on the worker thread. Its Boolean result goes to onDeletionFinished.
    */
   protected Boolean deleteEvents(String... deleteOptions) {
      // Called from doInBackground, so the activity's deleteEvents runs off the UI thread.
      return activity.deleteEvents(deleteOptions);
   }
   
   protected void onDeletionFinished(
         Boolean atLeastSomeDeletionsApplied) {
      try {
         // The dialog is null if showing it threw in onPreExecute.
         if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
         }
         // A null result throws on unboxing and ends up in the catch below.
         if (!atLeastSomeDeletionsApplied) {
            // no deletions applied. Returning
            Log.d(TabsActivity.TAG, "No deletions were made. Returning.");
         } else {
            // The event list is reloaded before the new selection is chosen.
            SecurityEventListFragment.refreshLoader();

            // An empty result means no event is left to present.
            TabsActivity.selectedTimestamp = activity.queryLatestPresentable();
            // selectedTimestamp is static, so the new selection is also what
            // EventLongClickListener later shares.
            if (!TabsActivity.selectedTimestamp.equals("")) {
               activity.setValuesFromQuery();
            } else {
               // we have no more events to show. Remove map tab if it is open
               if (activity.actionBar == null)
                  activity.actionBar = activity.getActionBar();
               // Before this line, the action bar is fetched and cached on the activity if it was
               // not set yet.
               int tabCount = activity.actionBar.getTabCount();
               Log.d(TabsActivity.TAG, "tab count = " + tabCount);
               // More than two tabs is taken to mean the map tab is open. It sits at index 1.
               if (tabCount > 2)
                  activity.pagerAdapter.removeTab(
                        activity.getActionBar().getTabAt(1));
            }

            // Without a pager adapter, the map is not refreshed.
            if (activity.pagerAdapter != null) {
               String tabName = activity.pagerAdapter.getTabInFocusName();
               // The map is refreshed unless the focused tab is the motion sense tab.
               if (tabName != null && !tabName.equals("motion sense"))
                  activity.refreshMapFragment(true);
            }
         }
      } catch (Exception e) {
         Log.e(TabsActivity.TAG, "Exception: " + e.getMessage());
         e.printStackTrace();
      }
   }
   
   @Override
   protected Boolean doInBackground(String... deleteOptions) {
      return deleteEvents(deleteOptions);
   }
   
   @Override
   protected void onPostExecute(Boolean atLeastSomeDeletionsApplied) {    
      // onPostExecute runs on the UI thread, which is what lets onDeletionFinished change dialogs,
      // tabs and fragments.
      onDeletionFinished(atLeastSomeDeletionsApplied);
   }
   
   @Override
   protected void onPreExecute() {
      try {
         // Indeterminate dialog. Runs on the thread that called execute, before the background
         // work starts.
         progressDialog = 
               ProgressDialog.show(
                     context, 
                     "", 
                     "Deleting. Please wait...", 
                     true);
      } catch (Exception e) {
         Log.e(TabsActivity.TAG, "Exception: " + e.getMessage());
         e.printStackTrace();
      }
   }
}
