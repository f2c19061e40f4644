/*
 * Builds the settings screen from R.xml.settings_prefs, shows each setting's stored value in its
 * summary, and reports settings as events through SecureApp.trackEvent. onCreate attaches picker
 * listener classes, such as BatteryLevelListener, which commit the new value through app.editor
 * and set this fragment's package-private tracking fields. onCreate also syncs the device-admin
 * checkbox with DevicePolicyManager. onResume registers this fragment as a SharedPreferences
 * listener and onPause unregisters it, so onSharedPreferenceChanged refreshes summaries and
 * tracking fields only while the screen is resumed. Tracking fields hold the last value changed in
 * this instance, and onDestroy sends only those that changed; the static sendAllPreferences
 * instead reads every stored setting and sends them all.
 */
package com.example.secureapp.fragments;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.example.secureapp.AdminTasksReceiver;
import com.example.secureapp.SecureApp;
import com.example.secureapp.AppConstants;
import com.example.secureapp.PreferenceReader;
import com.example.secureapp.others.NumberPickerBatteryLevelPreference;
import com.example.secureapp.others.NumberPickerDurationPreference;
import com.example.secureapp.others.NumberPickerSnapshotPreference;
import com.example.secureapp.others.NumberPickerVideoPictureCount;
import com.example.secureapp.R;

public class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener{

	/**
	 * Reassigned from getDefaultSharedPreferences in both onResume and onPause, just before this
	 * fragment is registered or unregistered as its listener.
	 */
	static SharedPreferences prefs;
	static final String TAG= SettingsFragment.class.getSimpleName();
	Ringtone ringtone;
	Activity activity;
	private NumberPickerSnapshotPreference snapshotPicker =null;
	private NumberPickerBatteryLevelPreference batteryLevelPicker=null;
	private NumberPickerDurationPreference durationPicker=null;
	private NumberPickerVideoPictureCount videoPictureCountPicker=null;

	
	 /**
	  * Category string passed as the first argument of every trackEvent call in this class.
	  */
	 public static final String prefCategory="Settings Preference Category";

	SecureApp app=null;

	//Changed values to report to Google Analytics
	int snapshotCount=-1;
	/**
	 * -1 means not changed in this fragment instance; callbacks and listener classes overwrite it,
	 * and onDestroy sends an event only for fields that are no longer -1 (ringtoneTitle uses null
	 * instead). This field and snapshotCount are package-private so the listener classes in this
	 * package can set them directly.
	 */
	int batteryLevel=-1;
	private int emailOnOff=-1;
	private int vibrateOn=-1;
	private int smsOnOff=-1;
	private int promptPinOn=-1;
	private String ringtoneTitle=null;
	/**
	 * Package-private, like adminActive below, so code outside this class in the same package can
	 * record a new value for onDestroy.
	 */
	int ringtoneDuration=-1;
	private int gradualVolume=-1;
	int adminActive=-1;
	int uninstallChoice=-1;
	//Google Analytics feature names
	private static final String snapshotPref		= "Snapshot pref";
	private static final String minBatteryPref 		= "Minbattery pref";
	private static final String emailOnOffPref 		= "Email_on_off pref";
	private static final String vibratePref			= "Vibrate pref";
	private static final String smsOnOffPref			= "SMS_on_off pref";
	private static final String promptPinPref			= "Prompt PIN on alarm pref";
	private static final String ringtonePref			= "Ringtone pref";
	private static final String ringtoneDurationPref	= "Ringtone Duration pref";
	private static final String gradualVolumePref		= "Gradual Volume pref";
	private static final String adminPref			= "Admin pref";
	private static final String uninstallPref		= "Uninstall pref";
	
	@Override

	public void onCreate(Bundle savedInstanceState)
	{
		// All setup shares one try, so an exception at any step (for example a findPreference
		// result that is null and then used) stops the remaining listener hookups and the summary
		// refresh, and is only logged.
		try {
			super.onCreate(savedInstanceState);
			Log.d(TAG, "onCreate ");
			// app is the application object whose editor the listener classes write through;
			// activity is kept for Toasts and for building the admin ComponentName.
			app= (SecureApp) getActivity().getApplication();
			activity=getActivity();

			addPreferencesFromResource(R.xml.settings_prefs);
			videoPictureCountPicker=(NumberPickerVideoPictureCount) findPreference("video_picture_count");
			
			// Only this picker is null-checked; when it is missing, the null is logged and the
			// remaining setup still runs.
			if(videoPictureCountPicker==null)
			{
				Log.d(TAG, "numberPickerVideoPictureCount value = " + videoPictureCountPicker);
			}
			else
				videoPictureCountPicker.setOnPreferenceChangeListener(new VideoPictureCountListener(this));
			
			
			snapshotPicker = (NumberPickerSnapshotPreference) findPreference("number_picker_snapshot");	
			snapshotPicker.setOnPreferenceChangeListener(new SnapshotCountListener(this));

			
			batteryLevelPicker = (NumberPickerBatteryLevelPreference) findPreference("battery_level_picker");
			batteryLevelPicker.setOnPreferenceChangeListener(new BatteryLevelListener(this));

			durationPicker = (NumberPickerDurationPreference) findPreference("number_picker_duration");
			durationPicker.setOnPreferenceChangeListener(new RingtoneDurationListener(this));
			
			Preference uninstall = findPreference("uninstall");
			
			uninstall.setOnPreferenceClickListener(new UninstallClickListener(this));

			CheckBoxPreference adminOnOff=(CheckBoxPreference)findPreference("device_admin");
			// The checkbox is set from the live DevicePolicyManager state for AdminTasksReceiver
			// rather than from the stored "device_admin" value.
			boolean active = SecureApp.devicePolicyManager.isAdminActive(new ComponentName(activity, AdminTasksReceiver.class));
			adminOnOff.setChecked(active);
			adminOnOff.setOnPreferenceChangeListener(new AdminChangeListener(this));

			updateSummaries();
		} catch (Exception e) {
			Log.d(TAG, " " + e.getMessage());
		}
	}



	/**
	 * Deletes the stored pictures; does nothing for a null activity, and any error is printed and
	 * ignored.
	 */
	final void deleteAuthFile(Activity activity)
	{
		if(activity!=null)
		{
			try {
				AuthFileStore fs = new AuthFileStore(activity, null);
				fs.initialize();

				fs.cleanInternalDir();
				fs.cleanExternalDir();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	
	/**
	 * Reads every tracked setting from SecureApp.prefs, turns each into a number and sends one
	 * event per setting; being static, it needs no fragment instance. All reads happen before the
	 * first trackEvent, so a stored value that fails Integer.parseInt means no event is sent and
	 * the exception is only printed.
	 */
	public static void sendAllPreferences()
	{
		try {
			
			Log.d(SettingsFragment.TAG, "sendAllPreferencesToGa: Sending a copy of all preference to GA");
			// Defaults are 2 here, 4 for battery and 45 for duration below, the same fallbacks
			// updateSummaries shows.
			int snapshotCount= Integer.parseInt(SecureApp.prefs.getString("number_picker_snapshot", Integer.toString(2)));
			int minBattery = Integer.parseInt(SecureApp.prefs.getString("battery_level_picker", Integer.toString(4)));
			boolean emailNotify = SecureApp.prefs.getBoolean("email_notifications", AppConstants.DEFAULT_EMAIL_NOTIFICATIONS);
			int emailPreference=0;
			// Each boolean setting is sent as 1 for true and 0 for false.
			if(emailNotify==true)
			{
				emailPreference=1;
			}
			
			
			boolean vibrate = SecureApp.prefs.getBoolean("vibrate_device", AppConstants.DEFAULT_VIBRATE_DEVICE);
			int vibratePreference=0;
			if(vibrate==true)
			{
				vibratePreference=1;
			}
			
			boolean isSmsSecurityOn = SecureApp.prefs.getBoolean("send_sms_pin_cb", AppConstants.DEFAULT_SEND_SMS_PIN);
			int smsSecurityPref=0;
			if(isSmsSecurityOn==true)
			{
				smsSecurityPref=1;
			}
			
			boolean promptPINOnAlarm  = SecureApp.prefs.getBoolean("ringer_dismiss_dialog_show", AppConstants.DEFAULT_RINGER_DISMISS_DIALOG_SHOW);
			int promptPinPreference=0;
			if(promptPINOnAlarm==true)
			{
				promptPinPreference=1;
			}
			
			int duration=Integer.parseInt(SecureApp.prefs.getString("number_picker_duration", Integer.toString(45)));
			boolean isGradualVolume=SecureApp.prefs.getBoolean("ringer_mode", AppConstants.DEFAULT_RINGER_MODE);
			int isGradualVolumePref=0;

			if(isGradualVolume==true)
			{
				isGradualVolumePref=1;
			}

			boolean adminActive=SecureApp.prefs.getBoolean("device_admin", AppConstants.DEFAULT_DEVICE_ADMIN);
			int adminActivePref=0;
			if(adminActive==true)
			{	
				adminActivePref=1;	
			}
			
			boolean uninstallPermitted=SecureApp.prefs.getBoolean("uninstall", AppConstants.DEFAULT_UNINSTALL);
			int uninstallPermittedPref=0;
			if(uninstallPermitted==true)
			{
				uninstallPermittedPref=1;
			}
			
			// Camera mode is sent as 1 only when the stored string is exactly "1" (also the
			// default), and as 0 for any other value.
			String videoOrPicture=SecureApp.prefs.getString("camera_mode", "1");
			int cameraMode=0;
			if("1".equals(videoOrPicture))
			{
				cameraMode=1;
			}
			
			String strEmailPicNum= SecureApp.prefs.getString("email_pic_count_pref", Integer.toString(4));
			int emailPictureNum =0;
			// Sends 1 only when the stored count is "1"; for example, the default "4" sends 0.
			if(strEmailPicNum.equals(Integer.toString(1)))
			{
				emailPictureNum=1;
			}
			
			String strCapturePictureNum= SecureApp.prefs.getString("video_picture_count", Integer.toString(AppConstants.DEFAULT_ATTEMPT_PICTURES));
			int capturePictureNum =0;
			// Likewise sends 1 only when the stored count is "4", and 0 for anything else.
			if(strCapturePictureNum.equals(Integer.toString(4)))
			{
				capturePictureNum=1;
			}
			// Each event carries the same number twice: once as its label string and once as its
			// long value.
			SecureApp.trackEvent( prefCategory, snapshotPref  ,String.valueOf(snapshotCount),(long) snapshotCount);
			SecureApp.trackEvent( prefCategory, minBatteryPref  ,String.valueOf(minBattery),(long) minBattery);
			SecureApp.trackEvent( prefCategory, emailOnOffPref  ,String.valueOf(emailPreference),(long)emailPreference);
			SecureApp.trackEvent( prefCategory, vibratePref  ,String.valueOf(vibratePreference),(long) vibratePreference);
			SecureApp.trackEvent( prefCategory, smsOnOffPref  ,String.valueOf(smsSecurityPref),(long) smsSecurityPref);
			SecureApp.trackEvent( prefCategory, promptPinPref  ,String.valueOf(promptPinPreference),(long) promptPinPreference);
			SecureApp.trackEvent( prefCategory, ringtoneDurationPref  ,String.valueOf(duration),(long) duration);
			SecureApp.trackEvent( prefCategory, gradualVolumePref  ,String.valueOf(isGradualVolumePref),(long) isGradualVolumePref);
			SecureApp.trackEvent( prefCategory, adminPref  ,String.valueOf(adminActivePref),(long) adminActivePref);
			SecureApp.trackEvent( prefCategory, uninstallPref  ,String.valueOf(uninstallPermittedPref),(long) uninstallPermittedPref);
			// cameraPref and the two picture constants are static finals declared further down the
			// class; their position does not matter for use inside a method.
			SecureApp.trackEvent( prefCategory, cameraPref  ,String.valueOf(cameraMode),(long) cameraMode);
			SecureApp.trackEvent( prefCategory, picturesToEmailPref  ,String.valueOf(emailPictureNum),(long) emailPictureNum);
			SecureApp.trackEvent( prefCategory, picturesToCapturePref  ,String.valueOf(capturePictureNum),(long) capturePictureNum);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	private static final String cameraPref = "Camera pref";
	private static final String cleanUninstallPref = "Clean Uninstall pref";
	private static final String picturesToCapturePref = "Pictures to capture pref";
	private static final String picturesToEmailPref = "Pictures to email pref";
	//Changed values to report to Google Analytics
	private int cameraMode=-1;
	private int picturesCaptured=-1;
	private int picturesEmailed=-1;

	
	
	/**
	 * Opens the system app-details page for this app.
	 */
	final void openAppInfo() {
		Log.d(TAG, "openAppInfoAndroidActivity");
		Intent i = new Intent();
		i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		// The "package" URI carrying this app's package name tells the details screen which app to
		// show.
		i.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
		getActivity().startActivity(i);
	}

	/**
	 * The summary is the resource text plus the emailed-picture count from PreferenceReader in
	 * parentheses, for example "<text> (4)"; on any error it is printed and the summary is left
	 * unchanged.
	 */
	private void updateEmailSummary()
	{
		try {
			String str;
			Resources resource=getActivity().getResources();
			str = resource.getString(R.string.email_pic_num_pref_summary)+" ("+new PreferenceReader(getActivity().getApplicationContext()).getPictureCountEmail()+")";
			Preference preference  = findPreference("email_pic_count_pref");
			preference.setSummary(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Follows the same pattern as updateEmailSummary, with the count taken from
	 * getPicturesInVideoCount; errors are logged and printed.
	 */
	private void updateVideoPicCountSummary() 
	{
		try {

			Log.d(TAG, "updateVideoPicCountSummary");
			Resources resource=getActivity().getResources();
			int value = new PreferenceReader(getActivity().getApplicationContext()).getPicturesInVideoCount();
			String str=resource.getString(R.string.video_picture_count_summary)+" ("+value+")";
			Preference videoPicCount = findPreference("video_picture_count");
			videoPicCount.setSummary(str);
		} catch (Exception e) {
			Log.e(TAG, "Exception: "+e.getMessage());
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * Has no catch of its own apart from the parse below, so other exceptions go to the caller;
	 * both callers, updateSummaries and onSharedPreferenceChanged, catch and log them.
	 */
	private void updateCameraModeSummary()
	{
		Resources res=getActivity().getResources();
		String str;
		Preference camera_mode = findPreference("camera_mode");
		SharedPreferences sp=camera_mode.getSharedPreferences();
		// Read through the preference's own SharedPreferences; when the key is unset, the second
		// entry of the list-values array is used.
		String strCameraSpVal = sp.getString("camera_mode", res.getStringArray(R.array.camera_mode_pref_listvalues)[1]);
		
		str=res.getString(R.string.video_capture_pref_summary);
		int cameraModeIndex=-1;
		try
		{
			// On failure cameraModeIndex stays -1, so the raw string is shown.
			cameraModeIndex = Integer.parseInt(strCameraSpVal);
		}
		catch (NumberFormatException e) 
		{
			e.printStackTrace();
		}
		
		// Example: stored "0" appends entry 0 of this array; stored "abc" fails to parse, so the
		// summary ends with " abc".
		String[] cameraModeEntries = res.getStringArray(R.array.camera_mode_pref_listentries);
		
		//Show the entry for a known index, else the raw stored value
		if(cameraModeIndex!=-1 && cameraModeIndex<cameraModeEntries.length)
			str+=" "+cameraModeEntries[cameraModeIndex];
		else str+=" "+strCameraSpVal;
		camera_mode.setSummary(str);
	}
	/**
	 * Every summary is rebuilt in one try, so a failure at any step skips the ones after it. The
	 * ringtone comes last: getRingtone returns null for a sound that cannot be opened.
	 */
	public void updateSummaries()
	{
		try {
			Log.d(TAG, "Updating summaries");
			String str ="", strValue="";
			// The two count summaries go first and catch their own errors, so they are set even if
			// a later step in this try fails.
			updateVideoPicCountSummary();
			updateEmailSummary();
			Resources res=getActivity().getResources();
			Preference snapshot = findPreference("number_picker_snapshot");
			// Each numeric summary shows the stored string in parentheses, falling back to 2, 4
			// and 45, the defaults sendAllPreferences uses.
			strValue = snapshot.getSharedPreferences().getString("number_picker_snapshot", Integer.toString(2));
			str = res.getString(R.string.snap_shot_summary)+" ("+strValue+")";
			snapshot.setSummary(str);

			Preference batteryLevel = findPreference("battery_level_picker");
			strValue = batteryLevel.getSharedPreferences().getString("battery_level_picker", Integer.toString(4));
			str=res.getString(R.string.battery_level_summary)+" ("+strValue+")";
			batteryLevel.setSummary(str);


			Preference duration = findPreference("number_picker_duration");
			strValue = duration.getSharedPreferences().getString("number_picker_duration", Integer.toString(45));
			str=res.getString(R.string.duration_summary)+" ("+strValue+")";
			duration.setSummary(str);

			Preference smsPin = findPreference("sms_pin");
			// The SMS PIN is shown in its summary as stored, falling back to 8888 when unset.
			strValue = smsPin.getSharedPreferences().getString("sms_pin", Integer.toString(8888));
			str=res.getString(R.string.sc_pin_summary)+" ("+strValue+")";
			smsPin.setSummary(str);
			
			//Camera mode Summary
			updateCameraModeSummary();

			Preference ringtonePreference = findPreference("ringtone");
			strValue = ringtonePreference.getSharedPreferences().getString("ringtone", "");

			// The stored ringtone string is parsed as a URI and resolved through RingtoneManager
			// to get a display title.
			Uri soundUri = Uri.parse(strValue);
			ringtone=RingtoneManager.getRingtone(getActivity(), soundUri);
			strValue=ringtone.getTitle(getActivity());

			str=res.getString(R.string.ringtone_summary)+" ("+strValue+")";
			ringtonePreference.setSummary(str);
		} catch (Exception e) {
			Log.e(TAG, "Exception: "+e.getMessage());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		try {
			
			Log.d(TAG, "Got result from Device Admin. Request code: "+requestCode);
			// The result is not filtered by requestCode or resultCode: every result re-reads the
			// live admin state and sets the checkbox to match.
			boolean active = SecureApp.devicePolicyManager.isAdminActive(new ComponentName(activity, AdminTasksReceiver.class));
			CheckBoxPreference adminOnOff=(CheckBoxPreference)findPreference("device_admin");
			if(active)
			{
				Log.d(TAG, "Application is set as device admin.");
				adminOnOff.setChecked(true);
			}
			else
			{
				Log.d(TAG, "Application is not set as device admin.");
				adminOnOff.setChecked(false);
				Toast.makeText(activity, "Administrator Deactivated.\nAlert: Screen unlock detection feature will not function.", Toast.LENGTH_LONG).show();

			}
			// Recorded as 1 or 0 so onDestroy reports the admin state found in this session.
			adminActive=active==true ? 1 :0;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDestroy()
	{
		try {
			Log.d(TAG, "onDestroy: ");
			// The sends sit in their own try so that an exception from any trackEvent still lets
			// super.onDestroy run; the sends after a failing one are skipped.
			try
			{
				if(snapshotCount!=-1) 	SecureApp.trackEvent( prefCategory, snapshotPref  ,String.valueOf(snapshotCount),(long) snapshotCount);
				if(batteryLevel!=-1)	SecureApp.trackEvent( prefCategory, minBatteryPref  ,String.valueOf(batteryLevel),(long) batteryLevel);
				if(emailOnOff!=-1)		SecureApp.trackEvent( prefCategory, emailOnOffPref  ,String.valueOf(emailOnOff),(long)emailOnOff);
				if(vibrateOn!=-1)		SecureApp.trackEvent( prefCategory, vibratePref  ,String.valueOf(vibrateOn),(long) vibrateOn);
				if(smsOnOff!=-1)		SecureApp.trackEvent( prefCategory, smsOnOffPref  ,String.valueOf(smsOnOff),(long) smsOnOff);
				if(promptPinOn!=-1)		SecureApp.trackEvent( prefCategory, promptPinPref  ,String.valueOf(promptPinOn),(long) promptPinOn);
				// The ringtone event carries the title as its label and null as its value, since a
				// title is text.
				if(ringtoneTitle!=null)	SecureApp.trackEvent( prefCategory, ringtonePref  ,String.valueOf(ringtoneTitle),null);
				if(ringtoneDuration!=-1)SecureApp.trackEvent( prefCategory, ringtoneDurationPref  ,String.valueOf(ringtoneDuration),(long) ringtoneDuration);
				if(gradualVolume!=-1)	SecureApp.trackEvent( prefCategory, gradualVolumePref  ,String.valueOf(gradualVolume),(long) gradualVolume);
				if(adminActive!=-1)		SecureApp.trackEvent( prefCategory, adminPref  ,String.valueOf(adminActive),(long) adminActive);
				if(cameraMode!=-1)		SecureApp.trackEvent( prefCategory, cameraPref  ,String.valueOf(cameraMode),(long) cameraMode);
				if(picturesCaptured!=-1)SecureApp.trackEvent( prefCategory, picturesToCapturePref  ,String.valueOf(picturesCaptured),(long) picturesCaptured);
				if(picturesEmailed!=-1)	SecureApp.trackEvent( prefCategory, picturesToEmailPref  ,String.valueOf(picturesEmailed),(long) picturesEmailed);
			}
			catch (Exception e) 
			{
				Log.e(TAG,"onDestroy: gaException "+ e.getMessage());
			}
			super.onDestroy();
		} catch (Exception e) {
			Log.e(TAG, "Exception "+ e.getMessage());
			e.printStackTrace();
		}
	}
	
	@Override
	public void onPause()
	{
		try {
			super.onPause();
			Log.d(TAG, "onPause. unregister shared prefs listener.");
			// Re-fetched here so the unregister call goes to the current default preferences
			// object.
			prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
			prefs.unregisterOnSharedPreferenceChangeListener(this);
		} catch (Exception e) {
			Log.d(TAG, " " + e.getMessage());
		}
	}

	@Override
	public void onResume()
	{
		try {
			super.onResume();
			Log.d(TAG, "onResume");
			prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
			// The fragment is registered only while resumed, so changes made while it is paused
			// trigger no callback here.
			prefs.registerOnSharedPreferenceChangeListener(this);
			// SecureApp.ringtoneChanged is a shared static flag; when it is set, the ringtone
			// summary is rebuilt from the stored URI and the title is kept for onDestroy.
			if(SecureApp.ringtoneChanged)
			{
				Log.d(TAG, "Updating ringtone summary");
				Preference ringtonePreference = findPreference("ringtone");
				String str =(String) ringtonePreference.getSummary();
				Uri soundUri = null;
				final SharedPreferences ringtonePref= ringtonePreference.getSharedPreferences();
				String strValue = ringtonePref.getString("ringtone", "");

				soundUri=Uri.parse(strValue);
				ringtone=RingtoneManager.getRingtone(getActivity(), soundUri);
				String title=ringtone.getTitle(getActivity());
				str=getActivity().getResources().getString(R.string.ringtone_summary)+" ("+title+")";
				Log.d(TAG, "Setting new summary to shared pref: "+str);


				ringtonePreference.setSummary(str);

				ringtoneTitle=title;
			}
			// Cleared whether or not it was set, so later resumes skip the rebuild until the flag
			// is set again.
			SecureApp.ringtoneChanged=false;
		} catch (Exception e) {
			Log.d(TAG, "Exception: " + e.getMessage());
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) 
	{
		try {
			Log.d(TAG, "onSharedPreferenceChanged = " + key);
			// Keys are handled in two stages: the SMS and email toggles are handled on their own,
			// while for the rest a first chain records the tracking value and a second block
			// refreshes the summary of value-showing keys.
			if(key.equals("send_sms_pin_cb"))
			{
				Log.d(TAG, "Shared preference changed for SMS feature.");
				// Reads through SecureApp.prefs rather than the sharedPreferences argument;
				// turning the toggle off disables the SMS receiver and shows a warning, and
				// turning it on enables the receiver.
				Boolean setSms = SecureApp.prefs.getBoolean("send_sms_pin_cb", AppConstants.DEFAULT_SEND_SMS_PIN);
				if(setSms==false)
				{
					Log.d(TAG, "SMS Feature is disabled. Unregistering SMS broadcast receiver");
					((SecureApp)(getActivity().getApplicationContext())).disableSmsReceiver();
					Toast.makeText(activity, "Alert: SMS phone finding feature Disabled", Toast.LENGTH_LONG).show();
				}
				else
				{
					Log.d(TAG, "SMS Feature is enabled. Registering SMS broadcast receiver");
					((SecureApp)(getActivity().getApplicationContext())).enableSmsReceiver();
				}
				smsOnOff= setSms==false ? 0 :1;
			}
			else if(key.equals("email_notifications"))
			{
				Log.d(TAG, "Shared preference changed for Email Notification.");
				Boolean notifyEmail = SecureApp.prefs.getBoolean("email_notifications", true);
				// Every change of this toggle marks the main email as changed in SecureApp before
				// the new value is acted on.
				SecureApp.setMainEmailChanged(true);
				if(notifyEmail==false)
				{
					Log.d(TAG, "Email notifications disabled.");
					Toast.makeText(activity, "Alert: Email notifications disabled", Toast.LENGTH_LONG).show();

				}
				else
				{
					Log.d(TAG, "Getting the auth token");
					// Enabling notifications asks SecureApp for an auth token, passing the
					// activity.
					SecureApp.requestAuthToken(getActivity());
				}
				emailOnOff= notifyEmail==false ? 0 :1;
			}
			else
			{
				if(key.equals("vibrate_device"))
				{
					// These toggles default to true when read, and are stored as 1 or 0 in their
					// tracking fields.
					Boolean track = SecureApp.prefs.getBoolean("vibrate_device", true);
					vibrateOn= track==false ? 0 :1;
				}
				else if(key.equals("ringer_dismiss_dialog_show"))
				{
					Boolean track = SecureApp.prefs.getBoolean("ringer_dismiss_dialog_show", true);
					promptPinOn= track==false ? 0 :1;
				}
				else if(key.equals("ringer_mode"))
				{
					Boolean track = SecureApp.prefs.getBoolean("ringer_mode", true);
					gradualVolume= track==false ? 0 :1;
				}
				
				else if(key.equals("email_pic_count_pref"))
				{
					picturesEmailed =new PreferenceReader(getActivity().getApplicationContext()).getPictureCountEmail();
				}
				else if(key.equals("camera_mode"))
				{
					// Uses the same mapping as sendAllPreferences, 1 only for "1"; the summary is
					// refreshed here because camera_mode is not in the summary block below.
					cameraMode = "1".equals(SecureApp.prefs.getString("camera_mode", "1")) ? 1 : 0;
					updateCameraModeSummary();
				}
				else if(key.equals("video_picture_count"))
				{
					//Number of pictures to capture
					picturesCaptured =  Integer.parseInt(SecureApp.prefs.getString("video_picture_count", Integer.toString(AppConstants.DEFAULT_ATTEMPT_PICTURES)));
				}
				// These are the keys whose summary shows their stored value; the two picture-count
				// keys reach this block after their tracking field is set above.
				if(key.equals("number_picker_snapshot") ||key.equals("battery_level_picker")||key.equals("number_picker_duration")|| key.equals("video_picture_count") 
						||key.equals("email_pic_count_pref") ||key.equals("sms_pin"))
				{
					// Clears the ringtone flag, so the next onResume does not rebuild the ringtone
					// summary.
					SecureApp.ringtoneChanged=false;
					Preference preference = findPreference(key);
					// The value is read as a string with an empty default; for example,
					// battery_level_picker stored as "10" gives "<battery summary text> (10)".
					String strValue = sharedPreferences.getString(key, "");
					String str = "";
					Resources res=getActivity().getResources();
					if(key.equals("number_picker_snapshot"))
					{
						str = res.getString(R.string.snap_shot_summary);
					}
					else if (key.equals("battery_level_picker"))
					{
						str = res.getString(R.string.battery_level_summary);
					}
					else if (key.equals("number_picker_duration"))
					{
						str = res.getString(R.string.duration_summary);
					}
					else if (key.equals("sms_pin"))
					{
						str = res.getString(R.string.sc_pin_summary);
					}
					else if(key.equals("video_picture_count"))
					{
						// This key and the email count rebuild their whole summary through their
						// helpers and return, skipping the generic append below.
						updateVideoPicCountSummary();
						return;
					}
					else if(key.equals("email_pic_count_pref"))
					{
						updateEmailSummary();
						return ;
					}
					else str = (String) preference.getSummary();
					// The base text comes from a resource string, not the current summary, so
					// repeated changes do not pile up parentheses.
					str += " (" + strValue + ")";
					Log.d(TAG, "Setting new summary to shared pref: "+str);
					preference.setSummary(str);
				}
				else Log.d (TAG, "no changes made for this key");
			}
		} catch (Exception e) {
			Log.e(TAG, "Exception: "+e.getMessage());
		}
	}
	@Override
	public void onStart()
	{
		super.onStart();
		// Each start reports a screen view named by TAG.
		SecureApp.trackScreen(TAG);
	}

}
