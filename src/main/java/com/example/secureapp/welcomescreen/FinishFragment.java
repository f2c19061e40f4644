/*
 * Last page of the welcome wizard. It builds a three-line HTML summary of the e-mail, SMS PIN and
 * Device Admin state from fields on WelcomeFragmentActivity, and shows it above the layout's own
 * text. The summary is built when the view is created and again each time the page becomes
 * visible, through the onShown hook of SwipeTextPageFragment. The rendered markup is also left in
 * activity.statusMessage.
 */
package com.example.secureapp.welcomescreen;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.secureapp.SecureApp;
import com.example.secureapp.R;
import com.example.secureapp.animationViews.SwipeAnimationView;

/**
 * Welcome screen last page: a summary of the setup. Its buttons call
 * WelcomeFragmentActivity.onFinishClick and onFinishMoreOptionsClick through android:onClick.
 */
public class FinishFragment extends SwipeTextPageFragment
{
	private static final String TAG = FinishFragment.class.getSimpleName();
	/**
	 * Shown in red in place of a value that is missing or fails its check.
	 */
	private static final String NOT_SET_TEXT = "<font color=\"red\">Missing or invalid. Please edit.</font>";

	/**
	 * The layout's own text of welcome_finish, kept below the summary.
	 */
	private CharSequence layoutText = "";

	/*
	 * Needed by Fragment.instantiate (TabPagerAdapter)
	 */
	public FinishFragment()
	{
		// Only a left-to-right swipe text is given. The right-to-left text is empty because this
		// is the last page.
		super(SwipeAnimationView.DIRECTION_LEFT_TO_RIGHT, ">> Previous >>", "");
	}

	/*
	 * Show the setup summary, built from the activity's fields into activity.htmlBuilder and
	 * activity.statusMessage.
	 */
	private void showSummary(WelcomeFragmentActivity currentActivity)
	{
		TextView finishTV;
		// The activity's StringBuilder is reused. setLength(0) must come first, or each showing
		// would append a second summary to the first.
		StringBuilder summary = currentActivity.htmlBuilder;
		// The SMS page may not have been created yet when its tab was skipped.
		String pin = (currentActivity.smsPin == null) ? SecureApp.getSmsPin() : currentActivity.smsPin;

		summary.setLength(0);
		summary.append("Setup summary:<br>");

		summary.append("Email: ");
		// Notifications being off wins over the address check, so an invalid address is not
		// flagged while e-mail is off.
		if (!SecureApp.isEmailNotificationsEnabled())
			summary.append("Off");
		else if (currentActivity.emailPatternMatch)
			summary.append(currentActivity.toEmailAddress);
		else
			summary.append(NOT_SET_TEXT);
		summary.append("<br>");

		summary.append("SMS PIN: ");
		// Only one or more ASCII digits pass: "1234" is shown, while "" or "12a" shows the red
		// notice.
		summary.append(pin.matches("[0-9]+") ? pin : NOT_SET_TEXT);
		summary.append("<br>");

		summary.append("Device Admin: ");
		summary.append(currentActivity.adminActive ? "Activated" : "<font color=\"red\">Deactivated</font>");
		summary.append("<br>");

		currentActivity.statusMessage = summary.toString();

		finishTV = (TextView) currentActivity.findViewById(R.id.welcome_finish);
		// TextUtils.concat keeps the spans of both the summary and the layout text. Plain string
		// concatenation would drop the styling.
		finishTV.setText(TextUtils.concat(Html.fromHtml(currentActivity.statusMessage), "\n", layoutText));
	}

	/*
	 * onCreateView - override
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Log.d(TAG, "onCreateView ");
		View view = inflater.inflate(R.layout.welcome_finish_fragment, container, false);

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
			// The layout text must be read before showSummary first overwrites the TextView. Read
			// later, it would already contain the summary.
			layoutText = ((TextView) view.findViewById(R.id.welcome_finish)).getText();
			showSummary(activity);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/*
	 * The page is created while the previous one is shown, so the values may have changed since
	 * onViewCreated: show the summary again.
	 */
	@Override
	void onShown()
	{
		// Before this fragment's view exists, welcome_finish is not among the activity's views, so
		// there is nothing to write into.
		if (getView() != null)
			showSummary(activity);
	}

}
