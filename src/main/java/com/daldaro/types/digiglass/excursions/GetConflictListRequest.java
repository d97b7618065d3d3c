package com.daldaro.types.digiglass.excursions;

import com.daldaro.types.digiglass.common.BaseRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class GetConflictListRequest.
 */
public class GetConflictListRequest extends BaseRequest {

    /** The date time ticks. */
    private Long DateTimeTicks;

    /** The guest ids. */
    private List<Integer> GuestIds = new ArrayList<>();

    /** The tour id. */
    private Integer TourId;

    /** The tour time id. */
    private Integer TourTimeId;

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
     * Gets the date time ticks.
     *
     * @return the date time ticks
     */
    public Long getDateTimeTicks() {
        // A boxed Long, so it may be null; the value is stored exactly as given, without
        // conversion.
        return this.DateTimeTicks;
    }

    /**
     * Sets the date time ticks.
     *
     * @param dateTimeTicks
     *            the new date time ticks
     */
    public void setDateTimeTicks(final Long dateTimeTicks) {
        this.DateTimeTicks = dateTimeTicks;
    }
}
