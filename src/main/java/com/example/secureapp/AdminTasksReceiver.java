/*
 * Turns device-admin password broadcasts into security event records and starts a security action
 * once failed unlocks reach a set limit. onPasswordFailed reads the limit from preferences and
 * gets a reconciled failure count from computeFailedAttempts, which also stores it through
 * SecureApp. Below the limit it records a low event. At the limit it records a high threat and
 * starts a background task. Above it, it records the failure and may vibrate. onPasswordSucceeded
 * resets the stored count to zero. Change and threat events are skipped when they come within two
 * seconds of the last one, using timestamps held in static SecureApp fields.
 */
package com.example.secureapp;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Vibrator;
import android.util.Log;

import com.example.secureapp.camera.PictureDatabaseUpdater;
import com.example.secureapp.database.SecurityActionRecord;
import com.example.secureapp.securityactions.SecurityActionService;

/**
 * Implements
 onPasswordChanged()
 onPasswordFailed()
 onPasswordSucceeded()
 */
public class AdminTasksReceiver extends DeviceAdminReceiver {

    private static final String TAG = AdminTasksReceiver.class.getSimpleName();

    /**
     * On exactly this SDK level, computeFailedAttempts does not query the system count and uses
     * zero instead.
     */
    private final int apiLevel = Build.VERSION_CODES.LOLLIPOP;

    private static volatile Object LOCK = new Object();

    /**
     * Set, together with lastFailureTime, only when the failure count equals the limit, just
     * before the threat is checked against the two-second window.
     */
    Context savedContext = null;

    String lastFailureTime = "";

    /**
     * Defaults to 2 and is replaced by the integer stored as a string under
     * "number_picker_snapshot" whenever that preference exists.
     */
    private int attemptLimit = 2;

    // Reconciles the system's failed-attempt count with the stored count and persists the result.
    private int computeFailedAttempts(int threatAttemptNumber){
        int currentFailedPasswordAttempts;
        // Only this one SDK level takes the zero branch; higher and lower levels both ask the
        // DevicePolicyManager.
        if(Build.VERSION.SDK_INT == apiLevel) {
            Log.d(TAG, "getFailedLoginAttempts: Lollipop detected");
            currentFailedPasswordAttempts = 0;
        }else {
            currentFailedPasswordAttempts = SecureApp.devicePolicyManager.getCurrentFailedPasswordAttempts();
            Log.d(TAG, "getFailedLoginAttempts: Other than Lollipop");
        }
        Log.d(TAG, "Failed login attempt from system = " + currentFailedPasswordAttempts);
        // The stored count is incremented so that it includes the failure being handled now.
        int failedLoginAttempts = SecureApp.getFailedLoginAttempts();
        ++failedLoginAttempts;
        Log.d(TAG, "Failed login attempt from prefs = " + failedLoginAttempts);

        int adjustedAttempt = 0;
        // This sets an upper bound on a believable stored count; when the system reports zero, two
        // extra are allowed, e.g. limit 2 gives a bound of 4, while system 3 with limit 2 gives 5.
        if(currentFailedPasswordAttempts >0)
            adjustedAttempt = (currentFailedPasswordAttempts+threatAttemptNumber);
        else
            adjustedAttempt = (currentFailedPasswordAttempts+threatAttemptNumber+2);

        // When the stored count runs past the bound, the system count replaces it, e.g. system 3,
        // stored 5 becomes 6, which is above 5, so 3 is stored and returned.
        if(failedLoginAttempts > adjustedAttempt){
            SecureApp.setFailedLoginAttempts(currentFailedPasswordAttempts);
            failedLoginAttempts = currentFailedPasswordAttempts;
        }else{
            SecureApp.setFailedLoginAttempts(failedLoginAttempts);
        }
        return failedLoginAttempts;
    }

    final void startSecurityAction(Context context, String insertionTimestamp){
        try {
            Log.d(TAG, "Starting Security Action service with security parameter security_action= FirstTierSecurity. password failed attempts = " + attemptLimit);
            // The picture record is updated with the threat timestamp before the service starts,
            // so both use the same insertionTimestamp.
            PictureDatabaseUpdater pictureDatabaseUpdater = new PictureDatabaseUpdater(context, insertionTimestamp);
            pictureDatabaseUpdater.updatePictureRecord();
            Intent serviceIntent = new Intent(context, SecurityActionService.class);
            // Action code 1 and the timestamp travel to SecurityActionService as extras; any
            // exception is logged and not rethrown.
            serviceIntent.putExtra("security_action", 1);
            serviceIntent.putExtra("security_action_datetime", insertionTimestamp);
            context.startService(serviceIntent);
        }catch(Exception e){
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        }
    }


     @Override
     public void onPasswordChanged(Context context, Intent intent) {
        try {
            super.onPasswordChanged(context, intent);
            Log.d(TAG, "---------Password Changed received-------");
            String currentTimestamp = SecureApp.currentTimestamp();
            // Ignore repeated events arriving within two seconds of the last one
            if (SecureApp.lastPasswordChangeTime == null || SecureApp.elapsedMillisBetween(SecureApp.lastPasswordChangeTime,
                    currentTimestamp) > 2000L) {
                // The timestamp is stored before the insert, so the next event is compared against
                // this one even if the insert throws.
                SecureApp.lastPasswordChangeTime = currentTimestamp;
                Log.d(TAG, "wrting date to database = " + currentTimestamp);
                SecurityActionRecord securityActionRecord = new SecurityActionRecord(currentTimestamp,
                        "Password change", "Low");
                SecureApp.insertEvent(securityActionRecord);
            }
        }catch(Exception e){
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        }
    }


    @Override
    public void onPasswordFailed(Context context, Intent intent) {
        try {
            super.onPasswordFailed(context, intent);
            Log.d(TAG, "onPasswordFailed received");

            // A non-numeric value makes parseInt throw, and the outer catch then skips recording
            // this failure altogether.
            if (SecureApp.prefs.contains("number_picker_snapshot"))
                attemptLimit = Integer.parseInt(SecureApp.prefs.getString("number_picker_snapshot",
                    Integer.toString(2)));
            Log.d(TAG, "Checking failed passwords against value = " + attemptLimit);
            // The limit doubles as the threat allowance that widens the bound used in
            // computeFailedAttempts.
            int failedLoginAttempts = computeFailedAttempts(attemptLimit);
            Log.d(TAG, "getCurrentFailedPasswordAttempts = " + failedLoginAttempts);
            // Exactly one branch runs: below, equal to, or above the limit; only the equal case
            // can start the background task.
            if (failedLoginAttempts < attemptLimit) {
                Log.d(TAG, "Inserting into database");
                 SecurityActionRecord securityActionRecord = new SecurityActionRecord(SecureApp.currentTimestamp(),
                        "Failed login " + failedLoginAttempts, "Low");
                SecureApp.insertEvent(securityActionRecord);
            } else if (failedLoginAttempts == attemptLimit) {
                savedContext = context;
                lastFailureTime = SecureApp.currentTimestamp();
                // Ignore repeated threats arriving within two seconds of the last one
                if (SecureApp.lastThreatTime == null || SecureApp.elapsedMillisBetween(SecureApp.lastThreatTime,
                        lastFailureTime) > 2000L) {
                    SecureApp.lastThreatTime = lastFailureTime;
                    SecurityActionRecord securityActionRecord = new SecurityActionRecord(lastFailureTime,
                            "Login Threat " + attemptLimit, "High");
                    Log.d(TAG, "performing insert into the database");
                    SecureApp.insertEvent(securityActionRecord);
                    // LOCK is recreated here if it has been cleared.
                    if (LOCK == null) {
                        LOCK = new Object();
                    }
                    // The task receives this receiver instance and runs only for a threat that
                    // passes the two-second check.
                    new AdminReceiverTask(this).execute();
                }
            } else {
                // Counts above the limit still get a record; the vibrate setting alone decides
                // whether the level is High or Low.
                Log.d(TAG, "Unhandled case received for failed login attempts = " + failedLoginAttempts);
                boolean vibrateEnabled = SecureApp.isVibrateEnabled();
                StringBuilder securityActionBuilder = new StringBuilder();
                StringBuilder securityLevelBuilder = new StringBuilder();
                if(vibrateEnabled) {
                    Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(300L);
                    securityActionBuilder.append("Vibrate");
                    securityLevelBuilder.append("High");
                }else {
                    securityLevelBuilder.append("Low");
                }
                Log.d(TAG, "Inserting into database");
                SecurityActionRecord securityActionRecord = new SecurityActionRecord(SecureApp.currentTimestamp(),
                        "Failed login " + failedLoginAttempts, securityLevelBuilder.toString(), securityActionBuilder.toString());
                SecureApp.insertEvent(securityActionRecord);
            }
        }catch(Exception e){
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onPasswordSucceeded(Context context, Intent intent) {
        try {
            // The count is reset before anything else, so the next failure is counted from 1 even
            // if the record insert fails.
            SecureApp.setFailedLoginAttempts(0);
            super.onPasswordSucceeded(context, intent);
            SecurityActionRecord securityActionRecord = new SecurityActionRecord(SecureApp.currentTimestamp(),
                    "Login success", "None");
            SecureApp.insertEvent(securityActionRecord);
        }catch(Exception e){
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        }
    }
}
