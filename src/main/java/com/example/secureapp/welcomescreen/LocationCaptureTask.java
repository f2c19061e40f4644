package com.example.secureapp.welcomescreen;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Takes the device's location when the welcome wizard starts.
 */
class LocationCaptureTask extends AsyncTask<String, Void, Void> {

    final Context context;
    final WelcomeFragmentActivity activity;

    LocationCaptureTask(Context context, WelcomeFragmentActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(String... timestamps) {
        return null;
    }
}
