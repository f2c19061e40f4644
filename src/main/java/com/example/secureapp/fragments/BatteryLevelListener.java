/*
 * Saves a new battery-level value from the picker as a string under "battery_level_picker" through
 * the fragment's app.editor, commits it, then sets the fragment's batteryLevel to the parsed int
 * for onDestroy to report.
 */
package com.example.secureapp.fragments;

import android.preference.Preference;
import android.util.Log;

class BatteryLevelListener implements Preference.OnPreferenceChangeListener
{
	final SettingsFragment settingsFragment;
	BatteryLevelListener(SettingsFragment sf)
	{
		settingsFragment=sf;
	}
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String value=newValue.toString();
		Log.d(SettingsFragment.TAG, "New value received = "+value);
		settingsFragment.app.editor.putString("battery_level_picker", value);
		settingsFragment.app.editor.commit();
		settingsFragment.batteryLevel=Integer.parseInt(value);
		return true;
	}
}
