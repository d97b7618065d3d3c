/*
 * Request to add a calendar item for several guests at once, carrying a long and a short
 * description, start and end times, the guest ids and the id of the guest making the request.
 */
package com.daldaro.types.digiglass.personalcalendar;

import com.daldaro.types.digiglass.common.BaseRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Each time is carried twice, as a string and as a tick count held in a Long; nothing here
 * keeps the two in step.
 */
public class AddPersonalCalendarItemRoyalRequest extends BaseRequest {

    private String Description;
    private String EndDateTime;
    /**
     * Long wrapper, so the ticks can be null; unboxing an unset value into long throws
     * NullPointerException.
     */
    private Long EndDateTimeTicks;
    /**
     * Starts empty; the getter returns this list itself, so adding to it changes the request, and
     * passing null to the setter leaves no list at all.
     */
    private List<Integer> GuestIds = new ArrayList<Integer>();
    /**
     * Held apart from GuestIds; nothing here requires the requesting guest to appear in that list.
     */
    private Integer RequestingGuestId;
    private String ShortDescription;
    /**
     * String form of the start; no format is enforced, and it is not derived from
     * StartDateTimeTicks.
     */
    private String StartDateTime;
    private Long StartDateTimeTicks;

    public String getDescription() {
        return Description;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }

    public String getEndDateTime() {
        return EndDateTime;
    }

    public void setEndDateTime(String EndDateTime) {
        this.EndDateTime = EndDateTime;
    }

    public Long getEndDateTimeTicks() {
        return EndDateTimeTicks;
    }

    public void setEndDateTimeTicks(Long EndDateTimeTicks) {
        this.EndDateTimeTicks = EndDateTimeTicks;
    }

    public List<Integer> getGuestIds() {
        return GuestIds;
    }

    public void setGuestIds(List<Integer> GuestIds) {
        this.GuestIds = GuestIds;
    }

    public Integer getRequestingGuestId() {
        return RequestingGuestId;
    }

    public void setRequestingGuestId(Integer RequestingGuestId) {
        this.RequestingGuestId = RequestingGuestId;
    }

    public String getShortDescription() {
        return ShortDescription;
    }

    public void setShortDescription(String ShortDescription) {
        this.ShortDescription = ShortDescription;
    }

    public String getStartDateTime() {
        return StartDateTime;
    }

    public void setStartDateTime(String StartDateTime) {
        this.StartDateTime = StartDateTime;
    }

    public Long getStartDateTimeTicks() {
        return StartDateTimeTicks;
    }

    public void setStartDateTimeTicks(Long StartDateTimeTicks) {
        this.StartDateTimeTicks = StartDateTimeTicks;
    }

}
