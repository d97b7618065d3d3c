/*
 * Deprecated request with the same activity id, display order and itinerary day id fields as
 * GetActivityDetailRequest. Only the annotation and the setter parameter names differ, so a caller
 * can switch to the non-deprecated class by changing the type name alone.
 */
package com.daldaro.types.digiglass.dailyactivities;

import com.daldaro.types.digiglass.common.BaseRequest;

@Deprecated
public class GetActivityDetailsRequest extends BaseRequest {

    private Integer ActivityId;
    private Integer DisplayOrder;
    private Integer ItineraryDayId;

    public Integer getActivityId() {
        return ActivityId;
    }

    public void setActivityId(Integer activityId) {
        this.ActivityId = activityId;
    }

    public Integer getDisplayOrder() {
        return DisplayOrder;
    }

    public void setDisplayOrder(Integer displayOrder) {
        this.DisplayOrder = displayOrder;
    }

    public Integer getItineraryDayId() {
        return ItineraryDayId;
    }

    public void setItineraryDayId(Integer itineraryDayId) {
        this.ItineraryDayId = itineraryDayId;
    }
}
