/*
 * Reads picture-count and email-notification settings from the default SharedPreferences of the
 * stored Context, fetched again on every call. Each getter falls back to a fixed default when the
 * key is missing, and any exception from reading or parsing is caught rather than thrown. The two
 * picture getters also log the raw text and the value they return.
 */
package com.example.secureapp;

import static com.example.secureapp.AppConstants.DEFAULT_ATTEMPT_PICTURES;
import static com.example.secureapp.AppConstants.EMAIL_NOTIFICATIONS_KEY;
import static com.example.secureapp.AppConstants.EMAIL_PIC_COUNT_PREF_KEY;
import static com.example.secureapp.AppConstants.DEFAULT_EMAIL_PIC_CHOICE;
import static com.example.secureapp.AppConstants.TWO_PICTURES_CHOICE;
import static com.example.secureapp.AppConstants.TWO_PICTURES;
import static com.example.secureapp.AppConstants.VIDEO_PICTURE_COUNT_KEY;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.example.secureapp.email.OAuthMailSender;

public class PreferenceReader {
        private static final String TAG = OAuthMailSender.class.getSimpleName();
	private Context context;
    
	public PreferenceReader(Context context) {
		this.context = context;
	}
	
	public int getPicturesInVideoCount() {
		// Kept whenever the read fails: for example, a stored "four" makes parseInt throw
		// NumberFormatException, which is caught, so 4 is returned. A value stored under this key
		// as a non-string makes getString throw ClassCastException, with the same result.
		int resultValue = 4;
		try {
			SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
			String prefValue = preference.getString(VIDEO_PICTURE_COUNT_KEY, Integer.toString(DEFAULT_ATTEMPT_PICTURES));
			
			Log.d(TAG, "getPicturesInVideoCount() pref value = " + prefValue);
			
			resultValue = Integer.parseInt(prefValue);
		} catch (Exception e) {
			Log.e(TAG, "Exception: " + e.getMessage());	
			e.printStackTrace();
		}
		
		Log.d(TAG, "getPicturesInVideoCount() resultValue = " + resultValue);
		
		return resultValue;
	}

	
	/**
	 * Maps the stored choice to a picture count. "1" gives TWO_PICTURES (2) and any other string gives 1.
	 * A missing key defaults to "1", so it also gives 2, and a failed read keeps 2.
	 */
	public int getPictureCountEmail() {
		int resultValue = 2;
		try {
			SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
			String prefValue = preference.getString(EMAIL_PIC_COUNT_PREF_KEY, Integer.toString(DEFAULT_EMAIL_PIC_CHOICE));
			
			Log.d(TAG, "getPictureCountEmail() pref value = " + prefValue);
			
			resultValue = prefValue.equals(TWO_PICTURES_CHOICE) ? TWO_PICTURES : 1;
		} catch (Exception e) {
			Log.e(TAG, "Exception: " + e.getMessage());	
			e.printStackTrace();
		}
		
		Log.d(TAG, "getPictureCountEmail() resultValue = " + resultValue);
		
		return resultValue;
	}

	/**
	 * A missing key gives false. A value of another type stored under this key makes getBoolean
	 * throw ClassCastException, which is caught, so false is returned.
	 */
	public boolean isEmailNotificationsEnabled() {
		boolean isEnabled = false;
		
		try {
			SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
			isEnabled = preference.getBoolean(EMAIL_NOTIFICATIONS_KEY, false);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isEnabled;
	}
}
