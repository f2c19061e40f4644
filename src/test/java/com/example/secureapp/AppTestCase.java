/*
 * Base class of the Robolectric tests. Before each test it waits for the app's queued AsyncTasks
 * and runs the main looper. After each test it waits again, puts back every static field a test
 * can change, and clears Robolectric's camera list.
 */
package com.example.secureapp;

import com.example.secureapp.fragments.TabsActivity;
import com.example.secureapp.securityactions.SecurityActionService;
import com.example.secureapp.welcomescreen.WelcomeFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

/**
 * Robolectric runs every test in a new application but keeps the app's static fields: this puts
 * back the ones a test changes, as a new process would have them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /** The app's start-up AsyncTasks (a fresh install's preference writes) end before a test sets its own. */
    @Before
    public void finishAppStart() throws Exception {
        BackgroundWork.finishAsyncTasks();
    }

    @After
    public void resetProcessState() throws Exception {
        // The app's AsyncTasks end with their test: a preference write still running at its end
        // is dropped with the test's looper and would hold the serial executor for good.
        BackgroundWork.finishAsyncTasks();
        SecureApp.eventStore = null;
        SecureApp.activityVisible = false;
        // Both finish-handshake flags go back to false. Otherwise a test could start with the
        // wizard or its location task already counted as done.
        WelcomeFragmentActivity.activityFinished = false;
        WelcomeFragmentActivity.asyncFinished = false;
        TabsActivity.selectedTimestamp = "";
        TabsActivity.lastNavigation = -1;
        SecureApp.lastPasswordChangeTime = null;
        SecurityActionService.setRunning(false);
        SecureApp.locationLoading = false;
        SecureApp.locatingTimestamp = "";
        AppConstants.isDebugMode = false;
        SecureApp.cameraRunning = false;
        SecureApp.lastThreatTime = null;
        SecureApp.batteryLowCount = 0;
        // PictureCaptureTest adds a front camera in its setup. Clearing the list leaves later
        // tests with no camera.
        ShadowCamera.clearCameraInfo();
    }
}
