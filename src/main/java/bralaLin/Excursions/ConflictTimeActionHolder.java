package bralaLin.Excursions;

import com.daldaro.types.digiglass.excursions.TourWithTimes;

/** 
 * Wrapper object used for storing the action to take place when a user presses a time row.
 * Also, the attributes of the row item can be added to make any necessary calculations for
 * spending time to be added to the date (i.e. tour spending time, wishlist spending time),
 * as well as to calculate differences between these two.
 *
 */
public class ConflictTimeActionHolder
{
    /**
     * The meaning of this ID depends on its value, so the zero check decides which kind of item it
     * refers to.
     */
    private int itemID; //ShipReservationID if == 0, WishListItemID if > 0
    private int buttonId; //The button being pressed within the row
    /**
     * The row's time is kept here because TourTimeDateContainer does not carry times, and it is
     * used for the conflict checks.
     */
    private long timeTicks; //ticks of time of this row (since times are not represented in TourTimeDateContainer)
    /**
     * True marks the row as conflicting, and such rows are shown in red.
     */
    private boolean hasConflict; //whether or not an additional time is (red item if true) or not
    private String itemName; //The name of the wishlist item to display in dlgs
    private TourWithTimes tour; //the reference of the tour the tourTime and the availDay belong to
    private TourWithTimes.TourTime tourTime; //the tourTime that this row item is representing
    private TourWithTimes.AvailabilityDay availabilityDay; //the availabilityDay that the tourTime is nested within
    
    /**
     * The constructor leaves every field at its default, so callers must set all the values they
     * use.
     */
    public ConflictTimeActionHolder()
    {
        
    }

    public int getButtonId()
    {
        return buttonId;
    }

    public void setButtonId(int buttonId)
    {
        this.buttonId = buttonId;
    }

    public long getTimeTicks()
    {
        return timeTicks;
    }

    public void setTimeTicks(long timeTicks)
    {
        this.timeTicks = timeTicks;
    }

    public boolean isHasConflict()
    {
        return hasConflict;
    }

    public void setHasConflict(boolean hasConflict)
    {
        this.hasConflict = hasConflict;
    }

    public String getItemName()
    {
        return itemName;
    }

    public void setItemName(String itemName)
    {
        this.itemName = itemName;
    }

    public int getItemID()
    {
        return itemID;
    }

    public void setItemID(int itemID)
    {
        this.itemID = itemID;
    }

    public TourWithTimes getTour()
    {
        return tour;
    }

    public void setTour(TourWithTimes tour)
    {
        this.tour = tour;
    }

    public TourWithTimes.TourTime getTourTime()
    {
        return tourTime;
    }

    public void setTourTime(TourWithTimes.TourTime tourTime)
    {
        this.tourTime = tourTime;
    }

    public TourWithTimes.AvailabilityDay getAvailabilityDay()
    {
        return availabilityDay;
    }

    public void setAvailabilityDay(TourWithTimes.AvailabilityDay availabilityDay)
    {
        this.availabilityDay = availabilityDay;
    }
    
}
