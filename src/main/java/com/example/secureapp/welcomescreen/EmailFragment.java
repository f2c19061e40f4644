package com.example.secureapp.welcomescreen;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.secureapp.AppConstants;
import com.example.secureapp.SecureApp;
import com.example.secureapp.R;
import com.example.secureapp.animationViews.SwipeAnimationView;

/**
 * Welcome screen email preferences display and handle
 *
 */
public class EmailFragment extends Fragment
{
	private static final String TAG = EmailFragment.class.getSimpleName();
	private static final String EMAIL_NOTE_TEXT = "Email notifications will be sent from: ";
	/**
	 * Hosting activity
	 */
	WelcomeFragmentActivity activity;

	boolean initialized = false;
	
	private final Runnable deferredNextSwipeText = new DeferredNextSwipeTextRunnable(this);
	
	
	/*
	 * Show email at top of view
	 */
	private void showRecipientEmail(WelcomeFragmentActivity currentActivity, String recipientEmailAddress)
	{
		TextView emailTV;
		String emailText;
		emailTV = (TextView) currentActivity.findViewById(R.id.welcome_get_email);
		emailText = "To: " + recipientEmailAddress;
		emailTV.setTextColor(Color.parseColor("#E6E8FA"));
		emailTV.setText(emailText);

	}
	
	/*
	 * Note the email is sent from field
	 */

	private void showSenderNote(WelcomeFragmentActivity currentActivity, String senderEmail)
	{

		TextView emailNoteTV;
		emailNoteTV = (TextView) currentActivity.findViewById(R.id.welcome_get_email_note);
		emailNoteTV.setText(EMAIL_NOTE_TEXT + currentActivity.fromEmailAddress);
	}

	/*
	 * onCreateView - override
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Log.d(TAG, "onCreateView ");
		View view = inflater.inflate(R.layout.welcome_get_email_fragment, container, false);

		return view;
	}
	
	// Make sure the activity has already been created
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		try
		{
			// The checkbox is checked when email notifications are off, matching
			// welcomeEmailCheckbox.
			Log.d(TAG, "onViewCreated");
			// set checkbox status
			activity = (WelcomeFragmentActivity) getActivity();

			((CheckBox) activity.findViewById(R.id.welcome_email_feature_checkbox))
					.setChecked(SecureApp.isEmailNotificationsEnabled() ? false : true);

			// With saved state, or when the page is rebuilt after an address was set, the activity
			// already holds the addresses. They are redisplayed instead of reading the accounts again.
			if (savedInstanceState != null || !activity.toEmailAddress.equals(""))
			{
				Log.d(TAG, "Email address not null. Phone orientation change.");

				showRecipientEmail(activity, activity.toEmailAddress);
				showSenderNote(activity, activity.fromEmailAddress);
				if (activity.emailPatternMatch == false)
				{
					String emailErrorLog;
					TextView emailErrorTV;

					emailErrorLog = "<font color=\"red\">Error: </font>" + " Invalid Email address " + activity.toEmailAddress
							+ " . Please edit. <br>";
					emailErrorTV = (TextView) activity.findViewById(R.id.welcome_get_email_error);
					emailErrorTV.setText(Html.fromHtml(emailErrorLog));

				}
			} else
			{
				// A null or empty account leaves toEmailAddress and emailPatternMatch at their
				// previous values, and nothing is saved.
				String userAccount = SecureApp.getGmailAccount(this.getActivity());

				// if there are accounts on phone, populate window with status
				// info
				if (null != userAccount && !userAccount.equals(""))
				{
					activity.toEmailAddress = userAccount;
					activity.emailPatternMatch = true;
					// show email on fragment view
					showRecipientEmail(activity, activity.toEmailAddress);
					// save email in sp
					((SecureApp) activity.getApplicationContext()).editor.putString("email_address", userAccount).commit();
				}

				// Display sender email address
				userAccount = SecureApp.getGmailAccount(this.getActivity());
				// if there are accounts on phone, populate window with status
				// info
				if (null != userAccount && !userAccount.equals(""))
				{
					activity.fromEmailAddress = userAccount;

					// show email on fragment view
					showSenderNote(activity, activity.fromEmailAddress);
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/*
	 * Request the auth token and update the swipe text when the visibility changes.
	 */

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		try
		{
			super.setUserVisibleHint(isVisibleToUser);
			
			// The hint can arrive before the fragment is attached, so getActivity may return null.
			if (isVisibleToUser)
			{
				if(AppConstants.isDebugMode)
				{
					Log.d(TAG, "Email view is loaded!!!ok");
					Log.d(TAG, "Getting the auth token");
				}
				
				activity = (WelcomeFragmentActivity) getActivity();
				
				// This is called even when activity is null.
				SecureApp.requestAuthToken(activity);
				
				if (activity != null)
				{
				
					this.activity.swipeAnimationView.setDirection(SwipeAnimationView.DIRECTION_RIGHT_TO_LEFT);
					this.activity.setAnimationText("", "<< Next <<");
					
				} else
				{
					/*
					 * Activity not available yet: retry after a delay
					 */
					Handler handler = new Handler();
					
					// A single retry after 2000 ms. DeferredNextSwipeTextRunnable does not post itself
					// again.
					handler.postDelayed(this.deferredNextSwipeText, 2000L);
					

				}

			}
		} catch (Exception e)
		{
			Log.e(TAG, "Exception: " + e.getMessage());
			e.printStackTrace();
		}

	}

}
