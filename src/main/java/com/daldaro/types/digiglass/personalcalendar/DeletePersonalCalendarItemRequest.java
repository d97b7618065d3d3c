/*
 * Request naming one calendar item to delete by its Integer id, which is null until set.
 */
package com.daldaro.types.digiglass.personalcalendar;

import com.daldaro.types.digiglass.common.BaseRequest;

public class DeletePersonalCalendarItemRequest extends BaseRequest{

    private Integer CalendarItemId;

    public Integer getCalendarItemId() {
        return CalendarItemId;
    }

    public void setCalendarItemId(Integer CalendarItemId) {
        this.CalendarItemId = CalendarItemId;
    }
}
