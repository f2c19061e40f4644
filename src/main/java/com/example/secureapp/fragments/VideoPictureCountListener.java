/*
 * Writes the new picture count as a string under "video_picture_count" through the fragment's
 * app.editor and commits; it sets no tracking field, since onSharedPreferenceChanged sets
 * picturesCaptured for that key.
 */
package com.example.secureapp.fragments;

import android.preference.Preference;
import android.util.Log;

class VideoPictureCountListener implements Preference.OnPreferenceChangeListener
{
	final SettingsFragment settingsFragment;
	VideoPictureCountListener(SettingsFragment sf)
	{
		settingsFragment=sf;
	}
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String value=newValue.toString();
		Log.d(SettingsFragment.TAG, "New value received = "+value);
		settingsFragment.app.editor.putString("video_picture_count", value);
		settingsFragment.app.editor.commit();
		
		return true;
	}
}
