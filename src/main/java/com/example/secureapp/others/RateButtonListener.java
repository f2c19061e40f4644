/*
 * Handles the rate button. It closes the dialog, saves the dont_show_again flag through the editor
 * it was given, and then launches a view intent built from a RateAppHelper URL prefix and this
 * app's package name. Any failure is logged and the click simply ends.
 */
package com.example.secureapp.others;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.View;

/**
 * "Rate" button of the rate-app dialog: stops further prompts and opens this app's store page,
 * in the Play Store app or, when no app handles market:// links, in the browser.
 */
final class RateButtonListener implements View.OnClickListener {

    final Context context;
    final Dialog dialog;
    final SharedPreferences.Editor editor;

    RateButtonListener(Context context, Dialog dialog, SharedPreferences.Editor editor) {
        this.context = context;
        this.dialog = dialog;
        this.editor = editor;
    }

    @Override
    public void onClick(View v) {
        try {
            dialog.dismiss();
            editor.putBoolean("dont_show_again", true);
            // commit writes synchronously, and it runs before any startActivity, so the choice is
            // saved even when neither link can be opened.
            editor.commit();

            String packageName = context.getPackageName();
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(RateAppHelper.marketUrl + packageName)));
            } catch (ActivityNotFoundException e) {
                Log.d(RateAppHelper.logTag, "No market app. Opening the store page in the browser");
                // This fallback launch sits outside the inner catch, so if it also fails, the
                // outer handler logs it.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(RateAppHelper.playStoreUrl + packageName)));
            }
        } catch (Exception e) {
            Log.e(RateAppHelper.logTag, "Exception: "+e.getMessage());
            e.printStackTrace();
        }
    }
}
