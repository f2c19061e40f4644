/*
 * Serves a SQLite database through Android's ContentProvider interface, with two tables: the
 * security actions log and a circle table of threat counts per location. The static UriMatcher
 * turns each Uri under the authority into an integer code, and query, insert, update and delete
 * each switch on that code to choose a table. Only the bare table Uris have cases; the "/#" id
 * forms have no case and reach the default branch, which does nothing. onCreate only builds the
 * helper, and each operation then fetches a database from it and stores it in the shared database
 * field. Each operation catches its exceptions and reports them through its return value instead
 * of throwing.
 */
package com.example.secureapp.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.example.secureapp.AppConstants;

public class SecurityContentProvider extends ContentProvider {

// -------------------------------------------------------------------------------------------------
// Global database constants
// -------------------------------------------------------------------------------------------------

    public static final String DATABASE_NAME = "security_actions.db";
    /**
     * SQL name of the log table; every operation on the OriginalTable Uri is routed to this name.
     */
    public static final String SECURITY_ACTIONS_TABLE = "security_actions";
    public static final int DATABASE_VERSION = 1;

    /**
     * The _id name is the one Android's CursorAdapter looks for in a cursor.
     */
    public static final String ID_COLUMN = "_id";
    public static final String DATETIME_COLUMN = "datetime";
    public static final String SECURITY_ACTION_COLUMN = "security_action";
    public static final String LONGITUDE_COLUMN = "longitude";
    public static final String LATITUDE_COLUMN = "latitude";
    public static final String SECURITY_EVENT_COLUMN = "security_event";
    public static final String SECURITY_SEVERITY_COLUMN = "security_severity";
    public static final String ADDRESS_COLUMN = "address";
    public static final String STATIC_MAP_COLUMN = "static_map";
    public static final String USER_INFO_COLUMN = "user_info";
    public static final String EXTRA_INFO_COLUMN = "extra_info";
    /**
     * Must equal the authority the provider is registered under, or the matcher and content
     * resolver will not reach this class.
     */
    public static final String AUTHORITY = "com.example.secureapp.provider";

    /**
     * Callers append a quoted table name; the query returns one row when the table exists and none
     * when it does not.
     */
    private static final String TABLE_EXISTS_QUERY_PREFIX =
            "SELECT DISTINCT TBL_NAME FROM SQLITE_MASTER WHERE TBL_NAME = ";
    /**
     * Unlike the circle table statement it has no IF NOT EXISTS, so running it against a database
     * that already has the table raises an SQL error.
     */
    private static final String CREATE_SECURITY_ACTIONS_SQL =
            "CREATE TABLE " + SECURITY_ACTIONS_TABLE + " ( "
            + DATETIME_COLUMN + " TEXT, "
            + SECURITY_EVENT_COLUMN + " TEXT, "
            + SECURITY_SEVERITY_COLUMN + " TEXT, "
            + SECURITY_ACTION_COLUMN + " TEXT, "
            + LATITUDE_COLUMN + " REAL, "
            + LONGITUDE_COLUMN + " REAL, "
            + ADDRESS_COLUMN + " TEXT, "
            + USER_INFO_COLUMN + " TEXT, "
            + STATIC_MAP_COLUMN + " BLOB, "
            + EXTRA_INFO_COLUMN + " TEXT, "
            + ID_COLUMN + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"
            + " )";

    public static final String CONTENT_URI_BASE =
            "content://" + AUTHORITY;

    /**
     * The codes only need to be distinct from each other and from UriMatcher.NO_MATCH, which is
     * -1.
     */
    private static final int ORIGINAL_TABLE_MATCH = 11;
    private static final int ORIGINAL_TABLE_ID_MATCH = 12;
    private static final int CIRCLE_TABLE_MATCH = 13;
    private static final int CIRCLE_TABLE_ID_MATCH = 14;

// -------------------------------------------------------------------------------------------------
// Circle table definitions
// -------------------------------------------------------------------------------------------------

    public static final String CIRCLE_TABLE = "circle_table";
    /**
     * The total is an INTEGER, but the per-event counts are a TEXT column, so any breakdown must
     * be encoded as a string by whoever writes it. The circle table reuses the latitude and
     * longitude column names of the log table.
     */
    public static final String TOTAL_THREAT_COUNT_COLUMN = "total_threat_count";
    public static final String THREAT_COUNT_PER_EVENT_COLUMN = "threat_count_per_event";
    public static final String CIRCLE_ADDRESS_COLUMN = "circle_address";

// -------------------------------------------------------------------------------------------------
// Create table constants
// -------------------------------------------------------------------------------------------------

    private static final String CREATE_CIRCLE_TABLE_SQL =
            "CREATE TABLE IF NOT EXISTS " + CIRCLE_TABLE + " ( "
            + TOTAL_THREAT_COUNT_COLUMN + " INTEGER, "
            + THREAT_COUNT_PER_EVENT_COLUMN + " TEXT, "
            + LATITUDE_COLUMN + " REAL, "
            + LONGITUDE_COLUMN + " REAL, "
            + CIRCLE_ADDRESS_COLUMN + " TEXT, "
            + ID_COLUMN + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"
            + " )";

// -------------------------------------------------------------------------------------------------
// Uri related constants
// -------------------------------------------------------------------------------------------------

    private static final String ORIGINAL_TABLE_NAME = "OriginalTable";
    /**
     * Uri path segments differ from the SQL table names; "OriginalTable" reaches security_actions
     * only through the match codes and switch statements below.
     */
    private static final String CIRCLE_TABLE_NAME = "CircleTable";

    private static final String ORIGINAL_TABLE_URI_STRING =
            CONTENT_URI_BASE
            + "/" + ORIGINAL_TABLE_NAME;
    private static final String CIRCLE_TABLE_URI_STRING =
            CONTENT_URI_BASE
            + "/" + CIRCLE_TABLE_NAME;

// -------------------------------------------------------------------------------------------------
// Content object definitions
// -------------------------------------------------------------------------------------------------

    /** String constant for log statements. */
    private static final String TAG = SecurityContentProvider.class.getSimpleName();
    /** Original table uri. */
    public static final Uri ORIGINAL_TABLE_URI = Uri.parse(ORIGINAL_TABLE_URI_STRING);
    /** Circle table uri. */
    public static final Uri CIRCLE_TABLE_URI = Uri.parse(CIRCLE_TABLE_URI_STRING);
    /** Uri matcher for querying with the database. */
    private static final UriMatcher URI_MATCHER =
            new UriMatcher(UriMatcher.NO_MATCH);

// -------------------------------------------------------------------------------------------------
// Instance variables
// -------------------------------------------------------------------------------------------------

    /** Helper class for setting up the database. */
    private SecurityDbHelper dbHelper;
    /** The sqlite database. */
    private SQLiteDatabase database;

// -------------------------------------------------------------------------------------------------
// Static initializer
// -------------------------------------------------------------------------------------------------

    // Static initializer.
    static {
        // Add each Uri to the URI_MATCHER object. Matches the Uri with a corresponding constant.
        URI_MATCHER.addURI(AUTHORITY, ORIGINAL_TABLE_NAME, ORIGINAL_TABLE_MATCH);
        // "#" matches one numeric segment, e.g. .../OriginalTable/5 yields code 12.
        URI_MATCHER.addURI(AUTHORITY, ORIGINAL_TABLE_NAME + "/#", ORIGINAL_TABLE_ID_MATCH);
        URI_MATCHER.addURI(AUTHORITY, CIRCLE_TABLE_NAME, CIRCLE_TABLE_MATCH);
        URI_MATCHER.addURI(AUTHORITY, CIRCLE_TABLE_NAME + "/#", CIRCLE_TABLE_ID_MATCH);
    }

// -------------------------------------------------------------------------------------------------
// Methods
// -------------------------------------------------------------------------------------------------

    /**
     * Creates the circle table if it does not exist.
     */
    private void ensureCircleTable() {
        // Only SQLException is caught here; this runs from query's catch block, so anything else
        // it throws leaves query.
        try {
            // A writable database is opened only when the lookup reports the table missing.
            if (!isTableCreated(CIRCLE_TABLE)) {
                Log.d(TAG, CIRCLE_TABLE + " table does not exist");
                // Replaces the shared database field used by the other operations.
                database = dbHelper.getWritableDatabase();
                database.execSQL(CREATE_CIRCLE_TABLE_SQL);
                Log.d(TAG, "Done executing create circle table query");
            }
        } catch (SQLException sqlException) {
            Log.e(TAG, "Exception: " + sqlException.getMessage());
            sqlException.printStackTrace();
        }
    }

    /**
     * Checks the sqlite master table for a table with the given name.
     */
    private boolean isTableCreated(String table) {
        // Starts false, so an exception during the lookup makes the table count as missing.
        boolean tableCreated = false;
        Cursor tableExistsCursor = null;
        try {
            Log.d(TAG, "isTableCreated: Checking if table exists: " + table);
            database = dbHelper.getReadableDatabase();
            // The name is wrapped in single quotes as a string literal, e.g. circle_table gives
            // "... WHERE TBL_NAME = 'circle_table'".
            tableExistsCursor =
                    database.rawQuery(
                            TABLE_EXISTS_QUERY_PREFIX + "'" + table + "'",
                            null);
            // Any returned row counts as present; a null cursor counts as absent.
            if ((tableExistsCursor != null) && (tableExistsCursor.getCount() > 0)) {
                Log.d(TAG, "isTableCreated: " + table + " exists");
                tableCreated = true;
            }
        } catch (Exception exception) {
            Log.d(TAG, "Exception: " + exception.getMessage());
            exception.printStackTrace();
        } finally {
            // Closed whether the lookup succeeded or threw.
            if (tableExistsCursor != null) {
                tableExistsCursor.close();
            }
        }
        if (!tableCreated) {
            Log.d(TAG, "isTableCreated: " + table + " does not exists");
        }
        return tableCreated;
    }

    @Override
    public int delete(
            Uri uri,
            String selection,
            String[] selectionArgs) {
        // Stays 0 for Uris that match no table.
        int rowsDeleted = 0;
        try {
            database = dbHelper.getWritableDatabase();
            // Null returns the DELETE_NO_DATABASE code, not a row count.
            if (database == null) {
                Log.d(TAG, "insert: Error db is null");
                return AppConstants.DELETE_NO_DATABASE;
            }
            // Parse the given Uri to determine what type of query it is.
            int uriType = URI_MATCHER.match(uri);
            Log.d(TAG, "Uri type = " + uriType);
            // Selection is passed straight through; with a null selection SQLiteDatabase.delete
            // removes every row of the chosen table.
            switch (uriType) {
                case ORIGINAL_TABLE_MATCH:
                    Log.d(TAG, "Delete query Original table");
                    rowsDeleted = database.delete(SECURITY_ACTIONS_TABLE, selection, selectionArgs);
                    break;
                case CIRCLE_TABLE_MATCH:
                    Log.d(TAG, "Delete query Circle table");
                    rowsDeleted = database.delete(CIRCLE_TABLE, selection, selectionArgs);
                    break;
                default:
                    Log.d(TAG, "Unknown Uri type: " + uriType);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
            // An exception returns DELETE_FAILED, distinct from the code for a null
            // database.
            rowsDeleted = AppConstants.DELETE_FAILED;
        }
        return rowsDeleted;
    }

    /**
     * This method is required to be implemented. It returns the MIME type of the data at the given
     * URI. This content provider does not need to implement it, so null is returned.
     */
    @Override
    public String getType(Uri uri) {
        // This method does not need to be implemented.
        return null;
    }

    /**
     * Inserts the values; returns the Uri of the new row, or the given Uri if nothing was inserted.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Starts as the given Uri, so an unmatched Uri or an ignored conflict returns it
        // unchanged.
        Uri returnUri = uri;
        try {
            Log.d(TAG, "Inserting into the database....");
            database = dbHelper.getWritableDatabase();
            Log.d(TAG, "Uri = " + uri + " values = " + values);
            if (database == null) {
                Log.d(TAG, "insert: Error db is null");
                // Null is also what an exception yields, while an unchanged Uri signals that no
                // row was added.
                return null;
            }
            // Parse the given Uri to determine what type of query it is.
            int uriType = URI_MATCHER.match(uri);
            Log.d(TAG, "Uri type = " + uriType);
            long id = -1;
            switch (uriType) {
                case ORIGINAL_TABLE_MATCH:
                   Log.d(TAG, "Insert query Original table");
                    // With CONFLICT_IGNORE a conflicting row is skipped and -1 is returned, so id
                    // stays -1 and no row Uri is built.
                    id = database.insertWithOnConflict(SECURITY_ACTIONS_TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
                    break;
                case CIRCLE_TABLE_MATCH:
                    Log.d(TAG, "Insert query Circle table");
                    id = database.insertWithOnConflict(CIRCLE_TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
                    break;
                default:
                    Log.d(TAG, "Unknown Uri type: " + uriType);
                    break;
            }
            // E.g. id 42 on the OriginalTable Uri returns ".../OriginalTable/42".
            if (id != -1) {
                // Construct and return the Uri of the newly added item.
                returnUri = Uri.withAppendedPath(uri, Long.toString(id));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
            returnUri = null;
        }
        return returnUri;
    }

    @Override
    public boolean onCreate() {
        // Only the helper is built here; the database is opened lazily by each operation, so a
        // false result means the helper constructor threw.
        boolean operationSuccessful = true;
        try {
            Log.d(TAG, "onCreate: instantiating dbHelper");
            dbHelper = new SecurityDbHelper(getContext());
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
            operationSuccessful = false;
        }
        return operationSuccessful;
    }

    @Override
    public Cursor query(
            Uri uri,
            String[] projection,
            String selection,
            String[] selectionArgs,
            String sortOrder) {
        // Null is returned both for an unmatched Uri and after an exception.
        Cursor results = null;
        try {
            Log.d(TAG, "Querying the database");
            database = dbHelper.getReadableDatabase();
            Log.d(TAG, "Uri = " + uri + " projetion = " + projection +
                    " selection = " + selection + " selectionArgs = " + selectionArgs +
                    " sortOrder = " + sortOrder);
            // Parse the given Uri to determine what type of query it is.
            int uriType = URI_MATCHER.match(uri);
            Log.d(TAG, "Uri type = " + uriType);
            switch (uriType) {
                case ORIGINAL_TABLE_MATCH:
                    Log.d(TAG, "Querying Original table");
                    // No grouping or having clause; a null projection returns every column.
                    results = database.query(
                            SECURITY_ACTIONS_TABLE,
                            projection,
                            selection,
                            selectionArgs,
                            null,
                            null,
                            sortOrder);
                    break;
                case CIRCLE_TABLE_MATCH:
                    Log.d(TAG, "Querying Circle table");
                    results = database.query(
                            CIRCLE_TABLE,
                            projection,
                            selection,
                            selectionArgs,
                            null,
                            null,
                            sortOrder);
                    break;
                default:
                    Log.d(TAG, "Unknown Uri type: " + uriType);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // After a failure the circle table is created if absent, but this call still returns
            // null; a later query can then succeed.
            Log.e(TAG, "Exception: " + e.getMessage());
            // Check if circle table exists and create it if it does not
            ensureCircleTable();
        }
        return results;
    }

    @Override
    public int update(
            Uri uri,
            ContentValues values,
            String selection,
            String[] selectionArgs) {
        // An unmatched Uri returns -1 while an exception returns 0, unlike delete, which uses
        // AppConstants codes.
        int numberOfUpdates = -1;
        try {
            Log.d(TAG, "Updating the database");
            database = dbHelper.getReadableDatabase();
            Log.d(TAG, "Uri = " + uri + " values = " + values
                    + " selection = " + selection + " selectionArgs = " + selectionArgs);
            // Parse the given Uri to determine what type of query it is.
            int uriType = URI_MATCHER.match(uri);
            Log.d(TAG, "Uri type = " + uriType);
            switch (uriType) {
                case ORIGINAL_TABLE_MATCH:
                    Log.d(TAG, "Updating Original table");
                    // Number of rows changed; a null selection updates every row.
                    numberOfUpdates =
                            database.update(SECURITY_ACTIONS_TABLE, values, selection, selectionArgs);
                    break;
                case CIRCLE_TABLE_MATCH:
                    Log.d(TAG, "Updating Circle table");
                    numberOfUpdates =
                            database.update(CIRCLE_TABLE, values, selection, selectionArgs);
                    break;
                default:
                    Log.d(TAG, "Unknown Uri type: " + uriType);
                    break;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            Log.d(TAG, "Exception: " + exception.getMessage());
            numberOfUpdates = 0;
        }
        return numberOfUpdates;
    }
}
