/*
 * Handles changes to the device admin checkbox preference on the settings screen. Switching it on
 * either confirms that admin rights are already active and checks the box, or opens the system
 * screen that asks the user to make the app a device admin. Switching it off removes admin rights,
 * unchecks the box, warns that unlock detection stops, and resets the fragment's adminActive field
 * to 0. Because the method returns false, the framework never stores the new value itself, so the
 * checkbox state is set by hand in each branch.
 */
package com.example.secureapp.fragments;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.util.Log;
import android.widget.Toast;

import com.example.secureapp.AdminTasksReceiver;
import com.example.secureapp.SecureApp;

class AdminChangeListener implements Preference.OnPreferenceChangeListener {
	final SettingsFragment settingsFragment;

	AdminChangeListener(SettingsFragment fragment) {
		this.settingsFragment = fragment;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// The value is compared through toString(), so both a Boolean true and the string "true"
		// take the activation branch, and anything else takes the removal branch.
		if (newValue.toString().equals("true")) {
			if (SecureApp.devicePolicyManager.isAdminActive(new ComponentName(settingsFragment.activity, AdminTasksReceiver.class))) {
				Log.d(SettingsFragment.TAG, "Application is set as device admin.");
				Toast.makeText(settingsFragment.activity,
						"Administrator Activated", Toast.LENGTH_SHORT)
						.show();
				CheckBoxPreference deviceAdmin = (CheckBoxPreference) preference;
				deviceAdmin.setChecked(true);
			}

			else {
				Log.d(SettingsFragment.TAG, "Application is not set as device admin.");
				ComponentName compName = new ComponentName(
						settingsFragment.activity, AdminTasksReceiver.class);
				Intent intent = new Intent(
						DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
				intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN,
						compName);
				intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
						"This app needs to be device adminstrator to detect failed device unlock attempts");
				// The box is not checked in this branch. The system admin screen decides, and
				// Android delivers its result to the settings fragment under request code 2001.
				settingsFragment.startActivityForResult(intent, 2001);
			}
		}
		else {
			SecureApp myApp = (SecureApp) settingsFragment.activity.getApplication();
			myApp.removeDeviceAdmin();
			CheckBoxPreference deviceAdmin = (CheckBoxPreference) preference;
			deviceAdmin.setChecked(false);
			Toast.makeText(settingsFragment.activity,
					"Administrator Deactivated.\nAlert: Screen unlock detection feature will not function.", Toast.LENGTH_LONG)
					.show();
			settingsFragment.adminActive = 0;
		}
		// Returning false tells the preference not to persist newValue, which leaves the
		// setChecked calls above as the only source of the box's state.
		return false;
	}
}
