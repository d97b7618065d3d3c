package com.daldaro.types.digiglass.excursions;

import com.daldaro.types.digiglass.common.BaseRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class GetAvailabilityRequest.
 */
public class GetAvailabilityRequest extends BaseRequest {

    /** The guest ids. */
    private List<Integer> GuestIds = new ArrayList<>();

    /** The total guest count. */
    private Integer TotalGuestCount;

    /** The tour id. */
    private Integer TourId;

    /**
     * Gets the guest ids.
     *
     * @return the guest ids
     */
    public List<Integer> getGuestIds() {
        // Starts as an empty list and is returned live, so callers can append ids directly.
        return this.GuestIds;
    }

    /**
     * Sets the guest ids.
     *
     * @param guestIds
     *            the new guest ids
     */
    public void setGuestIds(final List<Integer> guestIds) {
        this.GuestIds = guestIds;
    }

    /**
     * Gets the total guest count.
     *
     * @return the total guest count
     */
    public Integer getTotalGuestCount() {
        // Stored apart from GuestIds, so nothing here keeps this count equal to the list size.
        return this.TotalGuestCount;
    }

    /**
     * Sets the total guest count.
     *
     * @param totalGuestCount
     *            the new total guest count
     */
    public void setTotalGuestCount(final Integer totalGuestCount) {
        this.TotalGuestCount = totalGuestCount;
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

}
