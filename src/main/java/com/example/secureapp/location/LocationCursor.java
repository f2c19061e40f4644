package com.example.secureapp.location;

import android.database.Cursor;

/*
 * This is basically a class that contains a cursor and a position indicating the location under question is within the circle
 */
class LocationCursor
{
    /**
     * Holds an open cursor and the index of the matching circle row. The receiver closes the
     * cursor.
     */
    private int position;
    private Cursor cursor;

    final CircleAddressCache owner;
    
    public LocationCursor(CircleAddressCache in_Owner, Cursor in_Cursor, int in_Position)
    {
        owner = in_Owner;
        cursor = in_Cursor;
        position = in_Position;
    }

    public int getPosition()
    {
        return position;
    }

    public Cursor getCursor()
    {
        return cursor;
    }

}
