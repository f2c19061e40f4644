/*
 * Robolectric tests for SettingsFragment inside HomeActivity. They check that each preference
 * shows its value in its summary and keeps it, and they cover the device admin box, the SMS
 * receiver switch, the email token and the uninstall dialog. open builds HomeActivity and takes
 * the fragment from R.id.myFragment. tap clicks a preference's row in the fragment's list and
 * idles the main looper, so dialogs and listeners have run before any assertion. The tests share
 * state with the app through default SharedPreferences, the shadow DevicePolicyManager and the
 * AdminTasksReceiver admin component.
 */
package com.example.secureapp.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.DialogPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.example.secureapp.AdminTasksReceiver;
import com.example.secureapp.AppTestCase;
import com.example.secureapp.PreferenceReader;
import com.example.secureapp.R;
import com.example.secureapp.broadcastreceivers.SMSbroadCastReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

public class SettingsFragmentTest extends AppTestCase {

    private ActivityController<HomeActivity> home;
    private SettingsFragment settings;
    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    private final ComponentName admin =
            new ComponentName(RuntimeEnvironment.getApplication(), AdminTasksReceiver.class);
    private final DevicePolicyManager dpm =
            RuntimeEnvironment.getApplication().getSystemService(DevicePolicyManager.class);

    /** Opens the settings screen as the gear menu does. */
    private void open() {
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        settings = (SettingsFragment) home.get().getFragmentManager().findFragmentById(R.id.myFragment);
    }

    /** Taps the preference's row in the settings list. */
    private Preference tap(String key) {
        ListView list = settings.getView().findViewById(android.R.id.list);
        Preference pref = settings.findPreference(key);
        // Finds the row by identity across the adapter and clicks it with a freshly created row
        // view. If no row matches, nothing is clicked but the preference is still returned.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == pref) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return pref;
    }

    private String summary(String key) {
        // String.valueOf turns a null summary into the text "null" rather than throwing.
        return String.valueOf(settings.findPreference(key).getSummary());
    }

    private void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idles so that work posted by the button's click handler runs before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void everySettingShowsItsValueInItsSummaryAndKeepsIt() {
        open(); // the ringtone cannot be opened yet: the other summaries still show their values
        // Each summary must end with the stored default, shown in parentheses or after "Capture:
        // ".
        for (String[] s : new String[][] { { "number_picker_snapshot", "(2)" }, { "battery_level_picker", "(4)" },
                { "number_picker_duration", "(45)" }, { "video_picture_count", "(4)" },
                { "email_pic_count_pref", "(2)" }, { "sms_pin", "(8888)" }, { "camera_mode", "Capture: Video" } }) {
            assertTrue(summary(s[0]), summary(s[0]).endsWith(s[1]));
        }

        EditTextPreference pin = (EditTextPreference) tap("sms_pin");
        pin.getEditText().setText("1234");
        press((AlertDialog) pin.getDialog(), AlertDialog.BUTTON_POSITIVE);
        ListPreference mode = (ListPreference) tap("camera_mode");
        ((AlertDialog) mode.getDialog()).getListView().performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(summary("sms_pin").endsWith("(1234)"));
        assertEquals("Capture: Picture", summary("camera_mode"));

        // Destroying and reopening checks that the values come from storage. The default ringtone
        // gets media info first so the ringtone summary can be built, and it reads "Default
        // (None)".
        home.pause().stop().destroy();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Settings.System.DEFAULT_RINGTONE_URI), new ShadowMediaPlayer.MediaInfo());
        open();
        assertEquals("Sound played by the alarm (Default (None))", summary("ringtone"));
        assertTrue(summary("sms_pin").endsWith("(1234)"));
        assertEquals("Capture: Picture", summary("camera_mode"));
    }

    @Test
    public void pickersStoreThePickedNumberOnOkAndNothingOnCancel() {
        open();
        String[] keys = { "number_picker_snapshot", "battery_level_picker", "number_picker_duration", "video_picture_count" };
        int[] ids = { R.id.numberPicker_snapshot, R.id.numberPicker_video, R.id.numberPicker_duration,
                R.id.numberPicker_picture_count_video };
        for (int i = 0; i < keys.length; i++) {
            AlertDialog dialog = (AlertDialog) ((DialogPreference) tap(keys[i])).getDialog();
            NumberPicker picker = dialog.findViewById(ids[i]);
            // Each picker goes up by one. For example, duration 45 becomes "46" and
            // video_picture_count 4 becomes 5, which getPicturesInVideoCount then returns.
            picker.setValue(picker.getValue() + 1);
            press(dialog, AlertDialog.BUTTON_POSITIVE);
            String stored = prefs.getString(keys[i], null);
            assertEquals(String.valueOf(picker.getValue()), stored);
            assertTrue(summary(keys[i]).endsWith("(" + stored + ")"));
        }
        assertEquals(5, new PreferenceReader(home.get()).getPicturesInVideoCount());

        // Cancelling after setting 100 leaves the stored value at "46".
        AlertDialog dialog = (AlertDialog) ((DialogPreference) tap("number_picker_duration")).getDialog();
        ((NumberPicker) dialog.findViewById(R.id.numberPicker_duration)).setValue(100);
        press(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertEquals("46", prefs.getString("number_picker_duration", null));
        assertTrue(summary("number_picker_duration").endsWith("(46)"));
    }

    @Test
    public void adminBoxOpensTheAddAdminScreenAndFollowsItsResult() {
        open();
        CheckBoxPreference box = (CheckBoxPreference) tap("device_admin");
        // Tapping the box starts ACTION_ADD_DEVICE_ADMIN for this receiver with request code 2001,
        // and the box stays unchecked until a result arrives.
        IntentForResult request = shadowOf(home.get()).getNextStartedActivityForResult();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.intent.getAction());
        assertEquals(admin, request.intent.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        assertEquals(2001, request.requestCode);
        assertFalse(box.isChecked());

        // The admin is made active before RESULT_OK is delivered, so the box follows the policy
        // manager's state.
        shadowOf(dpm).setActiveAdmin(admin);
        shadowOf(home.get()).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertTrue(box.isChecked());

        // A second tap removes the admin and unchecks the box.
        tap("device_admin");
        assertFalse(dpm.isAdminActive(admin));
        assertFalse(box.isChecked());
    }

    @Test
    public void smsSwitchTogglesTheReceiverAndEmailSwitchAsksForTheTokenAndSetsTheMotionSenseBox() {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ComponentName sms = new ComponentName(RuntimeEnvironment.getApplication(), SMSbroadCastReceiver.class);
        AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        Account owner = new Account("owner@gmail.com", "com.google");
        // The Gmail account and its mail-scope token are registered before any screen asks for
        // them.
        shadowOf(accounts).addAccount(owner);
        accounts.setAuthToken(owner, "oauth2:https://mail.google.com/", "token");
        prefs.edit().putBoolean("fresh_install", false).commit();
        ActivityController<TabsActivity> tabs = Robolectric.buildActivity(TabsActivity.class).setup();
        // Selects the last tab and idles so the motion sense email checkbox shows its stored
        // state.
        tabs.get().getActionBar().selectTab(tabs.get().getActionBar().getTabAt(tabs.get().getActionBar().getTabCount() - 1));
        shadowOf(Looper.getMainLooper()).idle();
        CheckBox motionEmail = tabs.get().findViewById(R.id.anti_theft_email_checkbox);
        assertTrue(motionEmail.isChecked());

        tabs.pause();
        open();
        // The first tap disables the SMS receiver component and the second enables it again.
        tap("send_sms_pin_cb");
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(sms));
        tap("send_sms_pin_cb");
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(sms));

        tap("email_notifications"); // off: the motion-sense box follows on the tabs' resume
        home.pause();
        // The tabs' checkbox only changes when the activity resumes.
        tabs.resume();
        assertFalse(motionEmail.isChecked());

        tabs.pause();
        home.resume();
        tap("email_notifications"); // the token arrives for the Gmail account
        assertTrue(ShadowLog.getLogsForTag("TokenCallback").get(0).msg.endsWith("<redacted>"));
        home.pause();
        tabs.resume();
        assertTrue(motionEmail.isChecked());
    }

    @Test
    public void uninstallRemovesTheAdminAndOpensThisAppsInfoAndCleanAlsoDeletesThePictures() throws Exception {
        shadowOf(dpm).setActiveAdmin(admin);
        // One one-byte image is stored under a fixed datetime so deletion can be counted.
        AuthFileStore store = new AuthFileStore(RuntimeEnvironment.getApplication(), "v1");
        store.saveImage("2013/07/23 15:56:02.123", 1, new byte[] { 1 });
        open();
        assertTrue(((CheckBoxPreference) settings.findPreference("device_admin")).isChecked());

        tap("uninstall");
        // The neutral button removes the admin, deletes the images and empties the directory, then
        // opens this package's app details screen.
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEUTRAL);
        assertFalse(dpm.isAdminActive(admin));
        assertFalse(((CheckBoxPreference) settings.findPreference("device_admin")).isChecked());
        assertEquals(0, store.countImages("2013/07/23 15:56:02.123"));
        assertEquals(0, new File(store.getDirectoryPath()).list().length);
        Intent info = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.getAction());
        assertEquals("package:com.example.secureapp", info.getDataString());

        // The admin and an image are restored to test the positive button, which removes the admin
        // but keeps the image and opens the same details screen.
        shadowOf(dpm).setActiveAdmin(admin);
        store.saveImage("2013/07/23 15:56:02.123", 1, new byte[] { 1 });
        tap("uninstall");
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertFalse(dpm.isAdminActive(admin));
        assertEquals(1, store.countImages("2013/07/23 15:56:02.123"));
        assertEquals(info.getDataString(), shadowOf(home.get()).getNextStartedActivity().getDataString());
    }
}
