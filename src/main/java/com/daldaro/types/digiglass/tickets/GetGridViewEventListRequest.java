/*
 * Request for a page of events, carrying page index, page size, type id and event id as boxed
 * Integers.
 */
package com.daldaro.types.digiglass.tickets;

import com.daldaro.types.digiglass.common.BaseRequest;

/**
 * Unit: DigiGlass
 * Module: Tickets
 * Event: GetGridViewEventList
 */

public class GetGridViewEventListRequest extends BaseRequest {

    private Integer PageIndex;
    private Integer PageSize;
    private Integer TypeId;
    private Integer EventId;

    /**
     * Unboxes the stored Integer, so setPageIndex must be called first; on an unset index this
     * throws NullPointerException. The setter takes an int, so the field can never be set back to
     * null through it.
     */
    public int getPageIndex() {
        return PageIndex;
    }

    public void setPageIndex(int pageIndex) {
        PageIndex = pageIndex;
    }

    public Integer getPageSize() {
        return PageSize;
    }

    public void setPageSize(Integer pageSize) {
        PageSize = pageSize;
    }

    public Integer getEventId() {
        return EventId;
    }

    public void setEventId(Integer eventId) {
        EventId = eventId;
    }

    public Integer getTypeId() {
        return TypeId;
    }

    public void setTypeId(Integer typeId) {
        TypeId = typeId;
    }
}
