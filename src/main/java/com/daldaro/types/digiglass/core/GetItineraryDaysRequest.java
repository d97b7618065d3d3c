/*
 * Request for itinerary days, with public page index and page size fields.
 */
package com.daldaro.types.digiglass.core;

import com.daldaro.types.digiglass.common.BaseRequest;

public class GetItineraryDaysRequest extends BaseRequest {

    public Integer PageIndex;
    public Integer PageSize;

}
