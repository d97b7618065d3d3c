/*
 * Request carrying one boxed event time id, which stays null until setEventTimeId is called.
 */
package com.daldaro.types.digiglass.tickets;

import com.daldaro.types.digiglass.common.BaseRequest;

public class GetGuestPricesRequest extends BaseRequest {

    private Integer EventTimeId;

    public Integer getEventTimeId() {
        return EventTimeId;
    }

    public void setEventTimeId(Integer eventTimeId) {
        EventTimeId = eventTimeId;
    }
}
