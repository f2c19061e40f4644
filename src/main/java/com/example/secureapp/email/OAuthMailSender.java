/*
 * Builds an HTML alert e-mail with image attachments and sends it over SMTP authenticated with an
 * OAuth token. sendMail first starts AuthTokenAccountManagerService and blocks until that service
 * publishes a token in its static fields. It then reads the recipient and the server from the
 * default shared preferences and assembles a multipart message: the HTML body, one JPEG per
 * picture and the optional map PNG. The transport is closed whether or not sending succeeds.
 * locationHtml is a separate static helper that renders a position as an HTML paragraph. Every
 * failure is logged and returned as false, never thrown.
 */
package com.example.secureapp.email;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.Location;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.example.secureapp.AppConstants;
import com.example.secureapp.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

/**
 * Sends the app's e-mail from the owner's Gmail account to the address in email_address: an HTML
 * message with pictures and a static map attached, over SMTP with XOAUTH2 and the account's OAuth
 * token from AuthTokenAccountManagerService. The server is the setting smtp_host / smtp_port,
 * by default Gmail's submission server.
 */
public class OAuthMailSender {

    private static final String TAG = OAuthMailSender.class.getSimpleName();
    /**
     * Longest wait for the account's token.
     */
    private static final long TOKEN_WAIT_MS = 30000;

    /**
     * Used to start the token service, read preferences and resolve the subject, content and fixed
     * body strings.
     */
    final Context context;

    public OAuthMailSender(Context context) {
        this.context = context;
    }

    /**
     * The location part of a message: the position and its address, or
     * LOCATION_UNAVAILABLE_MESSAGE when there is no location.
     */
    public static String locationHtml(Location location, String address) {
        // A null location yields only the unavailable message, so callers need not check first.
        if (location == null) {
            return "<p>" + AppConstants.LOCATION_UNAVAILABLE_MESSAGE + "</p>";
        }
        // Example: latitude 51.5, longitude -0.12 and address " 1 Main St\nTown " give "<p><label>
        // 51.5, -0.12<br/>1 Main St<br/>Town</p>". The trim drops the outer spaces before the line
        // breaks are converted.
        return "<p>" + AppConstants.DEVICE_LOCATION_LABEL + " " + location.getLatitude() + ", " + location.getLongitude()
                + (TextUtils.isEmpty(address) ? "" : "<br/>" + address.trim().replace("\n", "<br/>")) + "</p>";
    }

    /**
     * Sends the message with the subject string, the body header with the content string, the
     * HTML text and the signature; the pictures (as JPEG) and the static map PNG, when not null,
     * are attached.
     * @return true when the server took the message
     */
    public boolean sendMail(int subject, int content, String html, ArrayList<Bitmap> pictures, byte[] staticMap) {
        // One catch covers token, MIME and SMTP errors, so callers only ever see the boolean.
        try {
            // Cleared so the wait ends with this request's token, not one left from an earlier mail.
            AuthTokenAccountManagerService.authToken = null;
            context.startService(new Intent(context, AuthTokenAccountManagerService.class));
            // Blocks the calling thread for up to 30 seconds, and the SMTP exchange below also
            // uses the network, so callers should run this off the UI thread.
            AuthTokenAccountManagerService.waitForToken(TOKEN_WAIT_MS);
            String token = AuthTokenAccountManagerService.getAuthToken();
            String sender = AuthTokenAccountManagerService.getUserEmail();
            // If the wait ran out, the token is still null and nothing is sent.
            if (token == null) {
                Log.d(TAG, "No auth token for the Gmail account. Mail not sent");
                return false;
            }

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // With the XOAUTH2 mechanism, JavaMail sends the password argument of connect as the
            // OAuth token rather than as a plain password.
            Properties properties = new Properties();
            properties.put("mail.smtp.auth", "true");
            properties.put("mail.smtp.auth.mechanisms", "XOAUTH2");
            // STARTTLS whenever the server offers it, as Gmail's does before AUTH.
            properties.put("mail.smtp.starttls.enable", "true");
            // getInstance, unlike getDefaultInstance, makes a new session on every call, so these
            // properties are not shared with other mail code.
            Session session = Session.getInstance(properties);

            MimeMessage message = new MimeMessage(session);
            message.setFrom(new InternetAddress(sender));
            // An empty email_address setting parses to no addresses at all.
            message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(prefs.getString("email_address", "")));
            message.setSubject(context.getString(subject));
            MimeMultipart parts = new MimeMultipart();
            MimeBodyPart body = new MimeBodyPart();
            // The body is laid out in a fixed order: prologue, the content string, epilogue, the
            // caller's html, then the signature. It is declared UTF-8 so that non-ASCII text
            // survives.
            body.setContent("<p>" + context.getString(R.string.email_body_header_prologue) + "</p><p>"
                    + context.getString(content) + "</p><p>" + context.getString(R.string.email_body_header_epilogue)
                    + "</p>" + html + "<p>" + context.getString(R.string.email_body_signature) + "</p>", "text/html; charset=utf-8");
            parts.addBodyPart(body);
            // Attachment names count from 1: picture1.jpg, picture2.jpg and so on. A null list is
            // not checked here.
            for (int i = 0; i < pictures.size(); i++) {
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                pictures.get(i).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
                parts.addBodyPart(attachment(jpeg.toByteArray(), "image/jpeg", "picture" + (i + 1) + ".jpg"));
            }
            // The map follows the pictures and is left out when null.
            if (staticMap != null) {
                parts.addBodyPart(attachment(staticMap, "image/png", "map.png"));
            }
            message.setContent(parts);

            Transport transport = session.getTransport("smtp");
            // The default port 587 is the submission port, where STARTTLS upgrades the connection.
            // The sender is the account name, and the token is the XOAUTH2 credential.
            transport.connect(prefs.getString("smtp_host", "smtp.gmail.com"), prefs.getInt("smtp_port", 587), sender, token);
            // The finally block closes the connection even when sending throws, and the exception
            // still reaches the outer catch.
            try {
                transport.sendMessage(message, message.getAllRecipients());
            } finally {
                transport.close();
            }
            Log.d(TAG, "Mail sent: " + message.getSubject());
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Wraps the bytes in an in-memory data source of the given MIME type and sets the file name
     * that mail clients display.
     */
    private static MimeBodyPart attachment(byte[] data, String type, String name) throws Exception {
        MimeBodyPart part = new MimeBodyPart();
        part.setDataHandler(new DataHandler(new ByteArrayDataSource(data, type)));
        part.setFileName(name);
        return part;
    }
}
