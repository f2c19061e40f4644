package com.example.secureapp.gcm;

import android.content.Context;
import android.util.Log;

import com.example.secureapp.SecureApp;
import com.example.secureapp.i.DeviceInfo;
import com.example.secureapp.i.HashHelper;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.example.secureapp.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/** RegistrationRequestBuilder builds the Device GCM registration request object
 * that is then sent to the server
 */
public class RegistrationRequestBuilder {

    /** String to be used in log statements */
    private static final String logTag = RegistrationRequestBuilder.class.getSimpleName();

    /** Reference to the context */
    private Context context = null;
    
    /** Keys for request and response objects */
    private String emailKeyName = "emailKeyID";
    /**
     * These strings become the posted field names, so renaming one changes what is sent.
     */
    private String deviceModelKey = "deviceModelName";
    private String gcmRegistrationKey = "deviceGcmRegistrationID";

    /** RegistrationRequestBuilder constructor
     * @param context is the current context
     */
    public RegistrationRequestBuilder(Context context){
        // The context is kept for the token lookup, the sender ID resource, the account lookup and
        // device info.
        this.context = context;
    }

    /** getHashedEmail returns a hash of the user's account email */
    private String getHashedEmail() {
        Log.d(logTag, "getHashedEmail: Getting hashed emailed");
        /** Hash users email account to be sent to the server app */
        String gmailAcc = SecureApp.getGmailAccount(context);
        HashHelper hashHelper = new HashHelper();
        // The account address is hashed with 11 rounds before posting. The request carries only
        // this hash, never the plain address.
        return hashHelper.hashWithRounds(gmailAcc,11);
    }

    /** getRegistrationID retrieves a registration ID from the GCM service */
    public String getRegistrationId() throws IOException {
        /** Get instance ID instance */
        InstanceID instanceID = InstanceID.getInstance(context);
        /** GCM Registration token */
        Log.d(logTag, "getRegistrationID: Getting GCM Registration ID");
        // getToken blocks on the network and throws IOException on failure, so callers must be off
        // the main thread. The sender ID comes from resources.
        String registrationId =
                instanceID.getToken(context.getString(R.string.gcm_sender_id),
                        GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
        Log.d(logTag, "getRegistrationID: Done getting GCM Registration ID");
        return registrationId;
    }

    /** BuildRegistrationParams builds the actual registration params */
    public Map buildRegistrationParams(String registrationID) {
        // HashMap iteration order is unspecified, so the order of fields in the posted body may
        // vary between runs.
        Map httpRequestData = new HashMap();
        DeviceInfo deviceInfo = new DeviceInfo(context);
        /** Add device specific parameters to be posted to the server */
        httpRequestData.put(gcmRegistrationKey,registrationID);
        // The account lookup and hashing run again each time params are built.
        httpRequestData.put(emailKeyName,getHashedEmail());
        // toUpperCase() uses the default locale. A null device name throws NullPointerException,
        // which registerDevice catches and turns into failure.
        httpRequestData.put(deviceModelKey,deviceInfo.getDeviceName().toUpperCase());
        return httpRequestData;
    }

}
