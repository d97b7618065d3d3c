package com.daldaro.types.digiglass.dailyactivities;

import com.daldaro.types.digiglass.common.BaseRequest;

/**
 * The Class GetScheduledActivityDetailRequest.
 */
public class GetScheduledActivityDetailRequest extends BaseRequest {

    /** The activity id. */
    private Integer ActivityId;

    /** The display order. */
    private Integer DisplayOrder;

    /** The itinerary day id. */
    private Integer ItineraryDayId;

    /**
     * Gets the activity id.
     *
     * @return the activity id
     */
    public Integer getActivityId() {
        // All three identifiers are boxed and start as null, so an unset value is sent as null
        // rather than zero.
        return ActivityId;
    }

    /**
     * Sets the activity id.
     *
     * @param ActivityId
     *            the new activity id
     */
    public void setActivityId(final Integer ActivityId) {
        this.ActivityId = ActivityId;
    }

    /**
     * Gets the display order.
     *
     * @return the display order
     */
    public Integer getDisplayOrder() {
        return DisplayOrder;
    }

    /**
     * Sets the display order.
     *
     * @param DisplayOrder
     *            the new display order
     */
    public void setDisplayOrder(final Integer DisplayOrder) {
        // Kept as given, with no range check; negative or zero values pass through unchanged.
        this.DisplayOrder = DisplayOrder;
    }

    /**
     * Gets the itinerary day id.
     *
     * @return the itinerary day id
     */
    public Integer getItineraryDayId() {
        return ItineraryDayId;
    }

    /**
     * Sets the itinerary day id.
     *
     * @param ItineraryDayId
     *            the new itinerary day id
     */
    public void setItineraryDayId(final Integer ItineraryDayId) {
        this.ItineraryDayId = ItineraryDayId;
    }
}
