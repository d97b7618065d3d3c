/*
 * Response wrapping one Calendar of this package, distinct from the nested one in the by-day
 * response.
 */
package com.daldaro.types.digiglass.personalcalendar;

import com.daldaro.types.digiglass.common.BaseResponse;

public class GetPersonalCalendarGroupedResponse extends BaseResponse 
{
    private Calendar Calendar;

	public Calendar getCalendar() {
		return Calendar;
	}

	public void setCalendar(Calendar Calendar) {
		this.Calendar = Calendar;
	}	
}
