package com.example.secureapp.welcomescreen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.TextView;

import com.example.secureapp.BackgroundWork;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/** What the owner and the device do in the welcome wizard. */
public final class WizardSteps {

    public static final double LAT = 51.5, LON = -0.12;

    /** Once the wizard's location task waits for a fix, the device gives three at LAT, LON. */
    public static void giveFixes() throws Exception {
        for (int i = 0; i < 2000 && !Thread.getAllStackTraces().entrySet().stream().anyMatch(e ->
                e.getKey().getState() == Thread.State.TIMED_WAITING
                        && Arrays.stream(e.getValue()).anyMatch(f -> f.getMethodName().equals("waitForLatestLocation"))); i++) {
            Thread.sleep(10);
        }
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        for (int i = 0; i < 3; i++) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(LAT);
            fix.setLongitude(LON);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(locations).simulateLocation(fix);
        }
        BackgroundWork.finishAsyncTasks();
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void tab(Activity activity, int index) {
        activity.getActionBar().selectTab(activity.getActionBar().getTabAt(index));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the text into the open edit dialog and presses Ok. */
    public static void answer(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
