/*
 * Handles the Cancel button of the uninstall dialog by resetting uninstallChoice on the settings
 * fragment to 0, which it reaches through the click listener it was built with.
 */
package com.example.secureapp.fragments;

import android.content.DialogInterface;
import android.util.Log;

class UninstallCancelListener implements DialogInterface.OnClickListener {
	final UninstallClickListener uninstallClick;

	UninstallCancelListener(UninstallClickListener listener) {
		this.uninstallClick = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		Log.d(SettingsFragment.TAG, "Clicked Cancel on dialog");
		uninstallClick.settingsFragment.uninstallChoice = 0;
	}
}
