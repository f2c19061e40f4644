/*
 * Creates and versions the SQLite file holding the action and circle tables through Android's
 * SQLiteOpenHelper. The helper calls onCreate when the database is first opened and onUpgrade when
 * the stored version is lower than DATABASE_VERSION. An upgrade drops both tables and recreates
 * them empty, so all stored rows are lost.
 */
package com.example.secureapp.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public final class SecurityDbHelper extends SQLiteOpenHelper{
	
	private static final String tag = SecurityDbHelper.class.getSimpleName();
    private static final String DATABASE_NAME = "security_actions.db";
    /**
     * Raising this number runs onUpgrade on existing databases, which wipes both tables.
     */
    private static final int DATABASE_VERSION = 1;
	
    
    // pass database name, passing null for cursor factory
	SecurityDbHelper(Context context){
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	// will be called when creating new database.
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		try{
		
			// datetime is TEXT, so equality and sorting in the store compare strings.
			String originalTable = "CREATE TABLE security_actions ( datetime TEXT, security_event TEXT, security_severity TEXT, security_action TEXT, latitude REAL, longitude REAL, address TEXT, user_info TEXT, static_map BLOB, extra_info TEXT, _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL )";
		
			String circleTable = "CREATE TABLE IF NOT EXISTS circle_table ( total_threat_count INTEGER, threat_count_per_event TEXT, latitude REAL, longitude REAL, circle_address TEXT, _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL )";
	
			Log.d(tag, "onCreate with SQL Origianl table: " + originalTable);
			// Both statements run in the order shown; an SQLException is logged rather than
			// rethrown.
			db.execSQL(originalTable);
			
			Log.d(tag, "onCreate with SQL Circle table: " + circleTable);
			db.execSQL(circleTable);
		
		}catch (SQLException e){
			e.printStackTrace();
			Log.e(tag, e.getMessage());
		}
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			db.execSQL("drop table if exists security_actions");
			db.execSQL("drop table if exists circle_table");
			// Rebuilds both tables with the current schema after the drops.
			onCreate(db);
		}catch (SQLException e){
			e.printStackTrace();
			Log.e(tag, e.getMessage());
		}
	}

}
