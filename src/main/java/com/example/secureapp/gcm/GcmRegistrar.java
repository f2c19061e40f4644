/*
 * Registers the device with the app server. It gets a GCM token, posts it with device details as
 * JSON to the register endpoint, and records the outcome in SecureApp's registered flag.
 * registerDeviceAsync skips the work when the flag is already set; otherwise it passes this
 * registrar to a RegisterDeviceTask, which calls registerDevice off the main thread.
 */
package com.example.secureapp.gcm;

import android.content.Context;
import android.util.Log;

import com.example.secureapp.SecureApp;
import com.example.secureapp.i.HttpPoster;

import java.net.HttpURLConnection;

public class GcmRegistrar {

    private static final String logTag = "GcmRegisterDevice";

    public void registerDeviceAsync(Context context){

        // After a failed attempt the flag is false, so the next call tries again.
        if (!SecureApp.isRegisteredWithGcm() ) {
            Log.d(logTag, "registerDeviceAsync: Device not registered for GCM");
            RegisterDeviceTask registerDeviceTask = new RegisterDeviceTask(this);
            registerDeviceTask.execute(context);
        } else {
            Log.d(logTag, "registerDeviceAsync: Device already registered for GCM");
        }
    }

    /** Register the device */
    public boolean registerDevice(Context context){
        /** Variable indicating registration success or failure */
        boolean registrationSuccessful = true;
        try {
            /** Create the request object necessary for registration */
            RegistrationRequestBuilder registrationData = new RegistrationRequestBuilder(context);
            /** Get the GCM registration token */
            String registrationToken = registrationData.getRegistrationId();
            // A null or empty token fails without any network call and leaves the flag unchanged.
            if ((registrationToken == null) || (registrationToken.isEmpty())) {
                registrationSuccessful = false;
            } else {
                HttpPoster httpPost = new HttpPoster("api/registerdevice");
                /** Register the device at a designated URL */
                int responseCode = httpPost.postJson(registrationData.buildRegistrationParams(registrationToken));
                /** Check http response from the server */
                registrationSuccessful = (responseCode == HttpURLConnection.HTTP_OK);
                if (registrationSuccessful) {
                    SecureApp.setRegisteredWithGcm(true);
                } else {
                    SecureApp.setRegisteredWithGcm(false);
                }
            }
        } catch (Exception e) {
            // An exception returns false and leaves the flag as it was.
            registrationSuccessful = false;
            Log.e(logTag, "Exception: " + e.getMessage());
            e.printStackTrace();
        }
        return registrationSuccessful;
    }
}
