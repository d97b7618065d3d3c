/*
 * Extends the schedule request with an activity id, a schedule duration and a list of activity
 * type ids, alongside the single type id, paging and day fields it inherits.
 */
package com.daldaro.types.digiglass.dailyactivities;

import java.util.ArrayList;
import java.util.List;

public class GetActivityScheduleWithTimesByDayRequest extends GetActivityScheduleRequest {

    /**
     * Boxed field behind int accessors: setActivityId always stores a non-null value, but
     * getActivityId throws NullPointerException if it is called before any set.
     */
    private Integer ActivityId;
    private Integer ScheduleDuration;
    private List<Integer> ActivityTypeIds = new ArrayList<>();

    public List<Integer> getActivityTypeIds() {
        return ActivityTypeIds;
    }

    public void setActivityTypeIds(List<Integer> activityTypeIds) {
        this.ActivityTypeIds = activityTypeIds;
    }

    public Integer getScheduleDuration() {
        return ScheduleDuration;
    }

    public void setScheduleDuration(Integer scheduleDuration) {
        this.ScheduleDuration = scheduleDuration;
    }

    public int getActivityId() {
        return ActivityId;
    }

    public void setActivityId(int activityId) {
        ActivityId = activityId;
    }
}
