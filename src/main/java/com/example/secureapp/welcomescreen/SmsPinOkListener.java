/*
 * Takes the PIN typed in the dialog, trims it, and stores both the text and its validity on the
 * activity before redrawing through SmsPinFragment.showSmsPin. Invalid text is kept on the
 * activity so the page can show it with its error. Only a valid PIN is committed to preferences
 * under SMS_PIN_KEY.
 */
package com.example.secureapp.welcomescreen;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;

import com.example.secureapp.AppConstants;
import com.example.secureapp.SecureApp;

/**
 * OK button of the SMS PIN dialog (WelcomeFragmentActivity.pinEditClick). A PIN of one or more
 * digits is saved in pref sms_pin as a String; fewer than 4 digits only give a warning.
 */
class SmsPinOkListener implements DialogInterface.OnClickListener
{
	private static final String TAG = SmsPinOkListener.class.getSimpleName();
	final WelcomeFragmentActivity activity;
	final EditText pinText;

	SmsPinOkListener(WelcomeFragmentActivity inActivity, EditText inPinText)
	{
		activity = inActivity;
		pinText = inPinText;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		try
		{
			String pin = pinText.getText().toString().trim();

			activity.smsPin = pin;
			// An empty entry fails "[0-9]+", so clearing the field never saves an empty PIN.
			activity.smsPinValid = pin.matches("[0-9]+");
			Log.d(TAG, "SMS PIN entered. Valid: " + activity.smsPinValid);

			if (activity.smsPinValid)
			{
				// Every reader uses getString, so the PIN is stored as text.
				((SecureApp) activity.getApplicationContext()).editor.putString(AppConstants.SMS_PIN_KEY, pin).commit();
			}

			SmsPinFragment.showSmsPin(activity);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
