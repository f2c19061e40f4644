/*
 * The service calls one method per event kind, passing the event's bundle. Most of these methods
 * first call reportLocation and then hand the result to emailEvent. reportLocation sets SecureApp
 * flags around findLocation, which runs PlatformLocator on a temporary looper thread, and it
 * stores latitude and longitude. saveAddressAndMap then geocodes and writes the address and static
 * map to the same row. emailEvent later reads that address and map back from the row, so the
 * location must be reported before the mail is sent. Each step catches and logs its own
 * exceptions, so a failed location leaves the mail step to run anyway.
 */
package com.example.secureapp.securityactions;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Criteria;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.example.secureapp.AppConstants;
import com.example.secureapp.PreferenceReader;
import com.example.secureapp.R;
import com.example.secureapp.SecureApp;
import com.example.secureapp.camera.PictureDatabaseUpdater;
import com.example.secureapp.database.SecurityActionRecord;
import com.example.secureapp.database.SecurityActionStore;
import com.example.secureapp.email.OAuthMailSender;
import com.example.secureapp.fragments.AuthFileStore;
import com.example.secureapp.location.CircleAddressCache;
import com.example.secureapp.location.GeoCoder;
import com.example.secureapp.location.PlatformLocator;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * The actions taken for each kind of security event, on the service's worker thread. Each event
 * reports the device's location into its row (keyed by security_action_datetime), and the alerts
 * are e-mailed to the owner.
 */
public class SecurityActions {

    private final String tag = SecurityActions.class.getSimpleName();
    /**
     * Longest wait for a new fix, below the 40 s the details tab waits for it.
     */
    private static final long LOCATION_WAIT_MS = 30000;
    /**
     * Fixes gathered before PlatformLocator picks the most accurate of them.
     */
    private static final int LOCATION_BATCH_SIZE = 3;

    /**
     * The service serves as the context for the store, geocoder, mail sender and ringer screen,
     * and stopService stops it.
     */
    final SecurityActionService service;
    private final SecurityActionStore store;

    SecurityActions(SecurityActionService service) {
        this.service = service;
        // One store is created per instance and used for every row update and lookup.
        this.store = new SecurityActionStore(service);
    }

    void firstTierActions(Bundle bundle) {
        // Passes the count from SecureApp.getFailedLoginAttempts, which emailEvent uses to say the
        // pictures were taken after that many attempts.
        emailEvent(bundle, reportLocation(bundle), R.string.email_subject_unlockFailed,
                R.string.email_body_header_content_unlockFailed, AppConstants.MULTIPLE_LOGIN_FAILURES_MESSAGE, SecureApp.getFailedLoginAttempts());
    }

    void secondTierActions(Bundle bundle) {
        // Takes the same steps as firstTierActions, with the same subject, text and attempt count.
        emailEvent(bundle, reportLocation(bundle), R.string.email_subject_unlockFailed,
                R.string.email_body_header_content_unlockFailed, AppConstants.MULTIPLE_LOGIN_FAILURES_MESSAGE, SecureApp.getFailedLoginAttempts());
    }

    /**
     * An SMS with the PIN rings the phone and reports where it is.
     */
    void smsReceivedActions(Bundle bundle) {
        // startActivity returns at once, so the ringer screen can come up while the location fix,
        // up to LOCATION_WAIT_MS, is awaited.
        ringPhone();
        // attempts 0 keeps any picture text free of an unlock count.
        emailEvent(bundle, reportLocation(bundle), R.string.email_subject_phone_ring_sms, R.string.email_body_header_content_phone_ring_sms,
                AppConstants.SMS_PIN_RECEIVED_MESSAGE + SecureApp.getSmsPin() + AppConstants.SMS_LOCATION_REQUEST_SUFFIX, 0);
    }

    /**
     * DeviceIdentityManager sends no timestamp and stores no row, so the SIM event's row is made
     * here, with its pictures: sim_state_change_action 2 is a SIM inserted, 3 replaced, 4 removed.
     * The mail names the new SIM and the removed one that DeviceIdentityManager hands on.
     */
    void simChangedActions(Bundle bundle) throws InterruptedException {
        int change = bundle.getInt("sim_state_change_action");
        // A bundle that already carries a datetime already has its row, so only a first delivery
        // creates the row and its pictures.
        if (bundle.getString("security_action_datetime") == null) {
            // Any value other than 2 or 3 is filed as removed, which matches the mail branch
            // below.
            String event = change == 2 ? AppConstants.SIM_INSERTED_EVENT
                    : change == 3 ? AppConstants.SIM_REPLACED_EVENT : AppConstants.SIM_REMOVED_EVENT;
            String timestamp = SecureApp.currentTimestamp();
            SecureApp.insertEvent(new SecurityActionRecord(timestamp, event, AppConstants.HIGH_LABEL));
            // Putting the timestamp into the bundle lets reportLocation and emailEvent find the
            // new row under the same key.
            bundle.putString("security_action_datetime", timestamp);
            new PictureDatabaseUpdater(service, timestamp).updatePictureRecord();
        }
        // Each piece starts by closing the message paragraph, since emailEvent wraps the message
        // in <p>…</p>. For a replacement the result is "<p>MSG</p><p>New SIM: X</p><p>Removed SIM:
        // Y</p>".
        String newSim = "</p><p>New SIM: " + bundle.getString(AppConstants.NEW_SIM_NUMBER_KEY);
        String removedSim = "</p><p>Removed SIM: " + bundle.getString(AppConstants.REMOVED_SIM_NUMBER_KEY);
        // One location serves all three branches. It is taken after the row exists, so the
        // coordinates land in that row.
        Location location = reportLocation(bundle);
        if (change == 2) {
            emailEvent(bundle, location, R.string.email_subject_sim_absent_to_present,
                    R.string.email_body_header_content_sim_absent_to_present, AppConstants.SIM_INSERTED_MESSAGE + newSim, 0);
        } else if (change == 3) {
            emailEvent(bundle, location, R.string.email_subject_sim_replaced,
                    R.string.email_body_header_content_sim_replaced, AppConstants.SIM_REPLACED_MESSAGE + newSim + removedSim, 0);
        } else {
            emailEvent(bundle, location, R.string.email_subject_sim_removed,
                    R.string.email_body_header_content_sim_removed, AppConstants.SIM_REMOVED_MESSAGE + removedSim, 0);
        }
    }

    void batteryLowActions(Bundle bundle) {
        emailEvent(bundle, reportLocation(bundle), R.string.email_subject_battery_low, R.string.email_body_header_content_battery_low,
                AppConstants.LOW_BATTERY_MESSAGE + AppConstants.LOW_BATTERY_LOCATION_MESSAGE, 0);
    }

    void failedLoginActions(Bundle bundle) {
        // Failed logins only record the location here; no mail is sent.
        reportLocation(bundle);
    }

    /**
     * A motion alarm is mailed only when the tab's e-mail box is ticked too.
     */
    void motionSenseActions(Bundle bundle) {
        Location location = reportLocation(bundle);
        if (SecureApp.isEmailCheckboxChecked()) {
            emailEvent(bundle, location, R.string.email_subject_motionsense,
                    R.string.email_body_header_content_motionsense, AppConstants.MOTION_ALARM_MESSAGE, 0);
        }
    }

    void stopService() {
        service.stopSelf();
    }

    /**
     * Stores the device's location in the event's row and adds "Location" to its actions, then
     * its address and static map; a threat also counts in its circle. While the location loads,
     * SecureApp.locationLoading and locatingTimestamp tell the details tab, and its waiters are woken
     * after. Returns the location, or null when none is known.
     */
    public Location reportLocation(Bundle bundle) {
        String timestamp = bundle.getString("security_action_datetime");
        Location location = null;
        try {
            SecureApp.locatingTimestamp = timestamp;
            SecureApp.locationLoading = true;
            location = findLocation(service);
            Log.d(tag, "Location for " + timestamp + " = " + location);
            if (location != null) {
                ContentValues values = new ContentValues();
                values.put("latitude", location.getLatitude());
                values.put("longitude", location.getLongitude());
                store.updateActionRows(values, "datetime=?", new String[]{timestamp});
                store.addSecurityActions(timestamp, new String[]{AppConstants.LOCATION_TYPE});
            }
        } catch (Exception e) {
            Log.e(tag, "Exception: " + e.getMessage());
            e.printStackTrace();
        } finally {
            // Cleared in finally, so an exception from findLocation or from the store still ends
            // the loading state and wakes the waiters.
            SecureApp.locationLoading = false;
            SecureApp.notifyLocationWaiters();
        }

        if (location != null) {
            // Geocoding and the map download run after the flag is cleared. The loading state
            // therefore ends once the coordinates are stored, without waiting on the address and
            // map lookups.
            saveAddressAndMap(timestamp, location);
        }
        return location;
    }

    /**
     * A new fix from PlatformLocator, whose updates need a looper thread of their own, else the
     * last known one. The welcome wizard's LocationCaptureTask uses it too.
     */
    public static Location findLocation(Context context) throws Exception {
        final PlatformLocator locator = new PlatformLocator(context.getApplicationContext());
        HandlerThread looperThread = new HandlerThread("Location Looper");
        looperThread.start();
        Location location = null;
        try {
            // The FutureTask lets this thread have startLocationUpdates run on the looper thread
            // and block on get() for its result.
            FutureTask<Integer> start = new FutureTask<Integer>(new Callable<Integer>() {
                @Override
                public Integer call() {
                    return locator.startLocationUpdates(0, 0, LOCATION_BATCH_SIZE, true, Criteria.ACCURACY_FINE);
                }
            });
            new Handler(looperThread.getLooper()).post(start);
            // The shared fix is awaited only when updates really started; any other result goes
            // straight to the last known location.
            if (start.get() == AppConstants.LOCATION_UPDATES_STARTED) {
                location = PlatformLocator.waitForLatestLocation(LOCATION_WAIT_MS);
                // The picked fix is shared: until this locator's own batch is done it is an
                // earlier event's, so the last known location is taken instead.
                if (locator.isRequestingUpdates()) {
                    location = null;
                }
            }
        } finally {
            // In finally, so updates stop and the looper thread ends even when waiting throws or
            // is interrupted.
            locator.stopFinder();
            looperThread.quit();
        }

        if (location == null) {
            // This fallback runs after cleanup and can itself return null, which reportLocation
            // treats as no location.
            location = locator.getLastKnownLocation();
        }
        return location;
    }

    private void saveAddressAndMap(String timestamp, Location location) {
        try {
            GeoCoder geoCoder = new GeoCoder(service);
            String address = geoCoder.getAddress(location);
            // The map is fetched at e-mail size and kept as bytes, so emailEvent can attach it
            // later from the row.
            byte[] staticMap = geoCoder.getStaticMapByteArray(
                    geoCoder.loadBitmap(geoCoder.getStaticMapUrlEmailSize(location)));

            ContentValues values = new ContentValues();
            values.put("address", address);
            values.put("static_map", staticMap);
            store.updateActionRows(values, "datetime=?", new String[]{timestamp});

            // Only threat events are added to the circle table, so the address of a SIM or battery
            // event is not counted.
            if (isThreat(timestamp)) {
                CircleAddressCache circles = new CircleAddressCache();
                circles.insertToCircleDatabase(location, address);
                circles.updateAddress(location, address);
            }
        } catch (Exception e) {
            Log.e(tag, "Exception: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * When e-mail alerts are on, mails the event's message, its location with the row's address
     * and static map, and its pictures (as many as email_pic_count_pref says) to the owner, then
     * adds "Email" to the row's actions. attempts, when above 0, is the count of failed unlock
     * attempts after which the pictures were taken.
     */
    private void emailEvent(Bundle bundle, Location location, int subject, int content, String message, int attempts) {
        // Returns before any lookup when alerts are off, so the row gets no Email action.
        if (!SecureApp.isEmailNotificationsEnabled()) {
            return;
        }
        String timestamp = bundle.getString("security_action_datetime");
        try {
            String address = null;
            byte[] staticMap = null;
            // Reads back the address and map that saveAddressAndMap stored. If that step failed,
            // both stay null and are passed on as null.
            Cursor cursor = store.queryByTimestamp(timestamp);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    address = cursor.getString(cursor.getColumnIndex("address"));
                    staticMap = cursor.getBlob(cursor.getColumnIndex("static_map"));
                }
                cursor.close();
            }
            ArrayList<Bitmap> pictures = new AuthFileStore(service, AppConstants.VERSION_V1)
                    .loadBitmaps(timestamp, null, null, new PreferenceReader(service).getPictureCountEmail());
            String html = "<p>" + message + "</p>" + OAuthMailSender.locationHtml(location, address);
            // For example, 3 pictures with attempts 2 give the plural captured-after text, then 2,
            // then the plural attempts text. With attempts 0 only the captured text is added, and
            // with no pictures nothing is added.
            if (pictures.size() > 0 && attempts > 0) {
                html += (pictures.size() == 1 ? AppConstants.PICTURE_CAPTURED_AFTER_HTML : AppConstants.PICTURES_CAPTURED_AFTER_HTML)
                        + attempts + (attempts == 1 ? AppConstants.FAILED_UNLOCK_ATTEMPT_HTML : AppConstants.FAILED_UNLOCK_ATTEMPTS_HTML);
            } else if (pictures.size() > 0) {
                html += pictures.size() == 1 ? AppConstants.PICTURE_CAPTURED_HTML : AppConstants.PICTURES_CAPTURED_HTML;
            }

            // Email is recorded only when sendMail reports success, so a failed send leaves the
            // row without it.
            if (new OAuthMailSender(service).sendMail(subject, content, html, pictures, staticMap)) {
                store.addSecurityActions(timestamp, new String[]{AppConstants.EMAIL_TYPE});
            }
        } catch (Exception e) {
            Log.e(tag, "Exception: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Threats are the events CircleAddressCache.establishCircleTable counts: Motion Sense and
     * Login Threat.
     */
    private boolean isThreat(String timestamp) {
        boolean threat = false;
        Cursor cursor = store.queryByTimestamp(timestamp);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String event = cursor.getString(cursor.getColumnIndex("security_event"));
                // contains, not equals, so any label that includes either event name counts as a
                // threat.
                threat = event != null && (event.contains(AppConstants.MOTION_SENSE_EVENT)
                        || event.contains(AppConstants.LOGIN_THREAT_EVENT));
            }
            cursor.close();
        }
        return threat;
    }

    /**
     * Without a "volume" extra the ringer screen rings as ringer_mode and number_picker_duration
     * say.
     */
    private void ringPhone() {
        try {
            Intent ringIntent = new Intent(service, PhoneRingerDismissActivity.class);
            // NEW_TASK is required to start an activity from a service context. REORDER_TO_FRONT
            // brings an already running ringer screen forward instead of stacking another.
            ringIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ringIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            service.startActivity(ringIntent);
        } catch (Exception e) {
            Log.e(tag, "Exception: " + e.getMessage());
            e.printStackTrace();
        }
    }
}
