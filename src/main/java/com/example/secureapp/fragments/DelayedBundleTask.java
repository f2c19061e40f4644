/*
 * Background task that waits half a second off the UI thread, then posts ApplyBundlesRunnable so
 * the bundles are applied on the UI thread.
 */
package com.example.secureapp.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

class DelayedBundleTask extends AsyncTask<Bundle, Void, Void> {
   final TabsActivity activity;
   
   private DelayedBundleTask(TabsActivity inActivity) {
      activity = inActivity;
   }
   
   protected Void applyBundles(Bundle... bundles) {
      try {
         // The sleep runs on the worker thread, so it delays tab setup without blocking the UI.
         Thread.sleep(500);
         activity.runOnUiThread(
               new ApplyBundlesRunnable(this, bundles));
         
      } catch (Exception e) {
         // If the sleep is interrupted, the runnable is never posted, so neither tab setup nor the
         // semaphore release happens.
         Log.e(TabsActivity.TAG, "Exception: " + e.getMessage());
         e.printStackTrace();
      }
      return null;
   }
   
   @Override
   protected Void doInBackground(Bundle... bundles) {
      return applyBundles(bundles);
   }
}
