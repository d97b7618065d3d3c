/*
 * Plain holder for one guest's link to a calendar item: string ids for the item, the confirmation
 * and the guest calendar, the guest's numeric id and name, and two permission flags.
 */
package com.daldaro.types.digiglass.personalcalendar;

public class Guest {
	
	private String CalendarItemId;
	private String ConfirmationId;
	private String GuestCalendarId;
	private Integer GuestId;
	private String GuestName;
	/**
	 * Boxed flags that start null; allowCancel and allowUpdate return them as Boolean, so unboxing
	 * one that was never set throws NullPointerException.
	 */
	private Boolean AllowCancel;
	private Boolean AllowUpdate;
	
	
	
	public String getCalendarItemId() {
		return CalendarItemId;
	}
	public void setCalendarItemId(String calendarItemId) {
		CalendarItemId = calendarItemId;
	}
	public String getConfirmationId() {
		return ConfirmationId;
	}
	public void setConfirmationId(String confirmationId) {
		ConfirmationId = confirmationId;
	}
	public String getGuestCalendarId() {
		return GuestCalendarId;
	}
	public void setGuestCalendarId(String guestCalendarId) {
		GuestCalendarId = guestCalendarId;
	}
	public Integer getGuestId() {
		return GuestId;
	}
	public void setGuestId(Integer guestId) {
		GuestId = guestId;
	}
	public String getGuestName() {
		return GuestName;
	}
	public void setGuestName(String guestName) {
		GuestName = guestName;
	}
	/**
	 * Named without a get or is prefix and returning Boolean while the setter takes boolean, so
	 * JavaBeans introspection pairs no reader with these setters.
	 */
	public Boolean allowCancel()
	{
		return AllowCancel;
	}
	public void setAllowCancel(boolean allowCancel) {
		this.AllowCancel = allowCancel;
	}
	public Boolean allowUpdate() {
		return AllowUpdate;
	}
	public void setAllowUpdate(boolean allowUpdate) {
		this.AllowUpdate = allowUpdate;
	}
	
	
}
