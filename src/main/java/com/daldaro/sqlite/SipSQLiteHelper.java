/*
 * Defines the SipDB.db schema that the SIP call-log and preset-extension data sources share.
 * SQLiteOpenHelper runs onCreate for a new file and onUpgrade when the stored version is lower
 * than VERSION.
 */
package com.daldaro.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SipSQLiteHelper extends SQLiteOpenHelper {

	private static final String NAME = "SipDB.db";
	/**
	 * Raising this sends existing installs through onUpgrade, which discards the rows of both
	 * tables.
	 */
	private static final int VERSION = 2;
	
	public SipSQLiteHelper(Context context) {
		super(context, NAME, null, VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase database) {
		// DateTime holds epoch milliseconds and Type holds a CallType ordinal, as
		// SipCallLogDataSource writes them. Read holds 0 or 1.
		String sql = "create table SipCallLog ( " +
				"_id integer primary key autoincrement, " +
				"Name text not null, " +
				"Ext text not null, " +
				"DateTime long not null, " +
				"Type int not null, " +
				"Duration long not null, " +
				"Read integer not null);";
		
		database.execSQL(sql);
		
		// Column order matters here: SipPresetExtDataSource reads Name by its position, 1.
		sql = "create table SipPresetExt ( " +
				"_id integer primary key autoincrement, " +
				"Name text not null, " +
				"Ext text not null, " +
				"PurchaseRequired integer not null);";
		
		database.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	    Log.w(SipSQLiteHelper.class.getName(),
	            "Upgrading database from version " + oldVersion + " to "
	                    + newVersion + ", which will destroy all old data");
	    db.execSQL("DROP TABLE IF EXISTS SipCallLog");
	    db.execSQL("DROP TABLE IF EXISTS SipPresetExt");
	    onCreate(db);
	}

}
