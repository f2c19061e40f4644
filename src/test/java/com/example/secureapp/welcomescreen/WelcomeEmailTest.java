/*
 * Checks that pressing Finish in the welcome wizard before the device has a fix still leads to a
 * welcome mail. The mail must hold the protection text, the SMS pin from preferences and the
 * captured location, with the map as its only attachment. Maps are served by a local server and
 * the mailbox runs its own mail server; both are stopped in finally whatever the outcome.
 */
package com.example.secureapp.welcomescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.example.secureapp.AppConstants;
import com.example.secureapp.AppTestCase;
import com.example.secureapp.email.OwnerMailbox;
import com.example.secureapp.host.StaticMapServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import javax.mail.internet.MimeMessage;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WelcomeEmailTest extends AppTestCase {

    @Test
    public void finishingTheWizardMailsTheWelcomeWithTheSettingsAndTheCapturedLocation() throws Exception {
        StaticMapServer maps = new StaticMapServer();
        OwnerMailbox mail = new OwnerMailbox("token");
        try {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("static_map_url", maps.url()).putString("sms_pin", "4321").commit();
            WelcomeFragmentActivity wizard = Robolectric.buildActivity(WelcomeFragmentActivity.class).setup().get();
            // The owner presses Finish before the device has a fix: the location task mails.
            wizard.onFinishClick(null);
            // The fixes come only after Finish, so the location task has to be waiting for them.
            WizardSteps.giveFixes();
            // The token is served after the fixes, letting the location task send the mail.
            mail.serveToken();
            // Polls every 10 ms for up to about 10 s until the mail server has a message, since
            // the mail is sent from background work.
            for (int i = 0; i < 1000 && mail.server.received.isEmpty(); i++) {
                Thread.sleep(10);
            }

            MimeMessage sent = mail.message();
            assertEquals("Welcome to SecureApp", sent.getSubject());
            String html = OwnerMailbox.html(sent);
            assertTrue(html.contains(AppConstants.EXTENDED_PROTECTION_HTML));
            assertTrue(html.contains("Your current SMS pin is: 4321"));
            // Only this shortened form of the coordinates is checked in the text.
            assertTrue(html.contains("Device location: 51.5, -0.12"));
            // The map is the only attachment; the wizard attaches no pictures.
            assertEquals(Arrays.asList("map.png"), OwnerMailbox.attachments(sent));
        } finally {
            maps.stop();
            mail.server.stop();
        }
    }
}
