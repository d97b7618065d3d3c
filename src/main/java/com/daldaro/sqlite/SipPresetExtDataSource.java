/*
 * Stores preset extensions in the SipPresetExt table, each with a name and a purchase-required
 * flag, and opens and closes the database through SipSQLiteHelper in every method. Lookups match
 * Ext exactly. getNameByExt returns the name from the first matching row, or an empty string.
 * isFreeToCall is true only when some row for the extension has PurchaseRequired 0.
 */
package com.daldaro.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class SipPresetExtDataSource {

	private SipSQLiteHelper _helper;
	private SQLiteDatabase _database;
	
	public SipPresetExtDataSource(Context context){
		_helper = new SipSQLiteHelper(context);
	}
	
	public Long insert(String name, String ext, boolean purchaseRequired)
	{
		ContentValues values = new ContentValues();
		values.put("Name", name);
		values.put("Ext", ext);
		// The flag is stored as 1 or 0, which is what the PurchaseRequired = 0 filter in
		// isFreeToCall tests.
		values.put("PurchaseRequired", (purchaseRequired ? 1 : 0));
		
		_database = _helper.getWritableDatabase();
		
		Long id = _database.insert("SipPresetExt", null, values);
		
		_helper.close();
		
		return id;
	}
	
	public void delete(String id)
	{
		String sql = "delete from SipPresetExt where _id = ?;";
		
		_database = _helper.getWritableDatabase();
		_database.execSQL(sql, new Object[]{id});
		_helper.close();
	}
	
	public void deleteAll()
	{
		_database = _helper.getWritableDatabase();
		_database.execSQL("delete from SipPresetExt");
		_helper.close();
	}
	
	public String getNameByExt(String ext)
	{
		String name = "";
		
		_database = _helper.getWritableDatabase();
		final Cursor c = _database.rawQuery("select * from SipPresetExt where Ext = ?",
				new String[]{ext});
		c.moveToFirst();
		if(!c.isAfterLast()) {
			// Index 1 is Name in the column order SipSQLiteHelper creates. When several rows share
			// an Ext, the one SQLite returns first wins.
			name = c.getString(1);
	    }
		c.close();
		_helper.close();
		
		return name;
	}
	
	public boolean isFreeToCall(String ext)
	{
		_database = _helper.getWritableDatabase();
		final Cursor c = _database.rawQuery("select * from SipPresetExt where Ext = ? and " + 
				"PurchaseRequired = 0",
				new String[]{ext});
		c.moveToFirst();
		boolean free = c.getCount() > 0;
		c.close();
		_helper.close();
		
		return free;
	}
			
}
