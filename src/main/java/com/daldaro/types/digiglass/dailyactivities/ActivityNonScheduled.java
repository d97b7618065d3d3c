/*
 * Non-scheduled variant of Activity that adds a display date, a display time string, a venue name,
 * a free-time flag and a list of ActivityTime entries. The class is marked deprecated, so code
 * that uses it compiles with a warning, yet GetActivityDetailResponse and
 * GetActivityDetailsResponse both still carry it.
 */
package com.daldaro.types.digiglass.dailyactivities;

import com.daldaro.types.digiglass.common.DateInfo;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class ActivityNonScheduled extends Activity {

    private DateInfo DisplayDate;
    private String DisplayTime;
    private Boolean IsFreeTimeActivity;
    /**
     * Starts as an empty list, so getTimes returns non-null until setTimes is given null; the
     * getter hands out this same list, so a caller's changes alter this object.
     */
    private List<ActivityTime> Times = new ArrayList<>();
    private String VenueName;

    public List<ActivityTime> getTimes() {
        return Times;
    }

    public void setTimes(List<ActivityTime> times) {
        this.Times = times;
    }

    public String getVenueName() {
        return VenueName;
    }

    public void setVenueName(String venueName) {
        this.VenueName = venueName;
    }

    public DateInfo getDisplayDate() {
        return DisplayDate;
    }

    public void setDisplayDate(DateInfo displayDate) {
        this.DisplayDate = displayDate;
    }

    public String getDisplayTime() {
        return DisplayTime;
    }

    public void setDisplayTime(String displayTime) {
        this.DisplayTime = displayTime;
    }

    public Boolean isFreeTimeActivity() {
        return IsFreeTimeActivity;
    }

    public void setIsFreeTimeActivity(Boolean isFreeTimeActivity) {
        this.IsFreeTimeActivity = isFreeTimeActivity;
    }
}
