/*
 * Holds app-wide constants: event names, stored-preference keys, labels, message texts, colours,
 * formats and numeric codes. It also holds a few non-final static fields that act as shared
 * runtime defaults. The EVENT_LABELS_BY_ID table is filled once, in a static initializer, when the
 * class is first used. Other classes in the app import its members statically; PreferenceReader,
 * for example, reads picture-count preferences with VIDEO_PICTURE_COUNT_KEY and
 * DEFAULT_ATTEMPT_PICTURES.
 */
package com.example.secureapp;

import android.util.SparseArray;

public final class AppConstants
{
	public static final int SENTINEL_NEG_A = -34324324;
	public static final int NO_THREAT_COUNT = -7867345;
	public static final int CIRCLE_NOT_FOUND = -4234234;
	/**
	 * These strings also serve as event labels: EVENT_LABELS_BY_ID maps id 1 to
	 * LOGIN_THREAT_EVENT, 3 to SMS_REQUEST_EVENT, 4 to SIM_CARD_CHANGE_EVENT and 5 to
	 * BATTERY_LOW_EVENT. Editing one of these texts changes what that lookup returns.
	 */
	public static final String PASSWORD_CHANGE_EVENT = "Password change";
	public static final String FAILED_LOGIN_EVENT = "Failed login";
	public static final String LOGIN_THREAT_EVENT = "Login Threat";
	public static final String BATTERY_LOW_EVENT = "Battery low";
	public static final String SIM_CARD_CHANGE_EVENT = "SIM card change";
	/**
	 * Holds the same text as WELCOME_LABEL. Equal string literals are interned, so == between the
	 * two is true, but only equals keeps working if one of them is edited.
	 */
	public static final String WELCOME_EVENT = "Welcome";
	public static final String SMS_REQUEST_EVENT = "SMS request";
	public static final String LOGIN_SUCCESS_EVENT = "Login success";
	/**
	 * Same text as MOTION_SENSE_TITLE but not MOTION_SENSE_TAG ("motion sense"), which differs in
	 * case; equals fails between this and the tag, while equalsIgnoreCase matches.
	 */
	public static final String MOTION_SENSE_EVENT = "Motion Sense";
	
	public static final String SIM_INSERTED_EVENT = "SIM Inserted";
	public static final String SIM_REPLACED_EVENT = "SIM Replaced";
	public static final String SIM_REMOVED_EVENT = "SIM Removed";

	public static final String PICTURE_TYPE = "Picture";
	public static final String VIDEO_TYPE = "Video";
	public static final String EMAIL_TYPE = "Email";
	public static final String LOCATION_TYPE = "Location";
	public static final String VIBRATE_TYPE = "Vibrate";
	/**
	 * NONE_LABEL, NONE_OPTION and NONE_TEXT are three separate constants that all hold "None", so
	 * changing one leaves the other two as they are.
	 */
	public static final String NONE_LABEL = "None";
	public static final String EMPTY_LABEL = "empty";
	public static final String LOW_LABEL = "Low";
	public static final String HIGH_LABEL = "High";
	public static final String NONE_OPTION = "None";
	public static final String THREATS_REPORTED_HINT = "Threats reported here";
	/**
	 * Each value equals its suffix. Ids 4 and 5 have entries in EVENT_LABELS_BY_ID; ids 6 to 9
	 * have none, so a lookup with them returns null.
	 */
	public static final int EVENT_ID_4 = 4;
	public static final int EVENT_ID_5 = 5;
	public static final int EVENT_ID_6 = 6;
	public static final int EVENT_ID_7 = 7;
	public static final int EVENT_ID_8 = 8;
	public static final int EVENT_ID_9 = 9;
	public static final String SIM_STATE_CHANGE_ACTION = "sim_state_change_action";
	public static final String NEW_SIM_NUMBER_KEY = "new_sim_number";
	public static final String REMOVED_SIM_NUMBER_KEY = "removed_sim_number";
	public static final int CODE_ZERO = 0;
	public static final int CODE_ONE = 1;
	public static final int CODE_TWO = 2;
	public static final int CODE_THREE = 3;
	/**
	 * Aliases whose values are taken from CODE_THREE (3) and CODE_TWO (2), so they follow any
	 * change made to those two fields.
	 */
	public static final int CODE_THREE_ALT = CODE_THREE;
	public static final int CODE_TWO_ALT = CODE_TWO;
	
	public static final int  DURATION_45 = 45;
	
	public static final int TIMEOUT_2000 = 2000;
	/**
	 * Because this is a long, arithmetic with it is done in long. For example, 3000000 *
	 * ONE_SECOND_MILLIS gives 3000000000 without passing the int limit of 2147483647.
	 */
	public static final long ONE_SECOND_MILLIS = 1000;
	/**
	 * The trailing space separates the prefix from the value after it: SEVERITY_PREFIX +
	 * HIGH_LABEL gives "Severity: High".
	 */
	public static final String SEVERITY_PREFIX = "Severity: ";
	
	//
	// Keys for stored preferences
	//
	public static final String NUMBER_PICKER_SNAPSHOT_KEY = "number_picker_snapshot";
	/**
	 * Stored values are looked up by these exact strings. Renaming a key's text leaves any value
	 * already saved under the old text unread, and lookups fall back to their defaults.
	 */
	public static final String BATTERY_LEVEL_PICKER_KEY = "battery_level_picker";
	public static final String RINGTONE_KEY = "ringtone";
	public static final String NUMBER_PICKER_DURATION_KEY = "number_picker_duration";
	public static final String RINGER_MODE_KEY = "ringer_mode";
	public static final String SMS_PIN_KEY = "sms_pin";
	public static final String DEVICE_ADMIN_KEY = "device_admin";
	/**
	 * SimpleDateFormat pattern: MM is the month and mm the minute, HH is the 24-hour hour and SSS
	 * the milliseconds, so a time of 1:05:09.042 PM prints as 13:05:09.042 in the time part.
	 */
	public static final String DATE_TIME_FORMAT = "yyyy/MM/dd HH:mm:ss.SSS";
	public static final String COMMA_TEXT = ",";
	public static final String CURRENT_LOCATION_TYPE = "CurrentLocation";
	public static final String LAST_KNOWN_TYPE = "LastKnown";
	public static final String FAILED_LOCATION_TYPE = "FailedLocation";
	public static final int LOCATION_SOURCE_1 = 1;
	public static final int LOCATION_SOURCE_2 = 2;
	public static final int LOCATION_SOURCE_3 = 3; 
	public static final int LOCATION_SOURCE_4 = 4;
	public static final int LOCATION_SOURCE_5 = 5; 
	public static final int LOCATION_SOURCE_6 = 6;
	public static final int LOCATION_SOURCE_7 = 7;
	
	public static final String LAST_KNOWN_LOCATION_LABEL = "Last known location:"; 
	public static final String UNABLE_LOCATION_LABEL = "Unable to get location:";
	public static final String DEVICE_LOCATION_LABEL = "Device location:";
	/**
	 * PRESENTABLE_EXTRA_INFO and PRESENTABLE_TRUE_B hold identical text but are separate fields,
	 * so an edit to one does not carry over to the other.
	 */
	public static final String PRESENTABLE_EXTRA_INFO = "Presentable:True"; 
	public static final String PRESENTABLE_TRUE_B = "Presentable:True";
	
	public static final String SECRET_CONTROL_LABEL = "Secret Control";
	
	public static final String SIM_NUMBER_KEY = "sim_number";
	public static final String NO_SIM_FOUND_TEXT = "NO SIM FOUND";
	public static final String SIM_NUMBER_STATUS_KEY = "sim_number_status";
	public static final String DEVICE_UNIQUE_ID_KEY = "device_unique_id";
	public static final int PICKER_VALUE_1 = 1;
	public static final int PICKER_VALUE_2 = 2;
	public static final int PICKER_VALUE_3 = 3;
	public static final String EMPTY_STRING_A = "";
	public static final String ADDRESS_KEY = "address";
	public static final String PHONE_NUMBER_KEY = "phone_number";

	public static final String EMAIL_ADDRESS_KEY = "email_address";
	public static final int OPTION_TWO = 2;
	public static final int OPTION_FOUR = 4;
	public static final int PICKER_DURATION_45 = 45;
	public static final String EMPTY_STRING_B = "";
	/**
	 * The content URI of the system default ringtone setting, with the same text as
	 * Settings.System.DEFAULT_RINGTONE_URI. Uri.parse turns it into a Uri.
	 */
	public static final String RINGTONE_URI = "content://settings/system/ringtone";
	/**
	 * Compared with equals in PreferenceReader.getPictureCountEmail.
	 * Integer.toString(DEFAULT_EMAIL_PIC_CHOICE) yields this same "1", so changing either value
	 * alone breaks that match.
	 */
	public static final String TWO_PICTURES_CHOICE = "1";
	public static final int MODE_FOUR = 4;
	public static final int MODE_ONE = 1;
	public static final int REQUEST_CODE_8888 = 8888;
	public static final String ANTI_THEFT_STATE_KEY = "anti_theft_state";
	/**
	 * Values of the anti-theft state. UpdateServiceBackgroundTask sets ANTI_THEFT_OFF before it
	 * removes the notification. CountdownTick sets ANTI_THEFT_SENSING right after it registers the
	 * accelerometer, once its count drops below zero.
	 */
	public static final int ANTI_THEFT_OFF = 1;
	public static final int ANTI_THEFT_COUNTDOWN = 2;
	public static final int ANTI_THEFT_SENSING = 3;
	public static final int LIMIT_10 = 10;
	public static final String UNINSTALL_KEY = "uninstall";
	/**
	 * Holds the same string as RINGER_DISMISS_DIALOG_SHOW_KEY, so reads and writes through either
	 * constant reach the same stored preference.
	 */
	public static final String RINGER_DISMISS_DIALOG_KEY = "ringer_dismiss_dialog_show";
	public static final String SEND_SMS_PIN_CB_KEY = "send_sms_pin_cb";
	public static final String EMAIL_NOTIFICATIONS_KEY = "email_notifications";
	public static final String ANTI_THEFT_ALARM_VOLUME_KEY = "anti_theft_alarm_volume";
	public static final String ANTI_THEFT_SENSITIVITY_KEY = "anti_theft_sensor_sensitivity";
	public static final String ANTI_THEFT_START_TIME_KEY = "anti_theft_start_time";
	public static final String ANTI_THEFT_EMAIL_CHECKBOX_KEY = "anti_theft_email_checkbox";
	public static final String ANTI_THEFT_SILENT_MODE_KEY = "anti_theft_silent_mode";
	public static final String ANTI_THEFT_INFO_DIALOG_KEY = "anti_theft_info_dialogbox";
	public static final String ANTI_THEFT_MAIN_EMAIL_CHANGE_KEY = "anti_theft_main_email_change";
	public static final String ESTABLISH_CIRCLE_TABLE_KEY = "establish_circle_table";
	public static final String ACCELEROMETER_ACQUIRED_VALUE_KEY = "accelerometer_acquired_value";
	public static final String MOTION_SENSE_RECEIVER_KEY = "motion_sense_notification_receiver";
	public static final String VIBRATE_DEVICE_KEY = "vibrate_device";
	public static final String RINGER_DISMISS_DIALOG_SHOW_KEY = "ringer_dismiss_dialog_show";
	public static final String SEND_ALL_PREFS_TO_GA_KEY = "send_all_prefs_to_ga";
	public static final String CAMERA_MODE_KEY = "camera_mode";
	public static final String EMAIL_PIC_COUNT_PREF_KEY = "email_pic_count_pref";
	public static final String SWIPE_ANIMATION_PREF_KEY = "swipe_animation_pref";
	public static final String VIDEO_PICTURE_COUNT_KEY = "video_picture_count";
	public static final String DEVICE_REGISTERED_GCM_KEY = "device_registered_with_server_for_gcm";	
	public static final String TIMESTAMP_LAST_PROCESSED_KEY = "timestamp_lastprocessed";
	public static final String LAST_PROCESSED_EVENT_KEY = "last_processed_event";
	public static final String FAILED_LOGIN_ATTEMPT_KEY = "failed_login_attempt";
	public static final String OWNERS_NAME_KEY = "owners_name";

	/**
	 * TRUE_FLAG and FALSE_FLAG supply the Boolean defaults further down, so flipping one of them
	 * changes every default built from it.
	 */
	public static final boolean TRUE_FLAG = true;
	public static final String RATE_APP_KEY = "rate_app";
	public static final String DONT_SHOW_AGAIN_KEY = "dont_show_again";
	public static final String REMIND_RATE_APP_KEY = "remind_rate_app";
	public static final String LAUNCH_COUNT_KEY = "launch_count";
	public static final String LAST_REMINDED_AT_KEY = "last_reminded_at";
	public static final int TWO_PICTURES = 2;
	public static final int DEFAULT_EMAIL_PIC_CHOICE = 1;
	public static final int TWO_C = 2;
	public static final String MULTIPLE_LOGIN_FAILURES_LABEL = "Multiple login failures";
	public static final String LOCATION_SMS_LABEL = "Location SMS";

	/**
	 * Several constants share a value: the HEIGHT_480 trio, the WIDTH_360 pair, and the FIFTEEN,
	 * ZERO, TEN and DELAY_2000 groups. Each field is independent, so an edit to one leaves its
	 * twins unchanged.
	 */
	public static final int HEIGHT_480_A = 480;
	public static final int HEIGHT_480_B = 480;
	public static final int FIFTEEN_A = 15;
	public static final int WIDTH_360_A = 360;
	public static final int WIDTH_360_B = 360;
	public static final int SIXTEEN_A = 16;
	public static final int ONE_E = 1;
	public static final int TWO_D = 2;
	public static final int THREE_A = 3;
	public static final String WELCOME_LABEL = "Welcome";
	public static final String EMAIL_LABEL = "Email";
	public static final String SMS_PIN_LABEL = "SMS PIN";
	public static final String DEVICE_ADMIN_LABEL = "Device Admin";
	public static final String LAUNCH_APP_LABEL = "Launch App";
	public static final int ZERO_A = 0;
	public static final int ZERO_B = 0;
	public static final int TEN_A = 10;
	public static final int MAX_ALARM_DURATION = 120;
	public static final int MAX_BATTERY_LEVEL = 100;
	public static final int TEN_B = 10;
	public static final int COUNT_4 = 4;
	public static final String NONE_TEXT = "None";
	/**
	 * Has the same text as BatteryManager.EXTRA_LEVEL, the extra that holds the charge level in a
	 * battery-changed intent.
	 */
	public static final String LEVEL_KEY = "level";
	public static final String ALL_EVENTS_LABEL = "All Events";
	public static final String EVENT_DETAILS_LABEL = "Event Details";
	public static final String MOTION_SENSE_TAG = "motion sense";
	public static final int ZERO_C = 0;
	public static final int ONE_F = 1;
	public static final String CLICK_FOR_INFO_TEXT = "(Click for more info)";
	/**
	 * Color.parseColor reads "#RRGGBB" with full opacity: "#4CEB9A" gives red 0x4C, green 0xEB and
	 * blue 0x9A. The other colour strings below follow the same form.
	 */
	public static final String COLOR_GREEN_HEX = "#4CEB9A";
	public static final int ZERO_D = 0;
	public static final int ONE_G = 1;
	public static final int TWO_E = 2;
	public static final String WIDGET_NOTIFICATIONS_KEY = "widget_notifications";
	public static final int TIMEOUT_2000_B = 2000;
	public static final long DELAY_2000_A = 2000;
	public static final long DELAY_2000_B = 2000;
	public static final long DELAY_130000 = 130000;
	public static final long DELAY_300 = 300;
	public static final long DELAY_2000_C = 2000;
	public static final int ONE_H = 1;
	public static final boolean FALSE_FLAG = false;
	public static final int DELAY_1000 = 1000;
	public static final int CODE_1001 = 1001;
	public static final int CODE_1002 = 1002;
	public static final int CODE_1003 = 1003;
	public static final int CODE_1004 = 1004;
	public static final int CODE_1005 = 1005;
	public static final int CODE_1006 = 1006;
	public static final int CODE_1007 = 1007;
	public static final int CODE_1008 = 1008;
	public static final int CODE_1009 = 1009;
	public static final int CODE_101010 = 101010;
	public static final int CODE_MINUS_12345 = -12345;
	public static final String MOTION_SENSE_BROADCAST_KEY = "motion_sense_broadcast";
	public static final String ANTI_THEFT_INTERVALS_KEY = "anti_theft_intervals";
	/**
	 * Unlike most keys here this one is capitalised. Intent extras and preference keys are
	 * case-sensitive, so "notificationMessage" would not match it.
	 */
	public static final String NOTIFICATION_MESSAGE_KEY = "NotificationMessage";
	public static final float SENSITIVITY_LOW_F = 0.8f;
	public static final float SENSITIVITY_HIGH_F = 6.8f;
	public static final String MOTION_SENSE_TITLE = "Motion Sense";
	/**
	 * The <br/> tags become line breaks only when the text goes through an HTML renderer such as
	 * Html.fromHtml. Shown as plain text, the tags appear as they are written.
	 */
	public static final String MOTION_SENSE_INTRO_TEXT = "This is a one time notification before enabling Motion Sense.<br/><br/> Once activated you can leave your device alone and Secret Control will ring the alarm and take picture and location of who tries to move your device<br/>";
	public static final String ACTIVATE_NOW_TEXT = "Activate Now";
	public static final String CANCEL_TEXT = "Cancel";
	/**
	 * The leading space lets it follow a value directly: "120" + MAX_SUFFIX_TEXT gives "120
	 * (Max)".
	 */
	public static final String MAX_SUFFIX_TEXT = " (Max)";
	public static final int TIMEOUT_4000 = 4000;
	public static final int FIVE = 5;
	public static final String ELLIPSIS_TEXT = "...";
	public static final int SIZE_520 = 520;
	public static final int ONE_I = 1;
	public static final int TWO_F = 2;
	public static final int THREE_B = 3;
	public static final String TIMESTAMP_KEY = "timeStamp";
	public static final String GEOCODER_ADDRESS_KEY = "geoCoderAddress";
	public static final String LOCATION_PROVIDER_NAME_KEY = "locationProviderName";
	public static final String VERSION_V1 = "v1";
	public static final String APP_PACKAGE_NAME = "com.example.secretcontrol";
	public static final String CAMERA_PREVIEW_FORMAT_KEY = "camera_preview_format";
	public static final String CAMERA_PREVIEW_WIDTH_KEY = "camera_preview_width";
	public static final String CAMERA_PREVIEW_HEIGHT_KEY = "camera_preview_height";
	public static final int HEIGHT_480_C = 480;
	public static final int HEIGHT_580 = 580;
	public static final int SEVENTEEN = 17;
	public static final int SENTINEL_DO = -888777666;
	public static final int TWO_G = 2;
	public static final String APP_NAME_TEXT = "Secret Control";
	/**
	 * SQL ORDER BY direction keywords, appended after a column name, as in "ORDER BY name DESC".
	 */
	public static final String SORT_ASC = "ASC";
	public static final String SORT_DESC = "DESC";
	public static final String ALL_EVENTS_LABEL_B = "All Events";
	public static final int TWO_H = 2;
	public static final String EMAIL_SENDER_ACCOUNT_KEY = "email_sender_account_number";
	public static final String DASH_TEXT = "-";
	public static final String SLASH_TEXT = "/";
	/**
	 * hh is a 12-hour hour with no AM/PM marker, so 13:05:09 prints as "01:05:09".
	 * TIME_FORMAT_AMPM prints the same time as "1:05 PM", with the marker text depending on the
	 * locale.
	 */
	public static final String  TIME_FORMAT_SECONDS = "hh:mm:ss";
	public static final String TIME_FORMAT_AMPM = "h:mm a";
	public static final String SECURITY_ACTION_KEY = "security_action";
	public static final String PICTURE_CAPTURED_LABEL = "Picture Captured:";
	public static final int SIZE_96 = 96;
	public static final int SIZE_20 = 20;
	public static final int ONE_J = 1;
	public static final int SIXTY = 60;
	public static final int ELEVEN = 11;
	public static final String EMPTY_STRING_C = "";
	/**
	 * The path has no leading slash; any base it is joined to must end in one.
	 */
	public static final String REGISTER_DEVICE_PATH = "api/registerdevice";
	/**
	 * Across this class the codes -1 through -19 are each held by exactly one field. They are
	 * spread over these finals and the non-final fields further down: NO_LOCATION_PROVIDER (-1) to
	 * UNKNOWN_ELAPSED_MILLIS (-16), plus UNKNOWN_DAYS (-18) and NO_VOLUME_EXTRA (-19). A new code
	 * below -19 keeps them distinct.
	 */
	public static final int ERROR_MINUS_FOUR = -4;
	public static final int ERROR_MINUS_FIVE = -5;
	public static final int ERROR_MINUS_SIX = -6;
	public static final int ERROR_MINUS_SEVEN = -7;
	public static final int ERROR_MINUS_EIGHT = -8;
	public static final int ERROR_MINUS_NINE = -9;
	public static final int ERROR_MINUS_TEN = -10;
	public static final int ERROR_MINUS_SEVENTEEN = -17;
	public static final int SIZE_490 = 490;
	public static final int SIZE_460 = 460;
	public static final int SIZE_390 = 390;
	public static final int SIZE_380 = 380;
	public static final int SIZE_320 = 320;
	public static final String COLOR_BLUE_HEX = "#0099cc";
	public static final String COLOR_ORANGE_HEX = "#FF4500";
	public static final String COLOR_YELLOW_HEX = "#FFFF7E";
	public static final String COLOR_PURE_BLUE_HEX = "#0000FF";
	public static final String PLEASE_WAIT_TEXT = "Please Wait";
	public static final long DELAY_2000_D = 2000;
	public static final long DELAY_1000_L = 1000;
	/**
	 * The cast narrows the double literal to the nearest float, the same result as writing 0.15f.
	 * Neither is exactly 0.15, so compare against the constant rather than a recomputed value.
	 */
	public static final float THRESHOLD_015 = (float) 0.15;
	public static final float THRESHOLD_020 = (float) 0.20;
	public static final int CODE_87 = 87;
	public static final int CODE_88 = 88;
	public static final int CODE_89 = 89;
	public static final String MSG_DEACTIVATE_SENSITIVITY = "Please deactivate Test Sensitivity button";
	public static final String MSG_DEACTIVATE_MOTION_SENSE = "Please deactivate Motion Sense button";
	/**
	 * An intent can carry INTENT_SOURCE_KEY with INTENT_SOURCE_WIDGET_VALUE as its value, telling
	 * a widget launch apart from other launches.
	 */
	public static final String INTENT_SOURCE_KEY = "intent_source";
	public static final String INTENT_SOURCE_WIDGET_VALUE = "intent_source_widget";
	public static final long DELAY_600 = 600;
	public static final int FIFTEEN_B = 15;
	public static final int FORTY = 40;
	public static final int SIX_A = 6;
	public static final String VIDEO_CAPTURED_LABEL = "Video Captured:";
	public static final String SECURITY_ACTION_DATETIME_KEY = "security_action_datetime";
	public static final long UNKNOWN_DAYS = -18;
	public static final int NO_VOLUME_EXTRA = -19;
	public static final String ABOVE_FT_FAILED_LOGINS_KEY = "above_ft_failed_logins";
	public static final String SENSOR_ACTION_KEY = "sensor_action";
	public static final String SENSOR_ACTION_FROM_KEY_KEY = "sensor_action_from_key";
	public static final String ACCELEROMETER_X_KEY = "accelerometer_x";
	public static final String ACCELEROMETER_Y_KEY = "accelerometer_y";
	public static final String ACCELEROMETER_Z_KEY = "accelerometer_z";
	public static final String GOOGLE_PLAY_LOCATION_KEY = "google_play_location";
	public static final String PARTIALS_KEY = "partials_key";
	public static final String PARTIALS_RUN_DB_SCANNER_KEY = "partials_run_db_scanner";
	public static final String GCM_ACTIONS_ID_KEY = "gcm_actions_id_key";
	public static final String GCM_ACTIONS_KEY = "gcm_actions_key";
	/**
	 * The account type AccountManager uses for Google accounts; getAccountsByType with it lists
	 * the accounts signed in on the device.
	 */
	public static final String GOOGLE_ACCOUNT_TYPE = "com.google";
	public static final String GMAIL_DOMAIN_SUFFIX = "@gmail.com";
	public static final String GMAIL_OAUTH2_SCOPE = "oauth2:https://mail.google.com/";
	
	/**
	 * With a private constructor and a final class, this type can be neither instantiated nor
	 * subclassed; only its static members are used.
	 */
	private AppConstants() {
	}

	/**
	 * PreferenceReader passes Integer.toString(DEFAULT_ATTEMPT_PICTURES) as the default for
	 * VIDEO_PICTURE_COUNT_KEY, so an unset preference reads back as 4.
	 */
	public static final int DEFAULT_PICTURE_COUNT = 20;
	public static final int DEFAULT_ATTEMPT_PICTURES = 4;
	/**
	 * Not final, so any class can reassign it at runtime and every reader in the process sees the
	 * new value. It returns to false when the process restarts.
	 */
	public static boolean isDebugMode = false;
	
	/**
	 * These capacities and levels are mutable statics; their values here hold only until some code
	 * assigns new ones.
	 */
	public static int SECURITY_QUEUE_CAPACITY = 10;
	public static int MOTION_QUEUE_CAPACITY = 100;
	public static int DEFAULT_ALARM_LEVEL = 1;
	public static int DEFAULT_SENSOR_LEVEL = 2;
	/**
	 * SparseArray from event id to label String. Ids without an entry, such as 2, make get
	 * return null.
	 */
	public static SparseArray<String> EVENT_LABELS_BY_ID;
	
	/**
	 * Runs once when the class is initialised, after the static initialisers written above it. The
	 * keys are appended in ascending order, which SparseArray.append handles by adding at the end;
	 * a key smaller than the last one would make append fall back to a sorted insert.
	 */
	static
	{
		AppConstants.EVENT_LABELS_BY_ID = new SparseArray<String>();
		AppConstants.EVENT_LABELS_BY_ID.append(1, LOGIN_THREAT_EVENT);
		AppConstants.EVENT_LABELS_BY_ID.append(3, SMS_REQUEST_EVENT);
		AppConstants.EVENT_LABELS_BY_ID.append(4, SIM_CARD_CHANGE_EVENT);
		AppConstants.EVENT_LABELS_BY_ID.append(5, BATTERY_LOW_EVENT);
	}
	
	/**
	 * Autoboxing goes through Boolean.valueOf, so these fields hold the shared Boolean.TRUE or
	 * Boolean.FALSE instances and are never null when unboxed.
	 */
	public static final Boolean DEFAULT_SEND_SMS_PIN = TRUE_FLAG;
	public static final Boolean DEFAULT_EMAIL_NOTIFICATIONS = TRUE_FLAG;
	public static final Boolean DEFAULT_VIBRATE_DEVICE = TRUE_FLAG;
	public static final Boolean DEFAULT_RINGER_DISMISS_DIALOG_SHOW = TRUE_FLAG;
	public static final Boolean PREF_BOOL_TRUE_5 = TRUE_FLAG;
	public static final Boolean PREF_BOOL_FALSE_1 = FALSE_FLAG;
	public static final Boolean DEFAULT_DEVICE_ADMIN = TRUE_FLAG;
	public static final Boolean PREF_BOOL_FALSE_2 = FALSE_FLAG;
	public static final Boolean PREF_BOOL_FALSE_3 = FALSE_FLAG;
	public static final boolean DEFAULT_RINGER_MODE = false;
	public static final boolean DEFAULT_UNINSTALL = false;
	/**
	 * Copies COUNT_4 (4) once, when the class is initialised. Later assignments to this field do
	 * not change COUNT_4, and COUNT_4 itself cannot change.
	 */
	public static int DEFAULT_LEVEL_CG = COUNT_4;
	public static int LOCATION_UPDATES_STARTED = 0;
	public static int NO_LOCATION_PROVIDER = -1;
	public static int STATE_MINUS_TWO = -2;
	public static int STATE_MINUS_THREE = -3;
	public static int ERROR_MINUS_ELEVEN = -11;
	public static int ERROR_MINUS_TWELVE = -12;
	public static int ERROR_MINUS_THIRTEEN = -13;
	public static int DELETE_NO_DATABASE = -14;
	public static int DELETE_FAILED = -15;
	public static int UNKNOWN_ELAPSED_MILLIS = -16;
	public static int MIN_LEVEL_NEG_HUNDRED = -100;
	/**
	 * -500.0 lies outside the valid latitude range (-90 to 90) and longitude range (-180 to 180),
	 * so it cannot be confused with a real coordinate.
	 */
	public static double UNSET_COORDINATE = -500.0;
	/**
	 * String concatenation turns this null into the four letters "null", so "x" + NULL_TEXT gives
	 * "xnull".
	 */
	public static String NULL_TEXT = null;
	/**
	 * The message ends with a space, while LOW_BATTERY_LOCATION_MESSAGE starts with a period and a
	 * space, so text placed after the first is set apart from the words around it.
	 */
	public static String LOW_BATTERY_MESSAGE = "Secret Control App has detected critically low battery level on your device ";
	public static String LOW_BATTERY_LOCATION_MESSAGE = ". Reporting device location to help find the device if it is lost/misplaced";
	/**
	 * Ends with ": ", and SMS_LOCATION_REQUEST_SUFFIX begins with a space, so a value placed
	 * between the two sits apart from the words on either side.
	 */
	public static String SMS_PIN_RECEIVED_MESSAGE = "Secret Control App has received SMS with user pin: ";
	public static String SMS_LOCATION_REQUEST_SUFFIX = " requesting device location";
	public static String MULTIPLE_LOGIN_FAILURES_MESSAGE = "Secret Control App detected someone trying to unlock into your device multiple times.";
	public static String SIM_REPLACED_MESSAGE = "Secret Control App has detected SIM replacement in your Android device. Reporting device location to help find the device if it is lost/stolen.";
	public static String SIM_REMOVED_MESSAGE = "Secret Control App has detected removal of SIM from your Android device. Reporting device location to help find the device if it is lost/stolen.";
	public static String SIM_INSERTED_MESSAGE = "Secret Control App has detected a New SIM inserted into your Android device. Reporting device location to help find the device if it is lost/misplaced.";
	public static String EXTENDED_PROTECTION_HTML = "<p>You now have Extended Lock Screen protection along with features such as email notifications triggered via SMS, Battery low, SIM removal etc. </p><p>We recommend that you enable device location settings to help Secret Control app locate your device and set Secret Control app as administrator to detect failed unlock attempts on your device.</p>";
	/**
	 * Each of these prompt texts ends with ": ", so a value appended to it, such as a pin or a
	 * level, follows after a space.
	 */
	public static String CURRENT_SMS_PIN_TEXT = "Your current SMS pin is: ";
	public static String SNAPSHOT_ATTEMPTS_TEXT = "Failed login attempts to take snapshot: ";
	public static String MIN_BATTERY_REPORT_TEXT = "Min battery level before reporting device location: ";
	public static String CONFIGURE_SETTINGS_TEXT = "You can goto device settings and configure all the values.";
	public static String THANK_YOU_TEXT = "Thank you for choosing Secret Control app.";
	/**
	 * These openers start a <p> that FAILED_UNLOCK_ATTEMPT_HTML or FAILED_UNLOCK_ATTEMPTS_HTML
	 * closes. PICTURES_CAPTURED_AFTER_HTML + 3 + FAILED_UNLOCK_ATTEMPTS_HTML gives "<p> The
	 * following pictures were captured after 3 failed unlock attempts</p>".
	 */
	public static String PICTURE_CAPTURED_AFTER_HTML = "<p> The following picture was captured after ";
	public static String PICTURES_CAPTURED_AFTER_HTML = "<p> The following pictures were captured after ";
	public static String FAILED_UNLOCK_ATTEMPT_HTML = " failed unlock attempt</p>";
	public static String FAILED_UNLOCK_ATTEMPTS_HTML = " failed unlock attempts</p>";
	/**
	 * Unlike the "after" openers, these are complete paragraphs that need no count and no closing
	 * text.
	 */
	public static String PICTURE_CAPTURED_HTML = "<p> The following picture was captured</p>";
	public static String PICTURES_CAPTURED_HTML = "<p> The following pictures were captured</p>";
	public static String MOTION_ALARM_MESSAGE = "Motion Sense alarm has been triggered on your devce . Reporting with following Info";
	public static String LOCATION_UNAVAILABLE_MESSAGE = "Secret Control App was unable to retrieve device lcoation from your device Location Provider";
}
