/*
 * Holds one guest's calendar: a guest id and the days, each holding its own items. Only getters
 * exist, and Days starts as an empty list.
 */
package com.daldaro.types.digiglass.personalcalendar;

import java.util.ArrayList;
import java.util.List;

/**
 * One guest's personal calendar, grouped by day.
 */
public class Calendar
{
	private Integer GuestId;
	private List<Day> Days = new ArrayList<>();

	public Integer getGuestId() {
		return GuestId;
	}

	public List<Day> getDays() {
		return Days;
	}
}
