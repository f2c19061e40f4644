package com.example.secureapp.welcomescreen;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Sends the welcome e-mail when the wizard has finished.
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
        return null;
    }
}
