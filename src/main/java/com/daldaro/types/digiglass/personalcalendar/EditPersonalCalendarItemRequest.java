/*
 * Request to change an existing calendar item, picked by CalendarItemId. It carries the same
 * fields as the add request: itinerary day, guest, string start and end times, title and shared
 * guest ids.
 */
package com.daldaro.types.digiglass.personalcalendar;

import com.daldaro.types.digiglass.common.BaseRequest;

import java.util.ArrayList;
import java.util.List;

public class EditPersonalCalendarItemRequest extends BaseRequest 
{	
	private Integer ItineraryDayId;
	/**
	 * Names the item to edit; it is a nullable Integer, and nothing here requires it to be set.
	 */
	private Integer CalendarItemId;
	private String EndTime;
	private Integer GuestId;
	/**
	 * Empty by default; the getter returns this list itself, and a null passed to the setter
	 * replaces it.
	 */
	private List<Integer> SharedGuestIds = new ArrayList<Integer>();
	private String StartTime;
	private String Title;
	
	public Integer getItineraryDayId() {
		return ItineraryDayId;
	}
	public void setItineraryDayId(Integer itineraryDayId) {
		ItineraryDayId = itineraryDayId;
	}
	public Integer getCalendarItemId() {
		return CalendarItemId;
	}
	public void setCalendarItemId(Integer CalendarItemId) {
		this.CalendarItemId = CalendarItemId;
	}
	public String getEndTime() {
		return EndTime;
	}
	public void setEndTime(String EndTime) {
		this.EndTime = EndTime;
	}
	public Integer getGuestId() {
		return GuestId;
	}
	public void setGuestId(Integer GuestId) {
		this.GuestId = GuestId;
	}
	public List<Integer> getSharedGuestIds() {
		return SharedGuestIds;
	}
	public void setSharedGuestIds(List<Integer> SharedGuestIds) {
		this.SharedGuestIds = SharedGuestIds;
	}
	public String getStartTime() {
		return StartTime;
	}
	public void setStartTime(String StartTime) {
		this.StartTime = StartTime;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String Title) {
		this.Title = Title;
	}
	
}
