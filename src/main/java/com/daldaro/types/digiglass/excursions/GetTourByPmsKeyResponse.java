package com.daldaro.types.digiglass.excursions;

import com.daldaro.types.digiglass.common.BaseResponse;

/**
 * Response data holding a single TourWithTimes, which stays null until setTour stores one.
 */
public class GetTourByPmsKeyResponse extends BaseResponse {
    private TourWithTimes Tour;

    public TourWithTimes getTour() {
        return Tour;
    }

    public void setTour(TourWithTimes tour) {
        Tour = tour;
    }
}
