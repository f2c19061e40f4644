/*
 * Deletes the map tab's selected event, with its action rows and media, then moves the map to the
 * next older event, else the next newer one, and removes the map tab when neither exists. The
 * static selectedTimestamp carries the choice to refreshMapFragment.
 */
package com.example.secureapp.fragments;

import android.content.DialogInterface;
import android.util.Log;

import com.example.secureapp.SecureApp;

class DeleteMapEventListener implements DialogInterface.OnClickListener {
   final TabsActivity activity;
   
   DeleteMapEventListener(TabsActivity inActivity) {
      activity = inActivity;
   }
   
   @Override
   public void onClick(DialogInterface dialog, int which) {
      Log.d(TabsActivity.TAG, "Delete clicked on Map fragment");
      // Kept before selectedTimestamp is overwritten on the next line, since the newer-event
      // query, the row delete and the media delete all need the old value.
      String timeToDelete = TabsActivity.selectedTimestamp;
      TabsActivity.selectedTimestamp = activity.queryOlderPresentable(TabsActivity.selectedTimestamp);
      String newerTimestamp = activity.queryNewerPresentable(timeToDelete);
      
      String criteria = "datetime='" + timeToDelete + "'";
      SecureApp.eventStore.deleteActionRows(criteria);
      
      activity.deleteEventMedia(timeToDelete);
      
      // An empty string means no older event was found.
      if (!TabsActivity.selectedTimestamp.equals("")) {
         activity.refreshMapFragment(true);
      } else {
         Log.d(TabsActivity.TAG, "There are no older events to show. Check if there is newer one");
         // Again an empty string means no newer event exists.
         if (newerTimestamp.equals("")) {
            Log.d(TabsActivity.TAG, "Nope. No new event either. Close the tab.");                  
            if (activity.actionBar == null)
               activity.actionBar = activity.getActionBar();
            // Tab index 1 is taken as the map tab; only that tab is removed.
            activity.pagerAdapter.removeTab(
                  activity.getActionBar().getTabAt(1));
         } else {
            Log.d(TabsActivity.TAG, "Yes there is a newer event. Refresh the tab.");
            TabsActivity.selectedTimestamp = newerTimestamp;
            activity.refreshMapFragment(true);
         }
      }
   }
}
