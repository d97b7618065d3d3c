/*
 * Response grouping full EventWithTimesByStatus records under event types, with each group holding
 * a type id, a name and its events.
 */
package com.daldaro.types.digiglass.tickets;

import com.daldaro.types.digiglass.common.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class GetEventsWithTimesByStatusGroupedByTypeResponse extends BaseResponse {
    private List<EventType> EventTypes = new ArrayList<>();

    public List<EventType> getEventTypes() {
        return EventTypes;
    }

    public void setEventTypes(List<EventType> EventTypes) {
        this.EventTypes = EventTypes;
    }

    /**
     * A different class from GetEventTypesResponse.EventType despite the shared simple name; it
     * carries only id, name and events, and as an inner class it needs an enclosing response when
     * built by hand.
     */
    public class EventType {
        private Integer Id;
        private String Name;
        private List<EventWithTimesByStatus> Events = new ArrayList<>();

        public List<EventWithTimesByStatus> getEvents() {
            return Events;
        }

        public void setEvents(List<EventWithTimesByStatus> Events) {
            this.Events = Events;
        }

        public Integer getId() {
            return Id;
        }

        public void setId(Integer Id) {
            this.Id = Id;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }
    }
}
