package com.example.secureapp.fragments;

/**
 * Wraps hideSplash as a Runnable so it can be posted to a thread or handler.
 */
class TabsActivityRunnable implements Runnable {
   final TabsActivity activity;
   
   TabsActivityRunnable(TabsActivity inActivity) {
      activity = inActivity;
   }
   
   @Override
   public void run() {
      activity.hideSplash();
   }
}
