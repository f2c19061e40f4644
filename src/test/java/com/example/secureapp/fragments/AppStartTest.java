/*
 * Follows a first launch from start to finish. The launcher intent opens TabsActivity, which
 * starts the welcome wizard for a result. The test fills in the e-mail, PIN and device-admin tabs
 * and finishes the wizard. It then lets the welcome mail go out and hands the wizard's result back
 * to the main screen to check the tabs and details shown. The local map and mail servers are
 * stopped in finally, so a failing assertion does not leave them running.
 */
package com.example.secureapp.fragments;

import static com.example.secureapp.welcomescreen.WizardSteps.answer;
import static com.example.secureapp.welcomescreen.WizardSteps.click;
import static com.example.secureapp.welcomescreen.WizardSteps.tab;
import static com.example.secureapp.welcomescreen.WizardSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.example.secureapp.AppTestCase;
import com.example.secureapp.BackgroundWork;
import com.example.secureapp.R;
import com.example.secureapp.SecureApp;
import com.example.secureapp.email.OwnerMailbox;
import com.example.secureapp.host.StaticMapServer;
import com.example.secureapp.welcomescreen.WelcomeFragmentActivity;
import com.example.secureapp.welcomescreen.WizardSteps;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class AppStartTest extends AppTestCase {

    @Test
    public void ownerWalksTheWizardFromTheLauncherToTheWelcomeEventsDetails() throws Exception {
        StaticMapServer maps = new StaticMapServer();
        OwnerMailbox mail = new OwnerMailbox("token");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        try {
            // Points map fetches at the local server before any screen starts and can read the
            // setting.
            prefs.edit().putString("static_map_url", maps.url()).commit();
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage("com.example.secureapp");
            // Checks that the launcher entry point is TabsActivity. The wizard is expected only as
            // the activity it starts for a result.
            assertEquals(TabsActivity.class.getName(), launch.getComponent().getClassName());
            TabsActivity main = Robolectric.buildActivity(TabsActivity.class, launch).setup().get();
            // The intent captured here is used again later to deliver the wizard's result back to
            // the main screen.
            ShadowActivity.IntentForResult wizardStart = shadowOf(main).getNextStartedActivityForResult();
            assertEquals(WelcomeFragmentActivity.class.getName(), wizardStart.intent.getComponent().getClassName());
            WelcomeFragmentActivity wizard = Robolectric.buildActivity(WelcomeFragmentActivity.class, wizardStart.intent).setup().get();
            WizardSteps.giveFixes();

            click(wizard, R.id.welcome_show_msg_button);
            // Before any edit, the address defaults to the device account, and the next checks
            // show it is already saved in the settings.
            assertEquals("To: " + OwnerMailbox.ACCOUNT, text(wizard, R.id.welcome_get_email));
            assertEquals("Email notifications will be sent from: " + OwnerMailbox.ACCOUNT, text(wizard, R.id.welcome_get_email_note));
            assertEquals(OwnerMailbox.ACCOUNT, prefs.getString("email_address", null));
            click(wizard, R.id.welcome_get_email_edit_button);
            answer("owner@");
            // An invalid entry shows an error and leaves the saved address as it was. Only the
            // start of the error message is checked.
            assertTrue(text(wizard, R.id.welcome_get_email_error).startsWith("Error: Invalid Email address owner@ "));
            assertEquals(OwnerMailbox.ACCOUNT, prefs.getString("email_address", null));
            click(wizard, R.id.welcome_get_email_edit_button);
            answer(OwnerMailbox.OWNER);
            assertEquals("To: " + OwnerMailbox.OWNER, text(wizard, R.id.welcome_get_email));
            // Saving a valid address clears the error line to an empty string.
            assertEquals("", text(wizard, R.id.welcome_get_email_error));

            tab(wizard, 1);
            click(wizard, R.id.welcome_get_pin_edit_button);
            answer("1234");
            assertEquals("PIN: 1234", text(wizard, R.id.welcome_get_pin));
            // The PIN is saved under sms_pin, as entered, as soon as it is confirmed.
            assertEquals("1234", prefs.getString("sms_pin", null));

            tab(wizard, 2);
            click(wizard, R.id.welcome_get_admin_button);
            ShadowActivity.IntentForResult addAdmin = shadowOf(wizard).getNextStartedActivityForResult();
            assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, addAdmin.intent.getAction());
            // No system screen answers the admin request here. So the test marks the requested
            // component active itself before returning RESULT_OK, and the wizard's status text
            // reads that state.
            shadowOf(SecureApp.devicePolicyManager).setActiveAdmin(
                    (ComponentName) addAdmin.intent.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
            shadowOf(wizard).receiveResult(addAdmin.intent, Activity.RESULT_OK, null);
            // Idling lets the wizard handle the result posted to the main looper before its status
            // text is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Admin status: Activated.", text(wizard, R.id.welcome_get_deviceadmin));

            tab(wizard, 3);
            click(wizard, R.id.welcome_finish_more_ptions_button);
            // The more-options button starts HomeActivity without ending the wizard, so the finish
            // button can still be clicked next.
            assertEquals(HomeActivity.class.getName(), shadowOf(wizard).getNextStartedActivity().getComponent().getClassName());
            click(wizard, R.id.welcome_finish_button);
            assertTrue(wizard.isFinishing());
            // Finishing writes fresh_install as false and sets RESULT_OK for the main screen.
            assertFalse(prefs.getBoolean("fresh_install", true));
            assertEquals(Activity.RESULT_OK, shadowOf(wizard).getResultCode());
            // Sending mail needs the auth token first, so the token service is served before the
            // test waits on the server.
            mail.serveToken();
            // Polls for up to about 10 seconds. message() then fails unless exactly one message
            // arrived.
            for (int i = 0; i < 1000 && mail.server.received.isEmpty(); i++) {
                Thread.sleep(10);
            }
            mail.message();

            // Returns the wizard's result code and data to the activity that started it, the way
            // the platform would.
            shadowOf(main).receiveResult(wizardStart.intent, shadowOf(wizard).getResultCode(), shadowOf(wizard).getResultIntent());
            // Lets the background tasks started by the result finish before the tabs are read.
            BackgroundWork.finishAsyncTasks();
            ActionBar tabs = main.getActionBar();
            assertEquals("All Events", tabs.getTabAt(0).getText());
            assertEquals("Event Details", tabs.getSelectedTab().getText());
            assertEquals("motion sense", tabs.getTabAt(tabs.getTabCount() - 1).getText());
            assertEquals("Welcome", main.eventType);
            assertEquals("Welcome", text(main, R.id.map_event_info));
            // The latitude is held as text, so it must equal Double.toString of WizardSteps.LAT
            // exactly.
            assertEquals(Double.toString(WizardSteps.LAT), main.latitude);
        } finally {
            maps.stop();
            mail.server.stop();
        }
    }
}
