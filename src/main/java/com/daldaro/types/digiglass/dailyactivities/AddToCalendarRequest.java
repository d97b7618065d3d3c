/*
 * Request body for adding an activity to a calendar. It extends BaseRequest with an activity id,
 * an itinerary day id, a display order, an add-to-all-guests flag and a list of guest ids. The
 * fields are plain holders, and nothing here checks that the flag and the guest id list agree.
 */
package com.daldaro.types.digiglass.dailyactivities;

import com.daldaro.types.digiglass.common.BaseRequest;

import java.util.ArrayList;
import java.util.List;

public class AddToCalendarRequest extends BaseRequest {

    private Integer ActivityId;
    private Boolean AddToAllGuests;
    private Integer DisplayOrder;
    private Integer ItineraryDayId;
    /**
     * Starts empty, so an unset guest list reaches readers as an empty list rather than null;
     * setGuestIds(null) replaces that default.
     */
    private List<Integer> GuestIds = new ArrayList<>();

    public Integer getActivityId() {
        return ActivityId;
    }

    public void setActivityId(Integer activityId) {
        this.ActivityId = activityId;
    }

    public Boolean getAddToAllGuests() {
        return AddToAllGuests;
    }

    public void setAddToAllGuests(Boolean addToAllGuests) {
        this.AddToAllGuests = addToAllGuests;
    }

    public Integer getDisplayOrder() {
        return DisplayOrder;
    }

    public void setDisplayOrder(Integer displayOrder) {
        this.DisplayOrder = displayOrder;
    }

    public Integer getItineraryDayId() {
        return ItineraryDayId;
    }

    public void setItineraryDayId(Integer itineraryDayId) {
        this.ItineraryDayId = itineraryDayId;
    }

    public List<Integer> getGuestIds() {
        return GuestIds;
    }

    public void setGuestIds(List<Integer> guestIds) {
        this.GuestIds = guestIds;
    }
}
