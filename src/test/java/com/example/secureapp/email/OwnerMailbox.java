/*
 * Sets up one owner's e-mail alert path for a test and then checks what came out of it. The
 * constructor writes mail settings that point at a local MailServer and registers a device account
 * holding the caller's token. serveToken runs the token service that the mail sender starts, and
 * message parses what the server captured. The server is built with the token "token", while the
 * device account gets whatever the caller passes. Calls go in this order: construct, let the code
 * under test send, call serveToken, then read message.
 */
package com.example.secureapp.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.example.secureapp.host.MailServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;

/**
 * Test set-up of the owner's mail: e-mail alerts on to OWNER, the stand-in SMTP server taking
 * ACCOUNT with the token "token", and the device's Gmail account ACCOUNT holding the given token.
 */
public class OwnerMailbox {

    public static final String ACCOUNT = "owner@gmail.com", OWNER = "owner@example.com";
    /**
     * Public so that tests can poll its received list and stop it themselves, which the tests do
     * in a finally block.
     */
    public final MailServer server = new MailServer(ACCOUNT, "token");
    private final Application app = RuntimeEnvironment.getApplication();

    public OwnerMailbox(String deviceToken) {
        // commit() writes the settings synchronously, so the mail code finds them as soon as it
        // first reads them.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("email_notifications", true)
                .putString("email_address", OWNER).putString("smtp_host", server.host())
                .putInt("smtp_port", server.port()).commit();
        Account account = new Account(ACCOUNT, "com.google");
        shadowOf(AccountManager.get(app)).addAccount(account);
        // The token is stored for this exact mail-scope token type, so only a request for that
        // same type gets it back.
        AccountManager.get(app).setAuthToken(account, "oauth2:https://mail.google.com/", deviceToken);
    }

    /**
     * Once the mail sender has started the token service, runs it as the system would and hands
     * its AccountManager callback the result on the main looper.
     */
    public void serveToken() throws InterruptedException {
        Intent start = null;
        // Polls every 10 ms for up to about 10 seconds, because the start may come after this
        // call. getNextStartedService takes each intent off the queue, so services of other
        // classes are consumed and skipped.
        for (int i = 0; i < 1000 && start == null; i++) {
            Thread.sleep(10);
            Intent next = shadowOf(app).getNextStartedService();
            start = next != null && next.getComponent().getClassName().endsWith(".AuthTokenAccountManagerService") ? next : null;
        }
        assertNotNull(start);
        // Runs onCreate and then one onStartCommand with the captured intent, as the system would
        // deliver it.
        Robolectric.buildService(AuthTokenAccountManagerService.class, start).create().startCommand(0, 1);
        // Drains the main looper so the AccountManager callback posted there has run before this
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The one message received, sent from the account to the owner.
     */
    public MimeMessage message() throws Exception {
        // Fails unless exactly one message reached the server, so a test that expects more
        // messages has to read received directly.
        assertEquals(1, server.received.size());
        MailServer.Received received = server.received.get(0);
        assertEquals(ACCOUNT, received.from);
        assertEquals(OWNER, received.to);
        // Turns the raw bytes the server captured back into a MIME message. A session built from
        // empty Properties is enough for parsing.
        return new MimeMessage(Session.getInstance(new Properties()), new ByteArrayInputStream(received.data));
    }

    public static String html(MimeMessage message) throws Exception {
        // Assumes the content is multipart with the HTML text as its first part. A message that is
        // not multipart would fail the cast.
        return (String) ((Multipart) message.getContent()).getBodyPart(0).getContent();
    }

    public static List<String> attachments(MimeMessage message) throws Exception {
        List<String> names = new ArrayList<String>();
        Multipart parts = (Multipart) message.getContent();
        // Starts at 1 to skip the HTML part, so the list holds only the file names of the later
        // parts, in order.
        for (int i = 1; i < parts.getCount(); i++) {
            names.add(parts.getBodyPart(i).getFileName());
        }
        return names;
    }
}
