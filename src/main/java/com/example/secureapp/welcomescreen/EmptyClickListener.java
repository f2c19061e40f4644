/*
 * A dialog button listener that does nothing on click, so the button it is set on only lets the
 * dialog close.
 */
package com.example.secureapp.welcomescreen;

import android.content.DialogInterface;

/**
 * Used where a dialog needs a button that only dismisses it.
 */
class EmptyClickListener implements DialogInterface.OnClickListener
{
	final WelcomeFragmentActivity activity;

	EmptyClickListener(WelcomeFragmentActivity inActivity)
	{
		activity = inActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// we do nothing here
	}
}
