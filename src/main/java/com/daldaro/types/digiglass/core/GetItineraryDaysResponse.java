/*
 * Extends BaseResponse with one page of itinerary days plus the total count, page size and page
 * index.
 */
package com.daldaro.types.digiglass.core;

import com.daldaro.types.digiglass.common.BaseResponse;

import java.util.List;

public class GetItineraryDaysResponse extends BaseResponse {

    public ItineraryDaysMobileList ItineraryDays;

    /**
     * Reads Items through ItineraryDays, so ItineraryDays must be non-null before this is called.
     */
    public List<ItineraryDay> GetItineraryDays() {
        return ItineraryDays.Items;
    }




    public class ItineraryDaysMobileList {


        public List<ItineraryDay> Items;
        public int TotalCount;
        public int PageSize;
        public int PageIndex;
    }

}
