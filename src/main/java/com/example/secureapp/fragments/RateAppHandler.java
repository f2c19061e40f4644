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
            Log.d(TabsActivity.TAG, "SecureApp.isRateAppCheckDone = " + SecureApp.rateAppCheckDone);
            // The check and the set happen under one lock, so checkRateApp runs at most once while
            // rateAppCheckDone stays true, even with several messages queued.
            synchronized (SecureApp.rateAppLock) {
               if (!SecureApp.rateAppCheckDone) {
                  SecureApp.rateAppCheckDone = true;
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
