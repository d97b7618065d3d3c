/*
 * Request carrying one boxed event id, which stays null until setEventId is called.
 */
package com.daldaro.types.digiglass.tickets;

import com.daldaro.types.digiglass.common.BaseRequest;

public class GetEventDetailWithTimesByStatusRequest extends BaseRequest {
    private Integer EventId;

    public Integer getEventId() {
        return EventId;
    }

    public void setEventId(Integer EventId) {
        this.EventId = EventId;
    }
}
