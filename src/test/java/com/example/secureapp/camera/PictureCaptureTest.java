/*
 * End-to-end tests of picture and video capture on a Robolectric device given one front camera.
 * Two drivers trigger the app as its sources would: motion samples through MotionSenseThread, and
 * two lock screen failures through AdminTasksReceiver. Each then opens the CameraActivity the app
 * started, creates its preview surface, and waits for SecurityActionService to start. The tests
 * check the event row's columns through SecurityActionStore, the images AuthFileStore holds for
 * the timestamp, and what TabsActivity shows, polling the main looper while bitmaps load in the
 * background.
 */
package com.example.secureapp.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.secureapp.AdminTasksReceiver;
import com.example.secureapp.AppTestCase;
import com.example.secureapp.R;
import com.example.secureapp.SecureApp;
import com.example.secureapp.database.SecurityActionRecord;
import com.example.secureapp.database.SecurityActionStore;
import com.example.secureapp.fragments.AuthFileStore;
import com.example.secureapp.fragments.TabsActivity;
import com.example.secureapp.motionsense.MotionSenseThread;
import com.example.secureapp.securityactions.SecurityActionService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureCaptureTest extends AppTestCase {

    Application app;

    /** A device with a front camera, once the app's fresh install task (it resets the counts) is done. */
    @Before
    public void deviceWithFrontCamera() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Registers camera id 0 as the front camera. AppTestCase clears the list after each test.
        ShadowCamera.addCameraInfo(0, front);
        CountDownLatch done = new CountDownLatch(1);
        // The latch task is queued behind the fresh install task on the serial executor, so await
        // returns only after that task is done.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        done.await();
    }

    @Test
    public void motionSensedLeavesAPresentableVideoEventWithItsFramesOnDisk() throws Exception {
        String timestamp = senseMotion();
        assertEquals("Motion Sense", column(timestamp, "security_event"));
        assertEquals("Video", column(timestamp, "security_action"));
        assertEquals("Presentable:True", column(timestamp, "extra_info"));
        // Motion sense stores four frames for its timestamp, while the lock screen path below
        // stores one.
        assertEquals(4, new AuthFileStore(app, null).countImages(timestamp));
        assertEquals(320, new AuthFileStore(app, "v1").loadBitmap(timestamp).getWidth());
    }

    @Test
    public void lockScreenLimitLeavesAPresentablePictureEvent() throws Exception {
        String timestamp = failLockScreen();
        assertEquals("Login Threat 2", column(timestamp, "security_event"));
        assertEquals("Picture", column(timestamp, "security_action"));
        assertEquals("Presentable:True", column(timestamp, "extra_info"));
        assertEquals(1, new AuthFileStore(app, null).countImages(timestamp));
    }

    @Test
    public void withoutACameraTheEventIsStillPresentableButHasNoPictureAction() throws Exception {
        // With no camera info, PictureDatabaseUpdater starts no capture activity and leaves the
        // action empty, yet still marks the row presentable.
        ShadowCamera.clearCameraInfo();
        String timestamp = SecureApp.currentTimestamp();
        SecureApp.insertEvent(new SecurityActionRecord(timestamp, "Motion Sense", "High"));
        new PictureDatabaseUpdater(app, timestamp).updatePictureRecord();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("", column(timestamp, "security_action"));
        assertEquals("Presentable:True", column(timestamp, "extra_info"));
    }

    @Test
    public void eventListShowsTheThumbnailOfThePicture() throws Exception {
        failLockScreen();
        TabsActivity tabs = openTabs();
        ListView list = (ListView) tabs.findViewById(android.R.id.list);
        // The row just after the list's headers must show a 320 px wide bitmap once its background
        // load has finished.
        waitUntil(() -> {
            View row = list.getChildAt(list.getHeaderViewsCount());
            Drawable shown = ((ImageView) row.findViewById(R.id.image_event)).getDrawable();
            return shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap().getWidth() == 320;
        });
    }

    @Test
    public void detailsTabShowsTheFirstFrameAndPlaysTheVideoOnClick() throws Exception {
        senseMotion();
        TabsActivity tabs = openTabs();
        ImageView imagebox = (ImageView) tabs.findViewById(R.id.imagebox);
        // Before a click the background holds one frame. The click loads all four, and a second of
        // main-looper time lets the animation start running.
        waitUntil(() -> imagebox.getBackground() instanceof AnimationDrawable
                && ((AnimationDrawable) imagebox.getBackground()).getNumberOfFrames() == 1);
        imagebox.performClick();
        waitUntil(() -> ((AnimationDrawable) imagebox.getBackground()).getNumberOfFrames() == 4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(((AnimationDrawable) imagebox.getBackground()).isRunning());
    }

    @Test
    public void detailsTabReportsAPictureGoneFromDisk() throws Exception {
        String timestamp = failLockScreen();
        // The file is deleted after the row exists, so the details tab must report the missing
        // picture with a toast.
        assertTrue(new AuthFileStore(app, "v1").deleteFromInternalDir(timestamp));
        openTabs();
        waitUntil(() -> "Picture not found on disk".equals(ShadowToast.getTextOfLatestToast()));
    }

    private TabsActivity openTabs() {
        SecureApp.freshInstall = false;
        return Robolectric.buildActivity(TabsActivity.class).setup().get();
    }

    /** Lets the background loads finish and the main looper run what they post. */
    private static void waitUntil(BooleanSupplier condition) throws Exception {
        // Up to 250 tries, 20 ms apart, about 5 s. The condition is then asserted, so a timeout
        // fails the test instead of passing silently.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The motion alarm as the sensor service feeds it: a still reference, then a jolt. */
    String senseMotion() throws Exception {
        MotionSenseThread thread = new MotionSenseThread(app, 1002);
        thread.start();
        for (int i = 0; i <= 5; i++) {
            Bundle sample = new Bundle();
            // Samples 0 to 4 read 0 on x and sample 5 reads 10, so the last sample differs from
            // the still ones by 10.
            sample.putFloat("accelerometer_x", i < 5 ? 0f : 10f);
            thread.enqueue(sample);
        }
        takePicturesOnCaptureScreen();
        thread.exitThread();
        return latestTimestamp();
    }

    /** Two wrong lock screen passwords with camera mode picture: the default limit is "2". */
    String failLockScreen() throws Exception {
        SecureApp.prefs.edit().putString("camera_mode", "0").commit();
        AdminTasksReceiver receiver = new AdminTasksReceiver();
        Intent failed = new Intent("android.app.action.ACTION_PASSWORD_FAILED");
        receiver.onPasswordFailed(app, failed);
        receiver.onPasswordFailed(app, failed);
        takePicturesOnCaptureScreen();
        return latestTimestamp();
    }

    /** Opens the capture screen the app started, gives it its preview surface, waits for the row. */
    private void takePicturesOnCaptureScreen() throws Exception {
        Intent capture = null;
        // Polls up to 500 times, 20 ms apart, about 10 s, until the app has started an activity.
        for (int i = 0; capture == null && i < 500; i++) {
            Thread.sleep(20);
            capture = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(CameraActivity.class.getName(), capture.getComponent().getClassName());
        CameraActivity screen = Robolectric.buildActivity(CameraActivity.class, capture).setup().get();
        SurfaceView preview = (SurfaceView) ((FrameLayout) screen.findViewById(R.id.preview)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // Robolectric's FakeSurfaceHolder does not create a surface by itself. Calling every
        // registered callback by hand is what lets the capture screen take its pictures.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // The capture screen must already be finishing right after the surface callbacks.
        assertTrue(screen.isFinishing());
        // The security actions start once the row is updated.
        Intent service = null;
        // Other started services are discarded until SecurityActionService appears, for up to
        // about 10 s.
        for (int i = 0; i < 500 && (service == null
                || !service.getComponent().getClassName().equals(SecurityActionService.class.getName())); i++) {
            Thread.sleep(20);
            service = shadowOf(app).getNextStartedService();
        }
        assertEquals(SecurityActionService.class.getName(), service.getComponent().getClassName());
        // Runs what is still queued on the main looper before the caller reads the row.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String latestTimestamp() {
        // The first row of queryAllActions is taken as the latest event. Its datetime is the
        // timestamp the tests look up.
        Cursor c = new SecurityActionStore(app).queryAllActions();
        c.moveToFirst();
        String timestamp = c.getString(c.getColumnIndex("datetime"));
        c.close();
        return timestamp;
    }

    static String column(String timestamp, String name) {
        Cursor c = new SecurityActionStore(RuntimeEnvironment.getApplication()).queryByTimestamp(timestamp);
        c.moveToFirst();
        // The value is read before the Cursor is closed. moveToFirst is not checked, so a missing
        // timestamp makes getString throw.
        String value = c.getString(c.getColumnIndex(name));
        c.close();
        return value;
    }
}
