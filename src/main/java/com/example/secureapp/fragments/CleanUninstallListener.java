/*
 * Handles the "Clean & Uninstall" button of the uninstall dialog. It removes device admin rights,
 * records an event, unchecks the "device_admin" preference, deletes the auth file while a progress
 * dialog is showing, and opens the app info screen. It then sets uninstallChoice to 1 on the
 * settings fragment. If any step throws, the exception is logged, and the steps after it,
 * including setting uninstallChoice, do not run.
 */
package com.example.secureapp.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.preference.CheckBoxPreference;
import android.util.Log;

import com.example.secureapp.SecureApp;

class CleanUninstallListener implements DialogInterface.OnClickListener {
	final SettingsFragment settingsFragment;
	private Activity activity;

	public CleanUninstallListener(SettingsFragment fragment, Activity activity) {
		this.settingsFragment = fragment;
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		try {
			SecureApp myApp = (SecureApp) activity.getApplication();
			myApp.removeDeviceAdmin();
            // Sent before uninstallChoice becomes 1, so the event records the value from before this
            // click.
            SecureApp.trackEvent("Settings Preference Category", "Clean Uninstall pref", String.valueOf(settingsFragment.uninstallChoice), Long.valueOf(settingsFragment.uninstallChoice));
			CheckBoxPreference deviceAdmin = (CheckBoxPreference) settingsFragment.findPreference("device_admin");
			deviceAdmin.setChecked(false);

			// The dialog is shown and dismissed within this same call, and deleteAuthFile runs
			// synchronously between the two.
			ProgressDialog progress=ProgressDialog.show(activity, "Deleting", "Please wait...", true);
			settingsFragment.deleteAuthFile(activity);
			progress.dismiss();

			settingsFragment.openAppInfo();
			settingsFragment.uninstallChoice = 1;

		} catch (Exception e) {
			Log.e(SettingsFragment.TAG, "Exception: " + e.getMessage());
			e.printStackTrace();
		}

	}
}
