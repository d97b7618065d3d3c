/*
 * Request for a guest's calendar, narrowed by optional item type, sub-type and itinerary day.
 */
package com.daldaro.types.digiglass.personalcalendar;

import com.daldaro.types.digiglass.common.BaseRequest;

public class GetPersonalCalendarGroupedRequest extends BaseRequest 
{	
    /**
     * All four filters are nullable Integers left null until set; none is checked against any
     * range here.
     */
    private Integer GuestId;
    private Integer ItemSubType;
    private Integer ItemType;
    private Integer ItineraryDayId;

    public Integer getGuestId() {
        return GuestId;
    }

    public void setGuestId(Integer GuestId) {
        this.GuestId = GuestId;
    }

    public Integer getItemSubType() {
        return ItemSubType;
    }

    public void setItemSubType(Integer ItemSubType) {
        this.ItemSubType = ItemSubType;
    }

    public Integer getItemType() {
        return ItemType;
    }

    public void setItemType(Integer ItemType) {
        this.ItemType = ItemType;
    }

    public Integer getItineraryDayId() {
        return ItineraryDayId;
    }

    public void setItineraryDayId(Integer ItineraryDayId) {
        this.ItineraryDayId = ItineraryDayId;
    }
}
