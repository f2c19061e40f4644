/*
 * Handles the OK press of the e-mail dialog. The trimmed text is stored on the activity, checked
 * against Patterns.EMAIL_ADDRESS, and written into the page's address and error TextViews.
 * FinishFragment later reads the result in activity.emailPatternMatch to show either the address
 * or its error. Only a matching address reaches the shared preferences through SecureApp's editor.
 */
package com.example.secureapp.welcomescreen;

import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Html;
import android.util.Log;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.TextView;

import com.example.secureapp.SecureApp;
import com.example.secureapp.R;

/**
 * OK button of the email dialog (WelcomeFragmentActivity.emailEditClick). A valid address is
 * saved in pref email_address; an invalid one is shown with the same error EmailFragment shows
 * and is not saved.
 */
class EmailOkListener implements DialogInterface.OnClickListener
{
	private static final String TAG = EmailOkListener.class.getSimpleName();
	final WelcomeFragmentActivity activity;
	final EditText emailText;

	EmailOkListener(WelcomeFragmentActivity inActivity, EditText inEmailText)
	{
		activity = inActivity;
		emailText = inEmailText;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		try
		{
			String emailAddress = emailText.getText().toString().trim();
			TextView emailTV;
			TextView emailErrorTV;

			// toEmailAddress keeps the typed text even when it is invalid: the dialog is filled
			// with it again, and EmailFragment names it in its error after a rotation.
			activity.toEmailAddress = emailAddress;
			// The flag is set before any view is touched, so the activity keeps the result even if
			// a view lookup below throws.
			activity.emailPatternMatch = Patterns.EMAIL_ADDRESS.matcher(emailAddress).matches();
			Log.d(TAG, "Email entered. Valid: " + activity.emailPatternMatch);

			emailTV = (TextView) activity.findViewById(R.id.welcome_get_email);
			emailTV.setTextColor(Color.parseColor("#E6E8FA"));
			emailTV.setText("To: " + emailAddress);

			emailErrorTV = (TextView) activity.findViewById(R.id.welcome_get_email_error);
			if (activity.emailPatternMatch)
			{
				// save email in sp
				((SecureApp) activity.getApplicationContext()).editor.putString("email_address", emailAddress).commit();
				emailErrorTV.setText("");
			} else
			{
				String emailErrorLog = "<font color=\"red\">Error: </font>" + " Invalid Email address " + activity.toEmailAddress
						+ " . Please edit. <br>";
				emailErrorTV.setText(Html.fromHtml(emailErrorLog));
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
