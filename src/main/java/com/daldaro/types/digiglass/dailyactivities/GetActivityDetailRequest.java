/*
 * Request for one activity's detail, which names the activity by activity id, itinerary day id and
 * display order on top of BaseRequest. It carries the same three fields as the deprecated
 * GetActivityDetailsRequest, and all three are boxed Integers that stay null until set.
 */
package com.daldaro.types.digiglass.dailyactivities;

import com.daldaro.types.digiglass.common.BaseRequest;

public class GetActivityDetailRequest extends BaseRequest {

    private Integer ActivityId;
    private Integer DisplayOrder;
    private Integer ItineraryDayId;

    public Integer getActivityId() {
        return ActivityId;
    }

    public void setActivityId(Integer ActivityId) {
        this.ActivityId = ActivityId;
    }

    public Integer getDisplayOrder() {
        return DisplayOrder;
    }

    public void setDisplayOrder(Integer DisplayOrder) {
        this.DisplayOrder = DisplayOrder;
    }

    public Integer getItineraryDayId() {
        return ItineraryDayId;
    }

    public void setItineraryDayId(Integer ItineraryDayId) {
        this.ItineraryDayId = ItineraryDayId;
    }
}
