/*
 * Wraps the app's content provider to read and write two tables: one of timestamped security
 * action rows and one of circle rows keyed by latitude and longitude. A row's actions are kept in
 * one text column as a comma separated string. splitToList turns that string into a list,
 * addUnique and ArrayList.remove edit the list, and joinItems rebuilds the string before
 * setSecurityActions writes it back by datetime. Most methods catch their own exceptions, so a
 * failure shows up only as log output and a default result: 0, -1, an empty string or a null
 * cursor. Callers own every cursor returned to them and must close it.
 */
package com.example.secureapp.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.example.secureapp.SecureApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class SecurityActionStore {
	/**
	 * Log tag, taken from the simple class name.
	 */
	private static final String tag = SecurityActionStore.class.getSimpleName();
	/**
	 * Context whose content resolver serves every provider call made through this instance.
	 */
	private Context context;
	public SecurityActionStore(Context context){
		this.context = context;
	}
	
	
	/**
	 * Joins with a comma and a space, so [lock, wipe] becomes "lock, wipe". splitToList strips
	 * those spaces again, so a list round-trips unchanged only if no item contains a space or a
	 * comma.
	 */
	public static String joinItems(ArrayList<String> items){
		return TextUtils.join(", ", items);
	}
	
	/**
	 * Appends each string that is not yet in items, so items gains no duplicates here, even from
	 * repeats inside strings. For example, [a] with {a, b, b} becomes [a, b]. A null strings array
	 * does nothing, and a null items list skips every string.
	 */
	public static void addUnique(ArrayList<String> items,String[] strings){
		if (strings != null){
	    	try{
	    		for (String s: strings){
	        		if (items !=null && !items.contains(s))
	        			items.add(s);
	        	}
	    	}catch (Exception e){
	    		e.printStackTrace();
	    	}
		}
    }
	
	/**
	 * Removes every space, including spaces inside items, before splitting on commas, then drops
	 * the empty pieces. For example, "a, b,,c " gives [a, b, c] and "screen lock" gives
	 * [screenlock]. An empty string gives an empty list. A null v throws inside the try and also
	 * returns an empty list.
	 */
	public static ArrayList<String> splitToList(String v){
		ArrayList<String> ret = new ArrayList<String>();
		try{
			ret.addAll(Arrays.asList(v.replaceAll(" ", "").split(",")));
			ret.removeAll(Collections.singleton(""));
		} catch (Exception e){
			e.printStackTrace();
		}
		
		return ret;
	}
		
	/**
	 * Updates the action-table rows that match where and selectionArgs and returns the provider's
	 * count of changed rows, or 0 if the update throws.
	 */
	public int updateActionRows(ContentValues values, String where, String[] selectionArgs){
		int count = 0;
		
		try {
			Log.d(tag, "updating DB. where = " + where + ", with values = values = " + values);
			ContentResolver cr = context.getContentResolver();
			if (cr == null)
				Log.d(tag, "Error: Content resolver is null");
			
			Log.d(tag, "Now calling update on the contentResolver");
			count = cr.update(SecurityContentProvider.ORIGINAL_TABLE_URI, values, where, selectionArgs);
		} catch (Exception e){
			Log.e(tag, "Exception in update function: " + e.getMessage());
			e.printStackTrace();
		}
		
		return count;
	}
	
	/**
	 * Same as updateActionRows, but applied to the circle table.
	 */
	public int updateCircleRows(ContentValues values, String where, String[] selectionArgs){
		int count = 0;
		
		try {
			Log.d(tag, "updating DB. where = " + where + ", with values = values = " + values);
			ContentResolver cr = context.getContentResolver();
			if (cr == null)
				Log.d(tag, "Error: Content resolver is null");
			
			Log.d(tag, "Now calling update on the contentResolver");
			count = cr.update(SecurityContentProvider.CIRCLE_TABLE_URI, values, where, selectionArgs);
		} catch (Exception e){
			Log.e(tag, "Exception in update function: " + e.getMessage());
			e.printStackTrace();
		}
		
		return count;
	}
	
	/**
	 * Deletes action rows matching where. No selection arguments are passed, so any values must be
	 * written into where itself. Returns -1 when the delete throws, which keeps a failure distinct
	 * from deleting zero rows.
	 */
	public int deleteActionRows (String where){
		int count = -1;
		
		try{
			ContentResolver cr = context.getContentResolver();
			if(cr == null)
				Log.d(tag, "Error: Content resolver is null");
			
			count = cr.delete(SecurityContentProvider.ORIGINAL_TABLE_URI, where, null);
			
		}catch (Exception e){
			Log.e(tag, "Exception: " + e.getMessage());
			e.printStackTrace();
		}
		return count;
	}
	
	/**
	 * Circle-table counterpart of deleteActionRows, with the same -1 result on failure.
	 */
	public int deleteCircleRows (String where){
		int count = -1;
		
		try{
			Log.d(tag, "Delete CircleTable where = " + where);
			ContentResolver cr = context.getContentResolver();
			if(cr == null)
				Log.d(tag, "Error: Content resolver is null");
			
			count = cr.delete(SecurityContentProvider.CIRCLE_TABLE_URI, where, null);
			
		}catch (Exception e){
			Log.e(tag, "Exception: " + e.getMessage());
			e.printStackTrace();
		}
		return count;
	}
		
	/**
	 * Works on the action string the caller passes in; it does not read the row first. For
	 * example, "lock, wipe" with {"wipe"} stores "lock" on the row for datestamp. Returns the
	 * updated row count. A null security_action_list throws in the loop, is caught, and gives 0
	 * with the row untouched.
	 */
	public int removeSecurityAction(String datestamp, String security_action, String[] security_action_list){
		int ret = 0;
		try{
			//convert the full input string to a list
			ArrayList<String> action_list = splitToList(security_action);
			
			//iterate over the input array and remove the elements from the current action list
			for (String action : security_action_list){
				// remove(Object) drops only the first matching occurrence; names that are not in
				// the list are ignored.
				action_list.remove(action);
			}
			
			//set the join to the DB again
			ret = setSecurityActions(datestamp, action_list);
			
		}catch (Exception e){
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Overwrites security_action on every row whose datetime equals datestamp; an empty list
	 * stores an empty string. Returns the number of rows updated.
	 */
	public int setSecurityActions (String datestamp, ArrayList<String> action_list){
		int ret = 0;
		try{
			//set the joined action to the DB
			String action = joinItems(action_list);
			
			ContentValues values = new ContentValues();
			values.put("security_action", action);
			// The placeholder keeps datestamp out of the SQL text, so its characters need no
			// escaping.
			String where = "datetime=?";
			
			ret = updateActionRows(values, where, new String[]{datestamp});
		}catch(Exception e){
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Reads the stored string, merges newActions without duplicates, then writes the result back.
	 * For example, stored "lock" plus {"lock", "alarm"} stores "lock, alarm". If no row has this
	 * datestamp, the read yields "", the update matches nothing, and 0 is returned.
	 */
	public int addSecurityActions(String datestamp, String[] newActions){
		int ret = 0;
		
		try{
			//get the current action list
			String curAction = getSecurityActionAt(datestamp);
			
			//convert it to array list
			ArrayList<String> action_list = splitToList(curAction);
			
			addUnique(action_list, newActions);
			
			//set join the action list and set it in the DB
			ret = setSecurityActions(datestamp, action_list);
			
		} catch (Exception e){
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Returns security_action from the first row with this datetime. Returns "" when no row
	 * matches or the query throws.
	 */
	public String getSecurityActionAt (String datestamp){
    	String ret = "";
    	
    	try {
    		//query the DB 
    		Cursor c = queryByTimestamp(datestamp);
    		
    		//get the result
    		if (c.moveToFirst()){
    			int index = c.getColumnIndex("security_action");
    			ret = c.getString(index);				    			
    		}
			
    		//close the cursor
			c.close();
    	} catch (Exception e){
    		e.printStackTrace();
    	}
    	
    	return ret;
    }
    
    /**
     * Cursor over the circle rows whose latitude and longitude match the given strings, with all
     * columns, or null if the query throws.
     */
    public Cursor queryCircleByLocation (String latitude, String longitude){
    	Log.d(tag, "queryCircleTableThreatCount");
    	Cursor cursor = null;
    	
    	try{
    		// get the circle with specified location.
    		String select =  "latitude" + "=?" + " AND " 
    						+ "longitude" + "=?";
    		
    		cursor = context.getContentResolver().query(SecurityContentProvider.CIRCLE_TABLE_URI, null, select, new String[]{latitude, longitude}, null);
    		
    	}catch (Exception e){
    		e.printStackTrace();
    	}
    	
    	return cursor;
    }
    
    public Cursor queryAllCircles(){
    	
    	Cursor cursor = null;
    	
    	try {
    		// Newest circle rows come first, since _id autoincrements.
    		String order = "_id" + " DESC";
    		
    		cursor = context.getContentResolver().query(SecurityContentProvider.CIRCLE_TABLE_URI, null, null, null, order);
    		
    	} catch (Exception e){
    		Log.e(tag, "Exception: " + e.getMessage());
			e.printStackTrace();
    	}
    	
    	
    	return cursor;
    }
    
    /**
     * Returns only the datetime column of action rows whose extra_info is exactly
     * Presentable:True. The order string is appended to the sort clause as given, for example
     * "ASC" or "DESC".
     */
    public Cursor queryPresentable (String order){
    	Log.d(tag, "queryPresentable with order: " + order);
    	Cursor cursor = null;
    	
    	try {
    		String[] projection = new String[] {"datetime"};
    		Log.d(tag, "Projection[0] = " + projection[0]);
    		
    		String where = "extra_info"+"=" +"\'"+ "Presentable:True" +"\'";
    		
    		cursor = context.getContentResolver().query(SecurityContentProvider.ORIGINAL_TABLE_URI, projection, where, null, "datetime" + " " + order);
    		
    	}catch (Exception e){
    		e.printStackTrace();
    	}

    	return cursor;
    }
    
    public Cursor queryAllActions (){
    	
		Cursor cursor = null;
		
    	try{
    		// datetime is a TEXT column, so this ordering compares the stored strings, not time
    		// values.
    		String order = "datetime" + " DESC";
    		cursor = context.getContentResolver().query(SecurityContentProvider.ORIGINAL_TABLE_URI, null, null, null, order);
    		
    	} catch(Exception e){
    		Log.e(tag, "Exception: " + e.getMessage());
			e.printStackTrace();
    	}
    	
    	return cursor;
    }
    
    /**
     * Cursor over all action rows whose datetime equals datestamp, or null if the query throws.
     */
    public Cursor queryByTimestamp(String datestamp){
    	Log.d(tag, "query for timeStamp: " + datestamp);
    	
    	Cursor c = null;
    	
    	try{
    		String select = "datetime" + "=?";
    	
    		c = context.getContentResolver().query(SecurityContentProvider.ORIGINAL_TABLE_URI, null, select, new String[]{datestamp}, null);
    		
    	}catch (Exception e){
    		e.printStackTrace();
    	}
    	
    
    	return c;
    }
	
    /**
     * Returns null for an empty array, or for a null array via the caught exception. For {"root",
     * "wifi"} it builds "security_event LIKE ? OR security_event LIKE ?" with arguments "%root%"
     * and "%wifi%". That matches any event containing either substring.
     */
    public Cursor queryByEventNames(String[] eventNames, String order){
    	
    	Log.d(tag, "queryEventNames with eventNames: " + eventNames);
    	Cursor c = null;
    	
    	try{
			String regexWhereClause = "";
			int length = eventNames.length;
			
			if (length == 0)
				return null;
			
			String[] likeArgs = new String[length];
			
			// match any of the given event names
			for(int i=0; i<length; i++)
			{
				regexWhereClause = regexWhereClause + "security_event" + " " + "LIKE ?";
				likeArgs[i] = "%" + eventNames[i] + "%";
				// OR is placed only between terms, so the clause never ends with a dangling
				// operator.
				if(i != length-1)
				{
					regexWhereClause = regexWhereClause + " OR ";
				}
			}
		
			Log.d(tag, "regexWhereClause = " + regexWhereClause);
			
    		String[] projection = new String[] {"datetime"};
    		Log.d(tag, "Projection[0] = " + projection[0]);
    		
    		c = context.getContentResolver().query(SecurityContentProvider.ORIGINAL_TABLE_URI, projection, regexWhereClause, likeArgs, "datetime" + " " + order);
    		
    		if (c != null) {
    			Log.d(tag, "resultCursor = " + c);
    		}
    		
    	}catch (Exception e){
    		e.printStackTrace();
    	}
    	
		return c;
    	
    }
    
    /**
     * Copies the five circle fields into ContentValues and inserts them into the circle table. _id
     * is left to the table's autoincrement. Exceptions are logged and swallowed, so callers get no
     * sign of failure.
     */
    public void insertCircleRecord(CircleThreatRecord circleRecord){
    	try{
    		// Now i will convert each attribute to appropriate format before insertion
    		Log.d(tag, "insertToCircleTable: creating ContentValues");
    		ContentValues values = new ContentValues();
    		values.put ("total_threat_count", circleRecord.totalThreatCount);
    		values.put ("threat_count_per_event", circleRecord.threatCountPerEvent);
    		values.put ("circle_address", circleRecord.circleAddress);
    		values.put ("latitude", circleRecord.latitude);
    		values.put ("longitude", circleRecord.longitude);
    		
    		//get a content resolver from the class
    		ContentResolver cr = context.getContentResolver();
    		if(cr == null)
    			Log.d(tag, "Error: Content resolver is null");
    		
    		Log.d(tag, "Now calling insert on the contentResolver");
    		cr.insert(SecurityContentProvider.CIRCLE_TABLE_URI, values);
    		
    	}catch (Exception e) {
    		Log.e(tag, "Exception in insert function: " + e.getMessage());
			e.printStackTrace();
		}
    }
    
	/**
	 * Inserts one action row from the record's ten fields, leaving _id to autoincrement. Failures
	 * are only logged.
	 */
	public void insertActionRecord(SecurityActionRecord secRecord)
	{
		try {
			// Now i will convert each attribute to appropriate format before insertion
			Log.d(tag, "insertToMainTable: creating ContentValues");
			ContentValues values = new ContentValues();
			values.put ("datetime", secRecord.datetime);
			values.put ("security_action", secRecord.securityAction);
			values.put ("latitude", secRecord.latitude);
			values.put ("longitude", secRecord.longitude);
			values.put ("security_severity", secRecord.securitySeverity);
			values.put ("security_event", secRecord.securityEvent);
			values.put ("address", secRecord.address);
			values.put ("user_info", secRecord.userInfo);
			// an image BLOB
			values.put ("static_map", secRecord.staticMap);
			values.put ("extra_info", secRecord.extraInfo);
			
			//get a content resolver from the class
			ContentResolver cr = context.getContentResolver();
			if(cr == null)
				Log.d(tag, "Error: Content resolver is null");
			
			Log.d(tag, "Now calling insert on the contentResolver");
			cr.insert(SecurityContentProvider.ORIGINAL_TABLE_URI, values);
			
		}catch (Exception e) {
			Log.e(tag, "Exception in insert function: " + e.getMessage());
			e.printStackTrace();
		}
				
	}
	
	//_________ UTILITY FUNCTIONS RUN ON ORIGINAL TABLE DELETE /  CIRCLE TABLE DELETE below
	
    public void clearActions (){
    	// Null where and null arguments delete every row of the action table.
    	try{
    		ContentResolver cr = context.getContentResolver();
    		if (cr == null)
    			Log.d(tag, "Error: Content resolver is null");
    		
    		cr.delete(SecurityContentProvider.ORIGINAL_TABLE_URI, null, null);
    	} catch (Exception e){
    		Log.e(tag, "Exception: " + e.getMessage());
			e.printStackTrace();
    	}
    }
    
    public void clearCircles (){
    	// Deletes every row of the circle table.
    	try{
    		ContentResolver cr = context.getContentResolver();
    		if (cr == null)
    			Log.d(tag, "Error: Content resolver is null");
    		
    		cr.delete(SecurityContentProvider.CIRCLE_TABLE_URI, null, null);
    	} catch (Exception e){
    		Log.e(tag, "Exception: " + e.getMessage());
			e.printStackTrace();
    	}
    }
   
    
    
	// we can have a utility function that prints all the contents of the table
    public void dumpTable(){
    	// Logs every action row, one line per row, through the shared SecureApp.eventStore rather
    	// than this instance. Nothing here catches exceptions, so a null cursor or a missing
    	// column throws to the caller.
    	Log.d(tag, "Table dump");
    	
    	// here we will query the table as implemented above
		SecurityActionStore eventStore = SecureApp.eventStore ;
		Cursor c = eventStore.queryAllActions();
		// move the pointer to the first position.
		c.moveToFirst();
		
		// what is the size of the table?
		int size = c.getCount();
		Log.d(tag, "Table size. rows = " + size);
		
		int rowNumber = 1;
		Log.d(tag, "------ Database Table Dump ------ ");
		// Header labels the eleven columns in the order the rows print them, each padded to ten
		// characters.
		Log.d(tag, String.format("|1. %-10s|2. %-10s|3. %-10s|4. %-10s|5. %-10s|6. %-10s|7. %-10s|8. %-10s|9. %-10s|10. %-10s|11. %-10s|\n",
				"_id", "datetime", "security_action", 
				"longitude", "latitude", "security_event",
				"security_severity", "address", "static_map",
				"user_info", "extra_info"));
			
		// while not at the end of the cursor, loop
		while(c.isAfterLast() == false)
		{		
			int id = c.getInt(c.getColumnIndex("_id"));
			String date = c.getString(c.getColumnIndex("datetime"));
			String action = c.getString(c.getColumnIndex("security_action"));
			Double lng = c.getDouble(c.getColumnIndex("longitude"));
			Double lat = c.getDouble(c.getColumnIndex("latitude"));
			String event = c.getString(c.getColumnIndex("security_event"));
			String severity = c.getString(c.getColumnIndex("security_severity"));
			String address = c.getString(c.getColumnIndex("address"));
			// Only the presence of the image blob is printed, not its bytes.
			byte[] map = c.getBlob(c.getColumnIndex("static_map"));
			String user = c.getString(c.getColumnIndex("user_info"));
			String extra = c.getString(c.getColumnIndex("extra_info"));
										
			Log.d(tag, "------ Row " + rowNumber + "------ ");
			Log.d(tag, String.format("|1. %-10d|2. %-10s|3. %-10s|4. %-10f|5. %-10f|6. %-10s|7. %-10s|8. %-10s|9. %-10s|10. %-10s|11. %-10s|\n",
					id, date, action, lng, lat, event, severity, address, map == null ? "No Map" : "Map Present", user, extra));
			
			// move to next
			c.moveToNext();
			// Counts rows from 1 for the log labels only.
			rowNumber++;
		}
		c.close();
		
		Log.d(tag, "------ End of Table ------ ");

    }
}
