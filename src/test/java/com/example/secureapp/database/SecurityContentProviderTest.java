/*
 * Drives the app's content provider through the platform ContentResolver for two tables. For each
 * table the test inserts one row, reads it back, changes one column through a selection and
 * deletes it. The update and delete counts must be exactly 1, so each test depends on its table
 * holding no other matching rows when it runs.
 */
package com.example.secureapp.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SecurityContentProviderTest {

    /**
     * Taken from the Robolectric application, so every call goes through the platform's provider
     * lookup by authority rather than calling the provider object directly.
     */
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void eventRowsAreInsertedQueriedUpdatedAndDeleted() {
        Uri uri = Uri.parse("content://com.example.secureapp.provider/OriginalTable");
        ContentValues values = new ContentValues();
        values.put("datetime", "2026/12/15 10:00:00.000");
        values.put("security_event", "Motion Sense");
        values.put("security_severity", "High");
        values.put("latitude", 51.5);
        // The URI returned by insert is ignored. The query below finds the row only if the
        // datetime column was stored exactly as given here.
        resolver.insert(uri, values);

        try (Cursor c = resolver.query(uri, null, "datetime=?", new String[]{"2026/12/15 10:00:00.000"}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Motion Sense", c.getString(c.getColumnIndexOrThrow("security_event")));
            assertEquals("High", c.getString(c.getColumnIndexOrThrow("security_severity")));
            assertEquals(51.5, c.getDouble(c.getColumnIndexOrThrow("latitude")), 0);
        }

        ContentValues update = new ContentValues();
        update.put("security_action", "Picture");
        // Only security_action is set, and exactly one row must change. The unfiltered query that
        // follows then reads the new value from that single row.
        assertEquals(1, resolver.update(uri, update, "datetime=?", new String[]{"2026/12/15 10:00:00.000"}));
        try (Cursor c = resolver.query(uri, new String[]{"security_action"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Picture", c.getString(0));
        }

        // The unfiltered count of zero afterwards shows that the delete left no other row in the
        // table.
        assertEquals(1, resolver.delete(uri, "datetime=?", new String[]{"2026/12/15 10:00:00.000"}));
        try (Cursor c = resolver.query(uri, null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void circleRowsAreInsertedQueriedUpdatedAndDeleted() {
        Uri uri = Uri.parse("content://com.example.secureapp.provider/CircleTable");
        ContentValues values = new ContentValues();
        values.put("total_threat_count", 1);
        values.put("latitude", 10.0);
        values.put("longitude", 20.0);
        values.put("circle_address", "");
        resolver.insert(uri, values);

        ContentValues update = new ContentValues();
        update.put("total_threat_count", 2);
        // A count of 1 requires the stored latitude to match the bound string argument "10.0".
        assertEquals(1, resolver.update(uri, update, "latitude=?", new String[]{"10.0"}));
        try (Cursor c = resolver.query(uri, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(2, c.getInt(c.getColumnIndexOrThrow("total_threat_count")));
            assertEquals(20.0, c.getDouble(c.getColumnIndexOrThrow("longitude")), 0);
        }

        // A null selection deletes every row, so the count of 1 also confirms that the insert made
        // only one row.
        assertEquals(1, resolver.delete(uri, null, null));
    }
}
