/*
 * Base of the wizard pages that own a swipe strip text. The subclass constructor fixes the
 * direction and both texts in one runnable. When the page becomes visible, setUserVisibleHint runs
 * that runnable and then onShown if the activity is attached. Otherwise it posts the runnable
 * once, 2000 ms later, on a new Handler.
 */
package com.example.secureapp.welcomescreen;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;

/**
 * A setup page of the welcome wizard: when it becomes visible it sets the direction and the
 * texts of the bottom swipe strip, retrying once after a delay if the activity is not attached
 * yet.
 */
abstract class SwipeTextPageFragment extends Fragment
{
	private static final String TAG = SwipeTextPageFragment.class.getSimpleName();

	/**
	 * Hosting activity
	 */
	WelcomeFragmentActivity activity;

	private final Runnable deferredSwipeText;

	SwipeTextPageFragment(int direction, String leftToRightText, String rightToLeftText)
	{
		deferredSwipeText = new DeferredSwipeTextRunnable(this, direction, leftToRightText, rightToLeftText);
	}

	/*
	 * Called when the page has become visible with its activity attached.
	 */
	void onShown()
	{
	}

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
					onShown();
				} else
				{
					/*
					 * Activity not available yet: retry once after a delay
					 */
					Handler handler = new Handler();
					// The delayed retry runs only the runnable. onShown is not called for that
					// showing, and activity stays null until a later call sets it.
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
