/*
 * Runs the receiver's startSecurityAction on an AsyncTask background thread, reading savedContext
 * and lastFailureTime from the receiver when the task runs rather than when it is created.
 */
package com.example.secureapp;

import android.os.AsyncTask;

/**
 * Runs the security actions for a lock-screen threat off the receiver's thread.
 */
class AdminReceiverTask extends AsyncTask<Void, Void, Void> {

    final AdminTasksReceiver receiver;

    AdminReceiverTask(AdminTasksReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    protected Void doInBackground(Void... params) {
        receiver.startSecurityAction(receiver.savedContext, receiver.lastFailureTime);
        return null;
    }
}
