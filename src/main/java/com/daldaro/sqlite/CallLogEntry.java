/*
 * Model of one call-log record: a contact, a timestamp, a call type, a duration, a read flag and
 * an optional row id. An entry can be built from explicit values, from a database cursor row, or
 * from a Parcel. writeToParcel writes the fields in a fixed order that the private Parcel
 * constructor reads back in the same order. The call type is stored as its enum ordinal both in
 * the Parcel and in the database.
 */
package com.daldaro.sqlite;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.daldaro.common.Contact;

import java.util.GregorianCalendar;

public class CallLogEntry implements Parcelable { 	
	public static final Parcelable.Creator<CallLogEntry> CREATOR = new Parcelable.Creator<CallLogEntry>() {
        // Required by the Parcelable interface
        public CallLogEntry createFromParcel(Parcel in) {
            return new CallLogEntry(in);
        }
 
        public CallLogEntry[] newArray(int size) {
            return new CallLogEntry[size];
        }
    };
 
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order must match the reads in the Parcel constructor. The row id is not
        // written, so an entry read back from a Parcel has a null id.
        out.writeParcelable(getContact(), flags);
        out.writeLong(getDateTimeLong());
        // Only the ordinal is written, so changing the order of the CallType constants changes how
        // existing values are read.
        out.writeInt(getCallType().ordinal());
        out.writeLong(getDuration());
        out.writeInt(IsRead() ? 1 : 0);
    }
 
    // used by CREATOR
    private CallLogEntry(Parcel in) {
        setContact((Contact)in.readParcelable(getClass().getClassLoader()));
        setDateTime(in.readLong());
        setCallType(CallType.values()[in.readInt()]);
        setDuration(in.readLong());
        setRead(in.readInt() == 1);
    }
 
    @Override
    public int describeContents() {
        return 0;
    }
	
	/**
	 * The id is a boxed Long and stays null until setId is called.
	 */
	protected Long _id;
	public void setId(Long value) { _id = value; }  
	public Long getId() { return _id; }
	
	protected Contact _contact;
	public void setContact(Contact value) { _contact = value; }
	public Contact getContact() { return _contact; }
	
	protected boolean _isRead;
	protected GregorianCalendar _dateTime;
	public void setDateTime(long value) { 
		_dateTime = (GregorianCalendar) GregorianCalendar.getInstance();
		_dateTime.setTimeInMillis(value); 
	}
	public void setDateTime(GregorianCalendar value) { _dateTime = value; }
	/**
	 * A date must have been set first; the no-argument constructor leaves _dateTime null.
	 */
	public long getDateTimeLong() { return _dateTime.getTimeInMillis(); }
	public GregorianCalendar getDateTimeCalendar() { return _dateTime; }
	
	protected CallType _callType;
	public CallType getCallType() { return _callType; }
	public void setCallType(CallType value) { _callType = value; }
	
	protected long _duration;
	public long getDuration() { return _duration; }
	public void setDuration(long value) { _duration = value; }
	
	public boolean IsRead() { return _isRead; }
	public void setRead(boolean value) { _isRead = value; }
	
	public CallLogEntry() {
		
	}
	
	public CallLogEntry(String name, int ext, GregorianCalendar dateTime, CallType callType, long duration, boolean isRead) {
		// The contact uses ext as its numeric id and as its extension text, and uses name for both
		// of its name fields.
		Contact contact = new Contact(ext, name, name, String.valueOf(ext));
		setContact(contact);
		setDateTime(dateTime);
		setCallType(callType);
		setDuration(duration);
		setRead(isRead);
	}
	
	public CallLogEntry(Contact contact, GregorianCalendar dateTime, CallType callType, long duration, boolean isRead) {
		setContact(contact);
		setDateTime(dateTime);
		setCallType(callType);
		setDuration(duration);
		setRead(isRead);
	}
	
	public CallLogEntry(Cursor cursor) {
		// The entry id is read from the first column, while the contact's id is read from the
		// column named "_id".
		setId(cursor.getLong(0));
		setContact(new Contact(cursor.getInt(cursor.getColumnIndex("_id")),
								cursor.getString(cursor.getColumnIndex("Name")),
								cursor.getString(cursor.getColumnIndex("Name")),
								cursor.getString(cursor.getColumnIndex("Ext"))));
		setDateTime(cursor.getLong(cursor.getColumnIndex("DateTime")));
		setCallType(CallType.values()[cursor.getInt(cursor.getColumnIndex("Type"))]);
		setDuration(cursor.getLong(cursor.getColumnIndex("Duration")));
		// Only a stored value of 1 counts as read; any other value means unread.
		setRead(cursor.getInt(cursor.getColumnIndex("Read")) == 1 ? true : false);
	}
	
	/**
	 * The position of each constant is what gets stored in the Parcel and in the Type column, so
	 * new constants must be added at the end.
	 */
	public enum CallType {
		Incoming,
		IncomingMissed,
		Outgoing,
		OutgoingMissed;
		
	}
}
