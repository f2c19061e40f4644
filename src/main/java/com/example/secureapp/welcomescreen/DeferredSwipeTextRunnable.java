/*
 * Welcome pages build this with their own direction and texts. run looks the activity up only when
 * it fires, so building it before the fragment is attached does no harm. A host of any other type
 * fails the cast, which the catch only prints.
 */
package com.example.secureapp.welcomescreen;

import android.support.v4.app.Fragment;

/**
 * Sets the direction and the texts of the bottom swipe strip for a welcome page. Like
 * DeferredNextSwipeTextRunnable, it is posted once with a delay when the page becomes visible
 * before the fragment is attached; if the activity is still null then, nothing happens.
 */
class DeferredSwipeTextRunnable implements Runnable
{
	final Fragment fragment;
	final int direction;
	/**
	 * Shown while the strip moves left to right (direction 1).
	 */
	final String leftToRightText;
	/**
	 * Shown while the strip moves right to left (direction 2).
	 */
	final String rightToLeftText;

	DeferredSwipeTextRunnable(Fragment fragment, int direction, String leftToRightText, String rightToLeftText)
	{
		this.fragment = fragment;
		this.direction = direction;
		this.leftToRightText = leftToRightText;
		this.rightToLeftText = rightToLeftText;
	}

	@Override
	public void run()
	{
		try
		{
			// Looked up on each run rather than stored, because the fragment may not have been
			// attached when the runnable was built.
			WelcomeFragmentActivity activity = (WelcomeFragmentActivity) fragment.getActivity();

			if (activity != null)
			{
				activity.swipeAnimationView.setDirection(direction);
				// setAnimationText takes the left-to-right text first.
				activity.setAnimationText(leftToRightText, rightToLeftText);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
