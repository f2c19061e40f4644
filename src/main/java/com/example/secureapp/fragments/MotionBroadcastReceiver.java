/*
 * Turns motion-sense broadcasts into updates on AntiTheftFragment. onReceive reads an integer code
 * from the motion_sense_broadcast extra. Code 1005 makes the fragment show the shake-detected
 * state. Codes 1003 and 1004 both switch the toggle off and call
 * SecureApp.setMotionSenseReceiverEnabled(true). Each of these three codes then sets the
 * accelerometer value to 89. Any other code is ignored, and any exception is logged rather than
 * thrown.
 */
package com.example.secureapp.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.example.secureapp.SecureApp;

/**
 * This receiver listens to motion sense broadcasts, lets the fragment know
 * when a motion is detected and when the toggle has to be turned off
 */
//==============================================================================================================
public class MotionBroadcastReceiver extends BroadcastReceiver {
    //==========================================================================================================
    final AntiTheftFragment fragment;
    //==========================================================================================================
    public MotionBroadcastReceiver (AntiTheftFragment fragment)
    {
        this.fragment = fragment;
    }
    //==========================================================================================================
    @Override
    public void onReceive(Context context, Intent intent){
        try {
            // getExtras returns null for an intent without extras; the getInt call below then
            // throws NullPointerException, which the catch logs.
            Bundle bundle = intent.getExtras();
            // Bundle.getInt returns 0 when the key is missing, and 0 matches no case, so such
            // broadcasts change nothing.
            int msgType = bundle.getInt("motion_sense_broadcast");

            Log.d(AntiTheftFragment.TAG, "NotificationReceiver: onReceive");
            switch (msgType) {
                //motion detected
                case 1005:
                    Log.d(AntiTheftFragment.TAG, "onMotionDetected");
                    this.fragment.showShakeDetected();
                    this.fragment.setAccelerometerValue(89);
                    break;

                //toggle has to be turned off
                case 1003:
                    Log.d(AntiTheftFragment.TAG, "handleToggleButtonOff");
                    // The toggle is turned off before the receiver flag is set, so the flag
                    // changes only once turnToggleOff has returned without throwing.
                    this.fragment.turnToggleOff();
                    SecureApp.setMotionSenseReceiverEnabled(true);
                    this.fragment.setAccelerometerValue(89);
                    break;

                //toggle has to be turned off
                case 1004:
                    // Code 1004 runs the same three steps as 1003.
                    Log.d(AntiTheftFragment.TAG, "handleToggleButtonOff");
                    this.fragment.turnToggleOff();
                    SecureApp.setMotionSenseReceiverEnabled(true);
                    this.fragment.setAccelerometerValue(89);
                    break;
            }

        } catch (Exception e) {
            Log.e(AntiTheftFragment.TAG, "Exception: " + e.getMessage());
            e.printStackTrace();
        }
    }
}
