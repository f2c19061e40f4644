/*
 * Logs a Cancel tap on the welcome screen's email dialog and changes no state.
 */
package com.example.secureapp.welcomescreen;

import android.content.DialogInterface;
import android.util.Log;

/**
 * Cancel button of the email dialog. AlertDialog buttons dismiss the dialog themselves, so a log
 * line is all this needs to do.
 */
class EmailCancelListener implements DialogInterface.OnClickListener
{
	private static final String TAG = EmailCancelListener.class.getSimpleName();
	final WelcomeFragmentActivity activity;

	EmailCancelListener(WelcomeFragmentActivity inActivity)
	{
		activity = inActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		Log.d(TAG, "Clicked Cancel on email dialog");
	}
}
