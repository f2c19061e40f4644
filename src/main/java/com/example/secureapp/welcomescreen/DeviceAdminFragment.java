/*
 * Welcome page that asks to make the app a device administrator. It inflates its layout and, once
 * the view exists, has the host activity fill in the current admin status. The constructor passes
 * SwipeTextPageFragment an alternating swipe strip with "Previous" and "Next" texts.
 */
package com.example.secureapp.welcomescreen;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.secureapp.R;
import com.example.secureapp.animationViews.SwipeAnimationView;

/**
 * Welcome screen device admin page. The button calls WelcomeFragmentActivity.goToSettingsClick
 * through android:onClick; the activity writes the admin status into this page's views.
 */
public class DeviceAdminFragment extends SwipeTextPageFragment
{
	private static final String TAG = DeviceAdminFragment.class.getSimpleName();

	/*
	 * Needed by Fragment.instantiate (TabPagerAdapter)
	 */
	public DeviceAdminFragment()
	{
		super(SwipeAnimationView.DIRECTION_ALTERNATE, ">> Previous >>", "<< Next <<");
	}

	/*
	 * onCreateView - override
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Log.d(TAG, "onCreateView ");
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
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
			// A failure here, for example a null activity, is only printed; the page still shows,
			// but without the status.
			e.printStackTrace();
		}
	}

}
