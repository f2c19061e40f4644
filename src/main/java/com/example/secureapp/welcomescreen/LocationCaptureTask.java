/*
 * Runs once at wizard start, with the wizard's timestamp as its only argument. In the background
 * it asks SecurityActions for a location, then inserts a Welcome event at that timestamp, adding
 * coordinates and the location action when a location was found. On the main thread, onPostExecute
 * puts the location on the activity, then sets asyncFinished and tests activityFinished under
 * activity.stateLock. Because both static flags are guarded by that lock, whichever side finishes
 * second sees the other's flag.
 */
package com.example.secureapp.welcomescreen;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import com.example.secureapp.AppConstants;
import com.example.secureapp.SecureApp;
import com.example.secureapp.database.SecurityActionRecord;
import com.example.secureapp.securityactions.SecurityActions;

/**
 * Takes the device's location when the welcome wizard starts and stores the presentable "Welcome"
 * event, at the wizard's timestamp, with that place, unless the wizard was left with Back. Then
 * it completes the finish handshake: the welcome e-mail is sent here if the wizard has already
 * finished, else by onFinishClick.
 */
class LocationCaptureTask extends AsyncTask<String, Void, Location> {

    final Context context;
    final WelcomeFragmentActivity activity;

    LocationCaptureTask(Context context, WelcomeFragmentActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    protected Location doInBackground(String... timestamps) {
        Location location = null;
        try {
            // A failure only leaves location null. The event is still recorded, without
            // coordinates.
            location = SecurityActions.findLocation(context);
        } catch (Exception e) {
            Log.e(WelcomeFragmentActivity.TAG, "Exception: " + e.getMessage());
            e.printStackTrace();
        }
        // Left with Back (finishing without onFinishClick), the wizard stores no Welcome event.
        if (activity.isFinishing() && !WelcomeFragmentActivity.activityFinished) {
            return location;
        }
        // execute must be given a timestamp. With no argument, timestamps[0] throws
        // ArrayIndexOutOfBoundsException outside the try.
        SecurityActionRecord record = new SecurityActionRecord(timestamps[0], AppConstants.WELCOME_EVENT, AppConstants.NONE_LABEL);
        if (location != null) {
            // Without a location, latitude, longitude and securityAction keep whatever the
            // constructor gave them.
            record.latitude = location.getLatitude();
            record.longitude = location.getLongitude();
            record.securityAction = AppConstants.LOCATION_TYPE;
        }
        record.extraInfo = AppConstants.PRESENTABLE_EXTRA_INFO;
        SecureApp.insertEvent(record);
        return location;
    }

    @Override
    protected void onPostExecute(Location location) {
        // The location is set before the lock is taken, so EmailSendTask finds it on the activity
        // whether it is started here or later.
        activity.location = location;
        synchronized (activity.stateLock) {
            WelcomeFragmentActivity.asyncFinished = true;
            if (WelcomeFragmentActivity.activityFinished) {
                Log.d(WelcomeFragmentActivity.TAG, "activityFinished = true. Emailing user.");
                new EmailSendTask(context, activity).execute();
            }
        }
    }
}
