/*
 * Background startup checks: on a non-fresh install it starts building the circle address table if
 * it is missing and rechecks the accelerometer state; then it sends all preferences once per
 * install and starts the two-second rate-app timer. All of it runs in runStartupChecks on the
 * AsyncTask worker thread.
 */
package com.example.secureapp.fragments;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.example.secureapp.AppConstants;
import com.example.secureapp.SecureApp;

class StartupCheckTask extends AsyncTask<Void, Void, Void> {
   final TabsActivity activity;
   
   StartupCheckTask(TabsActivity inActivity) {
      activity = inActivity;
   }
   
   /**
    * Clears the anti-theft flag, waits 600 ms, and sets the accelerometer value only if nothing
    * has set the flag active again during the wait. A motion sense countdown (state 2) counts as
    * the sensor in use.
    */
   private void checkAccelerometerState() {
      try {
            Log.d(TabsActivity.TAG, "checkAccelerometerState");
            SecureApp.setAntiTheftActive(false);            
            Thread.sleep(600);
            if (!SecureApp.isAntiTheftActive() && SecureApp.getAntiTheftState() != AppConstants.ANTI_THEFT_COUNTDOWN) {
               SecureApp.setAccelerometerValue(89);
            }
      } catch (Exception e) {
         Log.e(TabsActivity.TAG, "Exception: " + e.getMessage());
         e.printStackTrace();
      }
   }
   
   private void startRateAppTimer() {
      Thread checkRateAppTimer = new RateAppTimerThread(this);
      checkRateAppTimer.start();
   }
   
   protected Void runStartupChecks(Void... params) {
      try {
         SharedPreferences.Editor ed;
         if (!SecureApp.freshInstall) {
            if (!SecureApp.isCircleTableEstablished()) {
               Log.d(TabsActivity.TAG, "Starting EstablishCircleDatabase async");
               EstablishCircleDatabaseTask est = new EstablishCircleDatabaseTask(activity);
               // execute() is called from this worker thread, so the new task's two-second
               // onPreExecute sleep delays the remaining checks here.
               est.execute();
            }
            checkAccelerometerState();
         }
         
         Log.d(TabsActivity.TAG, "Checking to rate the app");
         // The flag is committed before the send, so a send that throws is not tried again on a
         // later start.
         if (!SecureApp.prefs.getBoolean("send_all_prefs_to_ga", false)) {
            ed = SecureApp.prefs.edit();
            ed.putBoolean("send_all_prefs_to_ga", true);
            // commit() writes synchronously; that cost falls on this worker thread, not the UI.
            ed.commit();
            SettingsFragment.sendAllPreferences();
         }
         // Reached on fresh installs too, so each run posts the rate-app message; the handler's
         // done flag limits the actual check.
         startRateAppTimer();
      } catch (Exception e) {
         // An exception earlier in the try skips every later step, including the timer.
         Log.e(TabsActivity.TAG, "Exception: " + e.getMessage());
         e.printStackTrace();
      }
      return null;
   }
   
   @Override
   protected Void doInBackground(Void... params) {
      return runStartupChecks(params);
   }
}
