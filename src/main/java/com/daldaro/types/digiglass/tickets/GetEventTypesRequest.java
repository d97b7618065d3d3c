/*
 * Request sending one event type id as a string; the annotation keeps its key as EventTypeId in
 * Gson output even though the field is camel case.
 */
package com.daldaro.types.digiglass.tickets;

import com.daldaro.types.digiglass.common.BaseRequest;
import com.google.gson.annotations.SerializedName;

public class GetEventTypesRequest extends BaseRequest {
    @SerializedName("EventTypeId")
    private String eventTypeId;

    public String getEventTypeId() {
        return eventTypeId;
    }

    public void setEventTypeId(String eventTypeId) {
        this.eventTypeId = eventTypeId;
    }
}
