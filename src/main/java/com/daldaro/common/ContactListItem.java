/*
 * Lets a contact list tell section headers, cabin contacts and added contacts apart.
 */
package com.daldaro.common;

public interface ContactListItem
{
	boolean isSection();

	boolean isCabinContact();

	boolean isAddedContact();
}
