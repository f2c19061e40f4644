/*
 * Decides on each call whether to show the rate-app dialog, using a preferences file named
 * rate_app that holds a launch counter, a never-again flag, a remind-later flag and the last
 * remind timestamp. checkRateApp raises the counter, then applies the install-age or launch-count
 * rule, or, once remind-later was chosen, the days-since-reminder rule, with day counts from
 * daysBetween. showRateDialog gives its three buttons listeners that share one editor and save the
 * user's choice, which the next call reads back.
 */
package com.example.secureapp.others;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Button;

import com.example.secureapp.AppConstants;
import com.example.secureapp.SecureApp;
import com.example.secureapp.R;

import java.util.Calendar;
import java.util.Date;

public class RateAppHelper {

	// Skip showing the rate app dialog box if the user has not installed the
	// app for at least 10 days since his first install date
	private static final int installDaysLimit = 10;

	// Number of days to remind once the user presses the remind later button
	private static final int remindIntervalDays = 5;

	// Launch count in case user is auto - canceling the ratings dialog box
	private static final int launchCountLimit = 15;
    static final String logTag = RateAppHelper.class.getSimpleName();
    private static final String appName = "Secret Control";
    static final String marketUrl = "market://details?id=";
    static final String playStoreUrl = "http://play.google.com/store/apps/details?id=";

    /**
     * Turns the stored remind timestamp into whole calendar days up to now; if parsing or anything
     * else throws, the result is AppConstants.UNKNOWN_DAYS.
     */
    private static long getDaysSinceLastReminder(String reminderLastAt, Context ctx){
        long difference = AppConstants.UNKNOWN_DAYS;
        try {
            Date lastUse = SecureApp.parseTimestamp(reminderLastAt);

            Log.d(logTag,"Last remind date = "+reminderLastAt.toString());
            Date now = Calendar.getInstance().getTime();
            Log.d(logTag,"Current date = "+now.toString());
            difference = daysBetween(lastUse, now);
            Log.d(logTag,"Days difference = "+difference);

            return difference;

        } catch(Exception e) {
            e.printStackTrace();
            return AppConstants.UNKNOWN_DAYS; // unknown
        }
    }

    //calculate days between two dates
    private static long daysBetween(Date s, Date e) {
        // Both ends are moved to midnight so only the calendar date counts: Mon 23:50 to Wed 00:10
        // gives 2, and Mon 00:10 to Mon 23:50 gives 0.
        Calendar start = startOfDay(s);
        Calendar end = startOfDay(e);
        long daysBetween = 0;
        // Steps one day at a time, so cost grows with the gap; if s falls on or after e's date the
        // loop never runs and the result is 0, never negative.
        while (start.before(end)) {
            start.add(Calendar.DAY_OF_MONTH, 1);
            daysBetween++;
        }
        return daysBetween;
    }

    //starting of date
    private static Calendar startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    //convert milliseconds to date
    private static Date millisToDate(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.getTime();
    }

	/**
	 * Every call that gets past the never-again check counts as one launch. All failures,
	 * including ones thrown while building the dialog, are caught and logged here.
	 */
	public static void checkRateApp(Context context) {

		try {
            SharedPreferences prefs = context.getSharedPreferences("rate_app", 0);

            // Once never-again is set, the method returns before the counter is touched, so the
            // counter stays at its last value.
            if (prefs.getBoolean("dont_show_again", false)
                    || context == null)
                {
                    Log.d(logTag,"Rate has already been rated- so returning");
                    return;
                }

            //Checking if user has decided to remind later for rating the app - checked at the interval of 5 days set at remindIntervalDays
            boolean remindLater = prefs.getBoolean("remind_rate_app", false);

			final SharedPreferences.Editor editor = prefs.edit();

            // Only staged here; it is written by the commit at the end of this method.
            long launch_count = prefs.getLong("launch_count", 0) + 1;
			editor.putLong("launch_count", launch_count);

			// if it is early start, dont show the dialog
			long daysSinceInstall = getDaysSinceInstall(context);
            Log.d(logTag, "Days to install time are = "+daysSinceInstall);


            //If user has not decided to remind later
            if(!remindLater){

                Log.d(logTag,"Checking if the app rate dialog should be shown");


                //First launch will happen after 10 days from install time given at installDaysLimit
                //If the install days is greater than 10 days then the rate dialog will be shown to the user

                Log.d(logTag, "Checking against no. of days = "+installDaysLimit);
                // Strictly greater: an install 11 days old shows the dialog, one 10 days old does
                // not; a younger install shows it from the 16th counted launch. Either rule keeps
                // holding, so the dialog returns on each call until a button sets remind_rate_app
                // or dont_show_again.
                if (daysSinceInstall > installDaysLimit) showRateDialog(context , editor);

                //Otherwise show it once the app has been opened more than 15 times
                else if(launch_count > launchCountLimit) showRateDialog(context, editor);

                
            }

            //If the remind is enabled (i.e. it has been clicked by user once) then shown it again after 5 days as per given in
            // remindIntervalDays

            else{
                Log.d(logTag, "App rate dialog has been shown once and now checking when to reshow it");

                //To check when was the last date it was shown
                String last_reminded_at = prefs.getString("last_reminded_at", SecureApp.currentTimestamp());
                long daysSinceRemind = getDaysSinceLastReminder(last_reminded_at, context);
                //Check if the remind last day is greater than remind interval
                Log.d(logTag, "Checking against no. of days = "+remindIntervalDays);
                // Example: remind-later pressed on the 1st gives 6 days on the 7th, which passes
                // the > 5 test. Only the remind-later listener refreshes the timestamp, so past
                // the interval the dialog shows on every call until a button is pressed.
                if (daysSinceRemind > remindIntervalDays) showRateDialog(context, editor);

            }

			// Runs after show() has returned, so the counter is saved before any button is chosen;
			// the listeners later commit their own keys through this same editor.
			editor.commit();

		} catch (Exception e) {
            Log.e(logTag, e.getMessage());
            e.printStackTrace();
		}

	}

	//Show Rate Dialog once the conditions are satisfied

	private static void showRateDialog(final Context context,
			final SharedPreferences.Editor editor) {

		final Dialog dialog = new Dialog(context, R.style.DialogBoxTheme);
		dialog.setContentView(R.layout.rate_app_dialogbox);


        String title = "Rate: "+appName;
		dialog.setTitle(title);
		// Outside touches no longer close it, but a Dialog is cancelable by the back key by
		// default; that path sets no flag, so the same rules bring the dialog back later.
		dialog.setCanceledOnTouchOutside(false);

		// Rate the app now
		Button rateAppbtn = (Button) dialog.findViewById(R.id.rate_button);
		rateAppbtn.setOnClickListener(new RateButtonListener(context, dialog, editor));

        // Remind later
        Button remindAgainBtn = (Button) dialog.findViewById(R.id.remind_later_button);
        remindAgainBtn.setOnClickListener(new RemindLaterListener(dialog, editor));

        // Never remind again
        Button noThanksBtn = (Button) dialog.findViewById(R.id.do_not_remind_later_button);
        noThanksBtn.setOnClickListener(new DontShowAgainListener(dialog, editor));

        dialog.show();
	}

	//Getting Days since install of the app
	private static long getDaysSinceInstall(Context ctx) {
		try {

			// firstInstallTime is the first install moment in epoch milliseconds and stays the
			// same across app updates, so an update does not restart the wait.
			PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(
                    ctx.getPackageName(), 0);
			Date installDate = millisToDate(packageInfo.firstInstallTime);
            Log.d(logTag,"First install date = " + installDate.toString());
			Date now = Calendar.getInstance().getTime();
            Log.d(logTag, "Current date = "+now.toString());
			return daysBetween(installDate, now);

		} catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
		} catch (Exception e) {
            e.printStackTrace();
		}
		// Reached after either exception; the caller compares this value against installDaysLimit
		// like any other count.
		return AppConstants.UNKNOWN_DAYS; // unknown
	}

}
