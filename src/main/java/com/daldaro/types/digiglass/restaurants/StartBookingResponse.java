/*
 * Reports which guests were ineligible when a booking was started, in addition to the fields of
 * BaseResponse.
 */
package com.daldaro.types.digiglass.restaurants;

import com.daldaro.types.digiglass.common.BaseResponse;
import com.daldaro.types.digiglass.common.GuestInfo;

import java.util.ArrayList;
import java.util.List;

//{
//"IneligibleGuests" : [GuestInfo]  // Array of guest information
//}
public class StartBookingResponse extends BaseResponse
{
	/**
	 * Empty rather than null by default, so a response with no ineligible guests can be iterated
	 * directly.
	 */
	private List<GuestInfo> IneligibleGuests = new ArrayList<GuestInfo>();

	public List<GuestInfo> getIneligibleGuests()
	{
		return IneligibleGuests;
	}

	public void setIneligibleGuests(List<GuestInfo> ineligibleGuests)
	{
		IneligibleGuests = ineligibleGuests;
	}
}
