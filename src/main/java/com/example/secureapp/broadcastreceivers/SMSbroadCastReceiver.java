/*
 * Handles incoming SMS broadcasts. The bodies of all message parts are joined and checked against
 * SecureApp.getSmsPin; a match records the event and then starts SecurityActionService with the
 * same timestamp that keys the record.
 */
package com.example.secureapp.broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.util.Log;

import com.example.secureapp.AppConstants;
import com.example.secureapp.SecureApp;
import com.example.secureapp.database.SecurityActionRecord;
import com.example.secureapp.securityactions.SecurityActionService;

/**
 * Watches incoming SMS for the owner's PIN (sms_pin). An SMS whose text holds it stores a
 * presentable "SMS request" and starts the security actions with code 3: the phone rings and
 * reports its location. An empty PIN, like "not set yet" on the ringer screen, matches no SMS.
 */
public class SMSbroadCastReceiver extends BroadcastReceiver {

    private static final String TAG = SMSbroadCastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // The parts of a multipart SMS are joined first, so a PIN split across parts still
            // matches.
            StringBuilder text = new StringBuilder();
            for (SmsMessage message : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
                text.append(message.getMessageBody());
            }
            String pin = SecureApp.getSmsPin();
            Log.d(TAG, "SMS received, holds the PIN = " + text.toString().contains(pin));
            // The empty check is needed because every string contains the empty string. The PIN
            // may appear anywhere in the text: PIN 1234 also matches "code 12345".
            if (!pin.equals("") && text.toString().contains(pin)) {
                String timestamp = SecureApp.currentTimestamp();
                SecurityActionRecord record = new SecurityActionRecord(timestamp, AppConstants.SMS_REQUEST_EVENT,
                        AppConstants.LOW_LABEL);
                record.extraInfo = AppConstants.PRESENTABLE_EXTRA_INFO;
                SecureApp.insertEvent(record);
                Intent serviceIntent = new Intent(context, SecurityActionService.class);
                serviceIntent.putExtra("security_action", 3);
                serviceIntent.putExtra("security_action_datetime", timestamp);
                context.startService(serviceIntent);
            }
        } catch (Exception e) {
            // Any failure is only logged; no event is stored and no action starts.
            Log.e(TAG, "onReceive: " + e.getMessage());
            e.printStackTrace();
        }
    }
}
