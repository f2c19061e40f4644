/*
 * Shows one stored security event in detail: its map image and address, its descriptive text
 * fields, any captured pictures played as frames of an AnimationDrawable, and a swipe strip for
 * moving to newer or older events. Loading starts in onViewCreated or setUserVisibleHint and goes
 * through setupViews, which may first fling the old contents off screen, then loadContent.
 * loadContent fills the text fields and loads the images. It then either loads the map and address
 * or, while a location is still being fetched for this event, starts a ParentRefreshTask. Map and
 * address are read from the database first and fall back to MapLoadTask and AddressLoadTask, each
 * handed a request number from static counters shared by every instance.
 * TabsActivity.selectedTimestamp picks the event everywhere, and setMapFieldValues must run before
 * the coordinate checks because it is what copies the latitude and longitude.
 */
package com.example.secureapp.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.secureapp.SecureApp;
import com.example.secureapp.animationViews.SwipeAnimationView;
import com.example.secureapp.database.SecurityActionStore;
import com.example.secureapp.database.SecurityContentProvider;
import com.example.secureapp.R;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

/**
 * Mixes per-instance view state with static fields, so the loading flags, request counters and
 * locks below are shared by every MapFragment in the process.
 */
@SuppressLint("NewApi")
public class MapFragment extends Fragment {

	TextView mapAddressView = null;
	/**
	 * Copied from the activity by setMapFieldValues and kept as strings so loadContent can cut off
	 * an exponent and test for the -500 prefix.
	 */
	String latitude = null;
	String longitude = null;
	/**
	 * The empty string means "no address yet": loadAddress starts a background load whenever
	 * loadAddressFromDb leaves it empty.
	 */
	String address = "";
	/**
	 * Last bitmap read by getMapFromDb in loadMap; null means the database had none.
	 */
	Bitmap mapBitmap = null;
	/**
	 * volatile so a write on one thread is seen by reads on another; set by loadMap and
	 * loadAddress after each database attempt.
	 */
	volatile boolean mapViewLoaded = false;
	volatile boolean addressViewLoaded = false;
	/**
	 * Set to true when the coordinates start with -500 or when no event can be found in
	 * setMapFieldValues.
	 */
	boolean locationNotSet = false;
	boolean viewCreated = false;
	boolean initialized = false;
	/**
	 * visibilityChecked and userVisible let onViewCreated and setUserVisibleHint agree on which of
	 * them loads the content, whichever order the framework calls them in.
	 */
	boolean visibilityChecked = false;
	boolean userVisible = false;
	long loadTimeoutMs = 40000;
	/**
	 * One-shot switch: loadImageForEvent resets it after use, so the next call loads on the main
	 * thread unless a caller sets it again first.
	 */
	public boolean loadImageInBackground = false;
	private ImageView imageBox = null;
	private static final String NAVIGATION_SWIPE_EVENT = "Event Details - Navigation Swipe";
	public static final String NAVIGATION_CLICK_EVENT = "Event Details - Navigation Click";
	/**
	 * Display time of each image frame, and also the delay before AnimateIfHiddenRunnable is run
	 * in startImageAnimation.
	 */
	public static final int FRAME_DURATION_MS = 400;
	TabsActivity tabsActivity;
	TextView imageShareView = null;
	Thread workerThread = null;
	private boolean swipeActive = false;
	/**
	 * Replaced by a new instance in setupImageView each time frames are built; onImageClick reads
	 * its frame count to decide whether the full image set still has to be loaded.
	 */
	AnimationDrawable imageAnimation = new AnimationDrawable();
	/**
	 * Stays -1 until loadImageForEvent stores a count; setUserVisibleHint passes the stored value
	 * back into setupViews.
	 */
	public int imageCount = -1;

	/**
	 * dataLock makes loadMapAndAddress run one at a time and guards the saving and restoring of
	 * mapLoadRequestSeqNum and the increment of parentAsyncSeqNum.
	 */
	static Object dataLock = new Object();
	public static Object stateLock = new Object();
	static volatile boolean mapContentLoading = false;
	static volatile boolean addressContentLoading = false;
	/**
	 * Each counter goes up once per request and the new value is passed to the matching background
	 * task, so every request carries its own number.
	 */
	static volatile int mapLoadRequestSeqNum = 0;
	static volatile int addressLoadRequestSeqNum = 0;
	static volatile int parentAsyncSeqNum = 0;
	static volatile int imageLoadRequestSeqNum = 0;
	public static Object seqLock = new Object();
	static final String TAG = MapFragment.class.getSimpleName();

	/**
	 * Static and set in onCreateView; it picks the tablet or phone layout and the dp heights used
	 * in setMapFieldValues.
	 */
	private static boolean isTablet = true;

	/**
	 * Looked up in onViewCreated and startSwipeAnimation; every swipe method first checks it or
	 * catches the failure when it is missing.
	 */
	SwipeAnimationView mAnimView;

	/**
	 * This function returns an int value in pixels after receiving an int value in dp
	 */
	private int dpToPixels(int dp, TabsActivity tabsActivity) {
		// Density is the scale from dp to pixels, for example 2.0 on a screen that has twice the
		// baseline pixel density.
		final float scale =  tabsActivity.getBaseContext().getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 490 dp at density 2.0 gives
		// 980.5, stored as 980, and 390 dp at 1.5 gives 585.5, stored as 585.
		int dpAsPixels = (int) (dp*scale + 0.5f);
		return dpAsPixels;
	}

	/**
	 * Returns string representation in datetime format that the people can
	 * understand easily. This is not a format that can be used with a query
	 * since the values are stored in a different order.
	 */
	private String formatEventDateTime(String eventDateTime) {
		// Traced end to end, "Tue Jul 23 15:56:16 <zone> 2013" becomes "3:56 pm-Tue/Jul 23/2013",
		// and setMapFieldValues splits that at the first "-" into a time part and a date part.
		Log.d(TAG, "datetime = " + eventDateTime);

		StringBuilder formattedEventDateTime = new StringBuilder();

		try {
			// Each later step finds spaces by position, so it depends on the parsed value printing
			// as weekday, month, day, time, zone and year separated by single spaces.
			formattedEventDateTime.append(SecureApp.parseTimestamp(eventDateTime ).toString());

			// Datetime has the form Tue Jul 23 15:56:16 <Time Zone> 2013

			// Extract the last substring, the year
			int zoneIdx = formattedEventDateTime.lastIndexOf(" ");
			String year = formattedEventDateTime.substring(zoneIdx + 1);
			formattedEventDateTime = formattedEventDateTime.delete(zoneIdx, formattedEventDateTime.length());

			// Delete <Time Zone>
			zoneIdx = formattedEventDateTime.lastIndexOf(" ");
			formattedEventDateTime = formattedEventDateTime.delete(zoneIdx, formattedEventDateTime.length());

			// Datetime is now Tue Jul 23 15:56:16

			// Replace the first and the last space with / so that the
			// string now has the form Tue/Jul 23/15:56:16
			int mi = formattedEventDateTime.indexOf(" ");
			formattedEventDateTime=formattedEventDateTime.replace(mi, mi+1, "/");
			mi = formattedEventDateTime.lastIndexOf(" ");
			formattedEventDateTime = formattedEventDateTime.replace(mi, mi+1, "/");

			// Format the time to the form 3:56 pm
			String time = formattedEventDateTime.substring(mi+1,formattedEventDateTime.length());
			time = formatTime(time);

			// Delete time so datetime is now Tue/Jul 23
			formattedEventDateTime = formattedEventDateTime.delete(mi,formattedEventDateTime.length());

			// Insert formatted time at index 0
			formattedEventDateTime.insert(0, time + "-");

			// Append the year
			formattedEventDateTime.append("/" + year);
		} catch (Exception e) {
			// On any failure the builder is returned as it stood at that point, which is an empty
			// string if the parse itself failed.
			e.printStackTrace();
		}

		return formattedEventDateTime.toString();
	}

	/**
	 * Returns null when the store throws; setupImageView treats a null or empty list the same way
	 * and hides the image views.
	 */
	ArrayList loadImageBitmaps(TabsActivity tabsActivity,
			ProgressListener progressListener, int imageCount) {
		ArrayList bitMapList = null;
		try {
			// The "v1" argument is passed straight to the store, while the other store lookups in
			// this class pass null.
			AuthFileStore fileStore = new AuthFileStore(tabsActivity, "v1");
			bitMapList = fileStore.loadBitmaps(
					TabsActivity.selectedTimestamp, null, progressListener, imageCount);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitMapList;
	}

	/**
	 * Finds the map view through the activity on each call rather than keeping a reference, then
	 * hides the map progress bar once the bitmap is set.
	 */
	void showMapBitmap(Bitmap mapBitmap,
			TabsActivity tabsActivity) {
		Log.d(TAG, "loadMapView");

		try {
			ImageView mapImageView = (ImageView) tabsActivity
					.findViewById(R.id.mapbox);
			mapImageView.setImageBitmap(mapBitmap);
			hideMapProgressBar(tabsActivity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Touch handling goes to ImageShareTouchListener, while long clicks are set separately in
	 * onViewCreated.
	 */
	private void setImageTouchListener(ImageView imageView) {
		imageView.setOnTouchListener(new ImageShareTouchListener(this));
	}

	/**
	 * Runs only for alert events. It counts the image files on disk for the selected event, hides
	 * the views and shows a toast when there are none, and otherwise lines the database up with
	 * the count before turning the given bitmaps into animation frames.
	 */
	@SuppressLint("CutPasteId")
	void setupImageView(TabsActivity tabsActivity,
			ArrayList bitMapList) {
		Log.d(TAG, "setupImageView");

		try {
			// The image could have been deleted manually while the database
			// still shows that it exists, so verify that the image file exists
			// on disk

			if (!SecureApp.isAlertEvent(tabsActivity.eventType)) {
				Log.d(TAG,
						"This event does not have image or video. Returning");
			} else {
				// The file count, not the database entry, decides whether anything is shown,
				// because files can be removed while their rows stay.
				AuthFileStore fileStore = new AuthFileStore(tabsActivity, null);
				int numImages = fileStore.countImages(TabsActivity.selectedTimestamp);
				if (numImages <= 0) {
					Log.d(TAG,
							"no image found on disk setting image views to gone. Returning.");
					// The toast text follows the activity's securityAction as it was before any
					// update to the database.
					clearImageViews(tabsActivity);

					Toast.makeText(
							tabsActivity,
							(tabsActivity.securityAction.contains("Video")) ? "Video not found on disk"
									: "Picture not found on disk",
							Toast.LENGTH_SHORT).show();
				} else {

					// Bring the security action in the database in line with
					// the number of images on disk
					updateImageEventType(tabsActivity, numImages);

					// From here on there is at least one file on disk, but the frames still come
					// from bitMapList, so an empty list also hides the views.
					Log.d(TAG,
							"image associated for this event. Setting up views");
					if (bitMapList == null || bitMapList.size() == 0) {
						clearImageViews(tabsActivity);
					} else {

						RelativeLayout cameraParent = (RelativeLayout) tabsActivity
								.findViewById(R.id.image_frame_parent);
						cameraParent.setVisibility(View.VISIBLE);
						TextView cameraIdView = (TextView) tabsActivity
								.findViewById(R.id.image_id);
						cameraIdView.setVisibility(View.VISIBLE);
						FrameLayout imageParent = (FrameLayout) tabsActivity
								.findViewById(R.id.image_frame);
						imageParent.setVisibility(View.VISIBLE);

						// Set image attributes

						ImageView imageStrip = (ImageView) tabsActivity
								.findViewById(R.id.imagebox);

						// A fresh drawable is built each time so frames from an earlier event are
						// not mixed in; with five bitmaps at 400 ms each, one pass lasts 2
						// seconds.
						imageAnimation = new AnimationDrawable();
						Iterator iter = bitMapList.iterator();
						while (iter.hasNext()) {
							Bitmap bitmap = (Bitmap) iter.next();
							Drawable bitmapDrawable = new BitmapDrawable(
									tabsActivity.getResources(), bitmap);
							imageAnimation.addFrame(bitmapDrawable,
									FRAME_DURATION_MS);
						}

						// View.setBackground exists only from API 16, so older devices use the
						// deprecated setBackgroundDrawable to attach the same drawable.
						if (Build.VERSION.SDK_INT < 16) {
							imageStrip.setBackgroundDrawable(imageAnimation);
						} else {
							imageStrip.setBackground(imageAnimation);
						}

						/*
						 * Videos get click listeners to play the animation;
						 * pictures have their click listeners cleared and the
						 * play button hidden.
						 */
						if (tabsActivity.securityAction
								.contains("Video")) {
							// Videos get tap handlers on both the image and its play button, and
							// both route to FragmentClickListener.
							setImageClickListeners(tabsActivity);
							// The callback lets the drawable ask the image view to redraw as the
							// frames advance.
							imageAnimation.setCallback(imageStrip);
							// The second argument restarts the drawable, so it begins again from
							// frame zero.
							imageAnimation.setVisible(true, true);
							// Stopping here leaves the first frame showing with the play button
							// visible until the user taps.
							stopImageAnimation(tabsActivity);
						} else {
							// stopImageAnimation makes the play button visible, so for a picture
							// it is hidden again a few lines below.
							stopImageAnimation(tabsActivity);
							clearImageClickListeners(tabsActivity);
							ImageButton imageButton = (ImageButton) tabsActivity
									.findViewById(R.id.imageboxButton);
							// INVISIBLE rather than GONE keeps the button's space, so the layout
							// does not shift.
							imageButton.setVisibility(View.INVISIBLE);
						}

						ProgressBar imageProgress = (ProgressBar) tabsActivity
								.findViewById(R.id.imageboxPorgressbar);
						imageProgress.setVisibility(View.GONE);
					}

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shares the image file for the given timestamp through the system chooser; if the store gives
	 * no file name it returns before the tracking event is sent.
	 */
	void shareImage(AuthFileStore fileStore, String timestamp) {
		try {

			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/*");
			String directoryPath = fileStore.getDirectoryPath();
			String filePath = fileStore.getImageFileName(
					timestamp);
			if (filePath == null || filePath.isEmpty())
				return;
			// The path is the store's directory joined with the file name, for example
			// "<dir>/<name>".
			filePath = directoryPath + "/" + filePath;
			Log.d(TAG, "onshareButtonClick: filePath = " + filePath);
			File file = new File(filePath);

			if (file.exists()) {
				Log.d(TAG, "Image file exists");

				Uri uriPath = Uri.parse("file://" + filePath);
				shareIntent.putExtra(Intent.EXTRA_STREAM, uriPath);
				startActivity(Intent.createChooser(shareIntent, "Share via"));

			} else {
				Log.d(TAG, "Image file does not exist");
			}

			// Runs whether or not the file was found, so the event is counted even when no chooser
			// opens.
			SecureApp.trackEvent(
					"showShareDialog", MapFragment.TAG, null, null);

		} catch (Exception ex) {
			Log.e(TAG, "Exception: " + ex.getMessage());
			ex.printStackTrace();
		}

	}

	/**
	 * Set swipeActive Flag to indicate the swipe animation started or stopped.
	 * 
	 * @param swipeActive
	 */
	private void setSwipeActive(boolean swipeActive) {
		this.swipeActive = swipeActive;
	}

	/**
	 * Turns the 24-hour time cut out by formatEventDateTime into 12-hour text; an empty result
	 * leaves nothing before the "-" that formatEventDateTime inserts.
	 */
	private String formatTime(String time) {
		Log.d(TAG, "Time is = " + time);

		SimpleDateFormat sdf = null;
		Date dateTime = null;
		String formattedTime = "";
		
		Locale mLocale = Locale.getDefault();
		try {
			// The time is in 24-hour form: "15:56:16" parses and reformats as "3:56 PM", and
			// "12:30:00" as "12:30 PM", which is then lowercased to "3:56 pm" or "12:30 pm".
			// The AM/PM text follows the default locale. On a parse failure the result is "".
			sdf = new SimpleDateFormat("HH:mm:ss", mLocale);
			dateTime = sdf.parse(time);
			sdf = new SimpleDateFormat("h:mm a", mLocale);
			formattedTime = sdf.format(dateTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return formattedTime.toLowerCase(mLocale);
	}

	/**
	 * Reads the event's action list from the store, changes it to match the number of image files,
	 * and writes it back only if something changed. For example, ["Email", "Picture"] with 3 files
	 * becomes ["Email", "Video"].
	 */
	private void updateImageEventType(TabsActivity tabsActivity, int numImages) {
		String eventName = SecureApp.eventStore.getSecurityActionAt(
				TabsActivity.selectedTimestamp);

		ArrayList eventNameList = SecurityActionStore
				.splitToList(eventName);

		boolean isChanged = false;
		// With neither entry present, 1 file adds "Picture" and 2 or more add "Video"; 0 files
		// leaves the list as it is.
		if (!eventNameList.contains("Picture")
				&& !eventNameList.contains("Video")) {
			Log.d(TAG, "Db indicates no image associated for this event.");
			if (numImages > 0) {
				Log.d(TAG,
						"Image found on disk. updating db with Picture or Video Event.");
				if (numImages <= 1) {
					eventNameList.add("Picture");
					isChanged = true;
				} else {
					eventNameList.add("Video");
					isChanged = true;
				}
			}
		}

		// A picture entry with more than one file is changed to a video in the same position in
		// the list.
		if (eventNameList.contains("Picture") && numImages > 1) {
			eventNameList.set(eventNameList.indexOf("Picture"), "Video");
			isChanged = true;
		}

		// This check reads the activity's securityAction string, not the list built above, and
		// clears the tap handlers because a single frame has nothing to play.
		if ((tabsActivity.securityAction.contains("Video"))
				&& numImages == 1) {
			eventNameList.set(eventNameList.indexOf("Video"), "Picture");
			clearImageClickListeners(tabsActivity);
			isChanged = true;
		}

		// setMapFieldValues is rerun only when the store returns a positive result for the write.
		if (isChanged
				&& SecureApp.eventStore.setSecurityActions(
						TabsActivity.selectedTimestamp, eventNameList) > 0) {
			// Refresh the displayed fields with the updated actions
			setMapFieldValues(tabsActivity);
		}
	}

	/**
	 * Stores the requested count, updates the database to match the files on disk, then either
	 * starts ImageLoadTask for the whole image set or loads one bitmap on the main thread.
	 */
	private void loadImageForEvent(TabsActivity tabsActivity, OnDoneListener onDone, int imageCount) {

		try {
			// Incremented before the task is built, so the task gets this request's number.
			imageLoadRequestSeqNum++;
			this.imageCount = imageCount;
			AuthFileStore mAuthFileStore = new AuthFileStore(tabsActivity, null);
			int numImages = mAuthFileStore.countImages(
					TabsActivity.selectedTimestamp);

			// Bring the security action in the database in line with the
			// number of images on disk
			updateImageEventType(tabsActivity, numImages);

			// The background path is taken only when a caller has just set loadImageInBackground,
			// as onImageClick and onViewCreated do.
			if (loadImageInBackground) {
				if (SecureApp.isAlertEvent(
						tabsActivity.eventType)) {
					Log.d(TAG, "This event has image. Loading in the background");
					showImageProgress(tabsActivity);
					ImageLoadTask imgLoadTask = new ImageLoadTask(this,
							tabsActivity, TabsActivity.selectedTimestamp, imageLoadRequestSeqNum, onDone, imageCount);
					// THREAD_POOL_EXECUTOR lets this task run in parallel with other AsyncTasks
					// instead of waiting in the default serial queue.
					imgLoadTask.executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
				} else {
					Log.d(TAG,
							"This event does not have image. Not loading in the background");
					clearImageViews(tabsActivity);
				}
				// Reset in both branches so one request cannot make later calls load in the
				// background too.
				loadImageInBackground = false;
			} else {
				// Loading image on the UI thread - could get animation jitter
				loadImageOnMainThread(tabsActivity);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private boolean isSwipeActive() {
		return swipeActive;
	}

	/**
	 * Sizes the swipe strip and its animation view to the full screen width and a border height
	 * taken from the screen height, anchors both to the bottom, then starts drawing and marks the
	 * swipe as active.
	 */
	private void startSwipeAnimation(TabsActivity tabsActivity) {

		try {
			DisplayMetrics metrics = tabsActivity.getResources()
					.getDisplayMetrics();
			int widthInPixels = metrics.widthPixels, heightInPixels = metrics.heightPixels;
			mAnimView = (SwipeAnimationView) tabsActivity
					.findViewById(R.id.swipeAnimView);

			ImageView swipeAreaView = (ImageView) tabsActivity
					.findViewById(R.id.swipeArea);

			// A single LayoutParams object is given to both views below, so they get the same size
			// and gravity.
			FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(widthInPixels, SwipeAnimationView.getBorderHeight(heightInPixels, tabsActivity));
			fl.gravity=Gravity.BOTTOM;

			swipeAreaView.setLayoutParams(fl);
			mAnimView.setLayoutParams(fl);
			mAnimView.setLeftToRightText(">> Newer >>");
			mAnimView.setRightToLeftText("<< Older <<");
			mAnimView.setDrawBorders(true);
			mAnimView.setVisibility(View.VISIBLE);

			swipeAreaView.setEnabled(true);

			mAnimView.unpause();
			// Only reached if nothing above threw, so after a failure swipeActive keeps its
			// previous value.
			setSwipeActive(true);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Undoes startSwipeAnimation: borders off, paused, hidden, strip disabled, and the swipe
	 * marked inactive.
	 */
	private void stopSwipeAnimation(TabsActivity tabsActivity) {	

		try {
			ImageView swipeAreaView = (ImageView) tabsActivity
					.findViewById(R.id.swipeArea);

			mAnimView.setDrawBorders(false);

			mAnimView.pause();
			mAnimView.setVisibility(View.GONE);

			swipeAreaView.setEnabled(false);
			setSwipeActive(false);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Removing both handlers turns taps on the image and the play button into no-ops.
	 */
	private void clearImageClickListeners(TabsActivity tabsActivity) {
		try {
			ImageView imageView = (ImageView) tabsActivity
					.findViewById(R.id.imagebox);
			imageView.setOnClickListener(null);
			ImageButton imageButton = (ImageButton) tabsActivity
					.findViewById(R.id.imageboxButton);
			imageButton.setOnClickListener(null);
		} catch (Exception e) {
			// Exceptions here are ignored without any logging, unlike in the other view helpers.
			;
		}

	}

	private void setImageClickListeners(TabsActivity tabsActivity) {
		try {

			ImageView imageView = (ImageView) tabsActivity
					.findViewById(R.id.imagebox);
			imageView
					.setOnClickListener(new FragmentClickListener(this, tabsActivity));
			ImageButton imageButton = (ImageButton) tabsActivity
					.findViewById(R.id.imageboxButton);
			imageButton.setOnClickListener(new FragmentClickListener(this,
					tabsActivity));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing if the animation is already running. Otherwise it schedules
	 * AnimateIfHiddenRunnable one frame later and hides the play button right away.
	 */
	final void startImageAnimation(TabsActivity tabsActivity) {

		if (tabsActivity == null)
			return;
		try {
			ImageButton imageButton = (ImageButton) tabsActivity
					.findViewById(R.id.imageboxButton);
			// new Handler() is bound to the looper of the calling thread, so the runnable is
			// posted back to that same thread.
			if (!imageAnimation.isRunning()) {
				// Allow time for the animation driver to start providing
				// images.

				new Handler().postDelayed(
						new AnimateIfHiddenRunnable(this, imageButton),
						MapFragment.FRAME_DURATION_MS);

				// Not one-shot, so the frames loop until stopImageAnimation is called.
				imageAnimation.setOneShot(false);
				imageButton.setVisibility(View.INVISIBLE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stops the frames if they are running and shows the play button again; onImageClick uses the
	 * running state to choose between stop and start.
	 */
	private void stopImageAnimation(TabsActivity tabsActivity) {

		if (tabsActivity == null)
			return;
		try {
			if (imageAnimation.isRunning())
				imageAnimation.stop();
			ImageButton imageButton = (ImageButton) tabsActivity
					.findViewById(R.id.imageboxButton);
			imageButton.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Holding the static dataLock means map and address loads from different instances or threads
	 * cannot overlap; the map is always started first.
	 */
	private void loadMapAndAddress(TabsActivity tabsActivity) {
		synchronized (dataLock) {
			try {
				loadMap(tabsActivity);
				loadAddress(tabsActivity);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return;
	}

	/**
	 * Unless a load is already marked as in progress, this takes a new request number, shows a
	 * stored map if the database has one, and otherwise shows the progress bar and hands the
	 * request number to MapLoadTask.
	 */
	private void loadMap(TabsActivity tabsActivity) {
		Log.d(TAG, "loadMap");
		try {

			// This method only reads mapContentLoading and does not set it, so the flag reflects
			// whatever the task code sets.
			if (!mapContentLoading) {
				mapLoadRequestSeqNum++;
				Log.d(TAG, "mapLoadRequestSeqNum = " + mapLoadRequestSeqNum);
				mapBitmap = getMapFromDb(tabsActivity);
				if (mapBitmap != null) {
					showMapBitmap(mapBitmap, tabsActivity);
					Log.d(TAG, "mapViewLoaded = true");
					mapViewLoaded = true;
				} else {
					showMapProgressBar(tabsActivity);
					Log.d(TAG, "mapViewLoaded = false");
					mapViewLoaded = false;
					Log.d(TAG,
							"mapcontentLoading is false. Loading map in background.");

					if (tabsActivity == null)
						tabsActivity = (TabsActivity) getActivity();

					MapLoadTask updateMapTask = new MapLoadTask(this,
							tabsActivity,
							TabsActivity.selectedTimestamp);
					// execute() uses AsyncTask's default serial executor, unlike the thread-pool
					// executor used for images.
					updateMapTask.execute(new Integer[] { mapLoadRequestSeqNum });
				}

			} else {
				Log.d(TAG,
						"mapContentLoading is true. Another async is already Loading map in background.");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Works like loadMap, but the result goes into the address field, and "" there means the
	 * background AddressLoadTask is needed.
	 */
	private void loadAddress(TabsActivity tabsActivity) {

		try {
			Log.d(TAG, "loadAddress");

			if (!addressContentLoading) {
				addressLoadRequestSeqNum++;
				Log.d(TAG, "addressLoadRequestSeqNum = " + addressLoadRequestSeqNum);

				// Updates the address field as a side effect instead of returning a value.
				loadAddressFromDb(tabsActivity);
				if (!address.equals("")) {
					showAddressView(tabsActivity);
					Log.d(TAG, "addressViewLoaded = true");
					addressViewLoaded = true;
				} else {
					showAddressProgressBar(tabsActivity);
					Log.d(TAG, "addressViewLoaded = false");
					Log.d(TAG,
							"contentLoading is false. Loading address in background.");
					addressViewLoaded = false;
					if (tabsActivity == null)
						tabsActivity = (TabsActivity) getActivity();

					AddressLoadTask updateAddressTask = new AddressLoadTask(
							this, tabsActivity,
							TabsActivity.selectedTimestamp);
					updateAddressTask.execute(new Integer[] { addressLoadRequestSeqNum });
				}

			} else {
				Log.d(TAG,
						"addressContentLoading is true. Another async is already Loading map in background.");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reads the static_map blob for the selected timestamp and decodes it. Any exception, or bytes
	 * BitmapFactory cannot decode, gives null, and loadMap then starts a background load.
	 */
	private Bitmap getMapFromDb(TabsActivity tabsActivity) {

		Log.d(TAG, "getMapFromDb");

		Bitmap mBitmap = null;
		try {
			String[] PROJECTION = new String[] {
					"static_map",
			};
			// The timestamp is put into the selection inside single quotes, so it is compared as
			// text with the datetime column.
			String whereClause = "datetime"
					+ "=" + '\'' + TabsActivity.selectedTimestamp + '\'';
			Log.d(TAG, "Projection[0] = " + PROJECTION[0]);
			// Sorting by datetime descending means that if several rows match, the first row read
			// is the latest.
			Cursor c = tabsActivity.getContentResolver().query(
					SecurityContentProvider.ORIGINAL_TABLE_URI, PROJECTION, whereClause,
					null, "datetime DESC");

			// With no matching row, moveToFirst returns false and no blob is read. Null is then
			// returned, which sends loadMap to the background task.
			byte[] blob = c.moveToFirst() ? c.getBlob(c
					.getColumnIndex("static_map")) : null;
			c.close();

			if (blob == null) {
				Log.d(TAG, "Could not get map from DB. Blob is null");
				mBitmap = null;
			} else {
				Log.d(TAG, "got Map from DB.");
				// BitmapFactory.decodeByteArray returns null for bytes it cannot decode, which
				// loadMap treats like a missing blob.
				mBitmap = BitmapFactory.decodeByteArray(blob, 0, blob.length);
			}
		} catch (Exception e) {

			Log.e(TAG, "Exception: " + e.getMessage());
			e.printStackTrace();
			mBitmap = null;
		}
		return mBitmap;
	}

	/**
	 * Reads the address column for the selected timestamp into the address field, using the same
	 * selection as getMapFromDb.
	 */
	private void loadAddressFromDb(TabsActivity tabsActivity) {

		try {
			String[] PROJECTION = new String[] {
					"address",
			};
			String whereClause = "datetime"
					+ "=" + '\'' + TabsActivity.selectedTimestamp + '\'';
			Log.d(TAG, "Projection[0] = " + PROJECTION[0]);
			Cursor c = tabsActivity.getContentResolver().query(
					SecurityContentProvider.ORIGINAL_TABLE_URI, PROJECTION, whereClause,
					null, "datetime DESC");

			// A missing row reads as "" and a null address column ends in the catch; both leave
			// address as "". loadAddress treats "" as not yet loaded.
			String addresses = c.moveToFirst() ? c
					.getString(c
							.getColumnIndex("address")) : "";
			c.close();

			Log.d(TAG, "Address from db = \"" + addresses +"\"");
			if (addresses.equals("")) {
				Log.d(TAG, "addresses is empty");
				address = "";
			} else {
				// The text is stored as read; showAddressView strips the newlines later.
				address = addresses;
			}
		} catch (Exception e) {
			Log.e(TAG, "Exception: " + e.getMessage());
			e.printStackTrace();
			address = "";
		}

	}

	/**
	 * Loads only the single bitmap the store returns for the event, so setupImageView gets zero or
	 * one frame; onImageClick later loads the full set when asked.
	 */
	private void loadImageOnMainThread(TabsActivity tabsActivity) {

		Log.d(TAG, "loadImageOnMainThread");

		AuthFileStore fileStore;

		try {

			if (!SecureApp.isAlertEvent(tabsActivity.eventType)) {
				Log.d(TAG, "This event does not have image. Returning");
				clearImageViews(tabsActivity);
			} else {
				Log.d(TAG,
						"image associated for this event. Retrieving from disk");

				ArrayList bitmapList = new ArrayList();
				fileStore = new AuthFileStore(tabsActivity, null);
				// A null bitmap leaves the list empty, and setupImageView then hides the image
				// views.
				Bitmap bitMap = fileStore.loadBitmap(
						TabsActivity.selectedTimestamp);
				if (bitMap != null) {
					bitmapList.add(bitMap);
				}
				// setupImageView counts the files on disk and updates the database again, so on
				// this path that work runs twice.
				setupImageView(tabsActivity, bitmapList);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * INVISIBLE keeps the progress bar's space in the layout, so the map area does not change
	 * size.
	 */
	private void hideMapProgressBar(TabsActivity tabsActivity) {
		try {
			Log.d(TAG, "MapViewRemoveProgressBar");
			ProgressBar staticMapProgBar = (ProgressBar) tabsActivity
					.findViewById(R.id.static_map_progressbar);
			// INVISIBLE keeps the progress bar's space in the layout, so the map area does not
			// move when the bar is hidden.
			staticMapProgBar.setVisibility(View.INVISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void showMapProgressBar(TabsActivity tabsActivity) {
		Log.d(TAG, "mapViewShowProgressBar");
		try {
			ImageView mapImageView = (ImageView) tabsActivity
					.findViewById(R.id.mapbox);
			mapImageView.setImageBitmap(null);
			ProgressBar staticMapProgBar = (ProgressBar) tabsActivity
					.findViewById(R.id.static_map_progressbar);
			staticMapProgBar.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Removes the first two newlines wherever they are and one trailing newline, then shows the
	 * text. For example "\nA\nB\nC\n" becomes "AB\nC".
	 */
	final void showAddressView(TabsActivity tabsActivity) {
		Log.d(TAG, "loadAddressView");

		try {
			if (address != null) {
				// replaceFirst treats its first argument as a regular expression, and "\n" there
				// matches one newline character.
				address = address.replaceFirst("\n", "");
				address = address.replaceFirst("\n", "");
				address = address.replaceAll("\n$", "");

				mapAddressView = (TextView) tabsActivity
						.findViewById(R.id.map_address);

				Log.d(TAG, "Map title:" + this.address);
				mapAddressView.setText(this.address);
			}
			hideAddressProgressBar(tabsActivity);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void hideAddressProgressBar(TabsActivity tabsActivity) {

		try {
			Log.d(TAG, "addressViewRemoveProgressBar");
			ProgressBar addressProgBar = (ProgressBar) tabsActivity
					.findViewById(R.id.address_progressbar);
			addressProgBar.setVisibility(View.INVISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Empties the address text while the progress bar is showing, so an earlier event's address is
	 * not left on screen during the load.
	 */
	private void showAddressProgressBar(TabsActivity tabsActivity) {
		Log.d(TAG, "addressViewShowProgressBar");

		try {
			if (address != null) {

				mapAddressView = (TextView) tabsActivity.findViewById(R.id.map_address);
				Log.d(TAG, "Map title:" + this.address);
				// Only the text is cleared; the address field itself keeps its value.
				mapAddressView.setText("");
			}
			ProgressBar addressProgBar = (ProgressBar) tabsActivity
					.findViewById(R.id.address_progressbar);
			addressProgBar.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Used when there is no usable location: it blanks both the map and the address and hides both
	 * progress bars, leaving the fields empty and nothing loading.
	 */
	private void clearMapAndAddressViews(TabsActivity tabsActivity) {
		Log.d(TAG, "clearMapAndAddressViews");
		try {
			mapAddressView = (TextView) tabsActivity
					.findViewById(R.id.map_address);
			mapAddressView.setText("");

			hideAddressProgressBar(tabsActivity);
			ImageView mapImageView = (ImageView) tabsActivity
					.findViewById(R.id.mapbox);
			mapImageView.setImageBitmap(null);
			hideMapProgressBar(tabsActivity);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return;

	}

	  /**
	   * Hides only the label and the frame parent with GONE, which removes their space from the
	   * layout; the image progress bar is not touched.
	   */
	  private void clearImageViews(TabsActivity tabsActivity) {
	    Log.d(TAG, "clearImageViews");
	    try { 
	      TextView mCameraIdView = (TextView) tabsActivity
	          .findViewById(R.id.image_id); 
	      RelativeLayout cameraParent = (RelativeLayout) tabsActivity
	          .findViewById(R.id.image_frame_parent);

	      mCameraIdView.setVisibility(View.GONE);

	      cameraParent.setVisibility(View.GONE);

	    } catch (Exception e) {
	      e.printStackTrace();
	    }
	    return;
	  }
	  
	/**
	 * A tap either stops a running animation, loads the full image set in the background when at
	 * most one frame is present, or starts the frames that are already loaded.
	 */
	void onImageClick(TabsActivity tabsActivity) {
		try {
			// Stopping is checked first, so a tap while playing always pauses instead of
			// reloading.
			if (imageAnimation.isRunning()) {
				stopImageAnimation(tabsActivity);
			} else if (imageAnimation.getNumberOfFrames() <= 1) {
				// Only one frame is loaded; load the images from disk in the
				// background.
				loadImageInBackground = true;
				AuthFileStore fileStore = new AuthFileStore(tabsActivity, null);
				int numImages = fileStore.countImages(
						tabsActivity.currentTabTimestamp);
				loadImageForEvent(tabsActivity, new DoneHandler(this, tabsActivity), numImages);
			} else {
				// Several frames are already loaded, so they are played without another disk read.
				startImageAnimation(tabsActivity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns early when the activity already shows the selected event. Otherwise it either loads
	 * right away or, after a recorded swipe, plays the fling-out animation and posts
	 * FlingInRunnable for when it ends.
	 */
	public void setupViews(TabsActivity tabsActivity, int imageCount) {

    Log.d(TAG, "setupViews");

    try {
      // currentTabTimestamp is set to the selected one inside loadContent, and onViewCreated
      // blanks it so a new view always passes this check.
      if (tabsActivity.currentTabTimestamp.equals(TabsActivity.selectedTimestamp)) {
        Log.d(TAG, "Reopned the same tab. Returning");
      } else {
        Animation anim = null;
        // Fling the current contents off screen in the last navigation
        // direction, then load the new contents once the animation is over
        if (TabsActivity.lastNavigation != -1) {
			// A value of 1 flings the content to the right; DIRECTION_OLDER flings it to the left.
			if (TabsActivity.lastNavigation == 1) {
				anim = AnimationUtils.loadAnimation(tabsActivity,
						R.anim.fling_to_right_off_screen);
			} else if (TabsActivity.lastNavigation == TabsActivity.DIRECTION_OLDER) {
				anim = AnimationUtils.loadAnimation(tabsActivity,
						R.anim.fling_to_left_off_screen);
			}
	        final RelativeLayout contentsGroup = (RelativeLayout) tabsActivity.findViewById(R.id.map_frag_content_group);
	        contentsGroup.clearAnimation();
	        contentsGroup.setAnimation(anim);
	        // The runnable below is delayed by the animation's own duration so the new content is
	        // loaded only after the old content has left the screen.
	        long delayMs = anim.getDuration();
	        Runnable flingInRunner = new FlingInRunnable(this, tabsActivity,  contentsGroup, imageCount);
	        new Handler().postDelayed(flingInRunner, delayMs);
	        anim.start();
        } else {
          // -1 means there was no swipe direction, so the content loads without animation and
          // without a done listener.
          loadContent(tabsActivity, null, imageCount);
        }
      }
    } catch (Exception e) {
      Log.e(TAG, "Exception: " + e.getMessage());
      e.printStackTrace();
      clearMapAndAddressViews(tabsActivity);
    }
  }

  /**
   * The order matters: the text fields and coordinates come first, then the timestamp is recorded,
   * then the images load, and only then are the coordinates checked to choose between a map load
   * and a location wait.
   */
  void loadContent(TabsActivity tabsActivity, OnDoneListener onDone, int imageCount) {

    try {
      // This may also pick the latest event when none is selected, and it is what copies latitude
      // and longitude from the activity.
      setMapFieldValues(tabsActivity);
      // Recorded before the images load, since onImageClick counts files by this timestamp.
      tabsActivity.currentTabTimestamp = TabsActivity.selectedTimestamp;

      loadImageForEvent(tabsActivity, onDone, imageCount);

      // Drop any exponent part of the coordinates
      latitude = latitude.replaceAll("e.*$", "");
      longitude = longitude.replaceAll("e.*$", "");

      // -500 marks a coordinate that has not been set
      if (latitude.matches("-500.*$") || (longitude.matches("-500.*$"))) {
        // String.matches needs the whole string to match, so this is true for any coordinate that
        // starts with -500, such as "-500" or "-500.0".
        locationNotSet = true;
        Log.d(TAG, "Latitude or logitude is not set");
        Log.d(TAG, "SecureApp.currentlyLoadingLocation = "
            + SecureApp.locationLoading);
        Log.d(TAG, "SecureApp.currentlyLoadingLocationTimeStamp = "
            + SecureApp.locatingTimestamp);
        Log.d(TAG, "tabsActivity.timeStamp = "
            + TabsActivity.selectedTimestamp);
    	// The progress path runs only when SecureApp.locationLoading is true and
    	// SecureApp.locatingTimestamp equals this event's timestamp. Otherwise the map and address are
    	// cleared and a toast is shown.
    	if (SecureApp.locationLoading
    			&& TabsActivity.selectedTimestamp.equals(SecureApp.locatingTimestamp)) {
          Log.d(TAG,
              "Location is being retrieved.");
          showMapProgressBar(tabsActivity);
          showAddressProgressBar(tabsActivity);
          Toast.makeText(tabsActivity,
              "Retrieving Location...",
              Toast.LENGTH_LONG).show();

          // A new ParentRefreshTask starts only if SecureApp.waitingForLocation is false; the task
          // gets the just-incremented parentAsyncSeqNum.
          if (!SecureApp.waitingForLocation) {
            Log.d(TAG,
                "No prior ParentAsync thread waiting on lock. Starting new ParentAsync.");
            synchronized (dataLock) {
              parentAsyncSeqNum++;
            }
            ParentRefreshTask parentAsync = new ParentRefreshTask(
                this, tabsActivity,
                TabsActivity.selectedTimestamp, parentAsyncSeqNum);
            parentAsync.execute(new Void[0]);
          } else {
            Log.d(TAG,
                "some ParentAsync already waiting on lock. Skipping ParentAsync execute.");
          }

        } else {
          // The location is unset and nothing is fetching it for this event, so the map and
          // address areas are blanked.
          Toast.makeText(tabsActivity,
              "Location data unavailable",
              Toast.LENGTH_SHORT).show();
          clearMapAndAddressViews(tabsActivity);
        }

      } else {
        loadMapAndAddress(tabsActivity);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Shows the image progress bar at a small starting value; setupImageView hides it with GONE once
   * frames are attached.
   */
  void showImageProgress(TabsActivity tabsActivity)  {
    try {
      ProgressBar progressBar = (ProgressBar)
        tabsActivity.findViewById(R.id.imageboxPorgressbar);
      if (progressBar != null) {
        // The bar starts at 5 rather than 0, so some progress shows before the first update
        // arrives.
        progressBar.setProgress(5);
        progressBar.setVisibility(View.VISIBLE);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }


	/**
	 * Fills the event's text fields and sets the height of the location panel. If no event is
	 * selected it first asks the activity for the latest one, and returns early when there is
	 * none.
	 */
	public void setMapFieldValues(TabsActivity tabsActivity) {

		Log.d(TAG, "setMapFieldValues");
		try {
			if (tabsActivity == null) {
				Log.d(TAG,
						"passed in tabsActivity is null. Returning.");
				return;
			}

			// A null timestamp is turned into "" so both cases take the lookup path below.
			if (TabsActivity.selectedTimestamp == null)
				TabsActivity.selectedTimestamp = "";

			if (TabsActivity.selectedTimestamp.equals("")) {
				Log.d(TAG,
						"Timestamp is not set. Running after deleting all events. Querying latest presentable.");

				// When this returns "" there is no event to show, and the early return leaves the
				// earlier latitude and longitude in place.
				TabsActivity.selectedTimestamp = tabsActivity
						.queryLatestPresentable();

				// Only after a real timestamp is found does the activity reload its fields from
				// the query, which this method then reads.
				if (TabsActivity.selectedTimestamp.equals("")) {
					locationNotSet = true;
					Log.d(TAG,
							"Unexpected Error: Timestamp is not set in mapfragment. No presentables foud in db. Returning");
					return;
				}

				tabsActivity.setValuesFromQuery();

			}

			// loadContent works on these copies, not on the activity's values.
			latitude = tabsActivity.latitude;
			longitude = tabsActivity.longitude;

			TextView eventInfoView = (TextView) tabsActivity
					.findViewById(R.id.map_event_info);
			String eventName = tabsActivity.eventType;

			eventInfoView.setText(eventName);
			
			TextView noFailedLoginView = (TextView) tabsActivity
					.findViewById(R.id.map_password_tries);
			TextView noFailedLoginIdView = (TextView) tabsActivity
					.findViewById(R.id.map_password_tries_id);
			RelativeLayout cameraParent = (RelativeLayout) tabsActivity
					.findViewById(R.id.image_frame_parent);
			TextView cameraIdView = (TextView) tabsActivity
					.findViewById(R.id.image_id);
			TextView emailIdView = (TextView) tabsActivity
					.findViewById(R.id.map_email_id);
			TextView emailTextView = (TextView) tabsActivity
					.findViewById(R.id.map_email);
			TextView mapLocationIdView = (TextView) tabsActivity
					.findViewById(R.id.map_location_id);

			String securityAction = tabsActivity.securityAction;
			String info = tabsActivity.userInfo;

			if (info != null) {

				// The location label is chosen by the first marker found, in this order:
				// LastKnown, FailedLocation, CurrentLocation; with none of them the label is left
				// as it was.
				if (info.contains("LastKnown")) {
					mapLocationIdView.setText("Last known location:");
				} else if (info.contains("FailedLocation")) {
					mapLocationIdView.setText("Unable to get location:");
				} else if (info.contains("CurrentLocation")) {
					mapLocationIdView.setText("Device location:");
				}

			}

			// The email rows are hidden only when an action string exists and lacks "Email"; a
			// null action string shows them.
			if (securityAction != null && !securityAction.contains("Email")) {

				emailIdView.setVisibility(View.GONE);
				emailTextView.setVisibility(View.GONE);

			} else {
				emailIdView.setVisibility(View.VISIBLE);
				emailTextView.setVisibility(View.VISIBLE);
				emailTextView.setText(tabsActivity.userEmail);
			}
			

			// Failed-login events also show the attempt count; the camera label follows whether
			// the action string mentions Video.
			if (eventName != null && eventName.contains("Multiple login failures")) {
				noFailedLoginView.setText(tabsActivity.userNumber);
				noFailedLoginView.setVisibility(View.VISIBLE);
				noFailedLoginIdView.setVisibility(View.VISIBLE);
				cameraParent.setVisibility(View.VISIBLE);
				if (securityAction.contains("Video")) {
					cameraIdView.setText("Video Captured:");
				} else {
					cameraIdView.setText("Picture Captured:");
				}

			} else if (eventName != null && (eventName.contains("Motion Sense")
					|| eventName.contains("SIM Inserted") || eventName.contains("SIM Removed")
					|| eventName.contains("SIM Replaced"))) {
				noFailedLoginView.setVisibility(View.GONE);
				noFailedLoginIdView.setVisibility(View.GONE);
				cameraParent.setVisibility(View.VISIBLE);
				if (securityAction.contains("Video")) {
					cameraIdView.setText("Video Captured:");
				} else {
					cameraIdView.setText("Picture Captured:");
				}
			} else {
				noFailedLoginView.setVisibility(View.GONE);
				noFailedLoginIdView.setVisibility(View.GONE);
				cameraParent.setVisibility(View.GONE);
			}

			TextView mapFieldView = (TextView) tabsActivity
					.findViewById(R.id.map_actions);

			mapFieldView.setText(securityAction);
			mapFieldView = (TextView) tabsActivity
					.findViewById(R.id.map_exact_date);
			TextView mapTimeView = (TextView) tabsActivity
					.findViewById(R.id.map_exact_time);
			StringBuilder formattedEventTime = new StringBuilder(
					formatEventDateTime(tabsActivity.eventDateTime));
			// Text after the first "-" is the date, for example "Tue/Jul 23/2013", and text before
			// it is the time, for example "3:56 pm".
			mapFieldView.setText(formattedEventTime.substring(formattedEventTime.indexOf("-") + 1));
			mapTimeView.setText(" " + formattedEventTime.substring(0, formattedEventTime.indexOf("-")));

			RelativeLayout locationAwareInfoView = (RelativeLayout)tabsActivity.findViewById(R.id.map_location_aware);
			RelativeLayout locationParentView = (RelativeLayout) tabsActivity.findViewById(R.id.map_location_parent);

			ViewGroup.LayoutParams params = locationParentView.getLayoutParams();

			// The location parent grows to fit the location aware info when it is shown
			if (eventName.equals("Multiple login failures") || eventName.equals("Motion Sense") ) {	
				// Exact equality is used here, unlike the contains checks above, so only these two
				// event names show the location-aware panel.
				locationAwareInfoView.setVisibility(View.VISIBLE);
				
				TextView threatsCountView = (TextView)tabsActivity.findViewById(R.id.map_location_threats_count);
				String threatsCount = tabsActivity.threatsCountText;

				threatsCountView.setText(threatsCount);

				TextView locationAlertMessage = (TextView)tabsActivity.findViewById(R.id.map_location_alert_message);
				TextView locationAlertId = (TextView)tabsActivity.findViewById(R.id.map_location_alert);
				ImageView locationImageView = (ImageView)tabsActivity.findViewById(R.id.map_location_image);

				// "..." is shown as-is with the yellow icon and no alert, and the panel height is
				// left as it was.
				if (threatsCount.equals("...")) {
					locationImageView.setImageResource(R.drawable.yellow_light_icon);
					locationAlertMessage.setVisibility(View.GONE);
					locationAlertId.setVisibility(View.GONE);

				} else if (Integer.parseInt(threatsCount) < 5) {
					// Fewer than 5 threats uses the yellow icon and a shorter panel. A count that
					// is not a number throws NumberFormatException, which skips the
					// setLayoutParams call below.
					if (isTablet) {
						params.height = dpToPixels(490, tabsActivity);
					} else {
						params.height = dpToPixels(380, tabsActivity);
					}
					
					locationImageView.setImageResource(R.drawable.yellow_light_icon);
					locationAlertMessage.setVisibility(View.GONE);
					locationAlertId.setVisibility(View.GONE);

				} else {
					if (isTablet) {
						params.height = dpToPixels(520, tabsActivity);
					} else {
						params.height = dpToPixels(390, tabsActivity);
					}
					locationImageView.setImageResource(R.drawable.red_light_icon);
					locationAlertMessage.setVisibility(View.VISIBLE);
					locationAlertId.setVisibility(View.VISIBLE);				
				} 

			} else {
				locationAwareInfoView.setVisibility(View.GONE);
				
				// Without the location-aware panel the location section is the shortest: 460 dp on
				// tablets and 320 dp on phones.
				if (isTablet) {
					params.height = dpToPixels(460, tabsActivity);
				} else {
					params.height = dpToPixels(320, tabsActivity);
				}
			}

			// Setting the params again is what makes the view take the new height in its next
			// layout pass.
			locationParentView.setLayoutParams(params);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Picks the tablet or phone layout. The views looked up later must exist in both layouts,
	 * because they are found by the same IDs.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView ");

		try {
			// Top level view that will be returned
			View rootView = null;

			// Setting this static value here affects the heights chosen by every instance in
			// setMapFieldValues.
			isTablet = SecureApp.isLargeScreen((getActivity()));
			Log.d(TAG, "Screen Size: Tablet value = " + isTablet);

			if (isTablet) {
				rootView = inflater.inflate(
						R.layout.map_fragment_tablets, container, false);
			} else {
				rootView = inflater.inflate(
						R.layout.map_fragment, container, false);
			}

			return rootView;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only if inflation throws, in which case the fragment has no view.
		return null;
	}

	/**
	 * Brings the swipe animation in line with the current setting on each resume: start it, resume
	 * drawing it, or stop it.
	 */
	@Override
	public void onResume() {
		super.onResume();

		try {
			TabsActivity tabsActivity = (TabsActivity) getActivity();

			boolean isSwipeEnabled = SecureApp.isSwipeAnimationEnabled();

			// Check if swipeAnim view is available and if swipeAnim is not
			// active
			if (mAnimView != null && !isSwipeActive() && isSwipeEnabled) {
				// First resume with swipes enabled and no animation running yet.
				startSwipeAnimation(tabsActivity);
			} else if (mAnimView != null && isSwipeEnabled && isSwipeActive()) {
				// Already active: resume drawing and make sure the view is visible again.
				mAnimView.unpause();
				mAnimView.startDrawing();
				mAnimView.setVisibility(View.VISIBLE);
			}
			// Swipe animations have been disabled
			else if (mAnimView != null && !isSwipeEnabled) {
				// Swipes turned off in the settings while the fragment was away.
				stopSwipeAnimation(tabsActivity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Only the map request counter is saved; onViewCreated reads it back into the shared static
	 * field.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		try {

			Log.d(TAG, "onSavedInstanceState: mapLoadRequestSeqNum = " + mapLoadRequestSeqNum);
			synchronized (dataLock) {
				// Holding the lock keeps the saved value from changing in the middle of a load
				// that also holds dataLock.
				outState.putInt("mapLoadRequestSeqNum", mapLoadRequestSeqNum);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);

		Log.d(TAG, "onViewCreated");

		try {
			if (tabsActivity == null){
				tabsActivity = (TabsActivity) getActivity();
			}
			// A new view shows no event yet, so setupViews must load the selected one.
			tabsActivity.currentTabTimestamp = "";

			// The views are found through the activity, so these IDs must be in the activity's
			// view tree when this runs.
			imageBox = (ImageView) getActivity().findViewById(
					R.id.imagebox);
			imageBox.setOnLongClickListener(new EventLongClickListener(this));
			setImageTouchListener(imageBox);

			// Video events get their tap handlers here as well, before any frames have been built.
			if (tabsActivity.securityAction
					.contains("Video")) {
				setImageClickListeners(tabsActivity);
			}

			if (savedInstanceState != null) {
				synchronized (dataLock) {
					// Restoring overwrites the static counter that every instance shares.
					mapLoadRequestSeqNum = savedInstanceState.getInt("mapLoadRequestSeqNum");
					Log.d(TAG, "savedInstanceState != null, updating mapLoadSeqNum = " +
							mapLoadRequestSeqNum);
				}
			}
      
      // userVisible is true only if an earlier visibility hint arrived after a view existed.
      // Otherwise the content is loaded here, with image count 1 and the image loaded in the
      // background.
      visibilityChecked = userVisible ? false  : true;
      
      if (visibilityChecked) {
        Log.d(TAG, "I'm running after setUserVisibleHint. setting up map view.");
        loadImageInBackground = true;
        setupViews(tabsActivity, 1);
        tabsActivity.setButtonsVisibility();
      }
      
      viewCreated = true;

      // Swipes on the strip go through SwipeTouchListener to EventSwipeListener, which is given
      // this fragment.
      ImageView curView = (ImageView) getActivity().findViewById(R.id.swipeArea);
      curView.setOnTouchListener(new SwipeTouchListener(
          getActivity(), new EventSwipeListener(this)));
      
      // The swipe view is optional: when the layout does not have it, the start and stop calls
      // below are skipped.
      mAnimView = (SwipeAnimationView) tabsActivity.findViewById(R.id.swipeAnimView);

      if (mAnimView != null) {

        // Starts or stops the swipe animation to match the current setting when the view is first
        // created.
        if(SecureApp.isSwipeAnimationEnabled()) {
          this.startSwipeAnimation(tabsActivity);
        } else {
          this.stopSwipeAnimation(tabsActivity);
        }

      }

		} catch (Exception e) {
      Log.e(TAG, "Exception: " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * The framework can call this before the view exists; only calls made after onViewCreated load
	 * content or touch the swipe animation.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		Log.d(TAG, "setUserVisibleHint: isVisibleToUser = "
				+ isVisibleToUser);

		try {
			Log.d(TAG, "onViewCreated = " + viewCreated);

			TabsActivity tabsActivity = (TabsActivity) getActivity();

			if (isVisibleToUser && viewCreated) {

				// This fragment is visible so update the current tab value in
				// tabsActivity class
				tabsActivity.currentTab = 1;

				// Uses the stored imageCount, which is -1 until loadImageForEvent has run.
				setupViews(tabsActivity, imageCount);
				userVisible = true;
				tabsActivity.setButtonsVisibility();

				boolean isSwipeEnabled = SecureApp.isSwipeAnimationEnabled();

				// If map is being viewed for first time and swipe animations
				// are enabled then start animations
				if (mAnimView != null && !isSwipeActive() && isSwipeEnabled) {
					startSwipeAnimation(tabsActivity);
				}
				else if (mAnimView != null && isSwipeEnabled && isSwipeActive()) {
					// If map has already been viewed and swipe animations are
					// already active
					mAnimView.unpause();
					mAnimView.startDrawing();
				}
			}
			// Map view is no longer visible: stop drawing the swipe animation
			else if (!isVisibleToUser && viewCreated) {
				// Stops drawing but leaves swipeActive set, so becoming visible again takes the
				// resume branch above.
				userVisible = false;

				if (mAnimView != null) {
					mAnimView.stopDrawing();
				}
			} else {
				// Before the view exists the hint is recorded as not visible, so onViewCreated
				// will load the content itself.
				userVisible = false;
			}
      
			// Set on every call, so any later onViewCreated sees the flag as already checked.
			visibilityChecked = true;
			if (isVisibleToUser) {
				SecureApp.trackScreen("EventDetailsTab");
			}
		} catch (Exception e) {
			Log.e(TAG, "Exception: " + e.getMessage());
			e.printStackTrace();
		}
	}

}
