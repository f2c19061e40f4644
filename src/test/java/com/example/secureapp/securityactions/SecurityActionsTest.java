/*
 * Drives SecurityActionService end to end. Each test inserts an event row, starts the service with
 * an action code and the event's timestamp, and feeds fixes once the worker waits for them. It
 * then reads the stored row, the circles, the started activities or the sent mail. setUp points
 * map downloads at a local static map server and registers one place with the shadow geocoder.
 * Timing rests on the worker thread's name and state: fixes go out only once it sits in
 * TIMED_WAITING, and results are read only after isRunning turns false, both through the polling
 * await helper. Tests that mail create an OwnerMailbox, whose server tearDown stops.
 */
package com.example.secureapp.securityactions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.example.secureapp.AppConstants;
import com.example.secureapp.AppTestCase;
import com.example.secureapp.BackgroundWork;
import com.example.secureapp.SecureApp;
import com.example.secureapp.database.SecurityActionRecord;
import com.example.secureapp.email.OwnerMailbox;
import com.example.secureapp.fragments.AuthFileStore;
import com.example.secureapp.host.ShadowPlacesGeocoder;
import com.example.secureapp.host.StaticMapServer;
import com.example.secureapp.location.CircleAddressCache;
import com.example.secureapp.location.GeoCoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Locale;

import javax.mail.internet.MimeMessage;

/**
 * The shadow geocoder answers from the places added in setUp. Native graphics gives real bitmap
 * encoding and decoding, which the map size check and the saved JPEG pictures need.
 */
@Config(shadows = ShadowPlacesGeocoder.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SecurityActionsTest extends AppTestCase {

    /**
     * Coordinates of the registered place, reported exactly by the last and most accurate of the
     * fixes sendFixes gives.
     */
    private static final double LAT = 51.5034, LON = -0.1276;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the app's LocationManager, used to switch providers and location on or off and to
     * push fixes.
     */
    private final ShadowLocationManager locations =
            shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE));
    /**
     * Both servers are per test: a new map server in setUp, and a mailbox only in the tests that
     * mail.
     */
    private StaticMapServer mapServer;
    private OwnerMailbox mail;

    @Before
    public void setUp() throws Exception {
        mapServer = new StaticMapServer();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("static_map_url", mapServer.url()).putBoolean("email_notifications", false).commit();
        // GPS is enabled so the worker has a provider whose fixes the tests can simulate.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Address place = new Address(Locale.UK);
        place.setLatitude(LAT);
        place.setLongitude(LON);
        place.setFeatureName("10");
        place.setAdminArea("England");
        place.setAddressLine(0, "10 Downing Street");
        place.setAddressLine(1, "London SW1A 2AA");
        // The area and the two address lines set here are what the row's address column and the
        // mails are checked for.
        ShadowPlacesGeocoder.addPlace(place);
    }

    @After
    public void tearDown() {
        mapServer.stop();
        // Only the mail tests set mail, so it is null elsewhere.
        if (mail != null) {
            mail.server.stop();
        }
    }

    @Test
    public void motionAlarmRowGetsTheMostAccurateFixAddressMapAndCircle() throws Exception {
        String ts = "2026/01/01 10:00:00.000";
        SecureApp.insertEvent(new SecurityActionRecord(ts, "Motion Sense", "High"));
        // The timestamp extra ties this service run to the row inserted just before, which the row
        // helper later reads back.
        Robolectric.buildService(SecurityActionService.class, eventIntent(7, ts)).create().startCommand(0, 1);
        giveFixes();

        try (Cursor row = row(ts)) {
            // The middle fix is the least accurate: the best pick is the last, most accurate one.
            assertEquals(LAT, row.getDouble(row.getColumnIndexOrThrow("latitude")), 1e-9);
            assertEquals(LON, row.getDouble(row.getColumnIndexOrThrow("longitude")), 1e-9);
            assertTrue(row.getString(row.getColumnIndexOrThrow("security_action")).contains("Location"));
            // The address text puts the area, then an Address label, then each address line,
            // separated by line breaks.
            assertTrue(row.getString(row.getColumnIndexOrThrow("address")).contains("Area:England\nAddress:\n10 Downing Street\nLondon SW1A 2AA"));
            byte[] map = row.getBlob(row.getColumnIndexOrThrow("static_map"));
            Bitmap bitmap = BitmapFactory.decodeByteArray(map, 0, map.length);
            // The map blob must decode to a 480 by 480 bitmap.
            assertEquals(480, bitmap.getWidth());
            assertEquals(480, bitmap.getHeight());
        }
        // One threat is recorded for the fix's coordinates, passed as strings.
        assertEquals(1, new CircleAddressCache().getTotalThreatCount(Double.toString(LAT), Double.toString(LON), ""));
        // The loading flag is back to false once the worker is done.
        assertFalse(SecureApp.locationLoading);
    }

    @Test
    public void smsPinRingsWithoutVolumeAndReportsTheLocationWithoutACircle() throws Exception {
        String ts = "2026/01/01 11:00:00.000";
        SecureApp.insertEvent(new SecurityActionRecord(ts, "SMS request", "High"));
        Robolectric.buildService(SecurityActionService.class, eventIntent(3, ts)).create().startCommand(0, 1);
        giveFixes();

        // The ringer screen is started from the service, which on Android needs
        // FLAG_ACTIVITY_NEW_TASK, checked below.
        Intent ring = shadowOf(app).getNextStartedActivity();
        assertEquals(PhoneRingerDismissActivity.class.getName(), ring.getComponent().getClassName());
        // No volume extra is passed for this request.
        assertFalse(ring.hasExtra("volume"));
        assertTrue((ring.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        try (Cursor row = row(ts)) {
            assertEquals(LAT, row.getDouble(row.getColumnIndexOrThrow("latitude")), 1e-9);
            assertTrue(row.getString(row.getColumnIndexOrThrow("security_action")).contains("Location"));
        }
        // Unlike the motion alarm, this request adds no circle at all.
        try (Cursor circles = SecureApp.eventStore.queryAllCircles()) {
            assertEquals(0, circles.getCount());
        }
    }

    @Test
    public void aRingtoneThatCannotBeOpenedEndsTheRingingAndPutsTheVolumeBack() throws Exception {
        BackgroundWork.finishAsyncTasks(); // the fresh install task, which writes the settings too
        AudioManager audio = (AudioManager) app.getSystemService(Application.AUDIO_SERVICE);
        // The ring volume is set to 4 first, so the check below shows it was put back.
        audio.setStreamVolume(AudioManager.STREAM_RING, 4, 0);
        // The picked ringtone is gone from the device; slow start plays it at once.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("ringer_mode", true)
                .putString("ringtone", "content://media/internal/audio/media/999").commit();
        ActivityController<PhoneRingerDismissActivity> screen = Robolectric.buildActivity(PhoneRingerDismissActivity.class).setup();
        // Polls until RingerController.ringing is false, i.e. the failed ringtone ended the
        // ringing on its own.
        await(() -> !RingerController.ringing);

        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_RING));
        // Runs the rest of the lifecycle so the screen is not left alive.
        screen.pause().stop().destroy();
    }

    @Test
    public void simChangeWithoutTimestampStoresItsEventRowWithTheLocation() throws Exception {
        // No security_action_datetime extra, so the service has to store the event row itself; it
        // is found below by its event name.
        Intent sim = new Intent(app, SecurityActionService.class)
                .putExtra("security_action", 4).putExtra("sim_state_change_action", 4);
        Robolectric.buildService(SecurityActionService.class, sim).create().startCommand(0, 1);
        giveFixes();

        // Queried through the content provider's OriginalTable URI instead of eventStore, matching
        // on security_event.
        try (Cursor rows = app.getContentResolver().query(
                android.net.Uri.parse("content://com.example.secureapp.provider/OriginalTable"),
                null, "security_event=?", new String[]{"SIM Removed"}, null)) {
            assertTrue(rows.moveToFirst());
            assertEquals(LAT, rows.getDouble(rows.getColumnIndexOrThrow("latitude")), 1e-9);
        }
    }

    @Test
    public void simReplacedMailNamesTheNewAndTheRemovedSim() throws Exception {
        mail = new OwnerMailbox("token");
        // Location is off, so the mail does not wait for a fix.
        locations.setLocationEnabled(false);
        Robolectric.buildService(SecurityActionService.class, new Intent(app, SecurityActionService.class)
                .putExtra("security_action", 4).putExtra("sim_state_change_action", 3)
                .putExtra("new_sim_number", "8944110000000000002").putExtra("removed_sim_number", "8944110000000000001"))
                .create().startCommand(0, 1);
        // The token is served only after the service started, while the worker is running.
        mail.serveToken();
        await(() -> !SecurityActionService.isRunning());

        String html = OwnerMailbox.html(mail.message());
        assertTrue(html.contains("New SIM: 8944110000000000002"));
        assertTrue(html.contains("Removed SIM: 8944110000000000001"));
    }

    @Test
    public void requestAfterTheWorkerExitedGetsANewWorker() throws Exception {
        String first = "2026/01/01 12:00:00.000", second = "2026/01/01 12:05:00.000";
        SecureApp.insertEvent(new SecurityActionRecord(first, "Motion Sense", "High"));
        SecureApp.insertEvent(new SecurityActionRecord(second, "Motion Sense", "High"));
        ServiceController<SecurityActionService> service =
                Robolectric.buildService(SecurityActionService.class, eventIntent(7, first)).create().startCommand(0, 1);
        giveFixes();
        // The same service, not yet destroyed, gets the next request.
        service.withIntent(eventIntent(7, second)).startCommand(0, 2);
        giveFixes();

        try (Cursor row = row(second)) {
            assertTrue(row.getString(row.getColumnIndexOrThrow("security_action")).contains("Location"));
        }
        // Two threats at the same place, one from each event.
        assertEquals(2, new CircleAddressCache().getTotalThreatCount(Double.toString(LAT), Double.toString(LON), ""));
    }

    @Test
    public void aRequestWaitingForAFreeSlotIsQueuedOnceTheWorkerGoesOn() throws Exception {
        BackgroundWork.finishAsyncTasks(); // the fresh install task resets the last processed event
        String ts = "2026/01/01 12:10:00.000";
        SecureApp.insertEvent(new SecurityActionRecord(ts, "Motion Sense", "High"));
        ServiceController<SecurityActionService> service =
                Robolectric.buildService(SecurityActionService.class, eventIntent(7, ts)).create().startCommand(0, 1);
        // While the worker waits for a fix, repeats of the event fill its queue; one more waits.
        awaitTheFixWait();
        // SECURITY_QUEUE_CAPACITY further starts fill the queue while the worker is still stuck
        // waiting for its fix.
        for (int i = 0; i < AppConstants.SECURITY_QUEUE_CAPACITY; i++) {
            service.withIntent(eventIntent(7, ts)).startCommand(0, i + 2);
        }
        // This request runs on its own thread because onStartCommand blocks until the queue has
        // room; on the test thread it would hang. Its start id follows those of the loop.
        Thread waiting = new Thread(() -> service.get().onStartCommand(eventIntent(7, ts), 0, 12));
        waiting.start();
        // WAITING, not TIMED_WAITING, shows the thread is blocked on the full queue.
        await(() -> waiting.getState() == Thread.State.WAITING);
        // The fixes let the worker go on and take requests from the queue, which frees a slot for
        // the waiting one.
        sendFixes();
        waiting.join(20000);
        // Read before the interrupt, so it reflects only whether the request got in within 20 s.
        boolean queued = !waiting.isAlive();
        waiting.interrupt(); // a request still waiting drops its bundle and lets the worker go on
        await(() -> !SecurityActionService.isRunning());

        assertTrue(queued);
        // The queued repeats of the event still end in a Location action on its row.
        assertTrue(actions(ts).contains("Location"));
    }

    @Test
    public void aWaitWithoutItsOwnFixTakesTheLastKnownLocationNotAnEarlierEvents() throws Exception {
        String first = "2026/01/01 13:00:00.000", second = "2026/01/01 13:05:00.000";
        SecureApp.insertEvent(new SecurityActionRecord(first, "Motion Sense", "High"));
        SecureApp.insertEvent(new SecurityActionRecord(second, "Motion Sense", "High"));
        Robolectric.buildService(SecurityActionService.class, eventIntent(7, first)).create().startCommand(0, 1);
        giveFixes();
        Robolectric.buildService(SecurityActionService.class, eventIntent(7, second)).create().startCommand(0, 1);
        // Only two fixes go out: latitude 41.92 at 20 m accuracy, then 41.91 at 300 m. The third,
        // most accurate one never comes.
        sendFixes(2, 41.9);
        // The wait ends without the batch of 3, as its timeout would end it 30 s later.
        Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().equals("Security Worker Thread")).forEach(Thread::interrupt);
        // Waits for the interrupted worker to finish storing the second event's row.
        await(() -> !SecurityActionService.isRunning());

        try (Cursor row = row(second)) {
            // The last of the two fixes, not the first event's pick.
            assertEquals(41.91, row.getDouble(row.getColumnIndexOrThrow("latitude")), 1e-9);
        }
    }

    @Test
    public void appStartGivesAnEventLeftWithoutALocationItsPlace() throws Exception {
        String ts = "2026/01/01 14:00:00.000";
        SecureApp.insertEvent(new SecurityActionRecord(ts, "Motion Sense", "High"));
        app.onCreate(); // the next start of the app
        Intent scan;
        // onCreate may start other services first, so started intents are taken until the one with
        // partials_key.
        do {
            scan = shadowOf(app).getNextStartedService();
        } while (!scan.hasExtra("partials_key"));
        // The scan intent is delivered by hand, since Robolectric records started services without
        // running them.
        Robolectric.buildService(SecurityActionService.class, scan).create().startCommand(0, 1);
        giveFixes();

        try (Cursor row = row(ts)) {
            assertEquals(LAT, row.getDouble(row.getColumnIndexOrThrow("latitude")), 1e-9);
            assertTrue(row.getString(row.getColumnIndexOrThrow("address")).contains("10 Downing Street"));
        }
    }

    @Test
    public void geocoderWithNoAddressGivesNoAddressText() {
        Location nowhere = new Location(LocationManager.GPS_PROVIDER);
        nowhere.setLatitude(-33.9);
        nowhere.setLongitude(18.4);
        // No place was added at these coordinates, so the geocoder finds none and the text is
        // empty.
        assertEquals("", new GeoCoder(app).getAddress(nowhere));
    }

    @Test
    public void motionAlarmMailsTheOwnerItsTextLocationPicturesAndMap() throws Exception {
        String ts = "2026/01/02 10:00:00.000";
        SecureApp.insertEvent(new SecurityActionRecord(ts, "Motion Sense", "High"));
        // Three pictures are stored for this event, more than the mail is expected to attach.
        savePictures(ts, 3);
        mail = new OwnerMailbox("token");
        Robolectric.buildService(SecurityActionService.class, eventIntent(7, ts)).create().startCommand(0, 1);
        // sendFixes rather than giveFixes: the worker still needs the token, so serveToken must
        // come before waiting for the service to stop.
        sendFixes();
        mail.serveToken();
        await(() -> !SecurityActionService.isRunning());

        MimeMessage sent = mail.message();
        assertEquals("SecureApp: motion detected", sent.getSubject());
        String html = OwnerMailbox.html(sent);
        assertTrue(html.contains(AppConstants.MOTION_ALARM_MESSAGE));
        assertTrue(html.contains("Area:England<br/>Address:<br/>10 Downing Street"));
        assertTrue(html.contains(AppConstants.PICTURES_CAPTURED_HTML));
        // email_pic_count_pref "1" (the default) means two pictures.
        assertEquals(Arrays.asList("picture1.jpg", "picture2.jpg", "map.png"), OwnerMailbox.attachments(sent));
        assertTrue(actions(ts).contains("Email"));
    }

    @Test
    public void lockScreenThreatMailsItsPictureAfterTheAttemptsWithoutALocation() throws Exception {
        String ts = "2026/01/02 11:00:00.000";
        // A single picture, matching the one attachment expected.
        savePictures(ts, 1);
        mail = new OwnerMailbox("token");
        runThreat(ts, true);

        MimeMessage sent = mail.message();
        assertEquals("SecureApp: failed unlock attempts", sent.getSubject());
        String html = OwnerMailbox.html(sent);
        assertTrue(html.contains(AppConstants.MULTIPLE_LOGIN_FAILURES_MESSAGE));
        assertTrue(html.contains(AppConstants.LOCATION_UNAVAILABLE_MESSAGE));
        // The 2 in the text is the failed attempt count runThreat sets.
        assertTrue(html.contains("<p> The following picture was captured after 2 failed unlock attempts</p>"));
        assertEquals(Arrays.asList("picture1.jpg"), OwnerMailbox.attachments(sent));
        assertTrue(actions(ts).contains("Email"));
    }

    @Test
    public void noMailWhenAlertsAreOffOrTheTabsEmailBoxIsUnticked() throws Exception {
        mail = new OwnerMailbox("token");
        // First case: alerts are off entirely.
        SecureApp.setEmailNotifications(false);
        runThreat("2026/01/02 12:00:00.000", false);
        SecureApp.setEmailNotifications(true);
        // Second case: alerts are on but the tab's email box is unticked; location is still off
        // from runThreat, so no fixes are needed.
        SecureApp.setEmailCheckboxChecked(false);
        SecureApp.insertEvent(new SecurityActionRecord("2026/01/02 12:05:00.000", "Motion Sense", "High"));
        Robolectric.buildService(SecurityActionService.class, eventIntent(7, "2026/01/02 12:05:00.000")).create().startCommand(0, 1);
        await(() -> !SecurityActionService.isRunning());

        // Neither run delivered anything to the mail server.
        assertTrue(mail.server.received.isEmpty());
    }

    @Test
    public void aTokenTheServerRefusesSendsNothingAndAddsNoEmailAction() throws Exception {
        String ts = "2026/01/02 13:00:00.000";
        // A token named expired, which the mail server refuses.
        mail = new OwnerMailbox("expired");
        runThreat(ts, true);

        assertTrue(mail.server.received.isEmpty());
        // Without a delivered mail the row gets no Email action.
        assertFalse(actions(ts).contains("Email"));
    }

    /**
     * A lock-screen threat at 2 failed attempts, as AdminTasksReceiver stores and starts it, with
     * no location to be had.
     */
    private void runThreat(String ts, boolean mailed) throws InterruptedException {
        locations.setLocationEnabled(false);
        // The attempt count shows up in the mail text when the threat is mailed.
        SecureApp.setFailedLoginAttempts(2);
        SecureApp.insertEvent(new SecurityActionRecord(ts, "Login Threat 2", "High"));
        Robolectric.buildService(SecurityActionService.class, eventIntent(1, ts)).create().startCommand(0, 1);
        // Only tests expecting a mail serve the token; the others must finish without one.
        if (mailed) {
            mail.serveToken();
        }
        await(() -> !SecurityActionService.isRunning());
    }

    private void savePictures(String ts, int count) throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // One 64 by 48 JPEG at quality 80; the same bytes are saved as pictures 1 to count under
        // the event's timestamp.
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
        for (int i = 1; i <= count; i++) {
            new AuthFileStore(app, "v1").saveImage(ts, i, jpeg.toByteArray());
        }
    }

    private String actions(String ts) {
        try (Cursor row = row(ts)) {
            // The security_action column gathers the names of the actions taken, such as Location
            // and Email, so callers check it with contains.
            return row.getString(row.getColumnIndexOrThrow("security_action"));
        }
    }

    private Intent eventIntent(int action, String ts) {
        // Both extras are needed: the action code chooses what the service does, the timestamp
        // which row it updates.
        return new Intent(app, SecurityActionService.class)
                .putExtra("security_action", action).putExtra("security_action_datetime", ts);
    }

    /**
     * Once the worker waits for a fix, the device gives three, the middle one least accurate and
     * the last most accurate; then the worker's actions run to their end.
     */
    private void giveFixes() throws InterruptedException {
        sendFixes();
        // Waiting for isRunning to turn false guarantees the row and circles are written before
        // the caller reads them.
        await(() -> !SecurityActionService.isRunning());
    }

    private void sendFixes() throws InterruptedException {
        sendFixes(3, LAT);
    }

    /** The first count of those fixes, around lat. */
    private void sendFixes(int count, double lat) throws InterruptedException {
        awaitTheFixWait();
        // With lat set to LAT and count 3: fix 0 is LAT+0.02 at 20 m, fix 1 is LAT+0.01 at 300 m,
        // fix 2 is LAT at 5 m. Only the most accurate fix gives LAT exactly.
        float[] accuracy = {20, 300, 5};
        for (int i = 0; i < count; i++) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(lat + (2 - i) * 0.01);
            fix.setLongitude(LON);
            fix.setAccuracy(accuracy[i]);
            // Time and elapsed nanos grow by one per fix, so each fix counts as newer than the one
            // before.
            fix.setTime(System.currentTimeMillis() + i);
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos() + i);
            locations.simulateLocation(fix);
        }
    }

    private static void awaitTheFixWait() throws InterruptedException {
        // Finds the worker among all JVM threads by name; TIMED_WAITING is its timed wait for a
        // fix.
        await(() -> Thread.getAllStackTraces().keySet().stream().anyMatch(t ->
                t.getName().equals("Security Worker Thread") && t.getState() == Thread.State.TIMED_WAITING));
    }

    private static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Polls every 10 ms, at most 2000 times (about 20 s). The final assertion makes a timeout
        // fail the test instead of passing unnoticed.
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private Cursor row(String ts) {
        Cursor row = SecureApp.eventStore.queryByTimestamp(ts);
        // A missing row fails here; otherwise the cursor is returned open on the first row for the
        // caller to close.
        assertTrue(row.moveToFirst());
        return row;
    }
}
