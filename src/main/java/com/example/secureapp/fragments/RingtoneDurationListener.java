/*
 * Keeps the alarm duration in step with the settings screen. Each change from the duration picker
 * is written to the app's shared preferences editor and parsed into
 * SettingsFragment.ringtoneDuration, where the fragment reads it later.
 */
package com.example.secureapp.fragments;

import android.preference.Preference;
import android.util.Log;

class RingtoneDurationListener implements Preference.OnPreferenceChangeListener {
	final SettingsFragment settingsFragment;

	RingtoneDurationListener(SettingsFragment fragment) {
		this.settingsFragment = fragment;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// The value is committed as a string before it is parsed. A non-numeric value is saved and
		// then throws NumberFormatException.
		String durationValue = newValue.toString();
		Log.d(SettingsFragment.TAG, "New value received = " + durationValue);
		// commit writes synchronously, so number_picker_duration already holds the new text by the
		// time the fragment field is set.
		settingsFragment.app.editor.putString("number_picker_duration", durationValue);
		settingsFragment.app.editor.commit();
		settingsFragment.ringtoneDuration = Integer.parseInt(durationValue);
		// true lets the preference framework store the new value as well.
		return true;
	}
}
