package com.example.secureapp.gcm;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.example.secureapp.SecureApp;

/** RegisterDeviceTask handles asynchronous registrations with the app server. */
class RegisterDeviceTask extends AsyncTask<Context, Void, Boolean> {

    /**
     * The background call goes through the caller's registrar instance.
     */
    final GcmRegistrar registrar;
    RegisterDeviceTask(GcmRegistrar registrar) { super(); this.registrar = registrar; }

    /** doInBackground performs the registration in the background */
    @Override
    protected Boolean doInBackground(Context... params) {
        Log.d(logTag, "GcmRegisterDeviceAsyncTask: doInBackground registering the device");
        // Only the first Context is used. Calling execute() with no argument throws
        // ArrayIndexOutOfBoundsException here.
        return registrar.registerDevice(params[0]);
    }

    /** onPostExecute is run after registration completes and handles the result of
     * device registration
     * @param success is the boolean result of the registration task
     *                and tells whether the device has been successfully registered or not
     */
    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        // registerDevice returns a primitive, so unboxing here never sees null.
        if(success) {
            /** Registration is now complete */
            Log.d(logTag, "GcmRegisterDeviceAsyncTask: onPostExecute successfully registered the device");
            // Runs on the main thread after doInBackground. It sets the flag that registerDevice
            // already set on success.
            SecureApp.setRegisteredWithGcm(true);
        } else {
            Log.d(logTag, "GcmRegisterDeviceAsyncTask: onPostExecute unable to register the device");
        }
    }

    /** logTag - string tag */
    private final static String logTag = "GcmRegisterDevice";
}
