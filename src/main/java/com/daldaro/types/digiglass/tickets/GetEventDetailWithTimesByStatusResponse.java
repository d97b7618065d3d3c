/*
 * Response holding a single EventWithTimesByStatus, so its slots arrive already split into the
 * available, cancelled, sold-out and standing-room lists.
 */
package com.daldaro.types.digiglass.tickets;

import com.daldaro.types.digiglass.common.BaseResponse;

public class GetEventDetailWithTimesByStatusResponse extends BaseResponse {
    private EventWithTimesByStatus Event;

    public EventWithTimesByStatus getEvent() {
        return Event;
    }

    public void setEvent(EventWithTimesByStatus Event) {
        this.Event = Event;
    }
}
