/*
 * Carries the guests and venue type sent when a booking is started, on top of whatever BaseRequest
 * holds.
 */
package com.daldaro.types.digiglass.restaurants;

import com.daldaro.types.digiglass.common.BaseRequest;
import com.daldaro.types.digiglass.common.GuestInfo;

import java.util.ArrayList;
import java.util.List;

//{
//"RoomNumber"  : "string",
//"Guests"      : [GuestInfo]
//"IsClassicVenue" : boolean
//}
public class StartBookingRequest extends BaseRequest
{
	/**
	 * Starts as an empty list, so callers can add guests through getGuests without setting a list
	 * first.
	 */
	private List<GuestInfo> Guests = new ArrayList<GuestInfo>();
	private boolean IsClassicVenue;
	
	public List<GuestInfo> getGuests()
	{
		return Guests;
	}
	public void setGuests(List<GuestInfo> guests)
	{
		Guests = guests;
	}
	public boolean isClassicVenue()
	{
		return IsClassicVenue;
	}
	public void setIsClassicVenue(boolean isClassicVenue)
	{
		IsClassicVenue = isClassicVenue;
	}
}
