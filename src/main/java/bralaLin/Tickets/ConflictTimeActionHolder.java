/*
 * Mutable data bean that groups what describes one timed action: a button id, a long time value, a
 * conflict flag, an itinerary day, an item name and id, and an event with its day and time slots.
 * It does no checking or deriving. Each setter stores its argument as given and each getter
 * returns the stored field, so keeping the event, day slot and time slot consistent with each
 * other is up to the caller.
 */
package bralaLin.Tickets;

import com.daldaro.types.digiglass.core.ItineraryDay;
import com.daldaro.types.digiglass.tickets.DaySlot;
import com.daldaro.types.digiglass.tickets.Event;
import com.daldaro.types.digiglass.tickets.TimeSlot;

public class ConflictTimeActionHolder {

	private int buttonId;
	private long timeTicks;
	/**
	 * False until setHasConflict is called; its getter is named isHasConflict.
	 */
	private boolean hasConflict;
	private ItineraryDay itineraryDay;
	private String itemName;
	private int itemID;
	private Event event;
	private DaySlot daySlot;
	private TimeSlot timeSlot;
	
	
	
	public int getButtonId() {
		return buttonId;
	}
	public void setButtonId(int buttonId) {
		this.buttonId = buttonId;
	}
	public long getTimeTicks() {
		return timeTicks;
	}
	public void setTimeTicks(long timeTicks) {
		this.timeTicks = timeTicks;
	}
	public boolean isHasConflict() {
		return hasConflict;
	}
	public void setHasConflict(boolean hasConflict) {
		this.hasConflict = hasConflict;
	}

	public String getItemName() {
		return itemName;
	}
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
	public int getItemID() {
		return itemID;
	}
	public void setItemID(int itemID) {
		this.itemID = itemID;
	}
	public Event getEvent() {
		return event;
	}
	/**
	 * The argument is named tour but is stored in the event field.
	 */
	public void setEvent(Event tour) {
		this.event = tour;
	}
	public DaySlot getDaySlot() {
		return daySlot;
	}
	public void setDaySlot(DaySlot daySlot) {
		this.daySlot = daySlot;
	}
	public TimeSlot getTimeSlot() {
		return timeSlot;
	}
	public void setTimeSlot(TimeSlot timeSlot) {
		this.timeSlot = timeSlot;
	}
	public ItineraryDay getItineraryDay() {
		return itineraryDay;
	}
	public void setItineraryDay(ItineraryDay itineraryDay) {
		this.itineraryDay = itineraryDay;
	}
	
	
}
