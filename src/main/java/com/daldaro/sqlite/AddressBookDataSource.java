/*
 * SQLite access to the AddressBook table. Each row holds Name, FriendlyName, Ext, an IsCabinExt
 * flag stored as 1 or 0, and a guestId. Every method opens a writable database from the shared
 * helper, runs one statement and closes the database in finally, so no connection is kept between
 * calls. The read methods turn cursor rows into Contact or CabinContact objects, ordered for
 * display.
 */
package com.daldaro.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.daldaro.common.CabinContact;
import com.daldaro.common.Contact;

import java.util.ArrayList;

public class AddressBookDataSource {
	public static final String ADDRESSBOOK_TABLENAME = "AddressBook";
	/**
	 * This helper is created once per data source. The methods get a fresh database from it on
	 * each call and close it before returning.
	 */
	private SqlOpenHelper mOpenHelper;
	
	public AddressBookDataSource(Context context) {
		mOpenHelper = new SqlOpenHelper(context);
	}

	public long insert(String name, String friendlyName, String ext, boolean isCabinExt, int guestId) {
		SQLiteDatabase database = null;
		try {
			database = mOpenHelper.getWritableDatabase();
			ContentValues values = new ContentValues();		
			values.put("Name", name);
			values.put("FriendlyName", friendlyName);
			values.put("Ext", ext);
			// SQLite has no boolean type, so the flag is stored as 1 or 0. Queries test it with ">
			// 0" for cabin rows and "= 0" for non-cabin rows.
			values.put("IsCabinExt", (isCabinExt ? 1 : 0));
			values.put("guestId", guestId);
			// The SQLite insert returns the new row id, or -1 if the row could not be inserted.
			return database.insert(ADDRESSBOOK_TABLENAME, null, values);
		} finally {
			if (database != null)
				database.close();
		}
	}

	public void update(String id, String name, String friendlyName, String ext) {
		SQLiteDatabase database = null;
		try {
			database = mOpenHelper.getWritableDatabase();
			String strFilter = "_id=?";
			ContentValues values = new ContentValues();
			values.put("Name", name);
			values.put("FriendlyName", friendlyName);
			values.put("Ext", ext);
			// An update always sets IsCabinExt back to 0 and never changes guestId, so an updated
			// cabin entry becomes a non-cabin one.
			values.put("IsCabinExt", 0);
			database.update(ADDRESSBOOK_TABLENAME, values, strFilter, new String[] { String.valueOf(id) });
		} finally {
			if (database != null)
				database.close();
		}
	}

	public void delete(Contact contact) throws Exception {
		SQLiteDatabase database = null;
		try {
			database = mOpenHelper.getWritableDatabase();
			// Rows are matched by extension only, so every row with that Ext is removed, for all
			// guests and for both cabin and non-cabin rows.
			database.delete(ADDRESSBOOK_TABLENAME, 
					"Ext = ?", new String[] { String.valueOf(contact.getExt()) });
		} catch (Exception ex) {
			throw ex;
		} finally {
			if (database != null)
				database.close();
		}
	}
	
	public void delete(String id) {
		SQLiteDatabase database = null;
		try {
			database = mOpenHelper.getWritableDatabase();
			String deleteSql = "delete from " + 
					ADDRESSBOOK_TABLENAME + 
					" where " + 
					"_id" + 
					" = ?";
			// The id is passed as a bound argument rather than joined into the SQL text.
			database.execSQL(deleteSql, new Object[] { id });
		} finally {
			if (database != null)
				database.close();
		}
	}
	
	public void deleteAllCabinExt() {
		SQLiteDatabase database = null;
		try {
			database = mOpenHelper.getWritableDatabase();
			String deleteSql = "delete from " + 
					ADDRESSBOOK_TABLENAME + 
					" where " + 
					"IsCabinExt" + 
					" > " + 
					0;
			// This removes cabin rows for every guest, not just one.
			database.execSQL(deleteSql);
		} finally {
			if (database != null)
				database.close();
		}
	}
	
	
	@Deprecated
	public String getNameByExt(String ext) throws Exception{		
		// Passing -1 falls into the guestId <= 0 branch, so the lookup is not limited to one
		// guest.
		return getNameByExt(ext, -1);
	}
	// Looks up the display name for an extension; a guestId > 0 restricts the lookup to that guest
	public String getNameByExt(String ext, int guestId) {
		SQLiteDatabase database = null;
		String name = "";
		Cursor cursor = null;
		// A null extension returns the empty string without opening the database.
		if (ext == null)
			return name;
		try {
			database = mOpenHelper.getWritableDatabase();
			String strQuery = "";
			// Only a positive guestId adds the guest filter; 0 or a negative value searches all
			// guests.
			if (guestId > 0) {
				strQuery = "select * from "
						+ ADDRESSBOOK_TABLENAME
						+ " where "
						+ "Ext"
						+ " = ?"
						+ " and "
						+ "guestId"
						+ "="
						+ guestId
						+ " order by "
						+ "IsCabinExt";
			}
			else {
				// Sorting by IsCabinExt puts non-cabin rows (0) ahead of cabin rows, so a personal
				// entry wins over a cabin entry for the same extension.
				strQuery = "select * from "
						+ ADDRESSBOOK_TABLENAME
						+ " where "
						+ "Ext"
						+ " = ?"
						+ " order by "
						+ "IsCabinExt";                              
			}
			cursor = database.rawQuery(strQuery, new String[] { ext });
			cursor.moveToFirst();
			while(!cursor.isAfterLast()) {
				// FriendlyName is used when present and Name otherwise; for example Name "J" with
				// a null FriendlyName gives "J". The break means only the first row is read. With
				// no rows, isAfterLast is already true and "" is returned.
				if(!cursor.isNull(cursor.getColumnIndex("FriendlyName")))
					name = cursor.getString(cursor.getColumnIndex("FriendlyName"));
				else
					name= cursor.getString(cursor.getColumnIndex("Name"));
				break;
			}
		} finally {
			if(cursor != null)
				cursor.close();
			if (database != null)
				database.close();
		}  
		return name;
	}
	public ArrayList<Contact> getAllExt(int guestId) {
		SQLiteDatabase database = null;
		ArrayList<Contact> extList = new ArrayList<Contact>();
		try {
			database = mOpenHelper.getWritableDatabase();
			// guestId is an int joined into the SQL text, so the query gets no bind arguments.
			String strQuery = "select * from " + ADDRESSBOOK_TABLENAME 
										+ " where " 
										+ "guestId"  
										+ " = "	+ Integer.toString(guestId)			
										+ " order by " + "FriendlyName";
			Cursor cursor = database.rawQuery(strQuery, new String[0]);
			cursor.moveToFirst();
			while(!cursor.isAfterLast()) {
				extList.add(new Contact(cursor));
				cursor.moveToNext();
			}
			cursor.close();
		} finally {
			if (database != null)
				database.close();
		}
		return extList;
		
	}
	public ArrayList<CabinContact> getAllCabinExt(int guestId) {
		SQLiteDatabase database = null;
		ArrayList<CabinContact> extList = new ArrayList<CabinContact>();
		try {
			database = mOpenHelper.getWritableDatabase();
			// Only cabin rows for the given guest are returned, sorted by FriendlyName.
			String strQuery = "select * from " + ADDRESSBOOK_TABLENAME 
									+ " where " 
									+ "IsCabinExt" 
									+ ">" + 0
									+ " and " 
									+ "guestId"  + " = "
									+ Integer.toString(guestId)
									+ " order by " + "FriendlyName";
			Cursor cursor =	database.rawQuery(strQuery, new String[0]);
			cursor.moveToFirst();
			while(!cursor.isAfterLast()) {
				extList.add(new CabinContact(cursor));
				cursor.moveToNext();
			}
			cursor.close();
		} finally {
			if (database != null)
				database.close();
		}
		return extList;			
	}
	public ArrayList<Contact> getAllNonCabinExt(int guestId) {
		SQLiteDatabase database = null;
		ArrayList<Contact> extList = new ArrayList<Contact>();
		try {
			database = mOpenHelper.getWritableDatabase();
			// Rows are sorted case-insensitively by Name, with ties broken by the raw Name. For
			// example "Bob", "alice", "Alice" sort as "Alice", "alice", "Bob", because uppercase
			// sorts before lowercase in SQLite's default collation.
			String strQuery = "select * from " + ADDRESSBOOK_TABLENAME + " where " 
						+ "IsCabinExt" + "=" + 0
						+ " and " 
						+ "guestId" + " = " 
						+ Integer.toString(guestId) 
						+	" order by LOWER(" + "Name" + ")"
						+	", "
						+ "Name";
			Cursor cursor =	database.rawQuery(strQuery, new String[0]);
			cursor.moveToFirst();
			while(!cursor.isAfterLast()){
				extList.add(new Contact(cursor));
				cursor.moveToNext();
			}
			cursor.close();
		} finally {
			if (database != null)
				database.close();
		}
		return extList;
		
	}	
}
