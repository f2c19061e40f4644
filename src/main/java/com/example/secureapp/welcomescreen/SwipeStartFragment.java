/*
 * First page of the welcome wizard; it only inflates welcome_start. It is a plain Fragment, not a
 * SwipeTextPageFragment, so becoming visible sets no swipe text from here. The activity sets that
 * text and handles the page's button.
 */
package com.example.secureapp.welcomescreen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.secureapp.R;

/**
 * First welcome page. Its button (welcome_show_msg_button) calls
 * WelcomeFragmentActivity.onWelcomeMsgClick through android:onClick, and the activity sets the
 * "Press to Start" swipe text itself.
 */
public class SwipeStartFragment extends Fragment
{
	private static final String TAG = SwipeStartFragment.class.getSimpleName();

	/*
	 * Needed by Fragment.instantiate (TabPagerAdapter)
	 */
	public SwipeStartFragment()
	{
	}

	/*
	 * onCreateView - override
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Log.d(TAG, "onCreateView ");
		View view = inflater.inflate(R.layout.welcome_start, container, false);

		return view;
	}

}
