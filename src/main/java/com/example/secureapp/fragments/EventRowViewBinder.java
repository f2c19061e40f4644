/*
 * Binds one security-event row from the cursor onto its views. SimpleCursorAdapter calls
 * setViewValue once for each view id paired with a column in the fragment's viewIds and
 * columnNames arrays. Most cases read the event text and show or hide the view depending on words
 * it contains. State is shared through static fields: TabsActivity.selectedTimestamp marks the
 * highlighted row, and the fragment's thumbnailLoader and bitmapCache supply images. On a cache
 * miss, the image case hands the work to a ThumbnailLoadTask.
 */
package com.example.secureapp.fragments;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.secureapp.SecureApp;
import com.example.secureapp.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * View binder for list view rows. Binds view data to cursor columns.
 */
final class EventRowViewBinder implements SimpleCursorAdapter.ViewBinder {

    /**
     * Each handled case returns true, so the adapter skips its own binding. A false return (no
     * selection, an unparsable date, an unmatched id or a thrown exception) leaves the adapter to
     * bind the raw column value itself.
     */
    @Override
    public boolean setViewValue(View view, Cursor cursor, int columnId){
        try {
            switch (view.getId()) {

                case R.id.current_more_info:
                    String rowDateTime = cursor.getString(columnId);
                    // With no selected timestamp, returning false leaves this view to the
                    // adapter's default binding instead of hiding it.
                    if(TabsActivity.selectedTimestamp==null){
                        return false;
                    }
                    else if(rowDateTime!=null && rowDateTime.equals(TabsActivity.selectedTimestamp)){
                        // Copies the matched timestamp into the fragment's static field, so the
                        // fragment and this binder share the same selected row.
                        SecurityEventListFragment.selectedDatetime = TabsActivity.selectedTimestamp;
                        view.setVisibility(View.VISIBLE);
                    }
                    else{
                        view.setVisibility(View.GONE);
                    }
                    return true;
                case R.id.text_detail:
                    String detailEventText = cursor.getString(columnId);

                    // For failed-login rows the trailing word is cut first, so "Failed login 3"
                    // becomes "Failed login" and matches the check below.
                    detailEventText = SecurityEventListFragment.stripLastWordIfContains(detailEventText,"Failed login");

                    // Exact matches only: these three plain event types hide the hint, and any
                    // other text shows the green click prompt.
                    if (detailEventText.equals("Failed login")|| detailEventText.equals("Password change") || detailEventText.equals("Login success")) {
                        view.setVisibility(View.GONE);
                    } else {
                        ((TextView) view).setText("(Click for more info)");
                        ((TextView) view).setTextColor(Color.parseColor("#4CEB9A"));
                        view.setVisibility(View.VISIBLE);
                    }
                    return true;
                case R.id.text_attempt_no:
                    String originalAttemptText = cursor.getString(columnId);
                    if (originalAttemptText.contains("Failed login") || originalAttemptText.contains("Login Threat")) {
                        view.setVisibility(View.VISIBLE);
                        // getLastWord keeps the leading space, so "Failed login 3" yields " 3" as
                        // the displayed attempt number.
                        String attemptNumber = SecurityEventListFragment.getLastWord(originalAttemptText);
                        ((TextView) view).setText(attemptNumber);
                    } else {
                        view.setVisibility(View.GONE);
                    }
                    return true;
                case R.id.text_attempt:
                    String originalFailedAttemptText = cursor.getString(columnId);
                    // Uses the same test as the attempt-number case, so the label and its number
                    // are shown or hidden together.
                    if (originalFailedAttemptText.contains("Failed login") || originalFailedAttemptText.contains("Login Threat")) {
                        view.setVisibility(View.VISIBLE);
                    } else {
                        view.setVisibility(View.GONE);
                    }
                    return true;
                case R.id.list_detail_items:
                    String desctext = cursor.getString(columnId);
                    // Uses a substring test, so any event text containing "Login success" hides
                    // the detail block.
                    if (desctext.contains("Login success")) {
                        view.setVisibility(View.GONE);
                    } else {
                        view.setVisibility(View.VISIBLE);
                    }
                    return true;

			case R.id.text_action:

                    String originalActionText = cursor.getString(columnId);

                    // Visibility and text are decided separately: a hidden view still gets its
                    // text set below.
                    if (originalActionText.contains("None") || originalActionText.isEmpty()) {
                        view.setVisibility(View.GONE);
                    } else {
                        view.setVisibility(View.VISIBLE);
                    }

                    // A comma marks several actions, so "Lock,Alarm" becomes "Actions:
                    // Lock,Alarm". The literal "empty" becomes a single space.
                    boolean isMultipleActions = originalActionText.contains(",");
                    if (isMultipleActions) {
                        ((TextView) view).setText("Actions: " + originalActionText);
                    } else if (!isMultipleActions && !originalActionText.equals("empty")) {
                        ((TextView) view).setText("Action: " + originalActionText);
                    } else {
                        ((TextView) view).setText(" ");
                    }


                    return true;
                case R.id.text_severity:
                    String originalSeverityText = cursor.getString(columnId);
                    // The placeholder text is shown without the prefix; any other severity is
                    // re-read from the column and prefixed.
                    if (!originalSeverityText.equals("Threats reported here")) {
                        ((TextView) view).setText("Severity: " + cursor.getString(columnId));
                    } else {
                        ((TextView) view).setText(originalSeverityText);
                    }
                    return true;
                case R.id.text_created_at:
                    // Reads the datetime column by name instead of columnId. The text must match
                    // yyyy/MM/dd HH:mm:ss.SSS in the default locale to parse.
                    String originalDateTimeText = cursor.getString(cursor.getColumnIndex("datetime"));
                    SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS", Locale.getDefault());

                    Date date;
                    try {
                        date = format.parse(originalDateTimeText);
                    } catch (ParseException e) {
                        Log.e("ViewBinder", e.getMessage());
                       e.printStackTrace();
                        // Returning false here lets the adapter show the unparsed datetime string
                        // as is.
                        return false;
                    }

                    // Shows a span relative to now, such as "5 minutes ago", and keeps the exact
                    // datetime string as the view's tag.
                    CharSequence dateCharSequence = DateUtils.getRelativeTimeSpanString(date.getTime());
                    ((TextView) view).setText(dateCharSequence);
                    ((TextView) view).setTag(originalDateTimeText);
                    return true;
                case R.id.text_event:
                    String originalEventText = cursor.getString(columnId);
                    //remove last word in event title for certain categories
                    if (originalEventText.contains("Failed login") || originalEventText.contains("Login Threat")) {
                        // Cuts at the last space, so "Login Threat 2" is shown as "Login Threat".
                        originalEventText = SecurityEventListFragment.stripLastWord(originalEventText);

                    }

                    ((TextView) view).setText(originalEventText);
                    return true;
                case R.id.image_event:
                    try {
                        // This image view is bound to the severity column. The event name and
                        // datetime come from other columns, looked up by name.
                        String severity = cursor.getString(columnId); //get the severity
                        String event = cursor.getString(cursor.getColumnIndex("security_event")); //get the event name


                        String filePath = SecurityEventListFragment.thumbnailLoader.getFilePath(cursor.getString(cursor.getColumnIndex("datetime")));
                        String datetime = cursor.getString(cursor.getColumnIndex("datetime"));
                        // "Low" gives yellow, "High" gives red, and any other value gives green.
                        // This icon stays in place unless a thumbnail replaces it.
                        if (severity.equals("Low")) {
                            ((ImageView) view).setImageResource(R.drawable.yellow_light_icon);
                        } else if (severity.equals("High")) {
                            ((ImageView) view).setImageResource(R.drawable.red_light_icon);
                        } else {
                            ((ImageView) view).setImageResource(R.drawable.green_light_icon);
                        }
                        // Thumbnails are keyed by datetime in the shared cache. A hit is shown at
                        // once. A miss starts a task on the thread pool executor, so several rows
                        // can load in parallel instead of queuing on the default serial executor.
                        if (SecureApp.isAlertEvent(event)) { //display thumbnail only for alert events
                            final Bitmap bitmap = SecurityEventListFragment.bitmapCache.getBitmap(datetime);
                            if (bitmap == null) {
                                ThumbnailLoadTask tasks = new ThumbnailLoadTask(this, (ImageView) view, filePath, datetime);
                                tasks.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } else {
                                ((ImageView) view).setImageBitmap(bitmap);
                            }
                        }
                    } catch (Exception ex) {
                       // Errors here are only printed and the case still returns true, so the
                       // adapter never binds the severity text as an image.
                       ex.printStackTrace();
                    }
                    return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("ViewBinder", ex.getMessage());
        }
        return false;
    }
}
