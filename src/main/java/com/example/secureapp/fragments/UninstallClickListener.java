/*
 * Opens the uninstall dialog when the uninstall preference is clicked and wires one listener to
 * each button. Clean & Uninstall removes admin rights and deletes the auth file, Uninstall removes
 * only admin rights, and Cancel resets uninstallChoice. The two listeners built with this object
 * reach the settings fragment through its settingsFragment field.
 */
package com.example.secureapp.fragments;

import android.app.AlertDialog;
import android.preference.Preference;

import com.example.secureapp.R;

class UninstallClickListener implements Preference.OnPreferenceClickListener {
	final SettingsFragment settingsFragment;

	UninstallClickListener(SettingsFragment fragment) {
		this.settingsFragment = fragment;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Offers three choices. Clean & Uninstall also deletes app data, Uninstall only drops
		// admin rights, and Cancel resets uninstallChoice.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(settingsFragment.activity, R.style.DialogBoxTheme);
		alertDialog.setTitle("Uninstall");
		String msg = "Clicking Uninstall will Deactivate the app as device Administrator\n\n" +
				"'Clean & Uninstall' option recommended to delete all app contents from disk before uninstall\n\n" +
				"Uninstall?";
		alertDialog.setMessage(msg);
		alertDialog.setNeutralButton("Clean & Uninstall", new CleanUninstallListener(settingsFragment, settingsFragment.activity));
		alertDialog.setPositiveButton("Uninstall", new UninstallConfirmListener(this));
		alertDialog.setNegativeButton("Cancel", new UninstallCancelListener(this));
		alertDialog.show();

		// Returning false reports the click as not handled by this listener.
		return false;
	}
}
