package com.example.secureapp.fragments;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.example.secureapp.SecureApp;
import com.example.secureapp.others.RateAppHelper;

/**
 * Handles message code 1 only. Other codes are ignored, and exceptions are logged, not rethrown.
 */
final class RateAppHandler extends Handler {
   
   @Override
   public void handleMessage(Message msg)  {
      try {
         switch(msg.what) {
         case 1:
            Log.d(TabsActivity.TAG, "SecureApp.isRateAppCheckDone = " + SecureApp.exitRequested);
            // The check and the set happen under one lock, so checkRateApp runs at most once while
            // exitRequested stays true, even with several messages queued.
            synchronized (SecureApp.sensorLock) {
               if (!SecureApp.exitRequested) {
                  SecureApp.exitRequested = true;
                  RateAppHelper.checkRateApp(TabsActivity.activeContext);
               }
            }
            break;
         }
      } catch (Exception e) {
         Log.e(TabsActivity.TAG, "Exception: " + e.getMessage());
         e.printStackTrace();
      }
   }
}
