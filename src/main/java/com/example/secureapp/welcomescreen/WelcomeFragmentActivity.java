/*
 * Runs the first-run setup wizard. It first shows a single Welcome tab, which onWelcomeMsgClick
 * replaces with four setup tabs (Email, SMS PIN, Device Admin, Launch App). The fragments and
 * dialog listeners read and write the public fields here, such as the email addresses, PIN and
 * admin flag. onSaveInstanceState saves them and onCreate restores them when the activity is
 * rebuilt. A fresh start launches LocationCaptureTask. onFinishClick then sets the static
 * activityFinished flag, clears fresh_install and sends the email itself only if asyncFinished is
 * already true.
 */
package com.example.secureapp.welcomescreen;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.secureapp.AdminTasksReceiver;
import com.example.secureapp.SecureApp;
import com.example.secureapp.animationViews.SwipeAnimationView;
import com.example.secureapp.fragments.CustomViewPager;
import com.example.secureapp.fragments.HomeActivity;
import com.example.secureapp.fragments.TabPagerAdapter;
import com.example.secureapp.R;

/*
 * Welcome screen activity with the setup tabs.
 */
public class WelcomeFragmentActivity extends FragmentActivity
{
	static final String TAG = WelcomeFragmentActivity.class.getSimpleName();

	/**
	 * Static and volatile, so the value outlives this instance and is visible across threads; once
	 * onFinishClick sets it, onCreate closes any new instance straight away.
	 */
	public static volatile boolean activityFinished = false;
	/**
	 * Only read in this class, by onFinishClick, to decide whether it starts EmailSendTask itself.
	 */
	public static volatile boolean asyncFinished = false;

	public Location location;
	public int pendingState;

	/**
	 * Static, so it is shared by all instances; it stays null until showLocationProgress runs and
	 * is dismissed in dismissProgressAndFinish.
	 */
	private static ProgressDialog progressDialog; // Progress dialog shown
													// while gathering
													// location

	CustomViewPager viewPager;
	TabPagerAdapter tabManager;

	ActionBar actionBar = null;

	/**
	 * True while only the Welcome tab is shown; it is saved and restored so a rebuilt activity
	 * shows either the welcome tab or the four setup tabs.
	 */
	boolean onWelcomeScreen = true;

	/*
	 * Email data
	 */
	public String toEmailAddress = "";
	/**
	 * EmailFragment fills these from the phone's account when toEmailAddress is empty, and treats
	 * a non-empty toEmailAddress as already chosen and only redisplays it.
	 */
	public String fromEmailAddress = "";
	/**
	 * When false, EmailFragment shows an invalid-address error while redisplaying a saved address.
	 */
	public boolean emailPatternMatch = false;

	/*
	 * Device admin data
	 */
	public boolean adminActive = false;

	/*
	 * SMS data
	 */
	public String smsPin = null;
	public boolean smsPinValid = false;

	/*
	 * Lock used when finishing
	 */
	public Object stateLock = new Object();

	public String statusMessage = "";
	public StringBuilder htmlBuilder = new StringBuilder();

	public String unusedText1 = "";
	public String unusedText2 = "";

	/*
	 * Swipe animation
	 */
	SwipeAnimationView swipeAnimationView;

	/*
	 * Add tabs
	 */
	private void addTabs()
	{
		// Cleared before the tabs are added, so a later onSaveInstanceState records that setup has
		// begun.
		onWelcomeScreen = false;

		// This order fixes tab indexes 0 to 3, which the Next and Previous click handlers select
		// by number; reordering means changing those indexes too.
		tabManager.addTab(actionBar.newTab().setText("Email"), EmailFragment.class, null);
		tabManager.addTab(actionBar.newTab().setText("SMS PIN"), SmsPinFragment.class, null);
		tabManager.addTab(actionBar.newTab().setText("Device Admin"), DeviceAdminFragment.class, null);
		tabManager.addTab(actionBar.newTab().setText("Launch App"), FinishFragment.class, null);

	}

	/*
	 * Show dialog when Admin is activated
	 */
	public void showAdminActivatedDialog()
	{

		try
		{
			// setCancelable(false) means the dialog can close only through its OK button.
			new AlertDialog.Builder(new ContextThemeWrapper(WelcomeFragmentActivity.this, R.style.DialogBoxTheme))
					.setTitle("Administrator Activated")
					.setMessage(this.getString(R.string.welcome_uninstall_notice)).setCancelable(false)
					.setPositiveButton("OK", new EmptyClickListener(this)).show();

		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/*
	 * Change swipe text
	 */
	public void setAnimationText(String leftToRightText, String rightToLeftText)
	{
		try
		{
			this.swipeAnimationView.setLeftToRightText(leftToRightText);
			this.swipeAnimationView.setRightToLeftText(rightToLeftText);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/*
	 * Update the current admin status
	 */
	public void updateAdminStatus()
	{
		try
		{
			// Queried again on each call rather than trusting the field, since admin rights can be
			// granted or revoked in system settings while this screen is open.
			adminActive = SecureApp.devicePolicyManager.isAdminActive(new ComponentName(this, AdminTasksReceiver.class));

			TextView adminTV;
			TextView adminErrorTV;

			String value;
			// Stays empty when admin is active, so setting it clears any error text shown earlier.
			String errorMsg = "";
			// get admin status
			if (adminActive)
			{
				Log.d(TAG, "Application is set as device admin.");
				value = "Admin status: Activated.";
				errorMsg += "";
			} else
			{
				Log.d(TAG, "Application is not set as device admin.");

				value = "Admin status: Deactivated";
				errorMsg += "<font color=\"red\">Error: </font>" + " Application is not set as device Admin. "
						+ " Unlock detection feature will not function.  <br>";
			}

			adminTV = (TextView) this.findViewById(R.id.welcome_get_deviceadmin);
			adminTV.setText(value);

			adminErrorTV = (TextView) findViewById(R.id.welcome_get_admin_error);
			// Html.fromHtml is needed so the red font tag in the error message is rendered rather
			// than shown as text.
			adminErrorTV.setText(Html.fromHtml(errorMsg));

		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/*
	 * Show location progress dialog
	 */
	public void showLocationProgress()
	{
		WelcomeFragmentActivity.progressDialog = ProgressDialog.show(WelcomeFragmentActivity.this, "Gathering Location Info for Launch",
				"Please wait");
	}

	/*
	 * Dismiss progress dialog and finish the activity
	 */
	public void dismissProgressAndFinish()
	{
		// If showLocationProgress never ran, progressDialog is null and the dismiss call below
		// throws; its catch lets the result and finish steps still run.
		if (progressDialog != null)
			Log.d(TAG, "progress dialog not null. Dismissing");
		else
			Log.d(TAG, "progress dialog is null. ERROR.");

		try
		{
			progressDialog.dismiss();
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		try
		{

			Intent intent = new Intent();

			// Inside a parent activity the result goes to the parent, otherwise to this activity's
			// own caller.
			if (getParent() == null)
			{
				setResult(Activity.RESULT_OK, intent);
			} else
			{
				getParent().setResult(Activity.RESULT_OK, intent);
			}

		} catch (Exception e)
		{
			e.printStackTrace();
		}

		this.finish();

	}

	/*
	 * Email field click handler.
	 */
	public void emailEditClick(View v)
	{
		Log.d(TAG, "emailEditClick");

		try
		{

			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle("EMAIL");
			alert.setMessage("Enter your email address");

			// Set an EditText view to get user input
			EditText emailText = new EditText(this);
			emailText.setInputType(InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);
			// Prefills the current address for editing; EmailOkListener receives the EditText so
			// it can read the value when OK is pressed.
			emailText.setText(this.toEmailAddress);
			alert.setView(emailText);

			alert.setPositiveButton("Ok", new EmailOkListener(this, emailText));

			alert.setNegativeButton("Cancel", new EmailCancelListener(this));

			alert.show();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/*
	 * Navigate to admin settings
	 */
	public void goToSettingsClick(View v)
	{
		Log.d(TAG, "goToSettingsClick");
		// Refreshes the field before choosing between a toast and the system admin request.
		adminActive = SecureApp.devicePolicyManager.isAdminActive(new ComponentName(this, AdminTasksReceiver.class));

		if (adminActive)
		{
			Toast.makeText(this, "Device is activated as ADMIN", Toast.LENGTH_SHORT).show();
		} else
		{
			// deactivated: launch add device admin activity
			ComponentName componentName = new ComponentName(this, AdminTasksReceiver.class);
			Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
			intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, componentName);
			intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
					"This app needs to be device adminstrator to detect failed device unlock attempts");

			// The outcome arrives in onActivityResult, which does not check request code 2000 and
			// re-reads the admin status whatever the result.
			this.startActivityForResult(intent, 2000);
		}

	}

	/*
	 * Activity result handler (from admin)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(TAG, "Got result from Device Admin. Request code: " + requestCode);
		this.updateAdminStatus();
		// The dialog appears only if admin is now active; a declined request just refreshes the
		// status text.
		if (SecureApp.devicePolicyManager.isAdminActive(new ComponentName(this, AdminTasksReceiver.class)))
			this.showAdminActivatedDialog();
	}

	/*
	 * Device admin fragment --Next button click handler
	 */
	public void onAdminTabNextClick(View view)
	{
		Log.d(TAG, "onAdminTabNextClick");
		// Index 3 is Launch App; this exists only after addTabs has run.
		getActionBar().selectTab(getActionBar().getTabAt(3));
	}

	/*
	 * Device admin fragment --Previous button click handler
	 */
	public void onAdminTabPrevClick(View view)
	{
		Log.d(TAG, "onAdminTabNextClick");
		// Index 1 is the SMS PIN tab.
		getActionBar().selectTab(getActionBar().getTabAt(1));
	}

	/*
	 * create lifecycle handler
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");
		// Set before the finished check, so it is true even for an instance that closes
		// immediately.
		SecureApp.activityVisible = true;

		try
		{
			// After onFinishClick, any recreated instance closes without building its UI.
			if (WelcomeFragmentActivity.activityFinished == true)
			{
				this.finish();
			} else
			{
				// requestFeature must run before setContentView, otherwise the window throws.
				getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
				setContentView(R.layout.welcome_activityfragment);
				this.actionBar = getActionBar();
				actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
				/*
				 * view pager for swipeable tabs
				 */
				viewPager = (CustomViewPager) findViewById(R.id.welcome_viewPager);
				/*
				 * Tab manager for the view pager
				 */
				tabManager = new TabPagerAdapter(this, viewPager);

				// Restores the wizard fields; getCharSequence reads the values that
				// onSaveInstanceState stored with putString.
				if (savedInstanceState != null)
				{
					this.onWelcomeScreen = savedInstanceState.getBoolean("onWelcomeScreen");

					this.toEmailAddress = (String) savedInstanceState.getCharSequence("toEmailAddress");

					this.fromEmailAddress = (String) savedInstanceState.getCharSequence("fromEmailAddress");

					this.emailPatternMatch = savedInstanceState.getBoolean("emailPatternMatch");

					this.smsPin = (String) savedInstanceState.getCharSequence("smsPin");

					this.smsPinValid = savedInstanceState.getBoolean("smsPinValid");

				} else
				{
					// Runs only when there is no saved state, so a rebuild such as a rotation does
					// not start a second location capture.
					new LocationCaptureTask(this, this).execute(SecureApp.currentTimestamp());
				}

				/*
				 * Handle saved instance state if available
				 */
				if (savedInstanceState != null && !this.onWelcomeScreen)
				{
					// The setup tabs come back only if the saved state shows setup had begun;
					// otherwise, including every fresh start, the single Welcome tab is added.
					this.addTabs();
				} else
				{
					tabManager.addTab(actionBar.newTab().setText("Welcome"), SwipeStartFragment.class, null);
					this.onWelcomeScreen = true;

				}
				/*
				 * Swipe Animation
				 */
				DisplayMetrics metrics = this.getResources().getDisplayMetrics();
				int width = metrics.widthPixels;
				int height = metrics.heightPixels;

				swipeAnimationView = (SwipeAnimationView) this.findViewById(R.id.welcomeAnimView);

				// Makes the swipe strip full screen width at the bottom, with its height computed
				// by getBorderHeight from the screen height.
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, SwipeAnimationView.getBorderHeight(height, this));

				params.gravity = Gravity.BOTTOM;
				swipeAnimationView.setLayoutParams(params);
				swipeAnimationView.setDrawBorders(false);
				swipeAnimationView.setLeftToRightText("Press to Start");
				swipeAnimationView.setRightToLeftText("Press to Start");

			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void onEmailTabNextClick(View view)
	{
		Log.d(TAG, "onEmailNextClick");
		// Index 1 is the SMS PIN tab.
		getActionBar().selectTab(getActionBar().getTabAt(1));
	}

	/*
	 * Finish launch fragment -- finish clicked
	 */
	public void onFinishClick(View view)
	{
		Log.d(TAG, "onFinishClick");
		// Holding stateLock makes the flag update and the email decision one step for any other
		// code that locks the same object.
		synchronized (this.stateLock)
		{
			// Set first, so any instance created from here on finishes at once in onCreate.
			WelcomeFragmentActivity.activityFinished = true;

			((SecureApp) this.getApplicationContext()).editor.putBoolean("fresh_install", false).commit();
			// Keeps the in-memory copy in step with the fresh_install preference committed just
			// above.
			SecureApp.freshInstall = false;
			Log.d(TAG, "Finishing Activity..");

			Intent intent = new Intent();

			if (getParent() == null)
			{
				setResult(Activity.RESULT_OK, intent);
			} else
			{
				getParent().setResult(Activity.RESULT_OK, intent);
			}

			this.finish();
			// If the location task has already finished, the email is sent here; if not, nothing
			// is sent from this method.
			if (WelcomeFragmentActivity.asyncFinished)
			{
				Log.d(TAG, "asyncFinished = true. Emailing user.");
				new EmailSendTask(this,this).execute();
			} else
			{
				// nothing to do here
				Log.d(TAG, "asyncFinished = false. Do noting. getcurrentLocation Async PostExecute will take care of Email");
			}

		}

	}

	/*
	 * Finish more options click
	 */
	public void onFinishMoreOptionsClick(View view)
	{
		// Opens HomeActivity without finishing this activity.
		Intent i = new Intent(this, HomeActivity.class);

		startActivity(i);
		
	}

	/*
	 * Finish fragment --Previous button click handler
	 */
	public void onFinishTabPrevClick(View view)
	{
		Log.d(TAG, "onFinishTabPrevClick");
		// Index 2 is the Device Admin tab.
		getActionBar().selectTab(getActionBar().getTabAt(2));
	}

	/*
	 * Save state (before detsroy)
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);

		// These keys must match the ones onCreate reads back.
		savedInstanceState.putBoolean("onWelcomeScreen", this.onWelcomeScreen);

		savedInstanceState.putString("toEmailAddress", toEmailAddress);

		savedInstanceState.putString("fromEmailAddress", fromEmailAddress);

		savedInstanceState.putBoolean("emailPatternMatch", this.emailPatternMatch);

		savedInstanceState.putString("smsPin", this.smsPin);

		savedInstanceState.putBoolean("smsPinValid", this.smsPinValid);

	}

	/*
	 * SMS tab next click
	 */
	public void onSmsTabNextClick(View view)
	{
		Log.d(TAG, "onSmsTabNextClick");
		// Index 2 is the Device Admin tab.
		getActionBar().selectTab(getActionBar().getTabAt(2));
	}

	/*
	 * SMS tab previous click
	 */
	public void onSmsTabPrevClick(View view)
	{
		Log.d(TAG, "onSmsTabPrevClick");
		// Index 0 is the Email tab once the setup tabs are present.
		getActionBar().selectTab(getActionBar().getTabAt(0));
	}

	/*
	 * Welcome screen click
	 */
	public void onWelcomeMsgClick(View view)
	{
		try
		{
			Log.d(TAG, "onWelcomeMsgClick");
			// Removes the Welcome tab at index 0 before adding the four setup tabs, so their
			// indexes start at 0 as the click handlers expect.
			tabManager.removeTab(getActionBar().getTabAt(0));
			this.addTabs();

		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/*
	 * SMS pin field click
	 */
	public void pinEditClick(View v)
	{
		Log.d(TAG, "pinEditClick");
		try
		{
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle("SMS PIN");
			alert.setMessage("Mininum recommended 4 digits");

			// Set an EditText view to get user input
			EditText pinText = new EditText(this);
			pinText.setInputType(InputType.TYPE_CLASS_NUMBER);
			// Prefills the stored PIN, which is null on a fresh start.
			pinText.setText(this.smsPin);

			alert.setView(pinText);

			alert.setPositiveButton("Ok", new SmsPinOkListener(this, pinText));

			alert.setNegativeButton("Cancel", new SmsPinCancelListener(this));

			alert.show();

		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/*
	 * welcome tab enable/disable click
	 */
	public void welcomeEmailCheckbox(View v)
	{
		Log.d(TAG, "welcomeEmailCheckbox");
		if (v == null)
		{
			Log.d(TAG, "welcomeEmailCheckbox: view was null");

		} else if (((CheckBox) v).isChecked())
		{
			// A checked box means email alerts are off; EmailFragment sets the box to the opposite
			// of isEmailNotificationsEnabled to match this meaning.
			Log.d(TAG, "welcomeEmailCheckbox: email disabled");
			SecureApp.disableEmailAlerts();
		} else
		{
			Log.d(TAG, "welcomeEmailCheckbox: email enabled");
			SecureApp.enableEmailAlerts();
		}

	}

}
