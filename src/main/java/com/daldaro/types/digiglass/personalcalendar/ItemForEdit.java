package com.daldaro.types.digiglass.personalcalendar;

/**
 * A light-weight Itinerary item to be sent server for edit
 * 
 */
public class ItemForEdit {

	private String CalendarItemId;
	private String GuestCalendarId;
	private Integer GuestId;

	/**
	 * @return the calendarItemId
	 */
	public String getCalendarItemId() {
		return CalendarItemId;
	}

	/**
	 * @param calendarItemId
	 *            the calendarItemId to set
	 */
	public void setCalendarItemId(String calendarItemId) {
		this.CalendarItemId = calendarItemId;
	}

	/**
	 * @return the guestCalendarId
	 */
	public String getGuestCalendarId() {
		return GuestCalendarId;
	}

	/**
	 * @param guestCalendarId
	 *            the guestCalendarId to set
	 */
	public void setGuestCalendarId(String guestCalendarId) {
		this.GuestCalendarId = guestCalendarId;
	}

	/**
	 * @return the guestId
	 */
	public Integer getGuestId() {
		return GuestId;
	}

	/**
	 * @param guestId
	 *            the guestId to set
	 */
	public void setGuestId(Integer guestId) {
		this.GuestId = guestId;
	}
}
