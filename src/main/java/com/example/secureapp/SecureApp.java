/*
 * Keeps process-wide state for the app: the Application subclass opens the default
 * SharedPreferences and one shared Editor in onCreate, sets up the device policy manager and the
 * event store, and starts the startup work. Most static helpers are thin getters and setters over
 * preference keys, and each setter reaches the Editor by casting appContext back to this class, so
 * none of them work before onCreate has set prefs and appContext. Timestamps are kept as text in
 * one pattern, written by currentTimestamp and read back by parseTimestamp for elapsed-time math.
 * Threads that need a fresh location block in waitForLocation and are released by
 * notifyLocationWaiters, both on one private lock.
 */
package com.example.secureapp;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.view.Surface;
import android.widget.Toast;

import com.example.secureapp.broadcastreceivers.BatteryChangedReceiver;
import com.example.secureapp.broadcastreceivers.SMSbroadCastReceiver;
import com.example.secureapp.database.SecurityActionRecord;
import com.example.secureapp.database.SecurityActionStore;
import com.example.secureapp.email.GoogleAuthHelper;
import com.example.secureapp.fragments.TabsActivity;
import com.example.secureapp.fragments.SecurityEventListFragment;
import com.example.secureapp.securityactions.DeviceIdentityManager;
import com.example.secureapp.securityactions.SecureAppWidgetProvider;
import com.example.secureapp.securityactions.SecurityActionService;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Logger.LogLevel;
import com.google.analytics.tracking.android.Tracker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * This class manages the state of the application that includes:
 * <ul>
 * <li> Managing preferences state
 * <li> Starting the battery Receiver
 * <li> Update the widget
 * <li> Fetch the user account email id
 * <li> Many other behaviors
 * </ul>
 */
public class SecureApp extends Application implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Log tag shared by every message this class writes, taken from the simple class name.
     */
    static final String logTag = SecureApp.class.getSimpleName();

    /**
     * Preference key read in onCreate to decide whether the fresh-install work runs; when the key
     * is absent the install counts as fresh.
     */
    public static final String freshInstallKey = "fresh_install";

    private static final String ANALYTICS_PROPERTY_ID = "UA-XXXXXXXX-X";

    private static final boolean TRACKING_DISABLED = false;

    public static DevicePolicyManager devicePolicyManager;

    // Session timeout value (in seconds).
    private static final int SESSION_TIMEOUT_SECONDS = 30;

    // GoogleAnalytics instance.
    public static GoogleAnalytics analytics;

    // Tracker.
    public static Tracker tracker;

    /**
     * Set to true by onSharedPreferenceChanged when the "ringtone" key changes; nothing in this
     * class clears it again.
     */
    public static boolean ringtoneChanged = false;

    /**
     * Created once per process in onCreate and then used by insertEvent, which throws (and logs)
     * if called while it is still null.
     */
    public static SecurityActionStore eventStore = null;

    public static EasyTracker easyTracker;
    
    public static boolean serviceActive = true;

    public static String lastPasswordChangeTime = null;

    public static boolean locationRequested = false;

    /**
     * Set in onCreate to getApplicationContext(), which for an Application is this object; the
     * static setters depend on that when they cast it back to SecureApp.
     */
    public static Context appContext = null;
    /**
     * Mirrors the freshInstallKey preference as read at the start of onCreate.
     */
    public static boolean freshInstall = true;
    public static boolean activityVisible = false;

    public static String lastThreatTime = null;

    public static int batteryLowCount = 0;

    public static String locatingTimestamp = "";

    /**
     * Read by waitForLocation while holding locationLock; waitForLocation only blocks while this
     * is true.
     */
    public static volatile boolean locationLoading=false;
    /**
     * Private monitor shared only by waitForLocation and notifyLocationWaiters, so their wait and
     * notify pair on the same object.
     */
    private static Object locationLock=new Object();

    /**
     * True only while a thread is inside waitForLocation, from just before its wait until just
     * after it returns normally.
     */
    public static boolean waitingForLocation = false;

    public static boolean fetchingLocation = false;

    public static boolean alarmRunning = false;

    public static boolean cameraRunning = false;

    public static volatile boolean rateAppCheckDone = false;
    
    public static Object rateAppLock = new Object();
    
    /**
     * Motion threshold derived by updateSensitivity; its start value 0.80 equals what the formula
     * gives for level 100.
     */
    private static float sensitivity = (float) 0.80;

    private static final LogLevel GA_LOG_LEVEL = LogLevel.INFO;

    /**
     * Builds the current local time as text such as "HH:mm:ss.SSS" preceded by the year/month/day,
     * in the same pattern parseTimestamp reads, so the two round-trip; returns an empty string if
     * formatting throws.
     */
    public static String currentTimestamp() {
        String timeStamp = "";
        try {
            // Timestamp should be in the following pattern - yyyy/MM/dd HH:mm:ss.SSS
            SimpleDateFormat ft = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS", Locale.getDefault());
            Date lastDate = Calendar.getInstance().getTime();
            timeStamp = ft.format(lastDate);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return timeStamp;
    }

    private static boolean antiTheftActive = false;

    /**
     * Wakes every thread blocked in waitForLocation; it does not change locationLoading itself, so
     * whoever finishes the location must clear that flag first.
     */
    public static void notifyLocationWaiters()
    {
        Log.d(logTag, "notifyLocationDoneInDatabase");
        // notifyAll may only be called while holding the object's monitor, which is why the call
        // sits inside this block.
        synchronized(locationLock)
        {
        	Log.d(logTag, "notifyAll sleeping threads on threadLockLocationInDatabase");
            try {
                locationLock.notifyAll(); // notify sleeping threads
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(logTag, "Exception: " + e.getMessage());
            }
        }
    }

    /**
     * Returns false only when both selected timestamps are non-null and equal; a null on either
     * side counts as changed.
     */
    public static boolean isTabChanged() {
        if(SecurityEventListFragment.selectedDatetime == null
                || TabsActivity.selectedTimestamp == null
                || !SecurityEventListFragment.selectedDatetime.equals(TabsActivity.selectedTimestamp))
            return true;
        else
            return false;
    }

    /**
     * A never-set preference returns the default "1", so camera mode starts on; any other stored
     * string means off, and any exception also gives false.
     */
    public static boolean isCameraModeOn() {
        try {
            String camera_mode = prefs.getString("camera_mode", "1");
            if(camera_mode.equals("1"))
                return true;

        } catch(Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Defaults to false, so the animation is off until the user turns it on.
     */
    public static boolean isSwipeAnimationEnabled() {
        boolean swipeEnabled = prefs.getBoolean("swipe_animation_pref", false);
        Log.d(logTag, "Swipe animation enabled = " + swipeEnabled);
        return swipeEnabled;
    }

    /**
     * Counts one more widget notification in preferences, then sends an explicit APPWIDGET_UPDATE
     * broadcast to SecureAppWidgetProvider so the widget can redraw with the new count.
     */
    public static void updateWidget() {
        try {
            SecureApp app = (SecureApp)appContext;
            // Read, increment and write: a stored count of 4 becomes 5 and is committed before the
            // broadcast, so the provider reads the new value.
            int currentCount = prefs.getInt("widget_notifications", 0);
            currentCount++;
            app.editor.putInt("widget_notifications", currentCount).commit();

            Intent updateIntent = new Intent(appContext, SecureAppWidgetProvider.class);
            updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            appContext.sendBroadcast(updateIntent);

        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Seeds the first-run state: enables the SMS receiver, saves the device id and SIM number as
     * the baseline for later SIM checks, and resets the widget counter, last-processed markers,
     * failed logins and anti-theft state. Every write is committed one by one, and an exception at
     * any step skips all steps after it.
     */
    final void onFreshInstall()
    {
        try
        {
            Log.d(logTag, "Fresh install detected. setting shared preference app_on to be true." +
                    "Registering for SMS BroadCast Receiver.");

            enableSmsReceiver();

            // The SIM number saved here is the baseline that handleSimStateChange compares against
            // on every later, non-fresh start.
            DeviceIdentityManager identityManager = new DeviceIdentityManager(this);
            identityManager.saveDeviceUniqueIdInSP();
            identityManager.saveSimNumberInSP();

            SecureApp app = (SecureApp)appContext;
            app.editor.putInt("widget_notifications", 0).commit();
            // Starts the last-processed marker at install time, so only events after this moment
            // are newer than it.
            app.editor.putString("timestamp_lastprocessed", currentTimestamp()).commit();
            app.editor.putInt("last_processed_event", 0).commit();

            app.editor.putInt("failed_login_attempt", 0).commit();

            app.editor.putInt("anti_theft_state", AppConstants.ANTI_THEFT_OFF).commit();

            setCircleTableEstablished(true);

        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks SecurityActionService to scan the stored events: those left without a location get it
     * now.
     */
    private void onStartupComplete()
    {
        Intent scanIntent = new Intent(this, SecurityActionService.class);
        scanIntent.putExtra(AppConstants.PARTIALS_KEY, AppConstants.PARTIALS_RUN_DB_SCANNER_KEY);
        startService(scanIntent);
    }

    /**
     * When no volume is stored, the default is the device's maximum ring-stream volume from
     * getMaxAlarmVolume.
     */
    public static int getAlarmVolume(Activity activity) {

        int maxVolume = getMaxAlarmVolume(activity);
        return prefs.getInt("anti_theft_alarm_volume", maxVolume);
    }

    /**
     * Derives the device's natural orientation from the current rotation and configuration. A
     * tablet at ROTATION_0 showing landscape is naturally landscape; a phone at ROTATION_90
     * showing landscape is naturally portrait.
     */
    public static int getDefaultOrientation(Configuration config, int rotation) {
        int defaultOrientation;

        // Landscape at 0 or 180 degrees, or portrait at 90 or 270, can only happen when the
        // natural orientation is landscape; every other pairing falls through to portrait.
        if (((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) &&
                config.orientation == Configuration.ORIENTATION_LANDSCAPE)
                || ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) &&
                config.orientation == Configuration.ORIENTATION_PORTRAIT)) {
            Log.d(logTag,"getDeviceDefaultOrientation: Default orientation = landscape");
            defaultOrientation = Configuration.ORIENTATION_LANDSCAPE;
        } else {
            Log.d(logTag,"getDeviceDefaultOrientation: Default orientation = portrait");
            defaultOrientation = Configuration.ORIENTATION_PORTRAIT;
        }
        return defaultOrientation;
    }

    /**
     * Parses both timestamps and returns t2 minus t1 in milliseconds: "12:00:01.500" minus
     * "12:00:00.000" on the same day gives 1500, and a later t1 gives a negative result.
     */
    public static long elapsedMillisBetween(String t1, String t2)
    {
        return elapsedMillis(parseTimestamp(t1), parseTimestamp(t2));
    }

    /**
     * A null date, as parseTimestamp returns for unreadable text, yields
     * AppConstants.UNKNOWN_ELAPSED_MILLIS instead of a difference.
     */
    public static long elapsedMillis( Date d1, Date d2)
    {
        if( d1 != null && d2 != null ) {
            return d2.getTime() - d1.getTime();
        } else {
            return AppConstants.UNKNOWN_ELAPSED_MILLIS;
        }
    }

    public static String getGmailAccount(Context context) {
        String gmailAccount = null;
        try {
            Log.d(logTag,"getting all the user accounts");
            AccountManager accountManager = AccountManager.get(context);
            // Only accounts of the Google type are scanned, so other account types are never
            // returned even if their names match.
            Account[] accounts = accountManager.getAccountsByType("com.google") ;
            for(Account account : accounts) {
                if(account.name.contains("@gmail.com")) {
                    gmailAccount = account.name;
                    break;
                }
            }
            Log.d(logTag, "User email = " + gmailAccount);

        } catch(Exception e) {
            Log.e(logTag, "Exception: " + e.getMessage());
            e.printStackTrace();
        }
        return gmailAccount;
    }
        
    /**
     * Maps a slider level to a motion threshold with a fixed linear formula and keeps it in the
     * static sensitivity field.
     */
    public static void updateSensitivity(float level)
    {
    	try
    	{
    		float baseSlope = -0.06f;

    		Log.d(logTag, "slope value = " + baseSlope);
    		// sensitivity = 6.8 - 0.06 * level: level 0 gives 6.8, the stored default 95 gives
    		// 1.1, and 100 gives 0.8, so a higher level gives a lower threshold.
    		sensitivity = (baseSlope*level) + 6.8f;
    		Log.d(logTag, "current sensitivity value = " + sensitivity);
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }

    /**
     * Stores a raw accelerometer value; getAccelerometerValue returns 89 while nothing has been
     * stored.
     */
    public static void setAccelerometerValue(int value) {
        SecureApp app = (SecureApp)appContext;
        app.editor.putInt("accelerometer_acquired_value", value).commit();
    }
    
    /**
     * A timeout of 0 makes Object.wait block with no limit, so both 0 and any negative timeout
     * wait until notifyLocationWaiters runs. It waits only while locationLoading is set, checked under
     * locationLock: a location finished before this call begins clears it before its notify, which
     * is not remembered. wait can also return early without a notify, so callers must recheck
     * their own condition afterwards.
     */
    public static void waitForLocation(long timeout)
    {
        // The timeout check and the flag check both happen under locationLock, the same lock
        // notifyLocationWaiters takes, so a notify cannot slip in between the locationLoading
        // check and the wait.
        synchronized(locationLock)
        {
            if(timeout < 0)
                timeout = 0;
            try {
                Log.d(logTag, "Waiting to get the latest location max for " + timeout + " ms");
                // If wait is interrupted, the reset below is skipped and this flag stays true
                // until the next call finishes normally.
                waitingForLocation = true;
                if (locationLoading)
                    locationLock.wait(timeout);
                waitingForLocation = false;

            } catch (InterruptedException e) {
                e.printStackTrace();
                Log.e(logTag, "Exception: " + e.getMessage());
            }
        }
    }

    /**
     * Writes one event record and, except for "Motion Sense" records, bumps the widget
     * notification count. A null record is replaced by a default one before the insert.
     */
    public static void insertEvent(SecurityActionRecord record)
    {
        try
        {
            if (record == null)
                record = new SecurityActionRecord();
            eventStore.insertActionRecord(record);

            // If the current insert is not corresponding to the motion sense, update widget.
            if(!record.securityEvent.equals("Motion Sense"))
                updateWidget();
        }
        catch(Exception e)
        {
            e.printStackTrace();
            Log.e(logTag, "insertToDatabase: " + e.getMessage());
        }
    }

    /**
     * The timestamp should follow the currentTimestamp pattern so parseTimestamp and
     * elapsedMillisBetween can read it back.
     */
    public static void setLastProcessedTimestamp(String timestamp) {
        SecureApp app = (SecureApp)appContext;
        app.editor.putString("timestamp_lastprocessed", timestamp).commit();
    }
    
    public static void trackEvent(String category, String action, String label, Long value)
    {
    	try
        {
        	if(easyTracker != null)
            {
                // Event tracking is currently disabled.
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Kept only in memory: it starts false in every new process and is not stored in preferences.
     */
    public static void setAntiTheftActive(boolean state)
    {
    	antiTheftActive = state;
    }
    
    public static boolean isAntiTheftActive() {
        return antiTheftActive;
    }

    /**
     * Reads the maximum volume of the ring stream; if the system call throws, the fallback of 7 is
     * returned.
     */
    public static int getMaxAlarmVolume(Context context) {
        int maxAlarmVolume = 7;
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            maxAlarmVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
        }catch(Exception e) {
            Log.d(logTag, " " + e.getMessage());
        }
        return maxAlarmVolume;
	}

    /**
     * Overwrites the stored count; onFreshInstall resets it to 0 and getFailedLoginAttempts
     * defaults to 0.
     */
    public static void setFailedLoginAttempts(int count) {
        SecureApp app = (SecureApp)appContext;
        app.editor.putInt("failed_login_attempt", count).commit();
    }

    /**
     * Hands the activity to a new GoogleAuthHelper to request a token; a null activity is only
     * logged and nothing is requested.
     */
    public static void requestAuthToken(Activity activity) {
        try {
            GoogleAuthHelper authTokenActivity = new GoogleAuthHelper();
            if(activity != null) {
                Log.d(logTag, "Calling the authTokenActivity.getAuthToken function");
                authTokenActivity.requestAuthToken(activity);
            } else {
                Log.d(logTag, "activity is null");
            }

        } catch(Exception e) {
            Log.e(logTag, "Exception: " + e.getMessage());
            e.printStackTrace();
        }
    }

    public static void setRegisteredWithGcm(boolean registered) {
        SecureApp app = (SecureApp)appContext;
        app.editor.putBoolean("device_registered_with_server_for_gcm", registered).commit();
    }

    /**
     * Defaults to false, so a device counts as unregistered until setRegisteredWithGcm(true) has
     * been committed.
     */
    public static boolean isRegisteredWithGcm() {
        boolean registered = false;
        try
        {
            registered = prefs.getBoolean("device_registered_with_server_for_gcm", false);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return registered;
    }

    /**
     * Reads text in the currentTimestamp pattern back into a Date; unparseable text is logged and
     * gives null, which elapsedMillis turns into the unknown value.
     */
    public static Date parseTimestamp( String timestamp )
    {
        SimpleDateFormat ft = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS", Locale.getDefault());
        Date lastDate = null;
        try
        {
            // Parsing uses the default locale, the same locale currentTimestamp formats with, so
            // stored text round-trips on the same device settings.
            lastDate = ft.parse(timestamp);
        }
        catch(ParseException e)
        {
            Log.e(logTag, e.getMessage());
            e.printStackTrace();
        }
        return lastDate;
    }
    
    /**
     * Stored volume read back by getAlarmVolume; while unset, that getter falls back to the
     * ring-stream maximum.
     */
    public static void setAlarmVolume(int value)
    {
    	SecureApp app = (SecureApp)appContext;
        app.editor.putInt("anti_theft_alarm_volume", value).commit();
    }

    public static void setMotionSenseReceiverEnabled(boolean enabled) {
        SecureApp app = (SecureApp)appContext;
        app.editor.putBoolean("motion_sense_notification_receiver", enabled).commit();
    }

    public static boolean isMotionSenseReceiverEnabled() {
        boolean enabled = false;
        try {
            enabled = prefs.getBoolean("motion_sense_notification_receiver", false);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return enabled;
    }

    /**
     * True only for screens in the large size class or above that also report high, extra-high, TV
     * or extra-extra-high density; a large screen at any other density, or any exception, gives
     * false.
     */
    public static boolean isLargeScreen(Activity activity) {

        try {
            // The size bits are masked out of screenLayout and compared by value, so extra-large
            // screens also pass this test.
            boolean largeScreen = (activity.getResources().getConfiguration().screenLayout
                    & Configuration.SCREENLAYOUT_SIZE_MASK)
                    >= Configuration.SCREENLAYOUT_SIZE_LARGE;
            if (largeScreen) {
                Log.d(logTag, "Screen Size: This is large screen");

                DisplayMetrics metrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // Only the four densities listed fall into the true branch; every other value
                // drops through to the false return.
                switch (metrics.densityDpi) {
                    case DisplayMetrics.DENSITY_HIGH:
                    case DisplayMetrics.DENSITY_XHIGH:
                    case DisplayMetrics.DENSITY_TV:
                    case DisplayMetrics.DENSITY_XXHIGH:
                        Log.d(logTag, "Screen Size: Bigger screen, returning true");
                        return true;
                }

                Log.d(logTag, "Screen Size: This large screen but small Density");
            }

        } catch (Exception e) {
            Log.e(logTag, "Exception: " + e.getMessage());
            e.printStackTrace();
        }
        Log.d(logTag, "Screen Size: returning false");
        return false;

    }

    // Checks whether data/wifi is connected. Reports connected if the check itself fails.
    public static boolean isConnectedToInternet(Context context) {
        // Starts true so that an exception before the availability check leaves the method
        // reporting connected.
        boolean isConnected = true;
        boolean isAvailable = false;
        try {

            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Read the network status.
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // The active network must exist and be both connected and available; a null network,
            // as when nothing is active, means not connected.
            if((networkInfo != null) && (networkInfo.isConnected())
                    && (networkInfo.isAvailable())) {
            isAvailable = true;
            }

            Log.d(logTag,"isConnectedToInternet: Network availablity = " + isAvailable);
            if(isAvailable) {
                Log.d(logTag,"isConnectedToInternet: returning true");
                isConnected = true;
            } else {
                Log.d(logTag, "isConnectedToInternet: returning false");
                isConnected = false;
            }
        } catch (Exception e) {
            Log.e(logTag, "Exception: " + e.getMessage());
            e.printStackTrace();
        }
        return isConnected;
    }

    /**
     * Turns the current rotation into the orientation the user sees, relative to the natural
     * orientation from getDefaultOrientation: 0 or 180 degrees keeps the natural orientation, 90
     * or 270 swaps it.
     */
    public static int getDeviceOrientation(Activity activity) {

        try {
            int result = 0;
            Display display = activity.getWindowManager().getDefaultDisplay();
            int rotation = display.getRotation();
            Configuration config = activity.getResources().getConfiguration();
            int defaultOrientation = SecureApp.getDefaultOrientation(config, rotation);

            // Example: a naturally landscape tablet at ROTATION_90 is being held in portrait.
            if (defaultOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                if ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180)) {
                    Log.d(logTag, "getDeviceOrientation: Device orientation = Landscape");
                    result = Configuration.ORIENTATION_LANDSCAPE;
                } else if((rotation == Surface.ROTATION_270 || rotation == Surface.ROTATION_90)) {
                    Log.d(logTag, "getDeviceOrientation: Device orientation = Portrait");
                    result = Configuration.ORIENTATION_PORTRAIT;
                }
            }

            if (defaultOrientation == Configuration.ORIENTATION_PORTRAIT) {
                if ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180)) {
                    Log.d(logTag, "getDeviceOrientation: Device orientation = Portrait");
                    result = Configuration.ORIENTATION_PORTRAIT;
                } else if((rotation == Surface.ROTATION_270 || rotation == Surface.ROTATION_90)) {
                    Log.d(logTag, "getDeviceOrientation: Device orientation = Landscape");
                    result = Configuration.ORIENTATION_LANDSCAPE;
                }
            }

            return result;

        } catch(Exception e) {
            Log.e(logTag, "Exception: " + e.getMessage());
            e.printStackTrace();
        }

        // Orientation could not be determined.
        return Configuration.ORIENTATION_UNDEFINED;
    }

    /**
     * Stores the raw slider position, then derives the float threshold from the same value, so the
     * stored level and getSensitivity stay in step.
     */
    public static void setSensitivity(int progress) {

        try {
            SecureApp app = (SecureApp)appContext;
            app.editor.putInt("anti_theft_sensor_sensitivity", progress).commit();
            updateSensitivity(progress);

        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public static void trackScreen(String screenName) {

        try {
            if(easyTracker != null) {
                // Screen tracking is currently disabled.
            }

        } catch(Exception e) {

            e.printStackTrace();
        }
    }

    public static void setEmailNotifications(boolean state) {
        SecureApp app = (SecureApp) appContext;
        app.editor.putBoolean("email_notifications", state).commit();
    }

    /**
     * Defaults to true, so vibration is on until the user turns it off.
     */
    public static boolean isVibrateEnabled() {
        boolean vibrate = prefs.getBoolean("vibrate_device", true);
        return vibrate;
    }

    /**
     * Returns the stored SMS PIN string, or a fixed numeric default when none has been set.
     */
    public static String getSmsPin() {
        String smsPin = prefs.getString("sms_pin", Integer.toString(8888));
        return smsPin;
    }

    public static void setAntiTheftStartTime(int startTime) {
        SecureApp app = (SecureApp) appContext;
        app.editor.putInt("anti_theft_start_time", startTime).commit();
    }

    public static void setCircleTableEstablished(boolean established) {
        SecureApp app = (SecureApp) appContext;
        app.editor.putBoolean("establish_circle_table", established).commit();
    }

    /**
     * "Login Threat" is matched as a substring, so any name containing it counts; the other five
     * names must match exactly.
     */
    public static boolean isAlertEvent(String eventName) {

        return (eventName.contains("Login Threat") ||
                eventName.equals("Multiple login failures") ||
                eventName.equals("Motion Sense") ||
                eventName.equals("SIM Inserted") ||
                eventName.equals("SIM Removed") ||
                eventName.equals("SIM Replaced") );
    }

    public static void setAntiTheftState(int state) {
        SecureApp app = (SecureApp) appContext;
        app.editor.putInt("anti_theft_state", state).commit();
    }

    public static void setAntiTheftInfoDialogShown(boolean shown) {
        SecureApp app = (SecureApp) appContext;
        app.editor.putBoolean("anti_theft_info_dialogbox", shown).commit();
    }

    public static boolean isEmailNotificationsEnabled() {
        boolean enabled = prefs.getBoolean("email_notifications", true);
        Log.d(logTag, "Email notification pref value = " + enabled);
        return enabled;
    }


    /**
     * Clears both the notification flag and the checkbox flag together so the two preferences
     * agree.
     */
    public static void disableEmailAlerts() {
        SecureApp.setEmailNotifications(false );
        SecureApp.setEmailCheckboxChecked(false);
    }

    public static void setLastProcessedEvent(int event) {
        SecureApp app = (SecureApp)appContext;
        app.editor.putInt("last_processed_event", event).commit();
    }

    public static void setMainEmailChanged(boolean changed) {
        SecureApp app = (SecureApp)appContext;
        app.editor.putBoolean("anti_theft_main_email_change", changed).commit();
    }

    /**
     * Sets both preferences together, the counterpart of disableEmailAlerts.
     */
    public static void enableEmailAlerts() {
        SecureApp.setEmailNotifications(true);
        SecureApp.setEmailCheckboxChecked(true);
    }

    public static void setEmailCheckboxChecked(boolean state) {
        SecureApp app = (SecureApp)appContext;
        app.editor.putBoolean("anti_theft_email_checkbox", state).commit();
    }

    public static void setSilentMode(boolean state) {
        SecureApp app = (SecureApp)appContext;
        app.editor.putBoolean("anti_theft_silent_mode", state).commit();
    }

    public static boolean isCircleTableEstablished() {
        boolean established = prefs.getBoolean("establish_circle_table", false);
        return established;
    }

    /**
     * 89 is returned until setAccelerometerValue has stored a value.
     */
    public static int getAccelerometerValue() {
        int value = prefs.getInt("accelerometer_acquired_value", 89);
        return value;
    }

	public static boolean isAntiTheftInfoDialogShown() {
        boolean shown = prefs.getBoolean("anti_theft_info_dialogbox", false);
        return shown;
    }

	public static boolean isMainEmailChanged() {
        boolean mainEmailChanged = prefs.getBoolean("anti_theft_main_email_change", false);
        return mainEmailChanged;
    }

    public static boolean isEmailCheckboxChecked() {
        boolean emailCheckboxChecked = prefs.getBoolean("anti_theft_email_checkbox", true);
        return emailCheckboxChecked;
    }

    public static boolean isSilentMode() {
        boolean silentMode = prefs.getBoolean("anti_theft_silent_mode", false);
        return silentMode;
    }
    
    /**
     * Raw slider level; 95 is returned while unset, which updateSensitivity maps to 1.1.
     */
    public static int getStoredSensitivity() {
        int storedSensitivity = prefs.getInt("anti_theft_sensor_sensitivity", 95);
        return storedSensitivity;
    }

    /**
     * Returns the last value computed by updateSensitivity, or 0.80 if it has not run in this
     * process.
     */
    public static float getSensitivity() {
    	return sensitivity;
    }

    public static int getAntiTheftStartTime() {
        int antiTheftStartTime = prefs.getInt("anti_theft_start_time", 10);
        return antiTheftStartTime;
    }
 
    public static int getFailedLoginAttempts() {
        int loginAttempts = prefs.getInt("failed_login_attempt", 0);
        return loginAttempts;
    }

    public static int getAntiTheftState() {
        int state = prefs.getInt("anti_theft_state", AppConstants.ANTI_THEFT_OFF);
        return state;
    }

    public static String getLastProcessedTimestamp() {
        // The default is computed on every call even when a value is stored, and a missing value
        // is not written back, so each call without a stored value returns a new current time.
        String timestamp = prefs.getString("timestamp_lastprocessed", currentTimestamp());
        return timestamp;
    }
    
    public static int getLastProcessedEvent() {
        int event = prefs.getInt("last_processed_event", 0);
        return event;
    }

    /**
     * Looks up the label for the stored event id: id 5 gives "Battery low", while the default 0
     * and the unused id 2 give an empty string.
     */
    public static String getLastProcessedEventName() {
        int lastProcessedEvent = prefs.getInt("last_processed_event", 0);
        initEventNames();
        String lastProcessedEventName = AppConstants.EVENT_LABELS_BY_ID.get(lastProcessedEvent, "");
        return lastProcessedEventName;
    }

    /**
     * Fills the shared id-to-label table with ids 1, 3, 4 and 5 when it is still null; later calls
     * leave it as it is.
     */
    public static void initEventNames()
    {
        try
        {
            if(AppConstants.EVENT_LABELS_BY_ID == null || AppConstants.EVENT_LABELS_BY_ID.size() < 0) {
                // append is used with ascending keys, which SparseArray stores in order without
                // extra sorting.
                AppConstants.EVENT_LABELS_BY_ID = new SparseArray<String>();
                AppConstants.EVENT_LABELS_BY_ID.append(1, "Login Threat");
                AppConstants.EVENT_LABELS_BY_ID.append(3, "SMS request");
                AppConstants.EVENT_LABELS_BY_ID.append(4, "SIM card change");
                AppConstants.EVENT_LABELS_BY_ID.append(5, "Battery low");
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Set in onCreate and read by every static getter; a getter called before that throws on the
     * null reference, and the getters without a try block pass that exception on.
     */
    public static SharedPreferences prefs;
    /**
     * The one Editor shared by all setters; each put is followed by its own commit, which writes
     * synchronously.
     */
    public SharedPreferences.Editor editor;

    /**
     * Created on first registration and reused by later registrations of this instance.
     */
    public BatteryChangedReceiver batteryReceiver = null;
    /**
     * Set before registration and reset if registration throws, so onCreate registers again only
     * when the last attempt did not succeed.
     */
    private boolean batteryReceiverRegistered = false;

    Thread.UncaughtExceptionHandler defaultExceptionHandler;

    /**
     * Removes this app's AdminTasksReceiver as an active device admin; needs devicePolicyManager
     * set by onCreate.
     */
    public void removeDeviceAdmin()
    {
        try
        {
            ComponentName compName = new ComponentName(this, AdminTasksReceiver.class);
            devicePolicyManager.removeActiveAdmin(compName);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Only reports: it logs when the admin is active and shows a long toast when it is not,
     * without asking the user to activate it.
     */
    public void checkDeviceAdmin() {

        Log.d(logTag,"checkDeviceAdmin");
        try {
            ComponentName compName = new ComponentName(this,AdminTasksReceiver.class);
            boolean active = devicePolicyManager.isAdminActive(compName);
            if (active) {
                Log.d(logTag,"Application is set as device admin.");
            } else {
                Log.d(logTag,"Application is not set as device admin.");
                Toast.makeText(this,
                        "Alert: Administrator Deactivated.\nScreen unlock detection feature will not function.Please activate in Options.",
                        Toast.LENGTH_LONG).show();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins the throwable's text and every stack frame with commas, leaving a trailing comma after
     * the last frame; a null throwable gives null.
     */
    public String stackTraceToString(Throwable throwable)
    {
        String trace = null;

        try
        {
            StringBuilder traceBuilder = new StringBuilder();
            traceBuilder.append(throwable.toString()+',');
            StackTraceElement[] stackTraceElements = throwable.getStackTrace();
            for(StackTraceElement element : stackTraceElements)
            {
                traceBuilder.append(element.toString()+",");
            }
            trace = traceBuilder.toString();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return trace;
    }

    /**
     * Reverse lookup from label to id: "Battery low" is at table index 3, keyAt(3) gives 5, and 5
     * is committed as the last processed event.
     */
    public void saveLastEvent(String eventName) {

        try {
            initEventNames();
            int index = AppConstants.EVENT_LABELS_BY_ID.indexOfValue(eventName);
            int lastEvent = AppConstants.EVENT_LABELS_BY_ID.keyAt(index);
            Log.d(logTag, "Last Event = " + lastEvent);
            SecureApp app = (SecureApp)appContext;
            app.editor.putInt("last_processed_event", lastEvent).commit();
        }catch(Exception e) {
            e.printStackTrace();
        }

    }
    
    @Override
    public void onCreate() {

        try {

        	Log.d(logTag,"onCreate ");
            super.onCreate();
            // prefs and appContext are set first because the static helpers, the fresh-install
            // work and the services started below all go through them.
            SecureApp.prefs = PreferenceManager.getDefaultSharedPreferences(this);
            editor = SecureApp.prefs.edit();
            // The application object itself is the listener, so it stays reachable for the life of
            // the process.
            SecureApp.prefs.registerOnSharedPreferenceChangeListener(this);
            appContext=getApplicationContext();

            SecureApp.devicePolicyManager=(DevicePolicyManager)getSystemService(Context.DEVICE_POLICY_SERVICE);

            // A missing key reads as true, so the first launch after install, or after data is
            // cleared, takes the fresh-install path.
            SecureApp.freshInstall = prefs.getBoolean(freshInstallKey, true);
            if( SecureApp.freshInstall == true ) {
                new FreshInstallTask(this).execute();
            }

            {
                // The store is static, so a second onCreate in the same process keeps the existing
                // instance.
                if(eventStore == null)
                {
                    eventStore = new SecurityActionStore(appContext);
                }
    
                // Registers the battery receiver, then starts UpdateService, only if this instance
                // has not registered it yet: a start that throws no longer skips the receiver.
                if(!batteryReceiverRegistered) {
                    registerBatteryReceiver();
                    Intent startIntent = new Intent(this,UpdateService.class);
                    startService(startIntent);
                }
            }
            // GCM registration runs on every start, fresh install or not.
            new com.example.secureapp.gcm.GcmRegistrar().registerDeviceAsync(this);
            // The fresh install saves the SIM baseline; every later start compares against it.
            if (!SecureApp.freshInstall)
                new DeviceIdentityManager(this).handleSimStateChange();
            
            // Runs last, after the store exists, so the scan it requests can reach the stored
            // events.
            onStartupComplete();
        } catch(Exception e) {
            e.printStackTrace();
            Log.e(logTag, "onCreate: " + e.getMessage());
        }
        Log.d(logTag,"onCreate END!!!");
    }
    
    /**
     * Only the "ringtone" key has an effect; every other changed key is just logged.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        try {
            Log.d(logTag, "onSharedPreferenceChanged = " + key);
            if (key.equals("ringtone")) {
                Log.d(logTag, "Setting ringtoneChanged to true");
                SecureApp.ringtoneChanged = true;
            }

        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the battery receiver for ACTION_BATTERY_CHANGED at runtime with this application
     * as the context.
     */
    public void registerBatteryReceiver()
    {
        try
        {
            Log.d(logTag, "registering battery changed receiver");
            // Set before registerReceiver so a repeated onCreate check sees it; the catch below
            // resets it when registration fails.
            batteryReceiverRegistered = true;
            if(batteryReceiver == null)
                batteryReceiver = new BatteryChangedReceiver();
            IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            registerReceiver(batteryReceiver, filter);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            Log.e(logTag,e.getMessage());
            batteryReceiverRegistered = false;
        }
    }

    /**
     * Turns the manifest SMS receiver on through the package manager; the setting persists across
     * restarts, and DONT_KILL_APP keeps the running process alive.
     */
    public void enableSmsReceiver() {

        try {
            PackageManager pm2 = getPackageManager();
            ComponentName smsBroadCastReceiver = new ComponentName(this, SMSbroadCastReceiver.class);
            pm2.setComponentEnabledSetting(smsBroadCastReceiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            Log.d(logTag, "smsBroadCastReceiver Enabled");

        }catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Counterpart of enableSmsReceiver: the receiver stays disabled until it is enabled again.
     */
    public void disableSmsReceiver() {

        try {
            PackageManager pm2 = getPackageManager();
            ComponentName smsBroadCastReceiver = new ComponentName(this, SMSbroadCastReceiver.class);
            pm2.setComponentEnabledSetting(smsBroadCastReceiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            Log.d(logTag, "smsBroadCastReceiver Disabled");

        } catch(Exception e) {
            e.printStackTrace();
        }
    }

}
