/*
 * One occurrence of an activity: a display date, a display order, a display time string and two
 * venue strings, Venue and VenueName, which are stored separately. ActivityNonScheduled keeps a
 * list of these, while ActivityScheduled keeps one main entry plus a list.
 */
package com.daldaro.types.digiglass.dailyactivities;

import com.daldaro.types.digiglass.common.DateInfo;

public class ActivityTime {

    private DateInfo DisplayDate;
    private Integer DisplayOrder;
    /**
     * Kept as plain text and never parsed, so no time format is checked here.
     */
    private String DisplayTime;
    private String Venue;
    private String VenueName;

    public DateInfo getDisplayDate() {
        return DisplayDate;
    }

    public void setDisplayDate(DateInfo DisplayDate) {
        this.DisplayDate = DisplayDate;
    }

    public Integer getDisplayOrder() {
        return DisplayOrder;
    }

    public void setDisplayOrder(Integer DisplayOrder) {
        this.DisplayOrder = DisplayOrder;
    }

    public String getDisplayTime() {
        return DisplayTime;
    }

    public void setDisplayTime(String DisplayTime) {
        this.DisplayTime = DisplayTime;
    }

    public String getVenue() {
        return Venue;
    }

    public void setVenue(String Venue) {
        this.Venue = Venue;
    }

    public String getVenueName() {
        return VenueName;
    }

    public void setVenueName(String venueName) {
        this.VenueName = venueName;
    }
}
