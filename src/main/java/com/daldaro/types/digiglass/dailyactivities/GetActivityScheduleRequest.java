/*
 * Paged schedule request that adds an activity type id, an all-types flag, an itinerary day id, a
 * page index and a page size to BaseRequest. Every field is boxed and starts null. No check ties
 * AllTypes to ActivityTypeId, so both can be set at once. GetActivityScheduleWithTimesByDayRequest
 * extends this class and inherits every field.
 */
package com.daldaro.types.digiglass.dailyactivities;

import com.daldaro.types.digiglass.common.BaseRequest;

public class GetActivityScheduleRequest extends BaseRequest {

    private Integer ActivityTypeId;
    private Boolean AllTypes;
    private Integer ItineraryDayId;
    private Integer PageIndex;
    private Integer PageSize;

    public Integer getActivityTypeId() {
        return ActivityTypeId;
    }

    public void setActivityTypeId(Integer activityTypeId) {
        this.ActivityTypeId = activityTypeId;
    }

    public Boolean getAllTypes() {
        return AllTypes;
    }

    public void setAllTypes(Boolean allTypes) {
        this.AllTypes = allTypes;
    }

    public Integer getItineraryDayId() {
        return ItineraryDayId;
    }

    public void setItineraryDayId(Integer itineraryDayId) {
        this.ItineraryDayId = itineraryDayId;
    }

    public Integer getPageIndex() {
        return PageIndex;
    }

    public void setPageIndex(Integer pageIndex) {
        this.PageIndex = pageIndex;
    }

    public Integer getPageSize() {
        return PageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.PageSize = pageSize;
    }
}
