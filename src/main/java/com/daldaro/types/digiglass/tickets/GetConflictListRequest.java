/*
 * Request carrying an event id, a list of guest ids and a conflict time value held as a string, on
 * top of what BaseRequest holds.
 */
package com.daldaro.types.digiglass.tickets;

import com.daldaro.types.digiglass.common.BaseRequest;

import java.util.ArrayList;
import java.util.List;

public class GetConflictListRequest extends BaseRequest {
    private Integer EventId;
    private List<Integer> GuestIds = new ArrayList<>();
    /**
     * The ticks value is kept as a string and never parsed here, so its format is whatever the
     * caller supplies.
     */
    private String ConflictDateTimeTicks;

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

    public String getConflictDateTimeTicks() {
        return ConflictDateTimeTicks;
    }

    public void setConflictDateTimeTicks(String conflictDateTimeTicks) {
        ConflictDateTimeTicks = conflictDateTimeTicks;
    }
}
