/*
 * Moves one address-book contact between a database cursor, the constructors and a Parcel. The
 * parcel order is id, name, friendly name, extension, then the placeholder flag as an int.
 * createFromParcel reads them back in that order through the private constructor. Contacts built
 * from a cursor are never placeholders.
 */
package com.daldaro.common;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A contact the guest added to the address book, read from an AddressBook row. With
 * isPlaceholder set it stands for the "no contacts added" row instead.
 */
public class Contact implements ContactListItem, Parcelable
{
	/**
	 * Android finds the Parcelable factory by this public static field named CREATOR.
	 */
	public static final Parcelable.Creator<Contact> CREATOR = new Parcelable.Creator<Contact>()
	{
		public Contact createFromParcel(Parcel in)
		{
			return new Contact(in);
		}

		public Contact[] newArray(int size)
		{
			return new Contact[size];
		}
	};

	private int mId;
	private String mName;
	private String mFriendlyName;
	private String mExt;
	private boolean mIsPlaceholder = false;

	public Contact()
	{
	}

	/**
	 * Expects the cursor already positioned on an AddressBook row.
	 */
	public Contact(final Cursor contact)
	{
		// Each column is looked up by name; a missing column gives index -1, which the cursor
		// getters do not accept.
		this(contact.getInt(contact.getColumnIndex("_id")),
			contact.getString(contact.getColumnIndex("Name")),
			contact.getString(contact.getColumnIndex("FriendlyName")),
			contact.getString(contact.getColumnIndex("Ext")));
	}

	public Contact(int id, String name, String friendlyName, String ext)
	{
		mId = id;
		mName = name;
		mFriendlyName = friendlyName;
		mExt = ext;
	}

	/**
	 * Reads in the same order writeToParcel writes, with the placeholder flag last.
	 */
	private Contact(Parcel in)
	{
		this(in.readInt(), in.readString(), in.readString(), in.readString());
		// Any stored value other than 1 reads back as false.
		mIsPlaceholder = in.readInt() == 1;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		out.writeInt(mId);
		out.writeString(mName);
		out.writeString(mFriendlyName);
		out.writeString(mExt);
		out.writeInt(mIsPlaceholder ? 1 : 0);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Fixed ContactListItem answers: never a section, never a cabin contact, always an added
	 * contact, placeholders included.
	 */
	public boolean isSection()
	{
		return false;
	}

	public boolean isCabinContact()
	{
		return false;
	}

	public boolean isAddedContact()
	{
		return true;
	}

	public int getId()
	{
		return mId;
	}

	public void setId(int id)
	{
		mId = id;
	}

	public String getName()
	{
		return mName;
	}

	public void setName(String name)
	{
		mName = name;
	}

	public String getExt()
	{
		return mExt;
	}

	public boolean isPlaceholder()
	{
		return mIsPlaceholder;
	}

	public void setIsPlaceholder(boolean isPlaceholder)
	{
		mIsPlaceholder = isPlaceholder;
	}
}
