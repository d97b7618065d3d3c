/*
 * Response holding a list of Calendar objects, empty on construction.
 */
package com.daldaro.types.digiglass.personalcalendar;

import com.daldaro.types.digiglass.common.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class GetPersonalCalendarAllGroupedResponse extends BaseResponse 
{

    /**
     * Calendar here is this package's type, not the class nested in
     * GetPersonalCalendarGroupedByDayResponse.
     */
    private List<Calendar> Calendars;

    public GetPersonalCalendarAllGroupedResponse() {
        Calendars = new ArrayList<>();
    }

    public List<Calendar> getCalendars() {
        return Calendars;
    }

    public void setCalendars(List<Calendar> calendars) {
        Calendars = calendars;
    }
}
