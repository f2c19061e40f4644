package com.example.secureapp.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.example.secureapp.AppTestCase;
import com.example.secureapp.R;
import com.example.secureapp.welcomescreen.WelcomeFragmentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

public class AppStartTest extends AppTestCase {

    @Test
    public void launcherOpensTheWizardOnAFreshInstallAndTheTabsAfterItsFinish() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.example.secureapp");
        assertEquals(TabsActivity.class.getName(), launch.getComponent().getClassName());
        TabsActivity main = Robolectric.buildActivity(TabsActivity.class, launch).setup().get();

        ShadowActivity.IntentForResult wizardStart = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(WelcomeFragmentActivity.class.getName(), wizardStart.intent.getComponent().getClassName());

        ActivityController<WelcomeFragmentActivity> wizard =
                Robolectric.buildActivity(WelcomeFragmentActivity.class, wizardStart.intent).setup();
        wizard.get().findViewById(R.id.welcome_show_msg_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        wizard.get().getActionBar().selectTab(wizard.get().getActionBar().getTabAt(3));
        shadowOf(Looper.getMainLooper()).idle();
        wizard.get().findViewById(R.id.welcome_finish_button).performClick();

        assertTrue(wizard.get().isFinishing());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("fresh_install", true));
        shadowOf(main).receiveResult(wizardStart.intent, shadowOf(wizard.get()).getResultCode(),
                shadowOf(wizard.get()).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Activity.RESULT_OK, shadowOf(wizard.get()).getResultCode());
        ActionBar tabs = main.getActionBar();
        assertEquals(ActionBar.NAVIGATION_MODE_TABS, tabs.getNavigationMode());
        assertEquals("All Events", tabs.getTabAt(0).getText());
        assertEquals("motion sense", tabs.getTabAt(tabs.getTabCount() - 1).getText());
    }
}
