/*
 * Scheduled variant of Activity that adds an id, a display order, a venue string, one main
 * ActivityTime and a list of further ActivityTime entries.
 */
package com.daldaro.types.digiglass.dailyactivities;

import java.util.ArrayList;
import java.util.List;

public class ActivityScheduled extends Activity {

    /**
     * Empty by default rather than null; getAdditionalTimes returns this instance, and
     * setAdditionalTimes stores the caller's list as is, without copying it.
     */
    private List<ActivityTime> AdditionalTimes = new ArrayList<>();
    private Integer DisplayOrder;
    private Integer Id;
    private ActivityTime Time;
    private String Venue;

    public List<ActivityTime> getAdditionalTimes() {
        return AdditionalTimes;
    }

    public void setAdditionalTimes(List<ActivityTime> AdditionalTimes) {
        this.AdditionalTimes = AdditionalTimes;
    }

    public Integer getDisplayOrder() {
        return DisplayOrder;
    }

    public void setDisplayOrder(Integer DisplayOrder) {
        this.DisplayOrder = DisplayOrder;
    }

    public Integer getId() {
        return Id;
    }

    public void setId(Integer Id) {
        this.Id = Id;
    }

    public ActivityTime getTime() {
        return Time;
    }

    public void setTime(ActivityTime Time) {
        this.Time = Time;
    }

    public String getVenue() {
        return Venue;
    }

    public void setVenue(String Venue) {
        this.Venue = Venue;
    }
}
