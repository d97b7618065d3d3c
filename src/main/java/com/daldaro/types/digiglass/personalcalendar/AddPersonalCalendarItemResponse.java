/*
 * Response carrying the id of the newly added calendar item, which is null until set.
 */
package com.daldaro.types.digiglass.personalcalendar;

import com.daldaro.types.digiglass.common.BaseResponse;

public class AddPersonalCalendarItemResponse extends BaseResponse{
	
	private Integer CalendarItemId;	
	
	public Integer getCalendarItemId() {
		return CalendarItemId;
	}
	public void setCalendarItemId(Integer CalendarItemId) {
		this.CalendarItemId = CalendarItemId;
	}	
	
}
