/*
 * Builds the schema with parent tables first: GuestHistory, then ChatThread, which references it
 * by GuestHistoryId, then ChatHistory, which references ChatThread by ThreadId. AddressBook comes
 * last and has a guestId column but no foreign key. Any version change goes through onUpgrade,
 * which drops and recreates every table, so stored rows are lost.
 */
package com.daldaro.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the BralaLin.Database file, which holds guest history, chat threads, chat history and
 * the address book.
 */
public class SqlOpenHelper extends SQLiteOpenHelper {

	private static final String NAME = "BralaLin.Database";
	/**
	 * Bumping this number wipes all four tables on existing installs through onUpgrade.
	 */
	private static final int VERSION = 10;
	
	public SqlOpenHelper(Context context) {
		super(context, NAME, null, VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase database) {
		String createTable = "create table GuestHistory (" +
				"_id integer primary key autoincrement, " +
				"VoyageName text not null, " +
				"GuestName text not null, " +
				"IsArchived integer not null);";
		
		database.execSQL(createTable);
		
		// ChatThread repeats the message columns of ChatHistory and adds UnreadCount and
		// IsArchived. Name is its only nullable column.
		createTable =  "create table ChatThread (" +
				"_id integer primary key autoincrement, " +
				"GuestHistoryId integer not null, " +
				"FromExtension text not null," +
				"ToExtension text not null, " +
				"Message text not null, " +
				"DateTime integer not null, " +
				"ServerTime integer not null, " +
				"IsIncoming integer not null," +
				"IsPackagePurchased integer not null, " +
				"Name text null, " +
				"MessageId text not null, " +
				"Status integer not null, " +
				"IsStaff integer not null," +
				"UnreadCount integer not null," +
				"IsArchived integer not null," +
				"FOREIGN KEY (GuestHistoryId) REFERENCES " +
				"GuestHistory (_id" + 
				"));";
				
		database.execSQL(createTable);
		
		createTable = "create table ChatHistory (" +
				"_id integer primary key autoincrement, " +
				"ThreadId integer not null, " +
				"FromExtension text not null," +
				"ToExtension text not null, " +
				"Message text not null, " +
				"DateTime integer not null, " +
				"ServerTime integer not null, " +
				"IsIncoming integer not null, " +
				"IsPackagePurchased integer not null, " +
				"Name text null, " +
				"MessageId text not null, " +
				"Status integer not null, " +
				"IsStaff integer not null, " +
				"FOREIGN KEY (ThreadId) REFERENCES " +
				"ChatThread (_id" + 
				"));";
		
		database.execSQL(createTable);
		
		// Name and FriendlyName may be null. Ext, the IsCabinExt flag and guestId are required.
		createTable = "create table AddressBook (" +
				"_id integer primary key autoincrement, " +
				"Name text null, " +
				"FriendlyName text null, " +
				"Ext text not null, " +
				"IsCabinExt integer not null, " +
				"guestId integer not null" +
				");";
		
		database.execSQL(createTable);
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		// IF EXISTS lets each drop succeed when the table is absent. LatestChat is dropped even
		// though onCreate never creates it, so a file holding that table loses it here.
		String dropTable = "DROP TABLE IF EXISTS GuestHistory"; 
		
		database.execSQL(dropTable);
		
		dropTable = "DROP TABLE IF EXISTS ChatHistory";
		
		database.execSQL(dropTable);
		
		dropTable = "DROP TABLE IF EXISTS ChatThread";
		
		database.execSQL(dropTable);
		
		dropTable = "DROP TABLE IF EXISTS LatestChat";
		
		database.execSQL(dropTable);
		
		dropTable = "DROP TABLE IF EXISTS AddressBook";
		
		database.execSQL(dropTable);
		
		// oldVersion and newVersion are never consulted, so every upgrade has the same
		// wipe-and-rebuild effect.
		onCreate(database);
	}

}
