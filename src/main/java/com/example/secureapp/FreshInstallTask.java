/*
 * Runs SecureApp.onFreshInstall on an AsyncTask worker thread: doInBackground hands off to
 * performFreshInstall, which calls the app and returns a null result.
 */
package com.example.secureapp;

import android.os.AsyncTask;

class FreshInstallTask extends AsyncTask<Void, Void, Void>
{
    final SecureApp app;
    
    FreshInstallTask(SecureApp app) {
        super();
        this.app = app;
    }
    
    protected Void performFreshInstall(Void[] params) {
        app.onFreshInstall();
        return null;
    }
    
    @Override
    protected Void doInBackground(Void... params)
    {
        return performFreshInstall(params);
    }
}
