/*
 * Pairs a display date with the restaurant time slots that can be booked on that day. Only getters
 * exist. TimeSlots starts as an empty list, so a day whose slots were never set yields an empty
 * list, not null.
 */
package com.daldaro.types.digiglass.restaurants;

import com.daldaro.types.digiglass.common.DateInfo;
import com.daldaro.types.digiglass.common.TimeSlot;

import java.util.ArrayList;
import java.util.List;

/**
 * One day of a restaurant's availability with the time slots that can be booked on it.
 */
public class AvailableDay
{
    private DateInfo          DisplayDate;
    private List<TimeSlot>    TimeSlots            = new ArrayList<TimeSlot>();

    public DateInfo getDisplayDate()
    {
        return this.DisplayDate;
    }

    public List<TimeSlot> getTimeSlots()
    {
        return this.TimeSlots;
    }
}
