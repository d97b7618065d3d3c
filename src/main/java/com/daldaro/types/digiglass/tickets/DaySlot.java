/*
 * Ticket counterpart of a restaurant availability day: a display date with this package's own
 * TimeSlot list, which starts empty.
 */
package com.daldaro.types.digiglass.tickets;

import com.daldaro.types.digiglass.common.DateInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One day of an event with the time slots offered on it.
 */
public class DaySlot {
	private DateInfo DisplayDate;
	private List<TimeSlot> TimeSlots = new ArrayList<TimeSlot>();

	public DateInfo getDisplayDate() {
		return DisplayDate;
	}

	public List<TimeSlot> getTimeSlots() {
		return TimeSlots;
	}
}
