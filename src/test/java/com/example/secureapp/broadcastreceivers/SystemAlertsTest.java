/*
 * Sends the app system broadcasts: lock screen password results, incoming SMS, battery changes,
 * and app restarts with a changed SIM. It checks the rows stored through SecurityContentProvider
 * and the extras of the Intent that started SecurityActionService. Each broadcast is followed by
 * idling the main looper and waiting for the AsyncTasks, so the receivers' background writes are
 * done before anything is read.
 */
package com.example.secureapp.broadcastreceivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Telephony;
import android.telephony.TelephonyManager;

import com.example.secureapp.AdminTasksReceiver;
import com.example.secureapp.AppTestCase;
import com.example.secureapp.BackgroundWork;
import com.example.secureapp.SecureApp;
import com.example.secureapp.database.SecurityContentProvider;
import com.example.secureapp.securityactions.SecurityActionService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class SystemAlertsTest extends AppTestCase {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The app's fresh install task (it resets the counts and saves the SIM baseline) is done. */
    @Before
    public void freshInstallDone() throws Exception {
        // Runs after AppTestCase.finishAppStart, because JUnit runs a superclass @Before first.
        BackgroundWork.finishAsyncTasks();
    }

    @Test
    public void lockScreenFailuresUpToTheLimitRaiseTheThreatThenVibrate() throws Exception {
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(new ComponentName(app, AdminTasksReceiver.class));
        for (int i = 0; i < 3; i++) {
            send(new Intent(DeviceAdminReceiver.ACTION_PASSWORD_FAILED));
        }
        // Taken after the three failures, so the SecurityActionService Intent found is one those
        // failures started.
        Intent service = nextActionService();
        send(new Intent(DeviceAdminReceiver.ACTION_PASSWORD_SUCCEEDED));
        send(new Intent(DeviceAdminReceiver.ACTION_PASSWORD_CHANGED));

        // Each entry is event/severity, plus the action when it is not empty. The second failure
        // stores Login Threat 2, and the third failure's entry carries Vibrate.
        assertEquals("[Failed login 1/Low, Login Threat 2/High, Failed login 3/High/Vibrate, Login success/None, Password change/Low]", events().toString());
        assertEquals(1, service.getIntExtra("security_action", 0));
        // 300 ms is the vibration length the Vibrator shadow recorded.
        assertEquals(300, shadowOf((Vibrator) app.getSystemService(Application.VIBRATOR_SERVICE)).getMilliseconds());
        assertEquals(0, SecureApp.getFailedLoginAttempts());
    }

    @Test
    public void smsWithThePinStoresTheRequestAndStartsTheRinging() throws Exception {
        // A text without the expected words stores no row.
        send(sms("Where are you?"));
        assertEquals(0, events().size());
        send(sms("Ring 8888"));
        Intent service = nextActionService();
        assertEquals("[SMS request/Low]", events().toString());
        assertEquals(3, service.getIntExtra("security_action", 0));
    }

    @Test
    public void appStartReportsAReplacedAndARemovedSim() throws Exception {
        ShadowTelephonyManager phone = shadowOf(app.getSystemService(TelephonyManager.class));
        phone.setSimState(TelephonyManager.SIM_STATE_READY);
        phone.setSimSerialNumber("8944110000000000001");
        // This start is marked as a fresh install. The two later starts see first a new serial and
        // then SIM_STATE_ABSENT.
        restartApp(true);
        phone.setSimSerialNumber("8944110000000000002");
        restartApp(false);
        Intent replaced = nextActionService();
        phone.setSimState(TelephonyManager.SIM_STATE_ABSENT);
        restartApp(false);
        Intent removed = nextActionService();

        assertEquals(4, replaced.getIntExtra("security_action", 0));
        assertEquals(3, replaced.getIntExtra("sim_state_change_action", 0));
        // The replaced-SIM Intent names the earlier serial, and the removed-SIM Intent names the
        // serial present just before removal.
        assertEquals("8944110000000000001", replaced.getStringExtra("removed_sim_number"));
        assertEquals(4, removed.getIntExtra("sim_state_change_action", 0));
        assertEquals("8944110000000000002", removed.getStringExtra("removed_sim_number"));
    }

    @Test
    public void batteryAtTheChosenLevelStoresBatteryLowAndStartsTheActions() throws Exception {
        // Sent sticky, as the system sends ACTION_BATTERY_CHANGED; idling the looper delivers it
        // to the registered receivers.
        app.sendStickyBroadcast(battery(5));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, events().size());
        app.sendStickyBroadcast(battery(4));
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = nextActionService();
        assertEquals("[Battery low/Low]", events().toString());
        assertEquals(5, service.getIntExtra("security_action", 0));
    }

    private void send(Intent broadcast) throws Exception {
        app.sendBroadcast(broadcast);
        shadowOf(Looper.getMainLooper()).idle();
        BackgroundWork.finishAsyncTasks();
    }

    /** The process starts again: the app's onCreate, then what it ran in the background. */
    private void restartApp(boolean freshInstall) throws Exception {
        // Written straight to the default preferences file and committed, so onCreate reads the
        // new fresh_install value.
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit()
                .putBoolean("fresh_install", freshInstall).commit();
        app.onCreate();
        BackgroundWork.finishAsyncTasks();
    }

    private static Intent battery(int percent) {
        // EXTRA_LEVEL is twice the percent over a scale of 200. battery(4) gives 8/200, so only a
        // receiver that divides by the scale sees 4%.
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, percent * 2)
                .putExtra(BatteryManager.EXTRA_SCALE, 200);
    }

    /** An SMS-DELIVER PDU from +1234 with UCS-2 text, as the radio hands it over. */
    public static Intent sms(String text) {
        // The last header byte is (byte) body.length. At two bytes a character, 127 characters
        // fit, and 128 would wrap the length byte to 0.
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(new byte[]{0, 4, 4, (byte) 0x91, 0x21, 0x43, 0, 8, 0x52, 0x10, 0x10, 0, 0, 0, 0, (byte) body.length}, 0, 16);
        pdu.write(body, 0, body.length);
        return new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[]{pdu.toByteArray()}).putExtra("format", "3gpp");
    }

    /**
     * Skips started services that are not SecurityActionService, and those carrying partials_key.
     * Returns the first one left, or null when the queue is empty.
     */
    private Intent nextActionService() {
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (started != null && (!started.getComponent().getClassName().equals(SecurityActionService.class.getName())
                || started.hasExtra("partials_key")));
        return started;
    }

    /** Stored rows in order: event/severity[/action]. */
    private List<String> events() {
        List<String> events = new ArrayList<>();
        // Rows are sorted by _id. try-with-resources closes the Cursor even when an assertion's
        // lookup throws.
        try (Cursor c = app.getContentResolver().query(SecurityContentProvider.ORIGINAL_TABLE_URI, null, null, null, "_id")) {
            while (c.moveToNext()) {
                String action = c.getString(c.getColumnIndexOrThrow("security_action"));
                events.add(c.getString(c.getColumnIndexOrThrow("security_event")) + "/"
                        + c.getString(c.getColumnIndexOrThrow("security_severity")) + (action.isEmpty() ? "" : "/" + action));
            }
        }
        return events;
    }
}
