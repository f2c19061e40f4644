/*
 * Calls TabsActivity.hideSplash when run, and holds the activity until then.
 */
package com.example.secureapp.fragments;

/**
 * Wraps hideSplash as a Runnable so it can be posted to a thread or handler.
 */
class HideSplashRunnable implements Runnable {
   final TabsActivity activity;
   
   HideSplashRunnable(TabsActivity inActivity) {
      activity = inActivity;
   }
   
   @Override
   public void run() {
      activity.hideSplash();
   }
}
