/*
 * Tests the main tabs screen against events created by the app's own receivers, services and
 * lock-screen callbacks. Each test creates events, opens TabsActivity, and then checks the event
 * list, the details view, navigation, tab bookkeeping or deletion. Background work runs on real
 * threads, so the helpers poll with short sleeps while idling the main looper. Events are spaced a
 * few milliseconds apart because rows are found by their timestamp string. A local map server is
 * started before each test and stopped after it, and geocoding goes through ShadowPlacesGeocoder,
 * which a test feeds with places.
 */
package com.example.secureapp.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.secureapp.AdminTasksReceiver;
import com.example.secureapp.AppTestCase;
import com.example.secureapp.BackgroundWork;
import com.example.secureapp.R;
import com.example.secureapp.SecureApp;
import com.example.secureapp.broadcastreceivers.BatteryChangedReceiver;
import com.example.secureapp.broadcastreceivers.SMSbroadCastReceiver;
import com.example.secureapp.broadcastreceivers.SystemAlertsTest;
import com.example.secureapp.camera.CameraActivity;
import com.example.secureapp.camera.PictureDatabaseUpdater;
import com.example.secureapp.database.SecurityActionRecord;
import com.example.secureapp.host.ShadowPlacesGeocoder;
import com.example.secureapp.host.StaticMapServer;
import com.example.secureapp.securityactions.SecurityActionService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.BooleanSupplier;

@Config(shadows = ShadowPlacesGeocoder.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EventTabsTest extends AppTestCase {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Called directly to fire password failed, succeeded and changed events without a real lock
     * screen.
     */
    private final AdminTasksReceiver lockScreen = new AdminTasksReceiver();
    /**
     * One test replaces this server partway through, and stopMaps stops whichever one is current
     * at the end.
     */
    private StaticMapServer maps;
    /**
     * Stays null until openTabs runs, and all the view helpers read from it.
     */
    private TabsActivity tabs;

    @Before
    public void installedApp() throws Exception {
        // Finishes background tasks left over from earlier work before this test's settings are
        // written.
        BackgroundWork.finishAsyncTasks();
        maps = new StaticMapServer();
        // Commits the settings synchronously before any event is created, with e-mail
        // notifications off and map fetches sent to the local server.
        SecureApp.prefs.edit().putBoolean("fresh_install", false)
                .putString("camera_mode", "0").putString("static_map_url", maps.url())
                .putBoolean("email_notifications", false).commit();
        // SecureApp keeps its own copy of the flag, so it is set alongside the saved preference.
        SecureApp.freshInstall = false;
        // Clears earlier service starts so that a test's first getNextStartedService returns a
        // start the test itself caused.
        shadowOf(app).clearStartedServices();
        // GPS is enabled so the location requests made by the security actions can be answered
        // with simulated fixes.
        shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void stopMaps() {
        maps.stop();
    }

    @Test
    public void listShowsTheEventsNewestFirstAndRefreshAddsNewOnes() throws Exception {
        android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        wrongPassword();
        wrongPassword();
        BackgroundWork.finishAsyncTasks();
        wrongPassword();
        // Waits so that the success gets a later timestamp than the third failure.
        Thread.sleep(5);
        lockScreen.onPasswordSucceeded(app, new Intent());
        // The rows are stamped by the real clock: the list reads them against a clock that is no older.
        android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        openTabs();
        // Rows are newest first: the success, then the failures counted down from 3. The second
        // failure's row reads as a Login Threat, and of these rows only the third failure shows an
        // action.
        assertRow(0, "Login success", null, "Severity: None", null, R.drawable.green_light_icon);
        assertRow(1, "Failed login", " 3", "Severity: High", "Action: Vibrate", R.drawable.red_light_icon);
        assertRow(2, "Login Threat", " 2", "Severity: High", null, R.drawable.red_light_icon);
        assertRow(3, "Failed login", " 1", "Severity: Low", null, R.drawable.yellow_light_icon);
        assertEquals("0 minutes ago", t(row(3), R.id.text_created_at));
        // The row whose time view carries the selected timestamp is the one shown in details, and
        // its more-info marker is visible while row 1's is not.
        assertEquals(TabsActivity.selectedTimestamp, row(2).findViewById(R.id.text_created_at).getTag());
        assertEquals(View.VISIBLE, row(2).findViewById(R.id.current_more_info).getVisibility());
        assertEquals(View.GONE, row(1).findViewById(R.id.current_more_info).getVisibility());

        // This event is logged after the tabs opened, so the list shows it only after the refresh
        // menu item reloads it.
        lockScreen.onPasswordChanged(app, new Intent());
        showList();
        shadowOf(tabs).clickMenuItem(R.id.refresh_log);
        // The reload runs in the background, so the first row is polled for rather than read at
        // once.
        waitUntil(() -> "Password change".equals(t(row(0), R.id.text_event)));
        assertEquals("Severity: Low", t(row(0), R.id.text_severity));
    }

    @Test
    public void aRowOpensItsDetailsButLockScreenRowsHaveNone() throws Exception {
        // Inserted first with a fixed timestamp at 12:30 on its day, so it stays the oldest row
        // and sits at index 3 below the three later events.
        SecureApp.insertEvent(new SecurityActionRecord("2013/07/23 12:30:00.000", "Motion Sense", "High"));
        wrongPassword();
        motionSense();
        batteryLow();
        openTabs();
        // The details tab opens on the newest event, the battery alert.
        assertEquals("Battery low", text(R.id.map_event_info));
        showList();
        // Row 2 is the failed login. Lock-screen events have no details, so only a toast appears.
        row(2).performClick();
        assertEquals("No detailed info for this event", ShadowToast.getTextOfLatestToast());

        row(1).performClick();
        // Idling runs the page switch posted by the click before the current page is checked. Page
        // 1 is the details tab.
        idle();
        assertEquals(1, tabs.viewPager.getCurrentItem());
        assertEquals("Motion Sense", text(R.id.map_event_info));
        waitUntil(() -> row(1).findViewById(R.id.current_more_info).getVisibility() == View.VISIBLE);

        // An event in the noon hour shows its time as pm.
        showList();
        row(3).performClick();
        // Lets the two-second fling window pass so the details show the clicked event.
        settle();
        assertEquals("Tue/Jul 23/2013", text(R.id.map_exact_date));
        assertEquals(" 12:30 pm", text(R.id.map_exact_time));
    }

    @Test
    public void closingTheLaterOfTwoTabsWithOneTitleKeepsTheNamesInStep() {
        openTabs();
        ActionBar bar = tabs.getActionBar();
        // Adds a later tab with the same title as the first tab, then closes one. The names list
        // and the focused name must stay in step with the tabs that remain, which title lookup
        // alone could not guarantee.
        tabs.pagerAdapter.addTab(bar.newTab().setText("All Events"), SecurityEventListFragment.class, null);
        tabs.pagerAdapter.removeTab(bar.getTabAt(2));
        assertEquals(Arrays.asList("All Events", "motion sense"), Arrays.asList(tabs.pagerAdapter.getOpenTabsNames()));
        assertEquals("All Events", tabs.pagerAdapter.getTabInFocusName());
    }

    @Test
    public void detailsOpenedWhileTheLocationLoadsShowItThenTheFetchedMapAndAddressThenShareAndExpand() throws Exception {
        // Stopped so that no map can be fetched until a new server is started and set below.
        maps.stop();
        // Registers a camera so the picture action can run.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        wrongPassword();
        wrongPassword();
        takePicture();
        // The failures start the security action service. Its intent is captured here and run by
        // hand.
        Intent actions = await(() -> shadowOf(app).getNextStartedService());
        Robolectric.buildService(SecurityActionService.class, actions).create().startCommand(0, 1);
        // Waits until the service has begun loading a location, so the tabs open while it is still
        // pending.
        waitUntil(() -> SecureApp.locationLoading);
        openTabs();
        assertEquals("Retrieving Location...", ShadowToast.getTextOfLatestToast());
        // Fixes are fed only once the app is waiting for one, so none goes unheard.
        waitUntil(() -> SecureApp.waitingForLocation);
        giveLocation();
        // The new map server and the geocoder place exist only after the fix, so the details must
        // fill in the map and address once both are reachable.
        maps = new StaticMapServer();
        SecureApp.prefs.edit().putString("static_map_url", maps.url()).commit();
        Address place = new Address(Locale.UK);
        place.setLatitude(51.5034);
        place.setLongitude(-0.1276);
        place.setAddressLine(0, "10 Downing Street");
        ShadowPlacesGeocoder.addPlace(place);
        // Polls until the fetched map bitmap and the geocoded address are both on screen.
        waitUntil(() -> ((BitmapDrawable) ((ImageView) tabs.findViewById(R.id.mapbox)).getDrawable()).getBitmap() != null
                && text(R.id.map_address).contains("10 Downing Street"));
        assertEquals("Multiple login failures", text(R.id.map_event_info));
        assertEquals("Picture, Location", text(R.id.map_actions));
        assertEquals("2", text(R.id.map_password_tries));
        assertEquals("1", text(R.id.map_location_threats_count));
        // Date and time are matched only by their shape, because the event was stamped by the
        // running clock.
        assertTrue(text(R.id.map_exact_date).matches("\\w{3}/\\w{3} \\d{2}/\\d{4}"));
        assertTrue(text(R.id.map_exact_time).matches(" \\d{1,2}:\\d{2} [ap]m"));
        // The fetched address and map image must also have been written back to the selected
        // event's row.
        try (Cursor row = SecureApp.eventStore.queryByTimestamp(TabsActivity.selectedTimestamp)) {
            row.moveToFirst();
            assertTrue(row.getString(row.getColumnIndexOrThrow("address")).contains("10 Downing Street"));
            assertTrue(row.getBlob(row.getColumnIndexOrThrow("static_map")).length > 0);
        }

        // Long-pressing the picture starts a chooser that wraps an ACTION_SEND, whose stream URI
        // must point to a file that exists.
        tabs.findViewById(R.id.imagebox).performLongClick();
        Intent send = shadowOf(tabs).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).isFile());
        // Clicking the map opens MapActivity, with the latitude passed as a string extra.
        tabs.findViewById(R.id.mapbox).performClick();
        Intent expand = shadowOf(tabs).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), expand.getComponent().getClassName());
        assertEquals("51.5034", expand.getStringExtra("latitude"));
    }

    @Test
    public void arrowsAndSwipesMoveBetweenPresentableEvents() throws Exception {
        // Turns on the swipe preference so that swipes on swipeArea move between events.
        SecureApp.prefs.edit().putBoolean("swipe_animation_pref", true).commit();
        batteryLow();
        smsRequest();
        motionSense();
        openTabs();
        // Motion Sense is the newest event, so there is nothing newer and the previous arrow shows
        // no_newer.
        assertArrows("Motion Sense", R.drawable.no_newer, R.drawable.older_events);
        click(R.id.map_next_button);
        assertArrows("Location SMS", R.drawable.newer_events, R.drawable.older_events);
        // A swipe from x 300 to x 50 moves to the older event, and the reverse swipe moves back to
        // the newer one.
        swipe(300, 50);
        assertArrows("Battery low", R.drawable.newer_events, R.drawable.no_older);
        swipe(50, 300);
        assertArrows("Location SMS", R.drawable.newer_events, R.drawable.older_events);
        click(R.id.map_prev_button);
        assertArrows("Motion Sense", R.drawable.no_newer, R.drawable.older_events);
    }

    @Test
    public void listDeleteRemovesTheEventsOfATypeWithTheirImagesAndAllEventsEmptiesTheStore() throws Exception {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        // The SIM-removed event takes a picture, so exactly one image is stored under its
        // timestamp.
        String sim = simRemoved();
        String motion = motionSense();
        AuthFileStore store = new AuthFileStore(app, null);
        assertEquals(1, store.countImages(sim));
        openTabs();
        // Takes the event type at position 7 in the dialog list.
        deleteFromList(7);
        // The delete runs in the background, so the row count is polled for.
        waitUntil(() -> rows(sim) == 0);
        assertEquals(0, store.countImages(sim));
        assertNull(store.getImageFileName(sim));
        // Deleting one type leaves the other event's image in place.
        assertEquals(1, store.countImages(motion));

        // Position 0 empties the whole store, as the emptied directories checked below confirm.
        deleteFromList(0);
        // Emptying the store also closes the details tab, leaving two tabs.
        waitUntil(() -> rows(motion) == 0 && tabs.getActionBar().getTabCount() == 2);
        // Both the image files and their directory are emptied, not just the rows.
        assertEquals(0, new File(store.getFilePath()).list().length);
        assertEquals(0, new File(store.getDirectoryPath()).list().length);
    }

    @Test
    public void deleteCurrentShowsTheOlderOrElseTheNewerEventOrDropsTheTabAndHelpExplains() throws Exception {
        String oldest = batteryLow();
        String middle = smsRequest();
        String newest = motionSense();
        openTabs();
        // Deleting the newest event shows the next older one.
        deleteCurrent();
        assertEquals("Location SMS", text(R.id.map_event_info));
        // After moving to the oldest event and deleting it, only the middle event is left, and it
        // is shown as the newer fallback.
        click(R.id.map_next_button);
        deleteCurrent();
        assertEquals("Location SMS", text(R.id.map_event_info));
        // Deleting the last remaining event drops the details tab.
        deleteCurrent();
        assertEquals(2, tabs.getActionBar().getTabCount());
        assertEquals(0, rows(oldest) + rows(middle) + rows(newest));

        shadowOf(tabs).clickMenuItem(R.id.help_option);
        AlertDialog help = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Help", shadowOf(help).getTitle().toString());
        assertTrue(shadowOf(help).getMessage().toString().startsWith("All Events lists"));
    }

    /**
     * Deletes the event shown in details through the neutral button of the delete dialog. settle
     * lets the view move on to whichever event replaces it.
     */
    private void deleteCurrent() {
        shadowOf(tabs).clickMenuItem(R.id.delete_log);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        settle();
    }

    /** Ticks the type and "Delete images and videos" in the list's delete dialog and deletes. */
    private void deleteFromList(int type) {
        showList();
        shadowOf(tabs).clickMenuItem(R.id.delete_log);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Ticks the type at that position, passing the position as the row id too.
        dialog.getListView().performItemClick(null, type, type);
        ((android.view.ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /**
     * Counts the stored rows with this exact timestamp, so 0 means the event has been deleted.
     */
    private int rows(String timestamp) {
        try (Cursor row = SecureApp.eventStore.queryByTimestamp(timestamp)) {
            return row.getCount();
        }
    }

    /**
     * Waits for the camera screen that the security actions start and builds it. It then calls
     * surfaceCreated on every callback of the preview's holder, as if the surface had appeared.
     */
    private void takePicture() throws Exception {
        Intent capture = await(() -> shadowOf(app).getNextStartedActivity());
        CameraActivity screen = Robolectric.buildActivity(CameraActivity.class, capture).setup().get();
        SurfaceView preview = (SurfaceView) ((FrameLayout) screen.findViewById(R.id.preview)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    /**
     * Sends a down event at fromX and an up event 50 ms later at toX, at the same height, with no
     * moves in between.
     */
    private void swipe(float fromX, float toX) {
        View area = tabs.findViewById(R.id.swipeArea);
        area.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        area.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, toX, 10, 0));
    }

    /** A click, then the fling animations that move the details to the event. */
    private void click(int id) {
        tabs.findViewById(id).performClick();
        settle();
    }

    /**
     * Advances the main looper clock by two seconds, running everything due in that time, such as
     * animations and delayed posts.
     */
    private void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Settles first so the details have finished moving before the title and arrow images are
     * read.
     */
    private void assertArrows(String event, int newer, int older) {
        settle();
        assertEquals(event, text(R.id.map_event_info));
        assertEquals(newer, image(tabs.getWindow().getDecorView(), R.id.map_prev_button));
        assertEquals(older, image(tabs.getWindow().getDecorView(), R.id.map_next_button));
    }

    /**
     * A motion alarm's row as MotionSenseThread stores it, with a picture when the device has a
     * camera.
     */
    private String motionSense() throws Exception {
        String timestamp = SecureApp.currentTimestamp();
        SecureApp.insertEvent(new SecurityActionRecord(timestamp, "Motion Sense", "High"));
        // The updater runs on another thread while this thread drives the camera screen. get()
        // below waits for it and rethrows any failure it hit.
        Future<?> updated = Executors.newSingleThreadExecutor().submit(() -> {
            new PictureDatabaseUpdater(app, timestamp).updatePictureRecord();
            return null;
        });
        // A picture is taken only when the test has registered a camera.
        if (Camera.getNumberOfCameras() > 0) {
            takePicture();
        }
        updated.get();
        return newest();
    }

    private String smsRequest() throws Exception {
        // Hands the receiver an incoming-SMS intent built by SystemAlertsTest.sms.
        new SMSbroadCastReceiver().onReceive(app, SystemAlertsTest.sms("Ring 8888"));
        return newest();
    }

    private String batteryLow() throws Exception {
        // A battery change at level 4 yields the battery low event.
        new BatteryChangedReceiver().onReceive(app, new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 4));
        return newest();
    }

    /** A removed SIM, as DeviceIdentityManager hands it to the security actions. */
    private String simRemoved() throws Exception {
        Robolectric.buildService(SecurityActionService.class, new Intent(app, SecurityActionService.class)
                .putExtra("security_action", 4).putExtra("sim_state_change_action", 4)).create().startCommand(0, 1);
        // The service's picture and location work is driven here. giveLocation feeds fixes until
        // the service stops.
        takePicture();
        giveLocation();
        return newest();
    }

    /** The newest stored row's timestamp; the next event comes a few ms later. */
    private String newest() throws InterruptedException {
        Thread.sleep(5);
        try (Cursor rows = SecureApp.eventStore.queryAllActions()) {
            // Relies on queryAllActions listing newest first, so the first row is the latest
            // event.
            rows.moveToFirst();
            return rows.getString(rows.getColumnIndexOrThrow("datetime"));
        }
    }

    /** The device's fixes for the security actions, until they have done their work. */
    private void giveLocation() throws Exception {
        LocationManager locations = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.5034);
        fix.setLongitude(-0.1276);
        // Keeps feeding the same fix every 20 ms while the service runs. If the service is not
        // running, no fix is sent.
        while (SecurityActionService.isRunning()) {
            shadowOf(locations).simulateLocation(fix);
            Thread.sleep(20);
        }
    }

    /**
     * Polls every 20 ms, up to 500 times (about 10 seconds). It returns null if nothing arrived,
     * leaving the caller to fail.
     */
    private static <T> T await(java.util.function.Supplier<T> next) throws Exception {
        T found = null;
        for (int i = 0; found == null && i < 500; i++) {
            Thread.sleep(20);
            found = next.get();
        }
        return found;
    }

    private String text(int id) {
        return t(tabs.getWindow().getDecorView(), id);
    }

    /**
     * Joins all the expected parts into one string and compares them once, so a mismatch shows the
     * whole row. A hidden field is null and joins as the text null, and the light is compared by
     * its resource id.
     */
    private void assertRow(int i, String event, String attempt, String severity, String action, int light) {
        View row = row(i);
        assertEquals(event + attempt + severity + action + light, t(row, R.id.text_event) + t(row, R.id.text_attempt_no)
                + t(row, R.id.text_severity) + t(row, R.id.text_action) + image(row, R.id.image_event));
    }

    /**
     * Returns the resource id that Robolectric recorded for the drawable, which is compared
     * against R.drawable ids.
     */
    private static int image(View root, int id) {
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private View row(int i) {
        ListView list = (ListView) tabs.findViewById(android.R.id.list);
        // Skips header views so that index 0 is the first event row. Only rows currently laid out
        // as children can be returned.
        return list.getChildAt(list.getHeaderViewsCount() + i);
    }

    private static String t(View row, int id) {
        TextView v = (TextView) row.findViewById(id);
        // A hidden view yields null instead of its text, so an expected null means the field is
        // not shown.
        return v.getVisibility() == View.VISIBLE ? v.getText().toString() : null;
    }

    private void wrongPassword() {
        lockScreen.onPasswordFailed(app, new Intent());
    }

    private void showList() {
        // Tab 0 is the All Events list.
        tabs.getActionBar().selectTab(tabs.getActionBar().getTabAt(0));
        idle();
    }

    private void openTabs() {
        // Each call builds a new activity, so opening the tabs again in a test replaces the
        // earlier instance.
        tabs = Robolectric.buildActivity(TabsActivity.class).setup().get();
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 250 times, 20 ms apart, idling the main looper each time, and then asserts, so a
     * timeout fails on the condition's final state.
     */
    private void waitUntil(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
