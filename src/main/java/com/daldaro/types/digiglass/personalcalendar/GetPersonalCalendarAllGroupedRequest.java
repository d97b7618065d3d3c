/*
 * Request filtering calendar items by an item type, a sub-type and an itinerary day, each a
 * nullable Integer.
 */
package com.daldaro.types.digiglass.personalcalendar;

import com.daldaro.types.digiglass.common.BaseRequest;

public class GetPersonalCalendarAllGroupedRequest extends BaseRequest 
{		
	/**
	 * No codes for type or sub-type are defined here; any Integer, or null, passes through
	 * unchecked.
	 */
	private Integer ItemSubType;
	private Integer ItemType;
	private Integer ItineraryDayId;
	
	public Integer getItemSubType() {
		return ItemSubType;
	}
	public void setItemSubType(Integer itemSubType) {
		ItemSubType = itemSubType;
	}
	public Integer getItemType() {
		return ItemType;
	}
	public void setItemType(Integer itemType) {
		ItemType = itemType;
	}
	public Integer getItineraryDayId() {
		return ItineraryDayId;
	}
	public void setItineraryDayId(Integer itineraryDayId) {
		ItineraryDayId = itineraryDayId;
	}	
}
