package com.daldaro.types.digiglass.excursions;

import com.daldaro.types.digiglass.common.BaseRequest;

/**
 * Request data that names one tour by its Integer TourId, which stays null until setTourId is
 * called.
 */
public class GetTourRequest extends BaseRequest {

    private Integer TourId;

    public Integer getTourId() {
        return TourId;
    }

    public void setTourId(Integer tourId) {
        TourId = tourId;
    }
}
