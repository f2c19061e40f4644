package com.example.secureapp.welcomescreen;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.secureapp.R;

/**
 * Welcome screen device admin page. The button calls WelcomeFragmentActivity.goToSettingsClick
 * through android:onClick; the activity writes the admin status into this page's views.
 */
public class DeviceAdminFragment extends Fragment
{
	private static final String TAG = DeviceAdminFragment.class.getSimpleName();

	/**
	 * Hosting activity
	 */
	WelcomeFragmentActivity activity;

	private final Runnable deferredSwipeText = new DeferredSwipeTextRunnable(this, 0, ">> Previous >>", "<< Next <<");

	/*
	 * Needed by Fragment.instantiate (TabPagerAdapter)
	 */
	public DeviceAdminFragment()
	{
	}

	/*
	 * onCreateView - override
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Log.d(TAG, "onCreateView ");
		View view = inflater.inflate(R.layout.welcome_make_app_deviceadmin_fragment, container, false);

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
			// Show the current admin status; otherwise only onActivityResult updates it.
			activity.updateAdminStatus();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/*
	 * Update the swipe text when the page becomes visible.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		try
		{
			super.setUserVisibleHint(isVisibleToUser);

			if (isVisibleToUser)
			{
				activity = (WelcomeFragmentActivity) getActivity();

				if (activity != null)
				{
					this.deferredSwipeText.run();
				} else
				{
					/*
					 * Activity not available yet: retry once after a delay
					 */
					Handler handler = new Handler();
					handler.postDelayed(this.deferredSwipeText, 2000L);
				}
			}
		} catch (Exception e)
		{
			Log.e(TAG, "Exception: " + e.getMessage());
			e.printStackTrace();
		}
	}

}
