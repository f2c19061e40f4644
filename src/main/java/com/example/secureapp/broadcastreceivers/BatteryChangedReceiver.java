/*
 * Handles battery broadcasts. It reads the level, the scale and the threshold preference; when the
 * level is at or below the threshold, it records the event and then starts SecurityActionService
 * with the same timestamp, so the stored row and the actions share one key.
 */
package com.example.secureapp.broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.util.Log;

import com.example.secureapp.AppConstants;
import com.example.secureapp.SecureApp;
import com.example.secureapp.database.SecurityActionRecord;
import com.example.secureapp.securityactions.SecurityActionService;

/**
 * Watches the battery level. A level at or below battery_level_picker percent stores a presentable
 * "Battery low" and starts the security actions with code 5; they act once per process
 * (SecureApp.batteryLowCount), so after that the level is only logged.
 */
public class BatteryChangedReceiver extends BroadcastReceiver {

    private static final String TAG = BatteryChangedReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Defaults to -1 when the extra is absent, and the level >= 0 test then skips the
            // alert.
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // The threshold is stored as a string; a value that is not an integer throws, lands in
            // the catch and raises no alert.
            int lowLevel = Integer.parseInt(SecureApp.prefs.getString("battery_level_picker", Integer.toString(4)));
            Log.d(TAG, "Battery level = " + level + "/" + scale + ", alert at " + lowLevel + "%");
            // Cross-multiplying compares percentages without division. Example: threshold 4 and
            // scale 50: level 2 gives 200 <= 200 and alerts, level 3 gives 300 and does not.
            if (level >= 0 && level * 100 <= lowLevel * scale && SecureApp.batteryLowCount == 0) {
                String timestamp = SecureApp.currentTimestamp();
                SecurityActionRecord record = new SecurityActionRecord(timestamp, AppConstants.BATTERY_LOW_EVENT,
                        AppConstants.LOW_LABEL);
                record.extraInfo = AppConstants.PRESENTABLE_EXTRA_INFO;
                SecureApp.insertEvent(record);
                Intent serviceIntent = new Intent(context, SecurityActionService.class);
                serviceIntent.putExtra("security_action", 5);
                serviceIntent.putExtra("security_action_datetime", timestamp);
                context.startService(serviceIntent);
            }
        } catch (Exception e) {
            // Any failure is only logged, and the broadcast is otherwise ignored.
            Log.e(TAG, "onReceive: " + e.getMessage());
            e.printStackTrace();
        }
    }
}
