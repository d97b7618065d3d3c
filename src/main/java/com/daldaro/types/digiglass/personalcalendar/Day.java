/*
 * Holds one calendar day: its date, a name and its items. The items list starts empty, so getItems
 * returns a list even when no items were ever set.
 */
package com.daldaro.types.digiglass.personalcalendar;

import com.daldaro.types.digiglass.common.DateInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One itinerary day of a personal calendar with its items.
 */
public class Day
{
	private DateInfo ActualDate;
	private String Name;
	private List<Item> Items = new ArrayList<>();

	public DateInfo getActualDate() {
		return ActualDate;
	}

	public String getName() {
		return Name;
	}

	public List<Item> getItems() {
		return Items;
	}
}
