/*
 * Robolectric tests that drive the motion sense tab of TabsActivity through its toggle, its
 * sensitivity test image and its settings widgets. They check the response of UpdateService, the
 * notification, the sensor listeners, the content provider and the ringer screen. Every test
 * starts with openMotionSenseTab and moves time forward only through idleUntil or idleFor.
 * idleUntil is the only place where started service intents are delivered: UpdateService intents
 * go to the one shared ServiceController, and the others are kept in otherServices. shake pushes
 * accelerometer readings to the listeners, and sensing reports whether that same service instance
 * is registered as a listener.
 */
package com.example.secureapp.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.secureapp.AppTestCase;
import com.example.secureapp.BackgroundWork;
import com.example.secureapp.R;
import com.example.secureapp.SecureApp;
import com.example.secureapp.UpdateService;
import com.example.secureapp.securityactions.PhoneRingerDismissActivity;
import com.example.secureapp.securityactions.RingerController;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

public class MotionSenseTest extends AppTestCase {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    /**
     * One service instance, created once, receives every start command, so sensing() and the
     * shadow SensorManager always refer to the same object.
     */
    private final ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class).create();
    /** Started intents other than UpdateService's and the app start's scan, in order. */
    private final List<Intent> otherServices = new ArrayList<>();
    /**
     * The controller is kept so a test can pause and resume the same activity, while tabs may
     * later be replaced by a freshly built activity.
     */
    private ActivityController<TabsActivity> tabsController;
    private TabsActivity tabs;

    /** An installed app (wizard done) opened on its motion sense tab. */
    private void openMotionSenseTab() {
        // Committed before the activity is built so setup reads them: start time 1 gives the
        // "starting in 1 secs" countdown and volume 3 is the value later found in the alarm
        // intent.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("fresh_install", false)
                .putInt("anti_theft_start_time", 1).putInt("anti_theft_alarm_volume", 3).commit();
        SecureApp.freshInstall = false;
        // The accelerometer is added before the activity is built, so code that runs at setup can
        // already find it.
        shadowOf(sensors).addSensor(accelerometer);
        tabsController = Robolectric.buildActivity(TabsActivity.class).setup();
        tabs = tabsController.get();
        // Tab index 1 is the motion sense tab.
        tabs.getActionBar().selectTab(tabs.getActionBar().getTabAt(1));
        // A condition that is always true makes idleUntil run exactly one pass: idle, deliver
        // started services, idle again, return.
        idleUntil(() -> true);
    }

    /** Runs the main looper and hands started UpdateService intents to the service, until done. */
    private void idleUntil(BooleanSupplier done) {
        // At most 100 passes with a 100 ms sleep each, so a condition still unmet after about ten
        // seconds of real time fails with "timed out".
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started;
            // getNextStartedService removes each intent as it returns it, so every intent is
            // handled once, including ones started by earlier intents in the same pass.
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                if (started.getComponent().getClassName().equals(UpdateService.class.getName())) {
                    // The pass index is used as the start id, so intents delivered in the same
                    // pass share an id.
                    service.withIntent(started).startCommand(0, i);
                } else if (!started.hasExtra("partials_key")) {
                    otherServices.add(started);
                }
            }
            // The second idle runs work that the start commands posted before the condition is
            // checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                // Real time passes between passes, which idleFor depends on because it compares
                // against System.currentTimeMillis.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    private void click(int id) {
        tabs.findViewById(id).performClick();
        idleUntil(() -> true);
    }

    private String notificationText() {
        Notification[] shown = shadowOf(notifications).getAllNotifications().toArray(new Notification[0]);
        // Returns null when no notification is shown, which the tests use to mean the motion sense
        // notification has been removed.
        return shown.length == 0 ? null : shown[0].extras.getString(Notification.EXTRA_TEXT);
    }

    private void shake(float... x) {
        // Each value becomes one reading with x set, y 0 and z 9.8. For example, shake(0, 0, 0, 0,
        // 0, 5) sends five still readings and then one with x = 5.
        for (float value : x) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[]{value, 0f, 9.8f}).build());
        }
    }

    private boolean sensing() {
        return shadowOf(sensors).hasListener(service.get());
    }

    /** Presses the toggle the first time: the intro dialog's "Activate Now" arms motion sense. */
    private void arm() {
        click(R.id.activate_alarm_button);
        // The first press only opens the intro dialog, and motion sense is armed by its positive
        // button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> true);
    }

    @Test
    public void armingCountsDownThenSensesAndDisarmingReleasesTheSensor() {
        openMotionSenseTab();
        arm();
        // During the countdown the toggle is already selected but no listener is registered yet.
        idleUntil(() -> "Motion Sense starting in 1 secs".equals(notificationText()));
        assertFalse(sensing());
        assertTrue(tabs.findViewById(R.id.activate_alarm_button).isSelected());

        // Once the countdown ends the service registers itself, the notification changes and the
        // state becomes 3.
        idleUntil(this::sensing);
        assertEquals("Motion Sense is sensing motion", notificationText());
        assertEquals(3, SecureApp.getAntiTheftState());

        // Disarming removes the notification and the listener, returns the state to 1 and leaves
        // no "NotificationMessage" receiver registered.
        click(R.id.activate_alarm_button);
        idleUntil(() -> notificationText() == null);
        assertFalse(sensing());
        assertFalse(tabs.findViewById(R.id.activate_alarm_button).isSelected());
        assertEquals(1, SecureApp.getAntiTheftState());
        assertEquals(89, SecureApp.getAccelerometerValue());
        assertEquals(0, receivers());
    }

    @Test
    public void disarmingThenOpeningTheTabAgainBeforeTheServiceStopsShowsTheToggleOff() {
        openMotionSenseTab();
        arm();
        idleUntil(this::sensing);
        // Because there is no idling, the service's stop intent is still queued, so the new
        // activity is built while the service is still sensing.
        tabs.findViewById(R.id.activate_alarm_button).performClick(); // the stop is not handled yet
        tabs = Robolectric.buildActivity(TabsActivity.class).setup().get();
        assertFalse(tabs.findViewById(R.id.activate_alarm_button).isSelected());
        // Draining the queue afterwards delivers the stop, which removes both the listener and the
        // notification.
        idleUntil(() -> !sensing() && notificationText() == null);
    }

    /** Runs the looper and the service for the given time. */
    private void idleFor(long millis) {
        // Wall-clock deadline. idleFor(1500) returns after the first pass that ends at or after
        // now + 1500 ms.
        long end = System.currentTimeMillis() + millis;
        idleUntil(() -> System.currentTimeMillis() >= end);
    }

    @Test
    public void disarmingInTheCountdownsLastSecondKeepsTheSensorOff() {
        openMotionSenseTab();
        arm();
        idleUntil(() -> "Motion Sense starting in 0 secs".equals(notificationText()));
        // Disarming while the countdown shows 0 secs, then waiting longer than the remaining
        // second, checks that the pending start never registers the listener afterwards.
        click(R.id.activate_alarm_button);
        idleFor(1500);
        assertFalse(sensing());
        assertEquals(1, SecureApp.getAntiTheftState());
        assertEquals(null, notificationText());
    }

    @Test
    public void disarmingEarlyInTheCountdownRemovesItsNotificationForGood() {
        openMotionSenseTab();
        arm();
        idleUntil(() -> "Motion Sense starting in 1 secs".equals(notificationText()));
        click(R.id.activate_alarm_button);
        idleUntil(() -> notificationText() == null);
        // A further 1.2 s checks that a later countdown tick does not post the notification again.
        idleFor(1200);
        assertEquals(null, notificationText());
    }

    @Test
    public void comingBackDuringTheCountdownKeepsTheAlarmFromTheSensitivityTest() throws Exception {
        openMotionSenseTab();
        BackgroundWork.finishAsyncTasks();
        // A 5 second delay keeps the countdown running while the activity is paused and resumed.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("anti_theft_start_time", 5).commit();
        arm();
        idleUntil(() -> "Motion Sense starting in 5 secs".equals(notificationText()));
        // After a pause and resume during the countdown, tapping the shake image must be refused
        // with a toast, and the caption and the stored accelerometer value must stay as they were.
        tabsController.pause().resume();
        BackgroundWork.finishAsyncTasks();
        click(R.id.phone_shake_image_view);
        assertEquals("Please deactivate Motion Sense button", ShadowToast.getTextOfLatestToast());
        assertEquals("Press to test sensitivity", ((TextView) tabs.findViewById(R.id.anti_theft_test_text)).getText().toString());
        assertEquals(87, SecureApp.getAccelerometerValue());
        // Disarms, so the service does not stay armed when the test ends.
        click(R.id.activate_alarm_button);
    }

    @Test
    public void motionWhileArmedStoresTheEventRaisesTheAlarmAndTurnsTheToggleOff() {
        openMotionSenseTab();
        arm();
        idleUntil(this::sensing);
        shake(0, 0, 0, 0, 0, 5);
        // Waits until the service has stopped sensing, removed its notification and started at
        // least one other service.
        idleUntil(() -> !sensing() && notificationText() == null && !otherServices.isEmpty());

        // The row is looked up by the datetime that SecureApp.lastThreatTime holds for this event.
        try (Cursor row = app.getContentResolver().query(Uri.parse("content://com.example.secureapp.provider/OriginalTable"),
                null, "datetime=?", new String[]{SecureApp.lastThreatTime}, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("Motion Sense", row.getString(row.getColumnIndexOrThrow("security_event")));
            assertEquals("High", row.getString(row.getColumnIndexOrThrow("security_severity")));
        }
        // The first recorded service intent carries action 7 and the same datetime as the stored
        // row.
        assertEquals(7, otherServices.get(0).getIntExtra("security_action", 0));
        assertEquals(SecureApp.lastThreatTime, otherServices.get(0).getStringExtra("security_action_datetime"));
        assertFalse(tabs.findViewById(R.id.activate_alarm_button).isSelected());
        assertEquals(89, SecureApp.getAccelerometerValue());

        // The alarm screen's intent carries volume 3, the anti_theft_alarm_volume written by
        // openMotionSenseTab.
        Intent alarm = shadowOf(app).getNextStartedActivity();
        assertEquals(PhoneRingerDismissActivity.class.getName(), alarm.getComponent().getClassName());
        assertEquals(3, alarm.getIntExtra("volume", -1));
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The ring volume is recorded before the alarm screen opens, so its restoration can be
        // checked at the end.
        int before = audio.getStreamVolume(AudioManager.STREAM_RING);
        Uri chosen = Uri.parse("content://media/internal/audio/media/7");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("ringtone", chosen.toString()).commit();
        // The chosen ringtone is given media info (60000 ms long) so the shadow MediaPlayer can
        // prepare it, and the create listener collects every player made.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, chosen), new ShadowMediaPlayer.MediaInfo(60000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

        ActivityController<PhoneRingerDismissActivity> screen = Robolectric.buildActivity(PhoneRingerDismissActivity.class, alarm).setup();
        // Waits until the first player has started, then checks that it plays the chosen ringtone
        // and that the ring stream was set to 3.
        idleUntil(() -> !players.isEmpty() && players.get(0).getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals(DataSource.toDataSource(app, chosen), players.get(0).getDataSource());
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_RING));
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ringer_password)).setText("8888");
        // Only text is typed into the password field, with no button pressed, and that alone is
        // expected to stop the ringing.
        idleUntil(() -> !RingerController.ringing);
        assertTrue(screen.get().isFinishing());
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        // After dismissal the player is at END and the ring volume is back to the value recorded
        // before the alarm.
        assertEquals(before, audio.getStreamVolume(AudioManager.STREAM_RING));
        // Takes the ringer screen through the rest of its lifecycle.
        screen.pause().stop().destroy();
    }

    @Test
    public void testSensitivityShowsAShakeAndASecondTapCancels() {
        openMotionSenseTab();
        TextView caption = tabs.findViewById(R.id.anti_theft_test_text);
        // The first tap starts the sensitivity test and registers the listener, and the shake ends
        // it.
        click(R.id.phone_shake_image_view);
        assertEquals("Shake phone or press to cancel", caption.getText().toString());
        assertTrue(sensing());
        shake(0, 0, 0, 0, 0, 5);
        idleUntil(() -> "Shake Detected!".equals(caption.getText().toString()));
        assertFalse(sensing());
        assertEquals(89, SecureApp.getAccelerometerValue());

        // Moves the main looper's clock 5 seconds forward so the caption resets without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("Press to test sensitivity", caption.getText().toString());
        click(R.id.phone_shake_image_view);
        assertTrue(sensing());
        // Exactly one "NotificationMessage" receiver exists while the test runs, and none remain
        // after cancelling by tapping the caption.
        assertEquals(1, receivers());
        click(R.id.anti_theft_test_text);
        assertEquals("Press to test sensitivity", caption.getText().toString());
        assertFalse(sensing());
        assertEquals(0, receivers());
        assertEquals(89, SecureApp.getAccelerometerValue());
    }

    @Test
    public void theTabsSettingsPersist() {
        openMotionSenseTab();
        SeekBar volume = tabs.findViewById(R.id.anti_theft_sensor_volume_seekBar);
        drag(volume, 0);
        // Half the width gives progress 50 after the rebuild, as asserted below.
        drag(tabs.findViewById(R.id.anti_theft_sensor_sensitivity_seekBar), 0.5f);
        NumberPicker delay = tabs.findViewById(R.id.antitheft_start_delay_numberPicker);
        // Setting the value through code does not notify the picker's listeners, so the scroll
        // listener is fetched from the mOnScrollListener field and told that scrolling has
        // stopped.
        delay.setValue(30);
        ((NumberPicker.OnScrollListener) ReflectionHelpers.getField(delay, "mOnScrollListener"))
                .onScrollStateChange(delay, NumberPicker.OnScrollListener.SCROLL_STATE_IDLE);
        // Clicking the labels toggles their checkboxes: email turns off and quietly turns on,
        // which also disables the volume bar.
        click(R.id.anti_theft_email_name);
        click(R.id.anti_theft_quietly_name);
        assertFalse(volume.isEnabled());

        // A new activity must read every value back from storage.
        tabs = Robolectric.buildActivity(TabsActivity.class).setup().get();
        idleUntil(() -> true);
        assertEquals(0, ((SeekBar) tabs.findViewById(R.id.anti_theft_sensor_volume_seekBar)).getProgress());
        assertEquals(50, ((SeekBar) tabs.findViewById(R.id.anti_theft_sensor_sensitivity_seekBar)).getProgress());
        assertEquals(30, ((NumberPicker) tabs.findViewById(R.id.antitheft_start_delay_numberPicker)).getValue());
        assertFalse(((CheckBox) tabs.findViewById(R.id.anti_theft_email_checkbox)).isChecked());
        assertTrue(((CheckBox) tabs.findViewById(R.id.anti_theft_quitely_checkbox)).isChecked());
        assertFalse(tabs.findViewById(R.id.anti_theft_sensor_volume_seekBar).isEnabled());
    }

    /** A finger put down and lifted at fraction of the bar's width. */
    private void drag(View bar, float fraction) {
        // Position inside the padded track. For example, with width 200, padding 10 on each side
        // and fraction 0.5, x = 10 + 0.5 * 180 = 100.
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        // Down at time 0 and up at 10 ms, both at the bar's vertical centre.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
    }

    private long receivers() {
        // Counts registered receivers whose filter includes the "NotificationMessage" action.
        return shadowOf(app).getRegisteredReceivers().stream()
                .filter(r -> r.intentFilter.hasAction("NotificationMessage")).count();
    }
}
