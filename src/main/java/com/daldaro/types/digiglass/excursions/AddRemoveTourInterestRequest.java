package com.daldaro.types.digiglass.excursions;

import com.daldaro.types.digiglass.common.BaseRequest;

/**
 * The Class AddRemoveTourInterestRequest.
 */
public class AddRemoveTourInterestRequest extends BaseRequest {

    /** The tour id. */
    private Integer TourId;

    /**
     * Gets the tour id.
     *
     * @return the tour id
     */
    public Integer getTourId() {
        // Null until set; the same request type is used for both adding and removing interest.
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
