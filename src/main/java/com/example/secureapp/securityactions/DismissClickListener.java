/*
 * Tap handler for the full-screen text on the ringer screen: it asks the ringing thread to stop
 * and finishes the activity, with no PIN check.
 */
package com.example.secureapp.securityactions;

import android.util.Log;
import android.view.View;

class DismissClickListener implements View.OnClickListener {

    final PhoneRingerDismissActivity activity;

    DismissClickListener(PhoneRingerDismissActivity phoneRingerDismissActivity) {
        this.activity =  phoneRingerDismissActivity;
    }

    @Override
    public void onClick(View v) {
        Log.d(PhoneRingerDismissActivity.logTag, "onClick");
        RingerController.stopRinging();
        activity.finish();
    }
}
