package com.example.secureapp.fragments;

import android.os.AsyncTask;
import android.util.Log;

import com.example.secureapp.SecureApp;
import com.example.secureapp.location.CircleAddressCache;

/**
 * Builds the circle address table in the background and then refreshes the map.
 */
class EstablishCircleDatabaseTask extends AsyncTask<Void, Void, Void> {
   final TabsActivity activity;
   
   EstablishCircleDatabaseTask(TabsActivity inActivity) {
      activity = inActivity;
   }
   
   protected Void establishDatabase(Void... params) {
      try {
         CircleAddressCache circleCache = new CircleAddressCache();
         circleCache.establishCircleTable();
         // Set only when establishCircleTable returns without throwing, so a failed build is tried again
         // on a later start.
         SecureApp.setCircleTableEstablished(true);
      } catch (Exception e) {
         Log.e(TabsActivity.TAG, "Exception: " + e.getMessage());
         e.printStackTrace();
      }
      return null;
   }
   
   protected void onDatabaseEstablished(Void trash) {
      super.onPostExecute(trash);
      try {
         // Runs on the UI thread. The map is refreshed with false here, while the delete paths
         // pass true.
         activity.dismissLoadingDialog(
               activity.getApplicationContext());
         activity.refreshMapFragment(false);
      } catch (Exception e) {
         Log.e(TabsActivity.TAG, "Exception: " + e.getMessage());
         e.printStackTrace();
      }
   }
   
   @Override
   protected Void doInBackground(Void... params) {
      return establishDatabase(params);
   }
   
   @Override
   protected void onPostExecute(Void trash) {
      onDatabaseEstablished(trash);
   }
   
   @Override
   protected
   void onPreExecute() {
      // onPreExecute runs on the thread that called execute, so this two-second sleep delays that
      // caller. The loading dialog is shown on the UI thread for that reason.
      super.onPreExecute();
      try {
         Thread.sleep(2000);
      } catch (Exception e) {
         Log.e(TabsActivity.TAG, "Exception: " + e.getMessage());
         e.printStackTrace();
      }
      activity.runOnUiThread(
            new ShowLoadingDialogRunnable(this));
   }
}
