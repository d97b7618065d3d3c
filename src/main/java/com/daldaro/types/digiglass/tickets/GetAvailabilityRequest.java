/*
 * Extends BaseRequest with an event id and a list of guest ids; GuestIds starts as an empty list,
 * and setGuestIds replaces it outright, null included.
 */
package com.daldaro.types.digiglass.tickets;

import com.daldaro.types.digiglass.common.BaseRequest;

import java.util.ArrayList;
import java.util.List;

public class GetAvailabilityRequest extends BaseRequest {
    private Integer EventId;
    private List<Integer> GuestIds = new ArrayList<>();

    public Integer getEventId() {
        return EventId;
    }

    public void setEventId(Integer eventId) {
        EventId = eventId;
    }

    public List<Integer> getGuestIds() {
        return GuestIds;
    }

    public void setGuestIds(List<Integer> guestIds) {
        GuestIds = guestIds;
    }
}
