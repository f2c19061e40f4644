/*
 * SMS PIN page of the welcome wizard. When its view is created, it seeds activity.smsPin from the
 * stored PIN if nothing has set it yet, then calls the static showSmsPin. SmsPinOkListener calls
 * showSmsPin too, so both paths show the PIN and its message the same way. smsPin and smsPinValid
 * live on the activity, so they outlast this fragment's view and are also read by FinishFragment.
 */
package com.example.secureapp.welcomescreen;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.secureapp.SecureApp;
import com.example.secureapp.R;
import com.example.secureapp.animationViews.SwipeAnimationView;

/**
 * Welcome screen SMS PIN page. The edit button calls WelcomeFragmentActivity.pinEditClick through
 * android:onClick; the dialog result is handled by SmsPinOkListener.
 */
public class SmsPinFragment extends SwipeTextPageFragment
{
	private static final String TAG = SmsPinFragment.class.getSimpleName();
	/**
	 * Fewer digits than this only give a warning; the PIN is still saved.
	 */
	static final int MIN_RECOMMENDED_PIN_LENGTH = 4;

	/*
	 * Needed by Fragment.instantiate (TabPagerAdapter)
	 */
	public SmsPinFragment()
	{
		// Uses DIRECTION_ALTERNATE and both texts because this page has a page on each side.
		super(SwipeAnimationView.DIRECTION_ALTERNATE, ">> Previous >>", "<< Next <<");
	}

	/*
	 * Show activity.smsPin and its error or warning. Used by this page and by SmsPinOkListener.
	 */
	static void showSmsPin(WelcomeFragmentActivity currentActivity)
	{
		TextView pinTV;
		TextView pinErrorTV;
		// A null smsPin shows as "PIN: " with no digits rather than "PIN: null".
		String pin = (currentActivity.smsPin == null) ? "" : currentActivity.smsPin;
		String errorMsg = "";

		// Validity is checked before length, so "12a" gets the error, "12" gets the length
		// warning, and "1234" gets neither.
		if (!currentActivity.smsPinValid)
		{
			errorMsg = "<font color=\"red\">Error: </font>" + " Invalid PIN. The PIN was not saved. Please edit. <br>";
		} else if (pin.length() < MIN_RECOMMENDED_PIN_LENGTH)
		{
			errorMsg = "<font color=\"red\">Warning: </font>" + " PIN has fewer than " + MIN_RECOMMENDED_PIN_LENGTH
					+ " digits. Minimum recommended is " + MIN_RECOMMENDED_PIN_LENGTH + " digits. <br>";
		}

		pinTV = (TextView) currentActivity.findViewById(R.id.welcome_get_pin);
		pinTV.setText("PIN: " + pin);

		pinErrorTV = (TextView) currentActivity.findViewById(R.id.welcome_get_pin_error);
		// An empty errorMsg clears the earlier message, so a corrected PIN removes the old error.
		pinErrorTV.setText(Html.fromHtml(errorMsg));
	}

	/*
	 * onCreateView - override
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Log.d(TAG, "onCreateView ");
		View view = inflater.inflate(R.layout.welcome_get_sms_pin_fragment, container, false);

		return view;
	}

	// Make sure the activity has already been created
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		try
		{
			Log.d(TAG, "onViewCreated");
			activity = (WelcomeFragmentActivity) getActivity();

			// smsPin is null until this page or the PIN dialog sets it, or the saved state
			// restores it. Start from the stored PIN.
			if (activity.smsPin == null)
			{
				activity.smsPin = SecureApp.getSmsPin();
				// Uses the same digits-only rule as SmsPinOkListener, so a stored value that is
				// not numeric shows as invalid.
				activity.smsPinValid = activity.smsPin.matches("[0-9]+");
			}

			showSmsPin(activity);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
