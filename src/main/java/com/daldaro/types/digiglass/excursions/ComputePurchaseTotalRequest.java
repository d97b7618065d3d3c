package com.daldaro.types.digiglass.excursions;

import com.daldaro.types.digiglass.common.BaseRequest;
import com.daldaro.types.digiglass.common.GuestInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class ComputePurchaseTotalRequest.
 */
public class ComputePurchaseTotalRequest extends BaseRequest {

    /** The adult quantity. */
    private Integer AdultQuantity;

    /** The child quantity. */
    private Integer ChildQuantity;

    /** The guests. */
    private List<GuestInfo> Guests = new ArrayList<>();

    /** The tour id. */
    private Integer TourId;

    /** The tour time id. */
    private Integer TourTimeId;

    /** The PMS key for the tour time. */
    private String TourTimePmsKey;

    /**
     * Gets the adult quantity.
     *
     * @return the adult quantity
     */
    public Integer getAdultQuantity() {
        // Boxed and unchecked, so null, zero or negative counts pass through. Nothing here ties
        // the count to the number of Guests.
        return this.AdultQuantity;
    }

    /**
     * Sets the adult quantity.
     *
     * @param adultQuantity
     *            the new adult quantity
     */
    public void setAdultQuantity(final Integer adultQuantity) {
        this.AdultQuantity = adultQuantity;
    }

    /**
     * Gets the child quantity.
     *
     * @return the child quantity
     */
    public Integer getChildQuantity() {
        return this.ChildQuantity;
    }

    /**
     * Sets the child quantity.
     *
     * @param childQuantity
     *            the new child quantity
     */
    public void setChildQuantity(final Integer childQuantity) {
        this.ChildQuantity = childQuantity;
    }

    /**
     * Gets the guests.
     *
     * @return the guests
     */
    public List<GuestInfo> getGuests() {
        // Starts as an empty mutable list and is returned live, so callers can append guests
        // without calling the setter.
        return this.Guests;
    }

    /**
     * Sets the guests.
     *
     * @param guests
     *            the new guests
     */
    public void setGuests(final List<GuestInfo> guests) {
        this.Guests = guests;
    }

    /**
     * Gets the tour id.
     *
     * @return the tour id
     */
    public Integer getTourId() {
        return this.TourId;
    }

    /**
     * Sets the tour id.
     *
     * @param tourId
     *            the new tour id
     */
    public void setTourId(final Integer tourId) {
        this.TourId = tourId;
    }

    /**
     * Gets the tour time id.
     *
     * @return the tour time id
     */
    public Integer getTourTimeId() {
        // Both this id and TourTimePmsKey are stored independently. Nothing here requires that
        // they agree or that only one of them is set.
        return this.TourTimeId;
    }

    /**
     * Sets the tour time id.
     *
     * @param tourTimeId
     *            the new tour time id
     */
    public void setTourTimeId(final Integer tourTimeId) {
        this.TourTimeId = tourTimeId;
    }

    /**
     * Gets the tour time pms key.
     *
     * @return the tour time pms key
     */
    public String getTourTimePmsKey() {
        // Null until set; the string is stored as given, with no trimming or validation.
        return this.TourTimePmsKey;
    }

    /**
     * Sets the tour time pms key.
     *
     * @param tourTimePmsKey
     *            the new tour time pms key
     */
    public void setTourTimePmsKey(final String tourTimePmsKey) {
        this.TourTimePmsKey = tourTimePmsKey;
    }

}
