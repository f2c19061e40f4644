/*
 * Finds stored alert events whose recorded actions hold no location and asks SecurityActions to
 * report the location for each of them again. It works in two passes. First it reads the whole
 * action table through the store's cursor and keeps the timestamps of the matching events. Then,
 * after the cursor is closed, it calls reportLocation once per timestamp, passing the timestamp in
 * a Bundle.
 */
package com.example.secureapp.events;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;

import com.example.secureapp.AppConstants;
import com.example.secureapp.SecureApp;
import com.example.secureapp.database.SecurityActionStore;
import com.example.secureapp.securityactions.SecurityActions;

import java.util.ArrayList;

/**
 * Runs the security actions again for stored events whose actions are incomplete.
 */
public class SecurityEventProcessor {

    private final String tag = SecurityEventProcessor.class.getSimpleName();
    final Context context;
    final SecurityActionStore store;
    final SecurityActions actions;

    public SecurityEventProcessor(Context context, SecurityActionStore store, SecurityActions actions) {
        this.context = context;
        this.store = store;
        this.actions = actions;
    }

    /**
     * An alert event whose actions hold no "Location" yet reports the location again. The
     * timestamps are read first, as reporting updates the rows.
     */
    public void processEvents() {
        // Timestamps gathered before a failure in the query are still reported, because the loop
        // below runs after the catch.
        ArrayList<String> partials = new ArrayList<String>();
        try {
            Cursor cursor = store.queryAllActions();
            while (cursor.moveToNext()) {
                String event = cursor.getString(cursor.getColumnIndex("security_event"));
                String action = cursor.getString(cursor.getColumnIndex("security_action"));
                // Rows with a null event are skipped before isAlertEvent would see them.
                if (event != null && SecureApp.isAlertEvent(event)
                        && !SecurityActionStore.splitToList(action).contains(AppConstants.LOCATION_TYPE)) {
                    partials.add(cursor.getString(cursor.getColumnIndex("datetime")));
                }
            }
            cursor.close();
        } catch (Exception e) {
            Log.e(tag, "Exception: " + e.getMessage());
            e.printStackTrace();
        }

        for (String timestamp : partials) {
            Log.d(tag, "Reporting the location of " + timestamp);
            Bundle bundle = new Bundle();
            // The timestamp is the only extra in the Bundle, stored under the key
            // security_action_datetime.
            bundle.putString("security_action_datetime", timestamp);
            actions.reportLocation(bundle);
        }
    }
}
