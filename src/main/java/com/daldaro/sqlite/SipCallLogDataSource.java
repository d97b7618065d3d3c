/*
 * Keeps the SIP call log in the SipCallLog table, which it opens through SipSQLiteHelper. Each
 * public method gets the writable database, runs its statements and closes the helper before it
 * returns, so no handle stays open between calls. insert caps the table by deleting the oldest
 * row. updateDuration patches a row using the id that insert returned. getAll reads the rows
 * newest first.
 */
package com.daldaro.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.GregorianCalendar;

public class SipCallLogDataSource {

	private static final int SIP_CALL_LOG_MAX = 100;

	private SipSQLiteHelper _helper;
	private SQLiteDatabase _database;
	
	public SipCallLogDataSource(Context context){
		_helper = new SipSQLiteHelper(context);
	}
	
	/**
	 * Stores the time as epoch milliseconds and the type as its enum ordinal, so reordering
	 * CallType changes how old rows read back. New rows start unread with Read 0. Returns -1 when
	 * SQLiteDatabase.insert fails.
	 */
	public Long insert(String name, String ext, GregorianCalendar dateTime, CallLogEntry.CallType type, long duration)
	{
		ContentValues values = new ContentValues();
		values.put("Name", name);
		values.put("Ext", ext);
		values.put("DateTime", dateTime.getTimeInMillis());
		values.put("Type", type.ordinal());
		values.put("Duration", duration);
		values.put("Read", 0);
		
		_database = _helper.getWritableDatabase();
		// Keep the log bounded by dropping the oldest entry
		if(getCount(_database) > SIP_CALL_LOG_MAX)
		{
			// The count check runs before the insert. At 101 rows the oldest row by DateTime is
			// deleted and the insert brings the count back to 101. At exactly 100 rows nothing is
			// deleted, so the table settles at 101 rows.
			String sql = "delete from SipCallLog where _id = " +
					"(select _id from SipCallLog order by DateTime asc limit 1);";
			_database.execSQL(sql);
		}
		
		Long id = _database.insert("SipCallLog", null, values);
		_helper.close();
		
		return id;
	}
	
	/**
	 * Changes only Duration on the row with this _id. An id with no row updates nothing and raises
	 * no error.
	 */
	public void updateDuration(long id, long duration)
	{
		ContentValues values = new ContentValues();
		values.put("Duration", duration);
		
		_database = _helper.getWritableDatabase();
		_database.update("SipCallLog", values, "_id=?", new String[]{String.valueOf(id)});
		_helper.close();
	}
	
	public int getCount()
	{
		_database = _helper.getWritableDatabase();
		int count = getCount(_database);
		_helper.close();
		
		return count;
	}
	
	/**
	 * Returns 0 when db is not open. count(0) yields one row even for an empty table, so reading
	 * column 0 after moveToFirst is valid.
	 */
	private int getCount(SQLiteDatabase db)
	{
		int count = 0;
		if(db.isOpen()){
			final Cursor c = db.rawQuery("select count(0) from SipCallLog;", null);
			c.moveToFirst();
			count = c.getInt(0);
			c.close();
		}
		return count;
	}
	
	public void deleteAll()
	{
		_database = _helper.getWritableDatabase();
		_database.execSQL("delete from SipCallLog");
		_helper.close();
	}
	
	public void updateAllToRead()
	{
		ContentValues cv = new ContentValues();
		cv.put("Read", 1);
		
		_database = _helper.getWritableDatabase();
		_database.update("SipCallLog", cv, "Read=0", null);
		_helper.close();
	}
	
	/**
	 * Loads every unread IncomingMissed row and counts them by cursor size rather than with a SQL
	 * count. Type is matched by ordinal, the same way insert stores it.
	 */
	public int getNotReadIncomingMissedCount()
	{
		_database = _helper.getWritableDatabase();
		final Cursor c = _database.rawQuery("select * from SipCallLog where Read=0 and Type=" +
				String.valueOf(CallLogEntry.CallType.IncomingMissed.ordinal()) + ";", null);
		c.moveToFirst();
		int count = c.getCount();
		c.close();
		_helper.close();
		return count;
	}
		
	/**
	 * Builds one CallLogEntry from each cursor position, newest DateTime first. On an empty table
	 * moveToFirst leaves the cursor after the last row, so the loop never runs and an empty list
	 * is returned.
	 */
	public ArrayList<CallLogEntry> getAll()
	{
		ArrayList<CallLogEntry> callLogs = new ArrayList<CallLogEntry>();
		
		_database = _helper.getWritableDatabase();
		final Cursor c = _database.rawQuery("select * from SipCallLog order by DateTime desc",
				new String[]{});
		c.moveToFirst();
		while(!c.isAfterLast()) {
			final CallLogEntry callLog = new CallLogEntry(c);
			callLogs.add(callLog);
			c.moveToNext();
	    }
		c.close();
		
		_helper.close();
		
		return callLogs;
	}
			
}
