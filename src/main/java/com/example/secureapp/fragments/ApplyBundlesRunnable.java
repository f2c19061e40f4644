/*
 * Waits for DelayedBundleTask to post it to the UI thread, then sets up the activity's tabs and
 * releases its load semaphore.
 */
package com.example.secureapp.fragments;

import android.os.Bundle;

class ApplyBundlesRunnable implements Runnable {
   final DelayedBundleTask task;
   final Bundle[] bundles;
   
   ApplyBundlesRunnable(DelayedBundleTask inTask, Bundle[] inBundles) {
      task = inTask;
      bundles = inBundles;
   }

   @Override
   public void run() {
      // Only bundles[0] is read; an empty array throws here.
      task.activity.initTabs(bundles[0]);
      task.activity.loadSemaphore.release();
   }
}
