/*
 * Writes a new snapshot-picker value as a string under "number_picker_snapshot" through the
 * fragment's app.editor, commits it, then stores the parsed int in snapshotCount for onDestroy to
 * report.
 */
package com.example.secureapp.fragments;

import android.preference.Preference;
import android.util.Log;

class SnapshotCountListener implements Preference.OnPreferenceChangeListener
{
	final SettingsFragment settingsFragment;
	SnapshotCountListener(SettingsFragment sf)
	{
		settingsFragment=sf;
	}
	@Override
	public boolean onPreferenceChange(Preference preference ,Object newValue)
	{
		String value=newValue.toString();
		Log.d(SettingsFragment.TAG, "New value received = "+value);
		settingsFragment.app.editor.putString("number_picker_snapshot", value);
		settingsFragment.app.editor.commit();
		settingsFragment.snapshotCount=Integer.parseInt(value);
		return true;
	}
}
