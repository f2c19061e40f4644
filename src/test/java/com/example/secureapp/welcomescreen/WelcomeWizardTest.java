package com.example.secureapp.welcomescreen;

import static com.example.secureapp.welcomescreen.WizardSteps.answer;
import static com.example.secureapp.welcomescreen.WizardSteps.click;
import static com.example.secureapp.welcomescreen.WizardSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.example.secureapp.AppTestCase;
import com.example.secureapp.R;
import com.example.secureapp.SecureApp;
import com.example.secureapp.fragments.TabsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

public class WelcomeWizardTest extends AppTestCase {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void backFromTheWizardLeavesNoEventsAndClosesTheApp() throws Exception {
        ActivityController<TabsActivity> main = Robolectric.buildActivity(TabsActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        ShadowActivity.IntentForResult start = shadowOf(main.get()).getNextStartedActivityForResult();
        WelcomeFragmentActivity wizard = Robolectric.buildActivity(WelcomeFragmentActivity.class, start.intent).setup().get();
        WizardSteps.giveFixes();
        assertEquals(1, events());

        wizard.onBackPressed();
        shadowOf(main.get()).receiveResult(start.intent, shadowOf(wizard).getResultCode(), shadowOf(wizard).getResultIntent());
        main.pause().resume();

        assertEquals(0, events());
        assertTrue(main.get().isFinishing());
        // The next launch shows the wizard again.
        assertTrue(SecureApp.freshInstall);
    }

    @Test
    public void aRotatedWizardKeepsItsWelcomeEventAndBackBeforeTheFixStoresNone() throws Exception {
        Robolectric.buildActivity(WelcomeFragmentActivity.class).setup().recreate();
        WizardSteps.giveFixes();
        assertEquals(1, events());

        Robolectric.buildActivity(WelcomeFragmentActivity.class).setup().get().onBackPressed();
        WizardSteps.giveFixes();
        assertEquals(1, events());
    }

    @Test
    public void emailPageTakesTheFirstGmailAccountKeepsATypedAddressAndItsBoxTurnsAlertsOff() throws Exception {
        for (String name : new String[] {"work@example.org", "owner@gmail.com", "second@gmail.com"}) {
            shadowOf(AccountManager.get(app)).addAccount(new Account(name, "com.google"));
        }
        WelcomeFragmentActivity wizard = Robolectric.buildActivity(WelcomeFragmentActivity.class).setup().get();
        WizardSteps.giveFixes();
        click(wizard, R.id.welcome_show_msg_button);
        assertEquals("To: owner@gmail.com", text(wizard, R.id.welcome_get_email));
        assertEquals("Email notifications will be sent from: owner@gmail.com", text(wizard, R.id.welcome_get_email_note));

        click(wizard, R.id.welcome_get_email_edit_button);
        answer("me@example.net");
        // Two pages away the Email page is destroyed; coming back builds it again.
        wizard.viewPager.setCurrentItem(2, false);
        wizard.viewPager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("To: me@example.net", text(wizard, R.id.welcome_get_email));
        assertEquals("me@example.net", PreferenceManager.getDefaultSharedPreferences(app).getString("email_address", null));

        click(wizard, R.id.welcome_email_feature_checkbox);
        assertFalse(SecureApp.isEmailNotificationsEnabled());
    }

    private int events() {
        try (Cursor rows = app.getContentResolver().query(
                Uri.parse("content://com.example.secureapp.provider/OriginalTable"), null, null, null, null)) {
            return rows.getCount();
        }
    }
}
