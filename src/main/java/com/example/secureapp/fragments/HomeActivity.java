/*
 * Hosts the settings screen by inflating activity_home, whose layout supplies the settings
 * fragment.
 */
package com.example.secureapp.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.example.secureapp.R;

/**
 * Settings screen (TabsActivity gear menu, welcome "more options"). The layout activity_home
 * holds SettingsFragment in a fragment tag. SettingsFragment starts the device admin request
 * (2001) with its own startActivityForResult, so the result goes back to it without forwarding.
 */
public class HomeActivity extends Activity {

	static final String TAG = HomeActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");
		try {
			// If inflating fails, the error is printed and the activity stays open with no
			// content.
			setContentView(R.layout.activity_home);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
