/*
 * Request to delete a batch of calendar items, given as ItemForEdit entries, on behalf of the
 * requesting guest.
 */
package com.daldaro.types.digiglass.personalcalendar;

import com.daldaro.types.digiglass.common.BaseRequest;

import java.util.ArrayList;
import java.util.List;

public class DeletePersonalCalendarItemRoyalRequest extends BaseRequest {

    /**
     * Empty by default and returned live by the getter; only the setter can make it null.
     */
    private List<ItemForEdit> CalendarItems = new ArrayList<ItemForEdit>();
    private Integer RequestingGuestId;

    public List<ItemForEdit> getCalendarItems() {
        return CalendarItems;
    }

    public void setCalendarItems(List<ItemForEdit> CalendarItems) {
        this.CalendarItems = CalendarItems;
    }

    public Integer getRequestingGuestId() {
        return RequestingGuestId;
    }

    public void setRequestingGuestId(Integer RequestingGuestId) {
        this.RequestingGuestId = RequestingGuestId;
    }
}
