/*
 * Tests when the rate prompt appears and what its buttons do. The prompt's state lives in the
 * rate_app preferences: launch_count, last_reminded_at and dont_show_again. The first test seeds
 * fifteen launches, expects TabsActivity to show the prompt, and expects Rate to open the store
 * page, dismiss the dialog and set dont_show_again. The second test walks through install age,
 * "Remind later", the web fallback when no store app handles the link, and "No thanks". That order
 * matters, since each step starts from the preferences and install time the previous one left.
 */
package com.example.secureapp.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.example.secureapp.AppTestCase;
import com.example.secureapp.BackgroundWork;
import com.example.secureapp.R;
import com.example.secureapp.SecureApp;
import com.example.secureapp.fragments.TabsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class RateAppHelperTest extends AppTestCase {

    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Mode 0 is MODE_PRIVATE; the tests seed and read this file directly to steer and check the
     * prompt.
     */
    final SharedPreferences rate = app.getSharedPreferences("rate_app", 0);

    @Test
    public void mainScreenPromptsAfterFifteenLaunchesAndRateOpensTheStorePage() throws Exception {
        // commit makes the count visible before the activity's setup reads it.
        rate.edit().putLong("launch_count", 15).commit();
        SecureApp.freshInstall = false;
        Robolectric.buildActivity(TabsActivity.class).setup();

        // The dialog is awaited through BackgroundWork rather than read right after setup.
        Dialog prompt = BackgroundWork.awaitDialog();
        prompt.findViewById(R.id.rate_button).performClick();

        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.secureapp", store.getDataString());
        // Rate both leaves the store intent behind and closes the prompt.
        assertFalse(prompt.isShowing());
        assertTrue(rate.getBoolean("dont_show_again", false));
    }

    /** Install age of this app, "Remind later" for 5 days, "No thanks", and no store app. */
    @Test
    public void promptRules() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // now is wall-clock time, so install and reminder times are placed relative to the real
        // current date.
        long day = TimeUnit.DAYS.toMillis(1), now = new Date().getTime();
        // The install time is set eleven days back; the dialog this call shows proves that age is
        // enough for a prompt.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .firstInstallTime = now - 11 * day;
        RateAppHelper.checkRateApp(screen);
        ShadowDialog.getLatestDialog().findViewById(R.id.remind_later_button).performClick();

        // Reset clears the latest dialog, so the null check below sees only what the next call
        // shows.
        ShadowDialog.reset();
        RateAppHelper.checkRateApp(screen);
        // Right after "Remind later" no prompt appears.
        assertNull(ShadowDialog.getLatestDialog());
        // Backdating last_reminded_at by six days passes the five-day wait, so the next call
        // prompts again; the date must use the same pattern as the stored value.
        rate.edit().putString("last_reminded_at",
                new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS").format(new Date(now - 6 * day))).commit();
        RateAppHelper.checkRateApp(screen);
        Dialog prompt = ShadowDialog.getLatestDialog();

        // Only this web URL gets a resolving activity, so the market link cannot open and Rate has
        // to fall back to the browser page.
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=com.example.secureapp"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        // With checkActivities on, Robolectric's startActivity throws for intents that no activity
        // resolves, instead of recording them.
        shadowOf(app).checkActivities(true);
        prompt.findViewById(R.id.rate_button).performClick();
        assertEquals(web.getData(), shadowOf(app).getNextStartedActivity().getData());

        // Clearing every key restarts the rules for "No thanks"; the install time stays eleven
        // days back, so the prompt shows again.
        rate.edit().clear().commit();
        RateAppHelper.checkRateApp(screen);
        ShadowDialog.getLatestDialog().findViewById(R.id.do_not_remind_later_button).performClick();
        ShadowDialog.reset();
        // After "No thanks", no prompt, even though the install age alone would allow one.
        RateAppHelper.checkRateApp(screen);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
