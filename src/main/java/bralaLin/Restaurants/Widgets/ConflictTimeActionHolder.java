/*
 * Mutable data holder with no logic: each of its eight fields has one getter and one setter, so
 * values are exactly what callers last set. Unset object fields stay null and numeric or boolean
 * ones stay zero or false.
 */
package bralaLin.Restaurants.Widgets;

import com.daldaro.types.digiglass.common.TimeSlot;
import com.daldaro.types.digiglass.core.ItineraryDay;
import com.daldaro.types.digiglass.restaurants.Availability;

public class ConflictTimeActionHolder
{
    private boolean hasConflict;
    private String itemName;
    private int itemID;
    private long timeTicks;
    /**
     * Plain int with no link to any view enforced here; it stays 0 until setButtonId is called.
     */
    private int buttonId;
    private Availability availability;
    private TimeSlot timeSlot;
    private ItineraryDay itineraryDay;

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

    /**
     * Named isHasConflict, so JavaBeans introspection reports the property as hasConflict.
     */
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

    public Availability getAvailability() {
        return availability;
    }

    public void setAvailability(Availability availability) {
        this.availability = availability;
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
