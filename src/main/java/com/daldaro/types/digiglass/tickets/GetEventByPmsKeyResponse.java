/*
 * Response holding one Event, null until set; the field shares the type's simple name, and the
 * accessors name that type fully qualified.
 */
package com.daldaro.types.digiglass.tickets;

import com.daldaro.types.digiglass.common.BaseResponse;

public class GetEventByPmsKeyResponse extends BaseResponse {
    private Event Event;

    public com.daldaro.types.digiglass.tickets.Event getEvent() {
        return Event;
    }

    public void setEvent(com.daldaro.types.digiglass.tickets.Event event) {
        Event = event;
    }
}
