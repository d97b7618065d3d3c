/*
 * Adapts a guest extension record into a contact-list entry that always reports itself as a cabin
 * contact. It is built either by copying an existing GuestExtension or by reading one database
 * row.
 */
package com.daldaro.common;

import android.database.Cursor;

import com.daldaro.types.digiglass.core.GuestExtension;

public class CabinContact extends GuestExtension implements ContactListItem
{
	public boolean isSection()
	{
		return false;
	}

	public boolean isCabinContact()
	{
		return true;
	}

	public boolean isAddedContact()
	{
		return false;
	}

	public CabinContact(GuestExtension cabinContact)
	{
		this.setExtension(cabinContact.getExtension());
		this.setFriendlyName(cabinContact.getFriendlyName());
		this.setGuestName(cabinContact.getGuestName());
	}

	/**
	 * Reads only the row the cursor currently points at, so the caller must move the cursor there
	 * first.
	 */
	public CabinContact(final Cursor cabinContact)
	{
		this.setGuestName(cabinContact.getString(cabinContact.getColumnIndex("Name")));
		this.setFriendlyName(cabinContact.getString(cabinContact.getColumnIndex("FriendlyName")));
		this.setExtension(cabinContact.getString(cabinContact.getColumnIndex("Ext")));
	}
}
