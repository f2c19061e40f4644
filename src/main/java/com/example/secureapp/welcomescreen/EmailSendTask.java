/*
 * Builds and sends the welcome e-mail off the main thread. When e-mail notifications are off it
 * returns at once. Otherwise it asks GeoCoder for an address and a static map image of
 * activity.location, and joins fixed texts, the current SMS PIN and two preference values into one
 * HTML body. It hands that body to OAuthMailSender.sendMail with an empty picture list.
 * LocationCaptureTask.onPostExecute starts it when the wizard has already finished.
 */
package com.example.secureapp.welcomescreen;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import com.example.secureapp.AppConstants;
import com.example.secureapp.R;
import com.example.secureapp.SecureApp;
import com.example.secureapp.email.OAuthMailSender;
import com.example.secureapp.location.GeoCoder;

import java.util.ArrayList;

/**
 * Sends the welcome e-mail when the wizard has finished: the protection it gives, the current
 * settings and the location the wizard captured, with its static map.
 */
class EmailSendTask extends AsyncTask<Void, Void, Void> {

    final Context context;
    final WelcomeFragmentActivity activity;

    EmailSendTask(Context context, WelcomeFragmentActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        if (!SecureApp.isEmailNotificationsEnabled()) {
            return null;
        }
        try {
            // location is null when no location was found. address and staticMap then stay null
            // and are passed on as null.
            Location location = activity.location;
            String address = null;
            byte[] staticMap = null;
            if (location != null) {
                GeoCoder geoCoder = new GeoCoder(context);
                address = geoCoder.getAddress(location);
                // The map takes three steps: a URL sized for e-mail, then the bitmap loaded from
                // it, then that bitmap's bytes.
                staticMap = geoCoder.getStaticMapByteArray(geoCoder.loadBitmap(geoCoder.getStaticMapUrlEmailSize(location)));
            }
            // The defaults "2" and "4" are used when those preferences were never saved. The
            // battery value is followed by a % sign.
            String html = AppConstants.EXTENDED_PROTECTION_HTML
                    + "<p>" + AppConstants.CURRENT_SMS_PIN_TEXT + SecureApp.getSmsPin()
                    + "<br/>" + AppConstants.SNAPSHOT_ATTEMPTS_TEXT + SecureApp.prefs.getString("number_picker_snapshot", Integer.toString(2))
                    + "<br/>" + AppConstants.MIN_BATTERY_REPORT_TEXT + SecureApp.prefs.getString("battery_level_picker", Integer.toString(4))
                    + "%</p><p>" + AppConstants.CONFIGURE_SETTINGS_TEXT + "</p>"
                    + OAuthMailSender.locationHtml(location, address)
                    + "<p>" + AppConstants.THANK_YOU_TEXT + "</p>";
            new OAuthMailSender(context).sendMail(R.string.email_subject_welcome, R.string.email_body_header_content_welcome,
                    html, new ArrayList<Bitmap>(), staticMap);
        } catch (Exception e) {
            Log.e(WelcomeFragmentActivity.TAG, "Exception: " + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }
}
