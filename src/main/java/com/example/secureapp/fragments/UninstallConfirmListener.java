/*
 * Handles the Uninstall button of the uninstall dialog. It removes device admin rights, records an
 * event with the earlier uninstallChoice, unchecks the "device_admin" preference, opens the app
 * info screen and finally sets uninstallChoice to 1. Unlike the clean variant, it deletes no files
 * and shows no progress dialog. An exception at any step is logged, and the steps after it are
 * skipped.
 */
package com.example.secureapp.fragments;

import android.content.DialogInterface;
import android.preference.CheckBoxPreference;
import android.util.Log;

import com.example.secureapp.SecureApp;

class UninstallConfirmListener implements DialogInterface.OnClickListener {
	final UninstallClickListener uninstallClick;

	UninstallConfirmListener(UninstallClickListener listener) {
		this.uninstallClick = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		try {
			SecureApp myApp = (SecureApp) uninstallClick.settingsFragment.activity.getApplication();
			myApp.removeDeviceAdmin();
            // Sent before uninstallChoice is set to 1, so the event records the value from before this
            // click.
            SecureApp.trackEvent("Settings Preference Category", "Uninstall pref", String.valueOf(uninstallClick.settingsFragment.uninstallChoice), Long.valueOf(uninstallClick.settingsFragment.uninstallChoice));
			CheckBoxPreference deviceAdmin = (CheckBoxPreference) uninstallClick.settingsFragment.findPreference("device_admin");
			deviceAdmin.setChecked(false);
			uninstallClick.settingsFragment.openAppInfo();
			// Set last, so the value only changes once every earlier step has completed.
			uninstallClick.settingsFragment.uninstallChoice = 1;

		} catch (Exception e) {
			Log.e(SettingsFragment.TAG, "Exception: " + e.getMessage());
			e.printStackTrace();
		}
	}
}
