/*
 * Groups locations into circles of CIRCLE_RADIUS_METERS around stored centres in the circle table
 * reached through SecureApp.eventStore, keeping a threat count and an address for each circle.
 * findCursorForLocation is the shared lookup: it scans every circle row and returns a
 * LocationCursor holding the open cursor and the row position of the first centre within the
 * radius, or null when none matches. The public methods build on that lookup to insert a circle
 * with count 1, raise an existing circle's count by one, read a count or an address, or fill in an
 * empty address. establishCircleTable replays matching rows of the action table through
 * insertToCircleDatabase. Every caller that gets a LocationCursor closes its cursor once it has
 * read the row.
 */
package com.example.secureapp.location;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import com.example.secureapp.AppConstants;
import com.example.secureapp.SecureApp;
import com.example.secureapp.database.CircleThreatRecord;
import com.example.secureapp.database.SecurityActionStore;

/**
 * <p>
 * This class takes care of the CircleTable database
 * </p>
 *
 */
public class CircleAddressCache 
{
    /**
     * Log tag shared by every message from this class.
     */
    private static final String TAG = CircleAddressCache.class.getSimpleName();
    
    /**
     * Radius in meters used by findCursorForLocation; isWithinRadius compares with a strict
     * less-than, so a point exactly 100 m from a centre belongs to no circle.
     */
    public static final float CIRCLE_RADIUS_METERS = 100;
    
    /**
     * totalCount is the value readThreatCount just read from the same row, so a circle stored with
     * count 4 is written back as 5. Failures are only logged, so the caller carries on as if the
     * update worked.
     */
    private void updateExistingCircle(int in_CircleID, int totalCount, String in_Address)
    {
        try
        {
            Log.d(TAG, "updateExistingCircle");
            int newTotal = totalCount + 1;
            
            ContentValues values = new ContentValues();
            values.put("total_threat_count", newTotal);

            // The id is an int, so plain concatenation gives a clause such as "_id=7" and no
            // selection arguments are needed.
            String selectionClause = "_id" + "=" + in_CircleID;
            SecureApp.eventStore.updateCircleRows(values, selectionClause, null);
        }
        catch(Exception ex)
        {
            Log.e(TAG, "Exception: " + ex.getMessage());
            ex.printStackTrace();
        }
    }
    
    private void insertNewCircle(Location in_Loc, String in_Address)
    {
        try
        {
            Log.d(TAG, "Insert new circle");
            
            // A new circle starts with count 1 and its centre at in_Loc; the record gets longitude
            // before latitude, in that order.
            CircleThreatRecord circle = new CircleThreatRecord(1, in_Loc.getLongitude(), in_Loc.getLatitude());
            SecureApp.eventStore.insertCircleRecord(circle);
        }
        catch(Exception ex)
        {
            Log.e(TAG, "Exception: " + ex.getMessage());
            ex.printStackTrace();
        }
    }
    
    // A function that reads the threat count of the circle with the given id from the database
    // -7867345 is returned when the count could not be read
    public int getThreatCountById(int in_CircleID)
    {
        // Starts at NO_THREAT_COUNT, so an id with no row, a null cursor or an exception all
        // return that value. The method uses a full linear scan of the table, not a query by id.
        int totalThreatCount = AppConstants.NO_THREAT_COUNT;
        try
        {
            Log.d(TAG, "getTotalThreatCount");

            Cursor dbCursor = SecureApp.eventStore.queryAllCircles();

            if(dbCursor != null)
            {
                // On an empty table moveToFirst leaves the cursor after the last row, so the loop
                // body never runs.
                dbCursor.moveToFirst();
                int Tablesize = dbCursor.getCount();
                Log.d(TAG, "Circle Table size. rows = " + Tablesize);

                while (dbCursor.isAfterLast() == false) 
                {
                    int id = dbCursor.getInt(dbCursor.getColumnIndex("_id"));
                    
                    if (id == in_CircleID)
                    {
                        totalThreatCount = dbCursor.getInt(dbCursor.getColumnIndex("total_threat_count"));
                        // Closed here because the early return skips the close after the loop.
                        dbCursor.close();
                        return totalThreatCount;
                    }
                    
                    dbCursor.moveToNext();
                }     
                
                if(dbCursor != null)
                {
                    dbCursor.close();
                }
            }
        }
        catch(Exception ex)
        {
            Log.e(TAG, "Exception: " + ex.getMessage());
            ex.printStackTrace();
        }
        
        return totalThreatCount;
    }

    
    // A function that returns the threat count of the circle around the given coordinates,
    // creating a new circle there if none exists
    public int getTotalThreatCount(String in_Latitude, String in_Longitude, String in_Address)
    {
        // NO_THREAT_COUNT is returned whenever no count could be read or created.
        int totalThreatCount = AppConstants.NO_THREAT_COUNT;
        try
        {
            Log.d(TAG, "getTotalThreatCount Latitude = " + in_Latitude);
            Log.d(TAG, "getTotalThreatCount Longitude = " + in_Longitude);

            //Create a location object to send to the function
            Location loc = new Location(LocationManager.GPS_PROVIDER);
            // Empty or non-numeric text throws NumberFormatException here, which the catch below
            // handles; any other exception reaches the caller.
            double dLat = Double.parseDouble(in_Latitude);
            loc.setLatitude(dLat);
            
            double dLong = Double.parseDouble(in_Longitude);
            loc.setLongitude(dLong);
            
            //call the function for finding the circle
            LocationCursor locCursor = findCursorForLocation(loc);

            // A matching circle has its count read without changing it; only
            // insertToCircleDatabase increments counts.
            if (locCursor != null)
            {
                Cursor dbCursor = locCursor.getCursor();
                
                if( ( dbCursor != null ) && ( dbCursor.getCount() > 0 ) )
                {
                    dbCursor.moveToFirst();

                    totalThreatCount = readThreatCount(dbCursor, locCursor.getPosition());
                    dbCursor.close();
                    return totalThreatCount;
                }
            }
            else
            {
                // The int cast drops any fraction of UNSET_COORDINATE, so the prefix test catches
                // the unset value whether the text is written with or without decimals.
                String invalidMarker = Integer.toString((int) AppConstants.UNSET_COORDINATE);

                //ignore invalid locations or entries that start with the invalid marker value
                if (!in_Latitude.isEmpty() && !in_Longitude.isEmpty() &&
                        !in_Latitude.startsWith(invalidMarker) && !in_Longitude.startsWith(invalidMarker))
                {
                    // After inserting, getCircleId scans again to find the new row and
                    // getThreatCountById reads its count, which is normally 1.
                    insertNewCircle(loc, in_Address);
                    totalThreatCount = getThreatCountById( getCircleId(loc) );
                    return totalThreatCount;
                }
            }
        }
        catch (NumberFormatException ex)
        {
            Log.e(TAG, "Exception: " + ex.getMessage());
            ex.printStackTrace();
        }
        
        return totalThreatCount;
    }

    // A function that gets the address at a certain location
    public String lookupAddress(Location in_Location)
    {
        try
        {
            // Stays null when the location lies in no circle; the column value itself may also be
            // null.
            String resultAddress = null;
            Log.d(TAG, "updateAddress");
            
            LocationCursor locCursor = findCursorForLocation(in_Location);
            
            if(locCursor != null)
            {
                Cursor cursor = locCursor.getCursor();
                int cPose = locCursor.getPosition();
                
                resultAddress = readAddress(cursor, cPose);
                // Closes the cursor that findCursorForLocation left open for the match.
                cursor.close();
                Log.d(TAG, "Address retrived = " + resultAddress);
            }
            return resultAddress;  
        }
        catch(Exception ex)
        {
            Log.e(TAG, "Exception: " + ex.getMessage());
            ex.printStackTrace();
        }
        
        return null;
    }
    
    /**
     * Logs every circle row (centre, id, count and address) for debugging; the table is only read.
     */
    public void printCircleDb()
    {
        try
        {
            Log.d(TAG, "printCircleDB");

            Cursor dbCursor = SecureApp.eventStore.queryAllCircles();

            if(dbCursor != null)
            {
                dbCursor.moveToFirst();
                int Tablesize = dbCursor.getCount();
                Log.d(TAG, "Circle Table size. rows = " + Tablesize);

                while(dbCursor.isAfterLast() == false)
                {
                    double dLongitude = dbCursor.getDouble(dbCursor.getColumnIndex("longitude"));
                    double dLatitude = dbCursor.getDouble(dbCursor.getColumnIndex("latitude"));
                    Log.d(TAG, "**********************************");
                    Log.d(TAG, "DB Latitude = " + dLatitude);
                    Log.d(TAG, "DB Longitude = " + dLongitude);

                    int id = dbCursor.getInt(dbCursor.getColumnIndex("_id"));
                    Log.d(TAG, "DB ID = " + id);

                    // id is reused here to hold the threat count before it is logged.
                    id = dbCursor.getInt(dbCursor.getColumnIndex("total_threat_count"));
                    Log.d(TAG, "DB Threat Count = " + id);
                    
                    String address = dbCursor.getString(dbCursor.getColumnIndex("circle_address"));
                    Log.d(TAG, "DB Address = " + address);

                    Log.d(TAG, "**********************************");
                    
                    dbCursor.moveToNext();
                }
                        
                if(dbCursor != null)
                {
                    dbCursor.close();
                }
            }
        }
        catch(Exception ex)
        {
            Log.e(TAG, "Exception: " + ex.getMessage());
            ex.printStackTrace();
        }    
    }
    
    public void clearCircleTable(Context context)
    {
        try
        {
            // Uses a fresh SecurityActionStore built from the given context instead of
            // SecureApp.eventStore.
            SecurityActionStore dbHandler = new SecurityActionStore(context);
            dbHandler.clearCircles();
        }
        catch(Exception ex)
        {
            Log.e(TAG, "Exception: " + ex.getMessage());
            ex.printStackTrace();
        }
    }
    
    public void insertToCircleDatabase(Location in_Location, String in_Address)
    {
        try
        {
            Log.d(TAG, "insertToCircleDatabase Latitude = " + in_Location.getLatitude());
            Log.d(TAG, "insertToCircleDatabase Longitude = " + in_Location.getLongitude());

            // Function that finds out if the location is within an existing circle or not
            // Returns null if not
            LocationCursor locCursor = findCursorForLocation(in_Location);
            
            // if cursor is null, insert in database and set the total count to 1
            if (locCursor != null)
            {
                Cursor cursor = locCursor.getCursor();
                int cPose = locCursor.getPosition();
                
                // readCircleId gives CIRCLE_NOT_FOUND only when the cursor is null or reading the
                // row throws.
                int circleID = readCircleId(cursor, cPose); // get the id of the circle
                
                // if circleID is the return failar value -4234234 then perform a new circle at this location or update an existing one
                if (circleID == AppConstants.CIRCLE_NOT_FOUND)
                {
                    insertNewCircle(in_Location, in_Address);
                }
                else // update an existing circle
                {
                    // The count comes from the same matched row, so updateExistingCircle writes
                    // that value plus one.
                    int totalCount = readThreatCount(cursor, cPose);
                    updateExistingCircle(circleID, totalCount, in_Address);
                }
                // The cursor from findCursorForLocation is closed only on this branch; the null
                // branch has nothing to close.
                cursor.close();
            }
            else
            {
                insertNewCircle(in_Location, in_Address);
            }
        }
        catch(Exception ex)
        {
            Log.e(TAG, "Exception: " + ex.getMessage());
            ex.printStackTrace();
        }
    }
    
    // A function that reads the address at the specific point in the database
    private String readAddress(Cursor Cursor, int currentPose)
    {
        String address = null;
        try
        {
            // Repositions first because the same cursor may have been moved by an earlier read.
            // Returns null when moving or reading throws.
            Cursor.moveToPosition(currentPose);
            address = Cursor.getString(Cursor.getColumnIndex("circle_address"));
        }
        catch(Exception ex)
        {
            Log.e(TAG, "Exception: " + ex.getMessage());
            ex.printStackTrace();
        }
        return address;
    }
    
    // A function that reads the threat count at the specific point in the database
    private int readThreatCount(Cursor Cursor, int currentPose)
    {
        // Has no try block, so a bad position or column error goes to the caller's catch.
        Cursor.moveToPosition(currentPose);
        Log.d(TAG, "Current cursor count = " + Cursor.getCount());
        Log.d(TAG, "Cursor current position = " + currentPose);
        int totalThreatCount = Cursor.getInt(Cursor.getColumnIndex("total_threat_count"));
        Log.d(TAG, "Current Total = " + totalThreatCount);
        
        return totalThreatCount;
    }
    
    // A function that returns the circle id from a cursor pointing to a database
    private int readCircleId(Cursor Cursor, int currentPose)
    {
        try
        {
            Log.d(TAG, "getCircleID");
            
            // Only a null cursor or an exception leads to CIRCLE_NOT_FOUND below.
            if(Cursor != null)
            {
                Cursor.moveToPosition(currentPose);
                int CircleID = Cursor.getInt(Cursor.getColumnIndex("_id"));
                Log.d(TAG, "Location is in circle at id = " + CircleID);
                return CircleID;
            }
        }
        catch(Exception ex)
        {
            Log.e(TAG, "Exception: " + ex.getMessage());
            ex.printStackTrace();
        }

        Log.d(TAG, "Circle ID not found");
        return AppConstants.CIRCLE_NOT_FOUND;
    }
    
    public int getCircleId(Location in_Location)
    {
        try
        {
            Log.d(TAG, "getCircleID");
            
            // call the find location cursor function 
            LocationCursor locCursor = findCursorForLocation(in_Location);

            // if no circle was found, the not-found value is returned below
            if(locCursor != null)
            {
                // otherwise get the cursor pose and return the id of the value at that point on the database
                Cursor dbCursor = locCursor.getCursor();
                // Runs its own scan through findCursorForLocation and closes that cursor before
                // returning the id.
                dbCursor.moveToPosition(locCursor.getPosition());
                
                if(dbCursor != null)
                {
                    int CircleID = dbCursor.getInt(dbCursor.getColumnIndex("_id"));
                    Log.d(TAG, "Location is in circle at id = " + CircleID);
                    dbCursor.close();
                    return CircleID;
                }
            }
        }
        catch(Exception ex)
        {
            Log.e(TAG, "Exception: " + ex.getMessage());
            ex.printStackTrace();
        }

        Log.d(TAG, "Circle ID not found");
        return AppConstants.CIRCLE_NOT_FOUND;
    }
    
    public boolean isWithinRadius(Location in_Loc, Location in_CircleCenterLoc, float in_Radius)
    {
        boolean result = false;

        try
        {
            // distanceTo returns meters, so with the default radius a distance of 99.9 gives true
            // and 100.0 gives false. An exception yields false.
            float distance = in_Loc.distanceTo(in_CircleCenterLoc);

            result = (distance < in_Radius);
        }
        catch (Exception ex)
        {
            Log.e(TAG, "Exception: " + ex.getMessage());
            ex.printStackTrace();
        }

        return result;
    }
    
    // A function that searches through the database to find what circle the location is in
    // returns a locobject with the cursor in it or null if the location is in no circle
    private LocationCursor findCursorForLocation(Location in_Loc)
    {
        Log.d(TAG, "getCursorForLocation");
        LocationCursor locCursor = null;
        
        Log.d(TAG, "Location latitude = " + in_Loc.getLatitude());
        Log.d(TAG, "Location longitude = " + in_Loc.getLongitude());
        
        // Every call reads the whole circle table, so each lookup costs one pass over all rows.
        Cursor dbCursor = SecureApp.eventStore.queryAllCircles();
        dbCursor.moveToFirst();
        int Tablesize = dbCursor.getCount();
        Log.d(TAG, "Circle Table size. rows = " + Tablesize);
        
        while(dbCursor.isAfterLast() == false)
        {
            double dLongitude = dbCursor.getDouble(dbCursor.getColumnIndex("longitude"));
            double dLatitude = dbCursor.getDouble(dbCursor.getColumnIndex("latitude"));
            Location loc = new Location(LocationManager.GPS_PROVIDER);
            loc.setLatitude(dLatitude);
            loc.setLongitude(dLongitude);
            
            // The row centre is built as a Location so the distance is measured between the stored
            // centre and in_Loc.
            if (isWithinRadius(loc, in_Loc, CIRCLE_RADIUS_METERS) == true)
            {
                Log.d(TAG, "Location is in circle and returing the cursor");
                
                // The cursor stays open and positioned on the matching row; the caller takes
                // ownership and must close it.
                locCursor = new LocationCursor(this, dbCursor, dbCursor.getPosition());
                return locCursor;
            }
            dbCursor.moveToNext();
        } 
        Log.d(TAG, "Cursor is null");
        // Closed here because no LocationCursor carries it out when nothing matched.
        dbCursor.close();
        return null;
    }

    public void establishCircleTable()
    {
        Cursor dbCursor = null;
        try
        {
            Log.d(TAG, "establishCircleTable");
            
            // query the database in our provider for all data
            dbCursor = SecureApp.eventStore.queryAllActions();

            dbCursor.moveToFirst();
            int Tablesize = dbCursor.getCount();
            Log.d(TAG, "Main Table size. rows = " + Tablesize);
            
            // Same truncated prefix as in getTotalThreatCount, but here it is tested against
            // Double.toString of the stored values.
            String invalidMarker = Integer.toString((int) AppConstants.UNSET_COORDINATE);

            while (dbCursor.isAfterLast() == false)
            {
                // for each row grab the lon, lat and threat event

                // grab the longitude at the current row
                double dLongitude = dbCursor.getDouble(dbCursor.getColumnIndex("longitude"));
                // grab the latitude at the current row
                double dLatitude = dbCursor.getDouble(dbCursor.getColumnIndex("latitude"));
                
                //ignore invalid locations or entries that start with the invalid marker value
                if ( Double.toString(dLongitude).startsWith(invalidMarker) || Double.toString(dLatitude).startsWith(invalidMarker) )
                {
                    dbCursor.moveToNext();
                    continue;
                }

                String event = dbCursor.getString(dbCursor.getColumnIndex("security_event")); // get current event
                
                // Only rows whose event text contains one of these two substrings count, and the
                // event text is passed as the address argument.
                if((event.contains("Motion Sense")) || (event.contains("Login Threat")))
                {
                    Location loc = new Location(LocationManager.GPS_PROVIDER);
                    loc.setLatitude(dLatitude);
                    loc.setLongitude(dLongitude);
                    // Each qualifying row either creates a circle or adds one to an existing
                    // circle, so replaying over a table that already holds counts adds to them.
                    insertToCircleDatabase(loc, event);
                }
                
                dbCursor.moveToNext();
            }

        }
        catch(Exception ex)
        {
            Log.e(TAG, "Exception: " + ex.getMessage());
            ex.printStackTrace();
        }
        finally
        {
            // The action cursor is closed in every case, including when an exception stops the
            // loop partway.
            if(dbCursor != null)
            {
                dbCursor.close();
            }
        }
    }

    public void updateAddress(Location in_Loc, String in_Address)
    {
        try
        {
            Log.d(TAG, "updateAddress");

            // A null or empty address is ignored, so a stored address is never cleared.
            if((in_Address == null) || (in_Address.isEmpty()))
            {
                Log.d(TAG, "Address is empty");
                return;
            }
            else
            {
                LocationCursor locCursor = findCursorForLocation(in_Loc);

                // only a location inside an existing circle gets its address updated
                if(locCursor != null)
                {
                    Cursor cursor = locCursor.getCursor();
                    int cPose = locCursor.getPosition();
                    String address = readAddress(cursor, cPose); // get the data at that point

                    // Only a stored address that is empty (not null) is filled; a null or
                    // non-empty stored value goes to the else branch and is left as it is.
                    if((address != null) && address.isEmpty())
                    {
                        int circleId = readCircleId(cursor, cPose);

                        // attempt to update the row at that location
                        if (circleId != AppConstants.CIRCLE_NOT_FOUND)
                        {
                            ContentValues values = new ContentValues();
                            values.put("circle_address", in_Address);

                            // Updates the matched circle by its int id, for example "_id=7".
                            String selectionClause = "_id" + "=" + circleId;
                            SecureApp.eventStore.updateCircleRows(values, selectionClause, null);
                        }

                        cursor.close(); // close the cursor
                    }
                    else
                    {
                        Log.d(TAG, "Returning cause address already exists and no need to update");
                        cursor.close();
                    }
                }
            }
        }
        catch(Exception ex)
        {
            Log.e(TAG, "Exception: " + ex.getMessage());
            ex.printStackTrace();
        }
    }
}
