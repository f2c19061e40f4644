package com.example.secureapp.fragments;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.example.secureapp.SecureApp;
import com.example.secureapp.database.SecurityContentProvider;
import com.example.secureapp.i.BitmapCache;
import com.example.secureapp.R;

/**
 * List fragment showing all security events.
 */
public class SecurityEventListFragment extends ListFragment implements LoaderManager.LoaderCallbacks {

    /**
     * Logcat tag
     */
    private final String tag = getClass().getSimpleName();

    /**
     * Loads thumbnail images and their file paths
     */
    static AuthFileStore thumbnailLoader;

    /**
     * Simple Cursor Adapter Object
     */
    SimpleCursorAdapter adapter;

    /**
     * Loader id to identify loader thread
     */
    static final int LOADER_ID = 91;

    /**
     * Loader manager object managing loaders
     */
    private static LoaderManager loaderManager = null;

    /**
     * boolean to check whether loader is initialized initially
     */
    private boolean loaderInitialized = false;

    /**
     * Instance of SecurityEventListFragment
     */
    private static SecurityEventListFragment INSTANCE = null;

    /**
     * gets or sets datetime string of selected event
     */
    public static String selectedDatetime = "";


    /**
     * View ids bound to the columns in <code>columnNames</code>
     */
    final static int[] viewIds = new int[]{R.id.text_event, R.id.text_created_at, R.id.text_severity, R.id.text_action, R.id.image_event, R.id.text_detail, R.id.current_more_info, R.id.text_attempt_no, R.id.text_attempt, R.id.list_detail_items};

    /**
     * Include all the column names in the order they are displayed in the Interface should indicate to same row in <code>viewIds</code>
     */
    final static String[] columnNames = new String[]{"security_event", "datetime", "security_severity", "security_action", "security_severity", "security_event", "datetime", "security_event", "security_event", "security_event"};

    /**
     * Cache bitmaps
     */
    static BitmapCache bitmapCache = new BitmapCache(20);


    /**
     * ViewBinder which also takes care of populating images if viewID is for image view
     */
    final static SimpleCursorAdapter.ViewBinder viewBinder = new EventRowViewBinder();

    /**
     * Force updates the loader
     */
    public static void refreshLoader() {
        try {
            if (loaderManager != null) {
                // Callbacks go to the last fragment stored in INSTANCE. This does nothing until
                // onActivityCreated or onResume has set loaderManager.
                loaderManager.restartLoader(LOADER_ID, null, INSTANCE);
            }
        } catch (Exception ex) {
            Log.e("CursorLoaderListFragment" + "refreshLog", ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Strips all characters after the last word, if the string contains the given text
     * @param originalString string to manipulate
     * @param contains if this is not present leave the string as is
     * @return a new string with no characters after last word if the original contains event else the original
     */
    static String stripLastWordIfContains(String originalString, String contains) {
        // Throws on a null originalString. Example: "Failed login 3" becomes "Failed login". A
        // string not containing the text comes back unchanged.
        if (originalString.contains(contains)) {
            // The index must be greater than 0, so a string whose only space is at index 0 is left
            // whole instead of becoming empty.
            int lastWordIndex = originalString.lastIndexOf(" ");
            if (lastWordIndex > 0) {
                originalString = originalString.substring(0, lastWordIndex);
            }
        }
        return originalString;
    }

    /**
     * Return string with no characters after the last word
     * @param originalString string to manipulate
     * @return a new string without the last word, or the original if it has no space after its first character
     */
    static String stripLastWord(String originalString) {

            // Example: "Login Threat 2" becomes "Login Threat".
            int lastWordIndex = originalString.lastIndexOf(" ");
            if (lastWordIndex > 0) {
                originalString = originalString.substring(0, lastWordIndex);
            }
        return originalString;
    }


    /**
     * Return last word in a string
     * @param originalString string to manipulate
     * @return the last word including its leading space, or the original if it has no space after its first character
     */
    static String getLastWord(String originalString) {

        // Example: "Failed login 3" returns " 3", keeping the leading space.
        int lastWordIndex = originalString.lastIndexOf(" ");
        if (lastWordIndex > 0) {
            return originalString.substring(lastWordIndex);

        } else {
            return originalString;
        }

    }



    /**
     * Update the cursor in the adapter
     * @param loader cursor loader
     * @param cursor cursor from loader
     */
    public void updateCursor(Loader loader, Cursor cursor) {
        try {
            Log.d(tag, "onLoadFinished");
            // swapCursor does not close the old cursor. The loader owns the cursors it delivers.
            adapter.swapCursor(cursor);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Scrolls the list to the event with the given datetime
     * @param datetime datetime string of the event to scroll to
     * @param tabsAct activity used to query the events
     */
    public void scrollToEvent(String datetime, TabsActivity tabsAct){
        Log.d(tag, "smoothScrollToSelected");
        try {
            String[] loadProjection = new String[1];
            loadProjection[0] = "datetime";
            Log.d(tag, "Projection[0] = " + loadProjection[0]);
            ContentResolver mContentResolver = tabsAct.getContentResolver();
            Uri loadUri = SecurityContentProvider.ORIGINAL_TABLE_URI;

            String loadSelection = null;
            String[] loadSelectArgs = null;
            // This must match the sort order in onCreateLoader, so that a row index here is the
            // same row index in the list.
            String sortOrder = "datetime DESC";
            Cursor cr = mContentResolver.query(loadUri, loadProjection, loadSelection, loadSelectArgs, sortOrder);

            if (cr == null) {
                Log.d(tag, "latest presentable query cursor = null. Returning");
                return;
            } else if (cr.getCount() == 0) {
                Log.d(tag, "latest presentable query cursor num of rows = 0. Returning");
                cr.close();
                return;
            } else {
                Log.d(tag, "Query successful. cursor num of rows = " + cr.getCount());
                // Position 0 is the header, so rows start at 1
                int pos = 1;
                cr.moveToFirst();
                // Counts rows until the datetime matches. If nothing matches, pos ends at count +
                // 1, one past the last row.
                while (!cr.isAfterLast() && !cr.getString(cr.getColumnIndex("datetime")).equals(datetime)) {
                    pos++;
                    cr.moveToNext();
                }
                // The cursor is only used to find the position, so it is closed before scrolling.
                cr.close();
                getListView().smoothScrollToPosition(pos);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        try {
            super.onActivityCreated(savedInstanceState);
            Log.d(tag, "onCreate: begin");
            FragmentActivity fragActivity = getActivity();
            // Stored statically so that refreshLoader can restart this fragment's loader from
            // elsewhere.
            loaderManager = getLoaderManager();
            INSTANCE = this;
            // Initialize the loader
            loaderManager.initLoader(LOADER_ID, null, this);
            // Tells the onResume that follows not to restart the loader that initLoader has just
            // started.
            loaderInitialized = true;

            // The adapter starts with no cursor; onLoadFinished swaps one in. Flag 0 turns off the
            // adapter's own requery.
            if (SecureApp.isLargeScreen(fragActivity)) {
                adapter = new SimpleCursorAdapter(fragActivity, R.layout.row_list_view_tablets, null, columnNames, viewIds, 0);
            } else {
                adapter = new SimpleCursorAdapter(fragActivity, R.layout.row_list_view, null, columnNames, viewIds, 0);
            }

            adapter.setViewBinder(viewBinder);


            fragActivity.setTitle("Secret Control");

            LinearLayout lView = new LinearLayout(fragActivity);
            lView.setBackgroundColor(R.drawable.map_selector);


            // Add header layout
            LayoutInflater inflater = (LayoutInflater)
                    fragActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View topBar = inflater.inflate(R.layout.advertisement_header, null, false);
            // The header takes list position 0, which is why scrollToEvent starts counting at 1.
            // It is added before setListAdapter because older platforms reject addHeaderView after
            // an adapter is set.
            getListView().addHeaderView(topBar);




            // Assign adapter to ListView
            setListAdapter(adapter);

            // EventRowViewBinder and ThumbnailLoadTask read this through the static field. Rows
            // bound before it is set fail inside the image_event catch.
            thumbnailLoader = new AuthFileStore(fragActivity, null);

        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(tag, "onCreate: " + ex.getMessage());
        }

        Log.d(tag, "onCreate: End");
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {

        Log.d(tag, "onCreateLoader");
        CursorLoader cl = null;
        try {
            // A null projection loads all columns, and every name in columnNames must exist. The
            // sort order matches scrollToEvent.
            cl = new CursorLoader(getActivity(), SecurityContentProvider.ORIGINAL_TABLE_URI,
                    null, null, null, "datetime DESC");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return cl;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        updateCursor(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        try {
            Log.d(tag, "onLoaderReset");
            // Drops the adapter's reference before the loader closes the cursor.
            adapter.swapCursor(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Restarts the loader on resume, unless it was just initialized.
     */
    @Override
    public void onResume() {
        try {
            super.onResume();
            // The static fields may be null or point to an older instance. Here they are filled
            // only when null.
            if (loaderManager == null) {
                loaderManager = getLoaderManager();
            }
            if (INSTANCE == null) {
                INSTANCE = this;
            }
            // Skips the restart only on the first resume after onActivityCreated. Every later
            // resume reloads the data.
            if (!loaderInitialized) {
                refreshLoader();
            }
            loaderInitialized = false;
        } catch (Exception ex) {
               ex.printStackTrace();
        }
    }

    /**
     * Sets current tab to all events tab and scrolls to the selected event
     * @param isVisibleToUser true if visible to user
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d(tag, "setUserVisibleHint: isVisibleToUser = "+isVisibleToUser);
        if(isVisibleToUser) {
            try {
                ((TabsActivity) getActivity()).currentTab = 0;
                Log.d(tag, "Smooth Scrolling to selected postion");
                scrollToEvent(TabsActivity.selectedTimestamp, (TabsActivity) getActivity());
                SecureApp.trackScreen("AllEventsTab");
            } catch (Exception ex) {
                Log.e(tag, "Exception: " + ex.getMessage());
               ex.printStackTrace();
            }
        }
    }


}
