/*
 * Request to add a personal calendar item for a guest on an itinerary day, with start and end
 * given as strings, a title, and ids of other guests the item is shared with.
 */
package com.daldaro.types.digiglass.personalcalendar;

import com.daldaro.types.digiglass.common.BaseRequest;

import java.util.ArrayList;
import java.util.List;

public class AddPersonalCalendarItemRequest extends BaseRequest{
	
	/**
	 * Times are plain strings; no format, and no ordering of start before end, is checked here.
	 */
	private String EndTime;
	private Integer GuestId;
	private Integer ItineraryDayId;
	/**
	 * Empty by default and returned live by the getter; setting null replaces the list.
	 */
	private List<Integer> SharedGuestIds = new ArrayList<Integer>();
	private String StartTime;
	private String Title;
	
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
	public Integer getItineraryDayId() {
		return ItineraryDayId;
	}
	public void setItineraryDayId(Integer ItineraryDayId) {
		this.ItineraryDayId = ItineraryDayId;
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
