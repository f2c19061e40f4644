/*
 * Thread that sleeps two seconds, then sends a message with what = 1 to TabsActivity.uiHandler;
 * the stored task is not read.
 */
package com.example.secureapp.fragments;

import android.os.Message;
import android.util.Log;

class RateAppTimerThread extends Thread {
   final StartupCheckTask task;
   
   RateAppTimerThread(StartupCheckTask inTask) {
      task = inTask;
   }
   
   @Override
   public void run() {
      try {
         Thread.sleep(2000);
         Message msg = new Message();
         msg.what = 1;
         TabsActivity.uiHandler.sendMessage(msg);
      } catch (Exception e) {
         Log.e(TabsActivity.TAG, "Exception: " + e.getMessage());
         e.printStackTrace();
      }
   }
}
