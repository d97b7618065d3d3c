/*
 * Request asking for one guest's personal calendar grouped by day, keyed by a nullable guest id.
 */
package com.daldaro.types.digiglass.personalcalendar;

import com.daldaro.types.digiglass.common.BaseRequest;

public class GetPersonalCalendarGroupedByDayRequest extends BaseRequest 
{	
	private Integer GuestId;

	public Integer getGuestId() {
		return GuestId;
	}

	public void setGuestId(Integer GuestId) {
		this.GuestId = GuestId;
	}
}
