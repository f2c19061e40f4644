/*
 * Handles the rate dialog's never-again button: it dismisses the dialog, then sets and commits
 * dont_show_again, the flag that checkRateApp tests before it counts a launch or shows anything.
 */
package com.example.secureapp.others;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;

final class DontShowAgainListener implements View.OnClickListener {

    final Dialog dialog;
    final SharedPreferences.Editor editor;

    DontShowAgainListener(Dialog dialog, SharedPreferences.Editor editor) {
        this.dialog = dialog;
        this.editor = editor;
    }

    @Override
    public void onClick(View v) {
        try {
            dialog.dismiss();
            editor.putBoolean("dont_show_again", true);
            editor.commit();
        } catch (Exception e) {
            Log.e(RateAppHelper.logTag, "Exception: "+e.getMessage());
            e.printStackTrace();
        }
    }
}
