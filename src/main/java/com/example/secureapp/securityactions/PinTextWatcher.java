/*
 * Checks the PIN field after every change and, on a match, closes the PIN dialog, stops the ring
 * and finishes the activity.
 */
package com.example.secureapp.securityactions;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

class PinTextWatcher implements TextWatcher {

    final PhoneRingerDismissActivity activity;

    PinTextWatcher(PhoneRingerDismissActivity phoneRingerDismissActivity) {
        this.activity = phoneRingerDismissActivity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Log.d(PhoneRingerDismissActivity.logTag, "onTextChanged");
        Log.d(PhoneRingerDismissActivity.logTag, "s = " + s + " start = " + start + " before = "
                + before + " count = " + count);

        if (s != null) {
            // matches() must cover the whole text, so with pin 1234 the text 123 or 12345 fails
            // and 1234 passes. The PIN is read as a regular expression, not as literal text.
            String cmp = "^" + activity.pin;
            if (s.toString().matches(cmp)) {
                Log.d(PhoneRingerDismissActivity.logTag, "correct pin entered.");
                activity.pinDialog.dismiss();
                RingerController.stopRinging();
                activity.finish();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
