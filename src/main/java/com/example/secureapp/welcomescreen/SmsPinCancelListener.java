/*
 * Listener for the Cancel button of the SMS PIN dialog. It only logs the press; activity.smsPin
 * and the saved PIN stay as they were, so the page keeps its earlier value.
 */
package com.example.secureapp.welcomescreen;

import android.content.DialogInterface;
import android.util.Log;

/**
 * Cancel button of the SMS PIN dialog. AlertDialog buttons dismiss the dialog themselves, so a log
 * line is all this needs to do.
 */
class SmsPinCancelListener implements DialogInterface.OnClickListener
{
	private static final String TAG = SmsPinCancelListener.class.getSimpleName();
	final WelcomeFragmentActivity activity;

	SmsPinCancelListener(WelcomeFragmentActivity inActivity)
	{
		activity = inActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		Log.d(TAG, "Clicked Cancel on SMS PIN dialog");
	}
}
