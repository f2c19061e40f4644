/*
 * Checks that the delete_log menu item in debug mode starts the logs screen. It also checks that
 * this screen shows log lines written during the same test by both TabsActivity and LogsActivity.
 * ShadowLog output goes to the file named by LOGCAT_FILE, which is what the screen reads back. The
 * stream is closed and cleared in finally so later tests do not write into a closed file.
 */
package com.example.secureapp.others;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.example.secureapp.AppConstants;
import com.example.secureapp.AppTestCase;
import com.example.secureapp.R;
import com.example.secureapp.SecureApp;
import com.example.secureapp.fragments.TabsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;
import java.io.PrintStream;

public class LogsActivityTest extends AppTestCase {

    @Test
    public void debugMenuOpensTheLogsScreenShowingTheAppLog() throws Exception {
        // The log goes where the logcat stand-in (stubs/host/bin) reads it.
        ShadowLog.stream = new PrintStream(new FileOutputStream(System.getenv("LOGCAT_FILE")), true);
        try {
            // Both static flags are set before the activity is built, so they are already in place
            // when its setup runs; they keep these values after the test.
            AppConstants.isDebugMode = true;
            SecureApp.freshInstall = false;
            TabsActivity tabs = Robolectric.buildActivity(TabsActivity.class).setup().get();
            // The item's id is delete_log, yet the intent it starts is expected to open
            // LogsActivity.
            shadowOf(tabs).clickMenuItem(R.id.delete_log);

            // The started intent is taken from the shadow and used to build LogsActivity by hand,
            // since Robolectric does not launch it.
            Intent logs = shadowOf(tabs).getNextStartedActivity();
            LogsActivity screen = Robolectric.buildActivity(LogsActivity.class, logs).setup().get();
            String shown = ((TextView) screen.findViewById(R.id.log_text_view)).getText().toString();
            // The shown text is the assertion message, so a failure prints everything the screen
            // held.
            assertTrue(shown, shown.contains("D/TabsActivity: onResume"));
            assertTrue(shown, shown.contains("D/LogsActivity: onCreate"));
        } finally {
            ShadowLog.stream.close();
            // Setting the field back to null stops ShadowLog from writing to the closed stream in
            // later tests.
            ShadowLog.stream = null;
        }
    }
}
