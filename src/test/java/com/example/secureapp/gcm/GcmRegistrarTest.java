/*
 * Checks that an app start registers the device with the app server exactly once, and that an
 * incoming push message is logged with its sender. The registration sends the instance token, a
 * hashed account name and the model name. The first test depends on call order. The start
 * Robolectric made ran before any server address was stored. A second onCreate, after the
 * preference is written, must do the registration, and a third must send nothing more.
 */
package com.example.secureapp.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.preference.PreferenceManager;

import com.example.secureapp.AppTestCase;
import com.example.secureapp.BackgroundWork;
import com.example.secureapp.R;
import com.example.secureapp.SecureApp;
import com.example.secureapp.host.AppServer;
import com.example.secureapp.i.HashHelper;
import com.google.android.gms.iid.InstanceID;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class GcmRegistrarTest extends AppTestCase {

    @Test
    public void appStartRegistersTheDeviceWithTheAppServerOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The start Robolectric made had no server address: it failed and will be retried.
        BackgroundWork.finishAsyncTasks();
        // The pending tasks have already run, so the flag still being false shows that the failed
        // first start did not mark the device as registered.
        assertFalse(SecureApp.isRegisteredWithGcm());

        try (AppServer server = new AppServer()) {
            // commit, not apply, so the address is written before the following onCreate reads the
            // preferences.
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putString("app_server_url", server.url()).commit();
            // Adds the account whose name is later expected, hashed, in the emailKeyID field.
            shadowOf(AccountManager.get(app)).addAccount(new Account("owner@gmail.com", "com.google"));
            app.onCreate(); // the next start of the app
            BackgroundWork.finishAsyncTasks();

            assertTrue(SecureApp.isRegisteredWithGcm());
            JsonObject registration = server.registrations.get(0);
            // The expected value comes from a second getToken call with the app's sender id, so
            // the check holds only if that call returns the same token the registration sent.
            assertEquals(InstanceID.getInstance(app).getToken(app.getString(R.string.gcm_sender_id), "GCM", null),
                    registration.get("deviceGcmRegistrationID").getAsString());
            // The account name hashed with 11 rounds by HashHelper is the expected emailKeyID.
            assertEquals(new HashHelper().hashWithRounds("owner@gmail.com", 11),
                    registration.get("emailKeyID").getAsString());
            // Only the end of the name is checked: it must end with the upper-cased Build.MODEL,
            // whatever precedes it.
            assertTrue(registration.get("deviceModelName").getAsString().endsWith(Build.MODEL.toUpperCase()));

            app.onCreate(); // a registered device does not register again
            BackgroundWork.finishAsyncTasks();
            // Still one record after the third start, so an already registered device sent no
            // second registration.
            assertEquals(1, server.registrations.size());
        }
    }

    @Test
    public void aPushMessageIsLoggedWithItsSender() {
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("from", "123456789012").putExtra("message", "hello");
        // Delivers the RECEIVE intent through create and one startCommand, as a pushed message
        // would arrive.
        Robolectric.buildService(GcmMessageService.class, message).create().startCommand(0, 1);
        // The log tag checked is GcmListenerService, not the name of GcmMessageService.
        assertEquals("GCM Message received from = 123456789012",
                ShadowLog.getLogsForTag("GcmListenerService").get(0).msg);
    }
}
