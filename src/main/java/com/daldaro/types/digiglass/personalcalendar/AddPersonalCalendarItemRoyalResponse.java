/*
 * Response returning the calendar items as ItemForEdit entries, starting from an empty list that
 * the getter hands out directly.
 */
package com.daldaro.types.digiglass.personalcalendar;

import com.daldaro.types.digiglass.common.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class AddPersonalCalendarItemRoyalResponse extends BaseResponse {

    private List<ItemForEdit> CalendarItems = new ArrayList<ItemForEdit>();

    public List<ItemForEdit> getCalendarItems() {
        return CalendarItems;
    }

    public void setCalendarItems(List<ItemForEdit> CalendarItems) {
        this.CalendarItems = CalendarItems;
    }

}
