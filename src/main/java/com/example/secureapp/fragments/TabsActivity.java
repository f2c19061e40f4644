package com.example.secureapp.fragments;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.secureapp.AppConstants;
import com.example.secureapp.SecureApp;
import com.example.secureapp.animationViews.SwipeAnimationView;
import com.example.secureapp.database.SecurityActionStore;
import com.example.secureapp.database.SecurityContentProvider;
import com.example.secureapp.location.CircleAddressCache;
import com.example.secureapp.others.LogsActivity;
import com.example.secureapp.securityactions.SecureAppWidgetProvider;
import com.example.secureapp.welcomescreen.WelcomeFragmentActivity;
import com.example.secureapp.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class TabsActivity extends FragmentActivity {
	/**
	 * Static, so it is shared by every instance and survives activity recreation within the
	 * process. An empty string means no event is selected.
	 */
	public static String selectedTimestamp = "";
	/**
	 * Set by the delete dialogs' checkbox and reset each time one opens. It gates every
	 * external-storage delete in this class.
	 */
	public static boolean deleteImagesOnDisk = false;
	static Context activeContext = null;
	static final String TAG = TabsActivity.class.getSimpleName(); 
	public static final int REQUEST_WELCOME = 1;
	/**
	 * 1 after a newer-arrow click, 2 after an older-arrow click, -1 before any navigation.
	 */
	public static int lastNavigation = -1;
	public static final int DIRECTION_OLDER = 2;
	CustomViewPager viewPager;
	TabPagerAdapter pagerAdapter;
	int currentTab;
	public ArrayList tabs;
	String latitude = "10.0";
	String longitude = "10.0";
	String eventType = "";
	String eventDateTime = "";
	String securityAction = "";
	String userEmail = "";
	String userNumber = "";
	String userInfo = "";  // string read from database which we store userEmail and userNumber in
	String threatsCountText = "";
	public static Handler uiHandler = new RateAppHandler();
	String currentTabTimestamp = "";	
	boolean detailsOpen = false;
	/**
	 * 3000 ms, so the splash runnable fires 3 s after showSplash.
	 */
	private static final long SPLASH_DELAY_MS = 3000L;
	/**
	 * 5000 ms is the longest hideSplash will block before dismissing the splash anyway.
	 */
	private static final long SEMAPHORE_TIMEOUT_MS = 5000L;

	ActionBar actionBar = null;
	private Dialog loadingDialog;
	private Dialog splashDialog;
	private ActionBar.Tab listTab = null;
	private ActionBar.Tab detailsTab = null;
	public boolean prevButtonVisible = false;
	public boolean nextButtonVisible = false;
	final String[] eventTypes = new String[] { "All Events", "Failed login",
			"Login Threat", "Login success", "Password change", "Motion Sense",
			"Battery low", "SIM card change", "SMS request", "Welcome" };
	/**
	 * Created with one permit. hideSplash takes it, waiting at most SEMAPHORE_TIMEOUT_MS, and this
	 * class never calls release(). So only the first hideSplash can get the permit at once, and
	 * any later call waits the full timeout unless another holder releases it.
	 */
	Semaphore loadSemaphore = new Semaphore(1);

	/**
	 * If 'inputString' contains 'requiredText', removes the last word of
	 * 'inputString' and returns the result.
	 */
	private String stripLastWordIfContains(String inputString, String requiredText) {
		// A null inputString throws inside the try, is logged, and is returned as null.
		try {
			// Checking to make sure inputString contains requiredText
			if (inputString.contains(requiredText)) {
				// get the space character index before the last word
				int prevSpaceIndex = inputString.lastIndexOf(" ");
				// A string with no space (-1) or only a leading space (0) is returned unchanged.
				if (prevSpaceIndex > 0) {
					inputString = inputString.substring(0, prevSpaceIndex);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "Exception: " + e.getMessage());
			e.printStackTrace();
		}
		return inputString;
	}

	/**
	 * Looks up the threats count for the given latitude, longitude and event
	 * type. Returns the count as a string or "..." if none is available.
	 * 
	 * @param latitude
	 * @param longitude
	 * @param eventType
	 * @return
	 */
	private String formatThreatsCount(String latitude, String longitude,
			String eventType) {
		// "..." is returned both when no count exists and when the lookup throws.
		String countText = "...";
		try {
			int threatsCount = (new CircleAddressCache()).getTotalThreatCount(latitude,
					longitude, eventType);
			// -7867345 means no count is available
			if (threatsCount != AppConstants.NO_THREAT_COUNT) {
				countText = Integer.toString(threatsCount);
			}
		} catch (Exception e) {
			Log.e(TAG, "Exception: " + e.getMessage());
			e.printStackTrace();
		}
		return countText;
	}

	/**
	 * 
	 * Creates a loading dialog to handle operations such as delete while the
	 * user waits.
	 * 
	 * @param context
	 */
	@SuppressWarnings("deprecation")
	void showLoadingDialog(Context context) {
		try {
			loadingDialog = new Dialog(context, R.style.DialogBoxTheme);
			loadingDialog.setContentView(R.layout.load_circle_table_dialog);
			loadingDialog.setTitle("Please Wait");
			// Only outside touches are blocked; the back key can still cancel, because
			// setCancelable is left at its default.
			loadingDialog.setCanceledOnTouchOutside(false); // make sure the
															// user cant cancel
															// it themselves
			loadingDialog.show();
		} catch (Exception e) {
			Log.e(TAG, "Exception: " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Initializes the tabs and content fragments for this activity.
	 * 
	 * @param savedInstanceState
	 */
	@SuppressWarnings("deprecation")
	void initTabs(Bundle savedInstanceState) {
		try {
			activeContext = this;
			setContentView(R.layout.tabs_activity);

			// setup action bar for tabs
			actionBar = getActionBar();
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

			viewPager = (CustomViewPager) findViewById(R.id.customViewPager);
			pagerAdapter = new TabPagerAdapter(this, viewPager);
			// Tab order is fixed. "All Events" is always index 0, "Event Details" is index 1 when
			// present, and "motion sense" is added last. Code elsewhere uses getTabAt(1) and
			// page 1 as the details tab.
			listTab = actionBar.newTab();
			// Re-instantiate fragments and set timestamp and tab number
			if (savedInstanceState != null) {
				Log.d(TAG, "savedInstanceState not null");

				// These keys must match onSaveInstanceState character for character, including the
				// spelling "tabPostion" and the trailing space in the nav_* keys. A mismatch gives
				// 0, false or null without any error.
				currentTab = savedInstanceState.getInt("tabPostion");
				detailsOpen = savedInstanceState.getBoolean("moreInfoOpen");
				selectedTimestamp = savedInstanceState.getString("timeStamp");
				latitude = savedInstanceState.getString("latitude");
				longitude = savedInstanceState.getString("longitude");
				pagerAdapter.addTab(listTab.setText("All Events"),
						SecurityEventListFragment.class, null);
				// Without an open details tab, only the list and "motion sense" tabs exist, and
				// the restored currentTab is not reselected.
				if (detailsOpen) {

					prevButtonVisible = savedInstanceState
							.getBoolean("nav_prev_button_visible ");
					nextButtonVisible = savedInstanceState
							.getBoolean("nav_next_button_visible ");
					setValuesFromQuery();
					detailsTab = actionBar.newTab();
					pagerAdapter.addTab(detailsTab.setText("Event Details"),
							MapFragment.class, null);
					getActionBar().selectTab(getActionBar().getTabAt(currentTab));
				}
			} else {
				// Returns "" when there are no presentable events, which selects the list-only
				// branch below.
				selectedTimestamp = queryLatestPresentable();
				String caller = "";
				if (getIntent().getExtras() != null) {
					// The extra must be a String; any other CharSequence throws here, and the
					// outer catch then leaves the tabs partly built.
					caller = (String) getIntent().getExtras().getCharSequence(
							"intent_source");
				}
				if (!selectedTimestamp.equals("")) {
					setValuesFromQuery();
					pagerAdapter.addTab(listTab.setText("All Events"),
							SecurityEventListFragment.class, null);
					pagerAdapter.addTab(actionBar.newTab().setText(
							"Event Details"), MapFragment.class, null);
					// caller stays null when the intent has extras but no "intent_source" key.
					if (caller != null
							&& caller
									.equals("intent_source_widget")) {
						// from widget, make list of events first tab
						getActionBar().selectTab(getActionBar().getTabAt(0));
					} else {
						// otherwise show the event details tab
						getActionBar().selectTab(getActionBar().getTabAt(1));
					}
					detailsOpen = true;
					currentTab = 1;
				} else {
					// we have no presentable events in db. basically fresh
					// install or user deleted everything
					pagerAdapter.addTab(listTab.setText("All Events"),
							SecurityEventListFragment.class, null);
					getActionBar().selectTab(getActionBar().getTabAt(0));
					currentTab = 0;
					detailsOpen = false;
				}

				if (!SecureApp.freshInstall) {
					// this is not a fresh install
					SecureApp.currentTimestamp();
				}
			}

			// third tab ("motion sense")
			pagerAdapter.addTab(actionBar.newTab().setText("motion sense"),
					AntiTheftFragment.class, null);

		} catch (Exception e) {
			Log.e(TAG, "Exception: " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Delete one or more events and if necessary the corresponding image. 
	 * 
	 * @param selectedEvents
	 * @return
	 */
	boolean deleteEvents(String[] selectedEvents) {
		boolean eventsWereDeleted = false;
		try {
			String whereClause = "";
			boolean deleteImage = false;

			if (selectedEvents.length == 0) {
				return eventsWereDeleted;
			}
			// build where clause for delete query
			for (int i = 0, len = selectedEvents.length; i < len; i++) {
				// "All Events" discards any clause built so far and stops the loop. The result ORs
				// every eventTypes entry after index 0, with SIM expanded to its four names.
				if (selectedEvents[i].equals("All Events")) {
					// user went to delete all events. Get all entries in db
					Log.d(TAG,
							"Delete All events selected. Adding all events to whereclause.");
					whereClause = "";
					// 'All events' was selected so images are deleted too
					deleteImage = true;
					// Starts at 1 because eventTypes[0] is "All Events", which is not a stored
					// event name.
					for (int j = 1; j < eventTypes.length; j++) {
						// skip the first element of the array which "All
						// Events" and start with "Failed login"
						if (eventTypes[j].equals("SIM card change")) {
							// the method below builds the 'whereClause' for all
							// the similar sim events we have (changed, inserted,
							// removed, replaced)
							whereClause += buildSimCardWhereClause();
						} else {
							whereClause += "security_event"
									+ " LIKE '%"
									+ eventTypes[j]
									+ "%'";
						}
						// add conjunction for all but last element
						if (j != eventTypes.length - 1) {
							whereClause += " OR ";
						}
					}
					break; // break out of for loop so we don't check each event
							// in 'All Events'
				}
				if (selectedEvents[i].equals("SIM card change")) {
					// the method below builds the 'whereClause' for all the
					// similar sim events we have (changed, inserted, removed,
					// replaced)
					whereClause += buildSimCardWhereClause();
				} else {
					whereClause += "security_event"
							+ " LIKE '%" + selectedEvents[i] + "%'";
				}
				// add conjunction for all but last element
				if (i != len - 1) {
					whereClause += " OR ";
				}

				// only delete picture if it was an Alert event; the SIM events are alert events
				if (SecureApp.isAlertEvent(selectedEvents[i]) || selectedEvents[i].equals("SIM card change")) {
					// A single alert event among the selection is enough to request image deletion
					// for the whole query.
					deleteImage = true; // one of the events is an alert
				}
			} // end for loop

			// Image files are removed only when an alert event or "All Events" was picked and the
			// dialog checkbox set deleteImagesOnDisk. This runs before the database delete,
			// because the timestamps of the files are read from the rows that are about to go.
			if (deleteImage && deleteImagesOnDisk && Arrays.asList(selectedEvents).contains("All Events")) {
				// every event goes, so the whole image store is cleaned
				cleanUpStorage();
			} else if (deleteImage && deleteImagesOnDisk) {
				// Delete the files on disk that belong to the rows about to be deleted
				Cursor cursor = getContentResolver().query(SecurityContentProvider.ORIGINAL_TABLE_URI,
						new String[] { "datetime" }, whereClause, null, null);
				if (cursor == null) {
					Log.d(TAG, "cursor = null. Returning");
				} else if (cursor.getCount() == 0) {
					Log.d(TAG, "query cursor num of rows = 0. Returning");
					cursor.close();
				} else {
					int numOfrows = cursor.getCount();
					Log.d(TAG, "Query successful. cursor num of rows = "
							+ numOfrows);
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						String timeStamp = cursor.getString(cursor
								.getColumnIndex("datetime"));
						Log.d(TAG, "Deleting image at time stamp = " + timeStamp);
						deleteEventMedia(timeStamp);

						cursor.moveToNext();
					}
					cursor.close();
				}
			} else {
				Log.d(TAG,
						"No picture events selected or deleteImagesOnDiskCheckBox = false. Not deleting anything on external storage");
			}

			// perform actual delete
			Log.d(TAG, "Deleting DB entries. whereClause = " + whereClause);
			// whereClause is never empty here, because an empty selection already returned false.
			int numOfRowsDeleted = SecureApp.eventStore.deleteActionRows(whereClause);
			Log.d(TAG, "numOfRowsDeleted = " + numOfRowsDeleted);

			// True only if at least one row was removed. An exception anywhere above also yields
			// false.
			if (numOfRowsDeleted <= 0) {
				eventsWereDeleted = false;
			} else {
				eventsWereDeleted = true;
			}

		} catch (Exception e) {
			Log.e(TAG, "Exception: " + e.getMessage());
			e.printStackTrace();
		}

		return eventsWereDeleted;
	}

	/**
	 * Query for older events based on the timestamp passed in
	 * 
	 * @param selectedTimestamp
	 * @return
	 */
	String queryOlderPresentable(String selectedTimestamp) {
		Log.d(TAG, "queryOlderPresentable");
		Cursor cursor = null;
		String olderTimestamp = "";
		// eventPosition is 1-based. Rows are newest first, so the row after the match is the older
		// one. Example: rows t3, t2, t1 with t2 selected stops at position 2 < 3 and returns t1.
		int eventPosition = 1;
		int numOfrows = 0;
		try {
			cursor = new SecurityActionStore(this).queryPresentable("DESC");

			if (cursor == null) {
				Log.d(TAG, "latest presentable query cursor = null. Returning");
			} else if (cursor.getCount() == 0
					|| cursor.getCount() == 1) { // only query for one. If option
													// is not availible
													// dont show button
													// anyway
				Log.d(TAG, "latest presentable query cursor num of rows = 0. Returning");
				cursor.close();
			} else {
				numOfrows = cursor.getCount();
				Log.d(TAG, "Query successful. cursor num of rows = " + numOfrows);
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					// find the where we are in the backlog based on passed in
					// timestamp
					String timeStamp = cursor.getString(cursor
							.getColumnIndex("datetime"));
					if (timeStamp.equals(selectedTimestamp)) {
						break;
					}
					eventPosition++;
					cursor.moveToNext();
				}
				// If the timestamp is not found, eventPosition ends at numOfrows + 1, so "" is
				// returned, just as for the oldest event.
				if (eventPosition < numOfrows) {
					// there is an older event. move and update
					cursor.moveToNext();
					olderTimestamp = cursor.getString(cursor
							.getColumnIndex("datetime"));
					Log.d(TAG, "Older presentable is available.");
				} else {
					Log.d(TAG, "Older presentable is unavailable.");
				}
				cursor.close();
			}

		} catch (Exception e) {
			Log.e(TAG, "Exception: " + e.getMessage());
			e.printStackTrace();
		}
		return olderTimestamp;
	}

	/**
	 * Dimisses the loading dialog created in the showLoadingDialog() method.
	 * 
	 * @param context
	 */
	void dismissLoadingDialog(Context context) {
		try {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
		} catch (Exception e) {
			Log.e(TAG, "Exception: " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * This method query for newer events in the database other than the event
	 * currently being viewed
	 * 
	 * @param selectedTimestamp
	 * @return
	 */
	final String queryNewerPresentable(String selectedTimestamp) {
		Log.d(TAG, "queryNewerPresentable");
		Cursor cursor = null;
		String newerTimestamp = "";
		int eventPosition = 1;
		int numOfrows = 0;
		try {
			// ASC order puts oldest first, so the row after the match is the newer event. Fewer
			// than two rows always returns "".
			cursor = new SecurityActionStore(this).queryPresentable("ASC");
			if (cursor == null) {
				Log.d(TAG, "newer presentable query cursor = null. Returning");
			} else if (cursor.getCount() == 0 || cursor.getCount() == 1) { // only
																			// query
																			// for
																			// one.
																			// If
																			// option
																			// is
																			// not
																			// available
																			// dont
																			// show
																			// button
																			// anyway
				Log.d(TAG, "No newer presentable queries found. Returning");
				cursor.close();
			} else {
				numOfrows = cursor.getCount();
				Log.d(TAG, "Query successful. cursor num of rows = " + numOfrows);
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					// find the where we are in the backlog based on passed in
					// timestamp
					String timeStamp = cursor.getString(cursor
							.getColumnIndex("datetime"));
					if (timeStamp.equals(selectedTimestamp)) {
						break;
					}
					eventPosition++;
					cursor.moveToNext();
				}
				// Matching the last row (newest) or no row leaves newerTimestamp as "", which
				// callers treat as "nothing to move to".
				if (eventPosition < numOfrows) {
					// there is an newer event. move and update
					cursor.moveToNext();
					newerTimestamp = cursor.getString(cursor
							.getColumnIndex("datetime"));
					Log.d(TAG, "Newer presentable is available.");
				} else {
					Log.d(TAG, "Newer presentable is unavailable ");
				}
				cursor.close();
			}

		} catch (Exception e) {
			Log.e(TAG, "Exception: " + e.getMessage());
			e.printStackTrace();
		}
		return newerTimestamp;
	}

	/**
	 * Shows the AlertDialog for the current tab
	 * 
	 * @param tabName
	 */
	private void showDialogForTab(String tabName) {
		try {
			if (tabName.equals("Event Details")) {
				showDetailsOptionsDialog();
			} else if (tabName.equals("All Events")) {
				showDeleteEventsDialog();
			}

		} catch (Exception e) {
			Log.e(TAG, "Exception: " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Creates a custom checkbox view to be used in an alert dialog.
	 * 
	 * @param checkBoxText
	 */
	private CheckBox createCheckbox(String checkBoxText) {
		// Every checkbox creation also re-reads the selected event from the database, refreshing
		// eventType and the other fields used by the dialogs.
		CheckBox newCheckbox = new CheckBox(this);
		newCheckbox.setOnCheckedChangeListener(new DeleteImagesCheckedChangeListener(this));
		newCheckbox.setText(checkBoxText);
		// re-read the values for the selected timestamp
		setValuesFromQuery();
		return newCheckbox;
	}

	/**
	 * Shows the startup splash screen
	 */
	private void showSplash() {
		try {
			splashDialog = new Dialog(this, R.style.FullscreenTheme);
			splashDialog.setContentView(R.layout.splash_screen);
			splashDialog.setCancelable(false);
			splashDialog.show();

			// post a Runnable to run after the splash delay
			final Handler handler = new Handler();
			// The Handler binds to the calling thread's looper, so this must run on a thread with
			// a looper, normally the UI thread.
			handler.postDelayed(new HideSplashRunnable(this), SPLASH_DELAY_MS);
		} catch (Exception e) {
			Log.e(TAG, "Exception: " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Hides the startup splash screen.
	 * It first blocks on a semaphore to be released by another thread before
	 * removing the spash screen. This sempahore has a specified 5 second timeout
	 * in case another thread fails to release it. Regardless of successful semaphore
	 * acquire the splash screen is removed.
	 */
	final void hideSplash() {
		try {
			// The result of tryAcquire is ignored on purpose, so the splash is dismissed after at
			// most 5 s whether or not the permit arrived. An interrupt skips the dismiss, because
			// the exception jumps past it.
			loadSemaphore.tryAcquire(SEMAPHORE_TIMEOUT_MS, TimeUnit.MILLISECONDS);
			if (splashDialog != null)
				splashDialog.dismiss();
		} catch (Exception e) {
			Log.e(TAG, "Exception: " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Resets the widget notification count in shared prefs and tells the
	 * widget to update.
	 */
	final void updateWidget() {
		try {
			// commit writes the preference synchronously before the broadcast, so the widget reads
			// the zeroed count.
			Log.d(TAG,
					"updateWidget. Setting notifications to zero. Broadcasting to widget.");
			((SecureApp) getApplicationContext()).editor.putInt(
					"widget_notifications", 0).commit();
			// broadcast message to update widget
			Intent intent = new Intent(this, SecureAppWidgetProvider.class);
			// The explicit component plus the standard update action makes only this widget
			// provider receive the broadcast.
			intent.setAction("android.appwidget.action.APPWIDGET_UPDATE");
			sendBroadcast(intent);
		} catch (Exception e) {
			Log.e(TAG, "Exception: " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * On a fresh install starts the welcome fragment activity, or exits
	 * TabsActivity if the user did not finish setup.
	 */
	private void freshInstallCheck() {
		try {
			Log.d(TAG, "freshInstallCheck");
			if (SecureApp.freshInstall) {
				Log.d(TAG, "freshInstall Detected");
				// activityVisible being true on a fresh install means the user came back without
				// finishing setup. It is cleared after finish so the next launch starts the
				// welcome screen again.
				if (SecureApp.activityVisible) {
					Log.d(TAG, "User did not finish setup. Exiting");
					finish();
					SecureApp.activityVisible = false;
				} else {
					Intent intent = new Intent(this, WelcomeFragmentActivity.class);
					startActivityForResult(intent, REQUEST_WELCOME);
					Log.d(TAG, "Started welcome activity!!!!");
				}

			}
		} catch (Exception e) {
			Log.e(TAG, "Exception: " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Creates an alert dialog that displays a checklist of events that the user
	 * can delete. This displays on the "All Events" tab
	 */
	final void showDeleteEventsDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		// The same list instance is filled by MultiChoiceListener and read by
		// DeleteConfirmListener, so the delete sees exactly the boxes ticked in this dialog.
		final ArrayList<String> selectedItems = new ArrayList<String>();
		// Reset on every opening so a checkbox ticked in an earlier dialog cannot carry over into
		// this delete.
		deleteImagesOnDisk = false;
		// Item positions follow eventTypes, so reordering that array changes which name each
		// checkbox adds.
		builder.setMultiChoiceItems(eventTypes, null,  new MultiChoiceListener(this, selectedItems));
		final CheckBox checkBox = createCheckbox("Delete images and videos for these Events");
		builder.setView(checkBox);
		builder.setPositiveButton("Delete", new DeleteConfirmListener(this, selectedItems));
		builder.setNegativeButton("Cancel", new CancelDialogClickListener(this));

		AlertDialog alert = builder.create();
		alert.setTitle("Delete Events");
		alert.show();
	}

	/**
	 * This method displays the dialog box which gives the user options to 1)
	 * delete current event 2) go to more options 3) cancel.
	 * This is called when the details tab is in focus and the user clicks on
	 * the delete log button.
	 */
	private void showDetailsOptionsDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Cleared so the "Delete Current" action only removes external media when this dialog's
		// checkbox is ticked.
		deleteImagesOnDisk = false;
		builder.setMessage("Please select one of the following options:");
		// These are the display names after setValuesFromQuery's mapping, so "Login Threat" events
		// appear here as "Multiple login failures".
		if (eventType.equals("Multiple login failures")
				|| eventType.equals("Motion Sense")) {
			final CheckBox checkBox = createCheckbox("Delete Image/Video");
			builder.setView(checkBox);
		} else {
			Log.d(TAG, "Not displaying delete image checkbox");
		}
		
		builder.setPositiveButton("More Options",new MoreOptionsClickListener(this));
		builder.setNeutralButton("Delete Current", new DeleteMapEventListener(this));
		builder.setNegativeButton("Cancel", new CancelDialogListener(this));

		AlertDialog alert = builder.create();
		alert.setTitle("Delete Events");
		alert.show();
	}

	/**
	 * Delete sim card event entails deleting sim card changed, sim card
	 * inserted, sim card removed and sim card replaced so build where clause
	 * once one of these events is selected for deletion
	 */
	private String buildSimCardWhereClause() {
		// Returns four OR-joined terms with no leading or trailing OR. Callers add the joining "
		// OR " themselves.
		String whereClause = "";
		String simCardChangedName = "SIM card change";
		String simInserteddName = "SIM Inserted";
		String simRemovedName = "SIM Removed";
		String simReplacedName = "SIM Replaced";
		whereClause += "security_event"
				+ " LIKE '%" + simCardChangedName + "%'" + " OR ";
		whereClause += "security_event"
				+ " LIKE '%" + simInserteddName + "%'" + " OR ";
		whereClause += "security_event"
				+ " LIKE '%" + simRemovedName + "%'" + " OR ";
		whereClause += "security_event"
				+ " LIKE '%" + simReplacedName + "%'";

		return whereClause;
	}

	/**
	 * Queries the database to see if there are more than one presetable to
	 * display before making a decision as to whether to display the navigation
	 * button or not (older/newer arrows)
	 */
	public void setButtonsVisibility() {
		Log.d(TAG, "setButtonsVisibility");

		try {
			String timestamp = "datetime";
			String queryResults[] = { timestamp };
			Cursor cursor = null;
			String orderBy = "datetime"
					+ " DESC";

			Log.d(TAG, "Projection[0] = " + queryResults[0]);
			// Uses the same presentable filter and newest-first order as the query methods, so
			// position 1 means there is no newer event and position numOfrows means there is no
			// older one.
			final String selection = "extra_info='Presentable:True'";
			cursor = getContentResolver().query(
					SecurityContentProvider.ORIGINAL_TABLE_URI, queryResults,
					selection, null, orderBy);

		    // set direction of swipe based on the position of the event
		    int eventPosition = 1;		
			final SwipeAnimationView swipeView = (SwipeAnimationView) findViewById(R.id.swipeAnimView);
			String rowTimestamp;
			if (cursor == null) {
				Log.d(TAG, "latest presentable query cursor = null. Returning");
			} else if (cursor.getCount() == 1) { // only query for one. If
													// option is not available
													// dont show button anyway
				Log.d(TAG,"Only 1 presentable in db. Setting visibility to gone for both bottons");
				cursor.close();
				
				ImageButton prevButton = (ImageButton) findViewById(R.id.map_prev_button);			
				prevButton.setImageResource(R.drawable.no_newer);
				prevButtonVisible = false;
				
				ImageButton nextButton = (ImageButton) findViewById(R.id.map_next_button);
				nextButton.setImageResource(R.drawable.no_older);
				nextButtonVisible = false;
				
				swipeView.setDrawBorders(false);
				// With one event, a running swipe animation is stopped. Otherwise an end listener
				// is attached for the next animation.
				if(!swipeView.isDrawing()){
					swipeView.setAnimationEndListener(new SwipeAnimationEndListener(this, swipeView));
				}else{
					swipeView.stopDrawing();
				}
			} else {
				int numOfrows = cursor.getCount();
				Log.d(TAG, "Query successful. cursor num of rows = "+ numOfrows);
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					rowTimestamp = cursor.getString(cursor
							.getColumnIndex("datetime"));
					if (rowTimestamp.equals(selectedTimestamp)) {
						break;
					}
					eventPosition++;
					cursor.moveToNext();
				}
				cursor.close();
				if (eventPosition == 1) {
					// we dont have a newer presentable
					Log.d(TAG, "Current event position = 1. I'm first in list");
					ImageButton prevButton = (ImageButton) findViewById(R.id.map_prev_button);
					prevButton.setImageResource(R.drawable.no_newer);
					prevButtonVisible = false;
					
					ImageButton nextButton = (ImageButton) findViewById(R.id.map_next_button);
					nextButton.setImageResource(R.drawable.older_events);
					nextButtonVisible = true;
					
					// Value 2 is the same as lastNavigation after an older click. The oldest event
					// uses 1 and a middle event uses 0.
					swipeView.setDirection(TabsActivity.DIRECTION_OLDER);
				} else if (eventPosition == numOfrows) {
					// we dont have an older presentable
					ImageButton prevButton = (ImageButton) findViewById(R.id.map_prev_button);
					prevButton.setImageResource(R.drawable.newer_events);
					prevButtonVisible = true;
					
					ImageButton nextButton = (ImageButton) findViewById(R.id.map_next_button);
					nextButton.setImageResource(R.drawable.no_older);
					nextButtonVisible = false;
					swipeView.setDirection(SwipeAnimationView.DIRECTION_LEFT_TO_RIGHT);
				} else { // show both buttons so user can go to newer or older records
					ImageButton prevButton = (ImageButton) findViewById(R.id.map_prev_button);
					prevButton.setImageResource(R.drawable.newer_events);
					prevButtonVisible = true;
					
					ImageButton nextButton = (ImageButton) findViewById(R.id.map_next_button);		
					nextButton.setImageResource(R.drawable.older_events);
					nextButtonVisible = true;
					swipeView.setDirection(SwipeAnimationView.DIRECTION_ALTERNATE);
				}
				
				swipeView.setDrawBorders(true);
				swipeView.startDrawing();

			}
		} catch (Exception e) {
			Log.e(TAG, "Exception: " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Removes the media associated with a timestamp from the internal directory.
	 * If deleteImagesOnDisk is set, the shared copy in the external directory
	 * is removed as well.
	 */
	public void deleteEventMedia(String timestamp) {
		Log.d(TAG, "deleteExternalFile");
		try {
			AuthFileStore fileStore = new AuthFileStore(this, "v1");
			boolean fileDeleted = fileStore.deleteFromInternalDir(timestamp);
			if (!fileDeleted) {
				Log.d(TAG, "File not found in internal Dir.");
			}
			if (deleteImagesOnDisk) {
				Log.d(TAG, "Looking in External Dir for deletion");
				fileStore.deleteFromExternalDir(timestamp);
			}

			if (AppConstants.isDebugMode) {
				fileStore.logInternalDir();
				fileStore.logExternalDir();
			}
		} catch (Exception e) {
			Log.e(TAG, "Exception: " + e.getMessage());
			e.printStackTrace();
		}
	}

	/*
	 * Update the map fragment with the data of the current timestamp
	 */
	public void refreshMapFragment(boolean checkAuto) {
		try {
			Log.d(TAG, "refreshMapFragmentSupportv4"); 			
			// Assumes the details fragment sits at adapter index 1. Any other fragment there fails
			// the cast and the refresh is skipped by the catch. The pager's own fragment is used:
			// getItem would make a new one that is not attached.
			MapFragment mapFrag = (MapFragment) getSupportFragmentManager().findFragmentByTag(
					"android:switcher:" + R.id.customViewPager + ":1");
			
			//since this is a new timestamp we need to re-query
			setValuesFromQuery();
			
			// Cleared before setupViews so the fragment sees the timestamp as not yet shown.
			currentTabTimestamp = "";
			mapFrag.setupViews(this, mapFrag.imageCount);
			
			setButtonsVisibility();
			SecurityEventListFragment.refreshLoader();
		} catch (Exception e) {
			Log.e(TAG, "Exception: " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * This method return the time stamp of the latest presentable event
	 */
	public String queryLatestPresentable() {
		Log.d(TAG, "queryLatestPresentable");
		Cursor cursor = null;
		String latestPresentableTimestamp = "";

		try {
			// Newest first, so the first row is the latest presentable event. No rows or a null
			// cursor give "".
			cursor = new SecurityActionStore(this).queryPresentable("DESC");

			if (cursor == null) {
				Log.d(TAG, "latest presentable query cursor = null. Returning");
			} else if (cursor.getCount() == 0) {
				Log.d(TAG,"latest presentable query cursor num of rows = 0. Returning");
				cursor.close();
			} else {
				int numOfrows = cursor.getCount();
				Log.d(TAG, "Query successful. cursor num of rows = " + numOfrows);
				cursor.moveToFirst();
				// get timestamp from cursor and return
				latestPresentableTimestamp = cursor.getString(cursor
							.getColumnIndex("datetime"));
				Log.d(TAG, "Latest time stamp = " + latestPresentableTimestamp);
				cursor.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "Exception: " + e.getMessage());
			e.printStackTrace();
		}
		return latestPresentableTimestamp;
	}

	/**
	 * Call method to clean up the internal storage and, if deleteImagesOnDisk
	 * is set, the external storage.
	 */
	public void cleanUpStorage() {
		try {
			AuthFileStore fileStore = new AuthFileStore(this, "v1");
			fileStore.cleanInternalDir();
			if (deleteImagesOnDisk) {
				fileStore.cleanExternalDir();
			}

			if (AppConstants.isDebugMode) {
				fileStore.logInternalDir();
				fileStore.logExternalDir();
			}
		} catch (Exception e) {
			Log.e(TAG, "Exception: " + e.getMessage());
			e.printStackTrace();
		}

	}

	/**
	 * Sets the map and details screen with the information from the timestamp
	 * in global variable. If there is no timestamp nothing is set.
	 */
	public void setValuesFromQuery() {
		Log.d(TAG, "setValuesFromQuery");
		// A null timestamp, for example from a bundle without "timeStamp", is normalised to "" so
		// the equals check cannot throw.
		if (selectedTimestamp == null) {
			selectedTimestamp = "";
		}

		if (selectedTimestamp.equals("")) {
			// no timestamp is set so dont display anything
			Log.d(TAG, "Timestamp is not set. Returning");
		} else {
			try {
				String dateTime = "datetime";
				String event = "security_event";
				String action = "security_action";
				String lat = "latitude";
				String lng = "longitude";
				String usrInfo = "user_info";
				String queryResults[] = { dateTime, event, action, lat, lng,
						usrInfo };
				Cursor cursor = null;
				String selection = "datetime"
						+ "='" + selectedTimestamp + "'";

				Log.d(TAG, "Projection[0] = " + queryResults[0]);
				cursor = getContentResolver().query(
						SecurityContentProvider.ORIGINAL_TABLE_URI,
						queryResults, selection, null,
						"datetime" + " DESC");

				if (cursor == null) {
					Log.d(TAG, "timeStamp query cursor = null. Query failed.");
				} else if (cursor.getCount() == 0) {
					Log.d(TAG, "timeStamp query cursor num of rows = 0.");
					cursor.close();
				} else {
					Log.d(TAG, "timeStamp query successful");

					cursor.moveToFirst();
					// get date time from query result
					this.eventDateTime = cursor.getString(cursor
									.getColumnIndex("datetime"));

					// get event name from query result
					this.eventType = cursor.getString(cursor
									.getColumnIndex("security_event"));
					// Example: "Login Threat 3" becomes "Login Threat", which is then mapped to
					// "Multiple login failures". Names not containing "Login Threat" pass through
					// unchanged.
					eventType = stripLastWordIfContains(eventType, "Login Threat");
					
					if (eventType.equals("Login Threat")) {
						eventType = "Multiple login failures";
					} else if (eventType.equals("SMS request")) {
						eventType = "Location SMS";
					}

					// get event action from query result
					this.securityAction = cursor.getString(cursor
									.getColumnIndex("security_action"));
					// An empty action is shown as "None".
					if (securityAction.length() <= 0) {
						securityAction = "None";
					}

					// get latitude and longitude from query result
					this.latitude = cursor.getString(cursor
							.getColumnIndex("latitude"));
					this.longitude = cursor
							.getString(cursor
									.getColumnIndex("longitude"));
					// threatsCountText is only recomputed for these two types. For other events it
					// keeps the value left by an earlier event.
					if (eventType.equals("Multiple login failures")
							|| eventType.equals("Motion Sense")) {
						Log.d(TAG, "setValuesFromQuery Latitude = " + latitude);
						Log.d(TAG, "setValuesFromQuery Longitude = " + longitude);
						threatsCountText = formatThreatsCount(latitude, longitude, this.eventType);
					}

					// now get userEmail and userNumber
					Log.d(TAG, "getting userInfo from database");
					userInfo = cursor.getString(cursor
									.getColumnIndex("user_info"));
					// check if we have any info via either email or number
					// null indicates a blank string column in sqlite so
					// the query returned 'null'
					if (userInfo != null && !userInfo.isEmpty()) { 
						// we know we have something since this isnt either a
						// null or empty string 
						if (userInfo.contains(",")) { 
							//userNumber and userEmail is separated by a comma
							int indexOfComma = userInfo.indexOf(",");
							userEmail = userInfo.substring(0, indexOfComma);

							// indexOf from indexOfComma + 1 returns either -1 or a value of at
							// least 1, so "< 1" means there is no second comma. Example: "x,5,y"
							// gives email "x" and number "5"; "x,5" gives number "5".
							int secondCommaIndex = userInfo.indexOf(",", (indexOfComma + 1));
							if (secondCommaIndex < 1) {
								// no second comma, the rest is the number
								userNumber = userInfo.substring(indexOfComma + 1);
							} else {
								userNumber = userInfo.substring((indexOfComma + 1), secondCommaIndex);
							}
						} else { 
							// we only have userEmail and have to get
							// phone number from prefs
							userEmail = userInfo;
							// When no number is stored with the event, the preference is used with
							// "2" as its default.
							userNumber = SecureApp.prefs.getString("number_picker_snapshot", Integer
							.toString(2));
						}
					} else { 
						// no user info stored, so get the email address
						// and userNumber from prefs
						userEmail = SecureApp.prefs.getString( "email_address", "");
						userNumber = SecureApp.prefs.getString("number_picker_snapshot", Integer
								.toString(2));
					}

					cursor.close();
				}

			} catch (Exception e) {
				Log.e(TAG, "Exception: " + e.getMessage());
				e.printStackTrace();
			}
		}
	}

	/**
	 * Gets the list fragment from the adapter and scrolls to the timestamp
	 * it corresponds to.
	 */
	public void smoothScrollLogFragment() {
		Log.d(TAG, "smoothScrollCursorLoaderFragment");
		try {
			SecurityEventListFragment logFragment;
			logFragment = (SecurityEventListFragment) pagerAdapter.getItem(0);
			if (logFragment != null) {
				logFragment.onAttach(this);
				logFragment.onActivityCreated(null);
				logFragment.scrollToEvent(selectedTimestamp, this);
			}
		} catch (Exception e) {
			Log.e(TAG, "Exception: " + e.getMessage());
			e.printStackTrace();
		}
	}

	// Result handling
	// *****************************************************
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			Log.d(TAG, "onActivityResult");
			// -1 is the value of Activity.RESULT_OK. requestCode is not compared, so every result
			// takes this path. Any other result code clears all stored events.
			if (resultCode == RESULT_OK) {
				Log.d(TAG,"Success Result received from WelcomeFragmentActivity");
				
				// very first install will have no timestamp yet
				Log.d(TAG, "Refreshing tabs");
				selectedTimestamp = queryLatestPresentable();
				if (!selectedTimestamp.equals("")) {
					// we have an event so display details tab for the latest
					// event						
					setValuesFromQuery();
					
					// Two tabs means list plus "motion sense". Index 1 is removed and details and
					// "motion sense" are appended, so details ends up at index 1 as the rest of
					// the class expects.
					if (getActionBar().getTabCount() == 2){
						pagerAdapter.removeTab(actionBar.getTabAt(1));
						pagerAdapter.addTab(
								actionBar.newTab().setText("Event Details"),
								MapFragment.class, null);
						pagerAdapter.addTab(actionBar
								.newTab().setText("motion sense"), AntiTheftFragment.class, null);
					}
					getActionBar().selectTab(
							getActionBar().getTabAt(1));
					detailsOpen = true;
					currentTab = 1;
				} else { // we dont have any events as of yet
					// display from beginning
					
					getActionBar().selectTab(
							getActionBar().getTabAt(0));
				}
				pagerAdapter.notifyDataSetChanged();

			} else {
				Log.d(TAG, "Failure Result received from WelcomeFragmentActivity");
				SecureApp.eventStore.clearActions();
			}

		} catch (Exception e) {
			Log.e(TAG, "Exception: " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * This is called when the user clicks on an item in the list view.
	 * The timestamp of the clicked item is selected and the event details tab
	 * is shown for it.
	 */
	public void onClick(View v) {
		try {
			Log.d(TAG, "onClick");

			TextView eventName = (TextView) v.findViewById(R.id.text_event);
			String event = eventName.getText().toString();

			// dymamically add the details tab if arrow was clicked
			if (event.equals("Failed login") || event.equals("Password change") || event.equals("Login success")) {
				Toast.makeText(this, "No detailed info for this event",
						Toast.LENGTH_SHORT).show();
			}

			else { // an event that we might have details for was clicked
					// check if Log Map has been instantiated or not

				actionBar = getActionBar();
				String[] myTabsNames = pagerAdapter.getOpenTabsNames();
				boolean mapFragmentPresent = false;

				// check to see if "Event Details" is in our current tabs
				for (String name : myTabsNames) {
					if (name.equals("Event Details")) {
						// an mapfragment instance is already there so we don't
						// need to create a new one
						mapFragmentPresent = true;
					}
				}

				Log.d(TAG,"Current tabs list: " + Arrays.toString(myTabsNames));
				// Inserted at index 1 so the details tab lands between the list and "motion
				// sense"; getTabAt(1) below relies on this.
				if (!mapFragmentPresent) {
					//mapfragment is not present. create a new one and add at the second spot
					Log.d(TAG,"Mapfragment is not present. Adding a new one.");
					detailsTab = actionBar.newTab();
					pagerAdapter.addTabAt(detailsTab.setText("Event Details"),
							MapFragment.class, null, 1);
					detailsOpen = true;

				}

				if (v.getId() == R.id.row_list_container) {
					Log.d(TAG, "row_list_container");
				}

				TextView dateStamp = (TextView) v
						.findViewById(R.id.text_created_at);
				// The timestamp is taken from the tag of the date view, not its displayed text.
				// The list row must set that tag.
				selectedTimestamp = (String) dateStamp.getTag();
				Log.d(TAG, "Date = '" + selectedTimestamp + "'");
				// since the user selcted a particular timestamp in order to
				// display MapFragment we need to set the date
				setValuesFromQuery();
				Log.d(TAG, "Latitude = " + latitude + " longitude = " + longitude);

				// programatically set the tab to map
				Log.d(TAG, "currentTabTimestamp = " + currentTabTimestamp + " timeStamp = " + selectedTimestamp);
				Log.d(TAG,"Requesting more info on new tab. Switching.");
				
				getActionBar().selectTab(getActionBar().getTabAt(1));
				// fetchingLocation is only true between this line and the reset below; it is never
				// left set after this handler.
				SecureApp.fetchingLocation = SecureApp.isTabChanged();
				if(SecureApp.fetchingLocation){
					Log.d(TAG, "CursorLoader and Tabsactivity timestamps dont match so refreshing log");
					SecurityEventListFragment.refreshLoader();
					SecureApp.alarmRunning = true;
				}
				SecureApp.fetchingLocation = false;												
			}

		} catch (Exception e) {
			Log.e(TAG, "Exception: " + e.getMessage());
			e.printStackTrace();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			Log.d(TAG, "onCreate");
			super.onCreate(savedInstanceState);
			// requestFeature must run before setContentView, which initTabs calls; Android throws
			// if a window feature is requested after content is set. The action bar is needed for
			// NAVIGATION_MODE_TABS.
			getWindow().requestFeature(Window.FEATURE_ACTION_BAR);		
			initTabs(savedInstanceState);

		} catch (Exception e) {
			Log.e(TAG, "Exception: " + e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		try {
			getMenuInflater().inflate(R.menu.activity_tabs, menu);
		} catch (Exception e) {
			Log.e(TAG, "Exception: " + e.getMessage());
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * When user clicks on the icon in the mapfragment map
	 */
	public void onMapClick(View v) {
		try {
			Log.d(TAG, "Got a click on map");
			viewPager.setPagingEnabled(true);
			// create new activity on map
			Intent intent = new Intent(this, MapActivity.class);
			// send latitude and longitude to the next activity
			intent.putExtra("latitude", this.latitude);
			intent.putExtra("longitude", this.longitude);
			startActivity(intent);
		} catch (Exception e) {
			Log.e(TAG, "Exception: " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * When user clicks on newer items arrow in Map fragment this is called to
	 * update the map with the newer event found
	 * 
	 * @param v
	 */
	public void onNewerPresentableClick(View v) {
		try {
			Log.d(TAG, "onNewerPresentableClick");
			SecureApp.trackEvent("Event Details - Navigation Click", "onNewerPresentableClick", null, null);
			lastNavigation = 1;
			String foundTimestamp = queryNewerPresentable(selectedTimestamp);

			if (!foundTimestamp.equals("")) {
				Log.d(TAG, "Newer presentables available updating tabs");
				selectedTimestamp = foundTimestamp;
				refreshMapFragment(false);				
			} else {
				Log.d(TAG, "No more newer presentables available");
			}
			
			SecureApp.fetchingLocation = SecureApp.isTabChanged();
			if(SecureApp.fetchingLocation){
				Log.d(TAG, "CursorLoader and Tabsactivity timestamps dont match so refreshing log");
				SecurityEventListFragment.refreshLoader();
				SecureApp.alarmRunning = true;
			}
			SecureApp.fetchingLocation = false;
			
		} catch (Exception e) {
			Log.e(TAG, "Exception: " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * When user clicks on older items arrow in Map fragment this is called to
	 * update the map with the older event found
	 * 
	 * @param v
	 */
	public void onOlderPresentableClick(View v) {
		try {
			Log.d(TAG, "onOlderPresentableClick");
			SecureApp.trackEvent("Event Details - Navigation Click",
					"onOlderPresentableClick", null, null);
			lastNavigation = DIRECTION_OLDER;
			String foundTimestamp = queryOlderPresentable(selectedTimestamp);
			if (!foundTimestamp.equals("")) {
				Log.d(TAG, "Older presentables available updating tabs");
				selectedTimestamp = foundTimestamp;
				refreshMapFragment(false);
			} else {
				Log.d(TAG, "No more older presentables available");
			}
			
			SecureApp.fetchingLocation = SecureApp.isTabChanged();
			if(SecureApp.fetchingLocation){
				Log.d(TAG, "CursorLoader and Tabsactivity timestamps dont match so refreshing log");
				SecurityEventListFragment.refreshLoader();
				SecureApp.alarmRunning = true;
			}
			SecureApp.fetchingLocation = false;
		} catch (Exception e) {
			Log.e(TAG, "Exception: " + e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			// Handle item selection
			switch (item.getItemId()) {
			case R.id.options_gear:
				startActivity(new Intent(this, HomeActivity.class));
				return true;
			case R.id.refresh_log:
				// Index 1 is the details tab whenever it exists.
				if (currentTab == 1) {
					Log.d(TAG, "Refresh log on Map fragment");
					refreshMapFragment(true);
				} else {
					Log.d(TAG, "Refresh log on List fragment");
					SecurityEventListFragment.refreshLoader();
				}
				return true;

			case R.id.delete_log:
				if (AppConstants.isDebugMode) {
					SecureApp.eventStore.dumpTable();
					new AuthFileStore(this, "v1").logInternalDir();
					new AuthFileStore(this, "v1").logExternalDir();
					startActivity(new Intent(this, LogsActivity.class));
				}

				String tabInFocusName = pagerAdapter.getTabInFocusName();
				if (tabInFocusName != null){
					// No dialog is shown for the "motion sense" tab. A null focus name also shows
					// nothing.
					if (!tabInFocusName.equals("motion sense")) { // no options
																// menu on anti
																// theft tab
						showDialogForTab(tabInFocusName);
					}
				}
				return true;

			case R.id.help_option:
				AlertDialog.Builder helpClickBuilder = new AlertDialog.Builder(
						new ContextThemeWrapper(this, R.style.DialogBoxTheme));
				helpClickBuilder.setTitle(
						getString(R.string.help_menu_title))
						.setMessage(Html.fromHtml(getString(R.string.help_for_secret_control)))
						.setCancelable(false)
						.setPositiveButton("OK", new EmptyDialogClickListener(this))
						.create()
						.show();
				return true;
			default:
				return false;
			}
		} catch (Exception e) {
			Log.e(TAG, "Exception: " + e.getMessage());
			e.printStackTrace();
			// The event is reported as handled even when an exception occurred, so the menu does
			// not pass it on.
			return true;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			Log.d(TAG, "onPause");
			UpdateWidgetTask oUpdateWidgetTask = new UpdateWidgetTask(this);
			oUpdateWidgetTask.execute();
			
		} catch (Exception e) {
			Log.e(TAG, "Exception: " + e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		try {
			super.onResume();
			Log.d(TAG, "onResume");
			// Created lazily so the rate-app check always has a non-null lock object after resume.
			if (SecureApp.rateAppLock == null) {
				SecureApp.rateAppLock = new Object();
			}
			SecureApp.rateAppCheckDone = false;
			freshInstallCheck();

			// keep a reference of context here to be used later
			if (activeContext == null) {
				// Only set when empty, so a context stored earlier by initTabs is kept.
				activeContext = this;
			}
			AntiTheftFragment.applyMainEmailChange();

			StartupCheckTask oStartupTask = new StartupCheckTask(this);
			oStartupTask.execute();

			UpdateWidgetTask oUpdateWidgetTask = new UpdateWidgetTask(this);
			oUpdateWidgetTask.execute();
		} catch (Exception e) {
			Log.e(TAG, "Exception: " + e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle bundleToSave) {
		super.onSaveInstanceState(bundleToSave);
		try {
			Log.d(TAG, "onSaveInstanceState. quitting on tab number: "
					+ currentTab);
			// Keys written here must stay identical to those read in initTabs, trailing spaces
			// included.
			bundleToSave.putInt("tabPostion", currentTab);
			bundleToSave.putBoolean("moreInfoOpen", detailsOpen);
			bundleToSave.putString("timeStamp", selectedTimestamp);
			bundleToSave.putString("latitude", latitude);
			bundleToSave.putString("longitude", this.longitude);
			bundleToSave.putString("currentTabTimestamp ", currentTabTimestamp);
			bundleToSave.putBoolean("nav_prev_button_visible ",prevButtonVisible);
			bundleToSave.putBoolean("nav_next_button_visible ",nextButtonVisible);

		} catch (Exception e) {
			Log.e(TAG, "Exception: " + e.getMessage());
			e.printStackTrace();
		}
	}
}
