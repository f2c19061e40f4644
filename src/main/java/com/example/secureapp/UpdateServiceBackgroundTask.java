package com.example.secureapp;

import static com.example.secureapp.AppConstants.ANTI_THEFT_OFF;

import android.os.AsyncTask;

class UpdateServiceBackgroundTask extends AsyncTask<Void, Void, Void>
{
    final UpdateService service;
    
    UpdateServiceBackgroundTask(UpdateService service) {
        super();
        this.service = service;
    }
    
    @Override
    protected Void doInBackground(Void... params)
    {
        return resetStateAndRemoveNotification(params);
    }
    
    /**
     * Off the main thread, sets the anti-theft state to ANTI_THEFT_OFF before removing the
     * notification. The task result is always null.
     */
    protected Void resetStateAndRemoveNotification(Void[] params) {
        SecureApp.setAntiTheftState(ANTI_THEFT_OFF);
        service.removeNotification();
        return null;
    }
}
