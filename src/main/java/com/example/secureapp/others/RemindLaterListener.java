/*
 * Handles the rate dialog's remind-later button: it closes the dialog, sets remind_rate_app so
 * checkRateApp switches to its interval rule, and stores the current timestamp that rule counts
 * days from.
 */
package com.example.secureapp.others;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;

import com.example.secureapp.SecureApp;

final class RemindLaterListener implements View.OnClickListener {

    final Dialog dialog;
    final SharedPreferences.Editor editor;

    RemindLaterListener(Dialog dialog, SharedPreferences.Editor editor) {
        this.dialog = dialog;
        this.editor = editor;
    }

    @Override
    public void onClick(View v) {
        try {
            dialog.dismiss();
            editor.putBoolean("remind_rate_app", true);
            // Pressing it again on a later showing restarts the wait from that moment.
            editor.putString("last_reminded_at", SecureApp.currentTimestamp());
            editor.commit();
        } catch (Exception e) {
            Log.e(RateAppHelper.logTag, "Exception: "+e.getMessage());
            e.printStackTrace();
        }
    }
}
