/*
 * Response for the schedule-with-times call: a BaseResponse holding a ScheduledActivities page
 * plus a StartIndex. The page lists ScheduledActivity items. Each item has one main Time and a
 * list of AdditionalTime groups, and each group holds a display date with its own list of Time
 * entries. All four nested types are inner classes, so their instances are built through a
 * response instance, as in response.new Time().
 */
package com.daldaro.types.digiglass.dailyactivities;

import com.daldaro.types.digiglass.common.BaseResponse;
import com.daldaro.types.digiglass.common.DateInfo;
import com.daldaro.types.digiglass.common.DateTimeInfo;
import com.daldaro.types.digiglass.common.GraphicInfo;
import com.daldaro.types.digiglass.common.VideoInfo;

import java.util.ArrayList;
import java.util.List;

public class GetActivityScheduleWithTimesByDayResponse extends BaseResponse {

    private ScheduledActivities ScheduledActivities;
    /**
     * Held beside the page rather than inside it, and nothing here relates it to PageIndex or
     * PageSize.
     */
    private Integer StartIndex;

    public ScheduledActivities getScheduledActivities() {
        return ScheduledActivities;
    }

    public void setScheduledActivities(ScheduledActivities scheduledActivities) {
        ScheduledActivities = scheduledActivities;
    }

    public Integer getStartIndex() {
        return StartIndex;
    }

    public void setStartIndex(Integer startIndex) {
        StartIndex = startIndex;
    }

    /**
     * Same shape as the by-type list page, except that Items is typed List rather than ArrayList,
     * so any List implementation can be set.
     */
    public class ScheduledActivities {
        private Integer TotalCount;
        /**
         * Starts empty; getItems returns this instance, so items added through it go straight into
         * the response.
         */
        private List<ScheduledActivity> Items = new ArrayList<>();
        private String DataHash;
        private Integer PageIndex;
        private Integer PageSize;

        public String getDataHash() {
            return DataHash;
        }

        public void setDataHash(String dataHash) {
            DataHash = dataHash;
        }

        public List<ScheduledActivity> getItems() {
            return Items;
        }

        public void setItems(List<ScheduledActivity> items) {
            Items = items;
        }

        public Integer getPageIndex() {
            return PageIndex;
        }

        public void setPageIndex(Integer pageIndex) {
            PageIndex = pageIndex;
        }

        public Integer getPageSize() {
            return PageSize;
        }

        public void setPageSize(Integer pageSize) {
            PageSize = pageSize;
        }

        public Integer getTotalCount() {
            return TotalCount;
        }

        public void setTotalCount(Integer totalCount) {
            TotalCount = totalCount;
        }
    }

    /**
     * Every field is boxed, so the flags and the id can all be null; Graphic and BannerGraphic
     * also start null here, unlike DailyActivity in the by-type response, where both start as new
     * GraphicInfo objects.
     */
    public class ScheduledActivity {

        private Boolean CanAddToCalendar;
        private String Description;
        private GraphicInfo Graphic;
        private GraphicInfo BannerGraphic;
        private Boolean IsFreeTimeActivity;
        private Integer Id;
        private String Name;
        private Time Time;
        private VideoInfo Video;
        /**
         * Empty by default; the main Time field and the Times list inside each AdditionalTime all
         * use the same inner Time class.
         */
        private List<AdditionalTime> AdditionalTimes = new ArrayList<>();

        public List<AdditionalTime> getAdditionalTimes() {
            return AdditionalTimes;
        }

        public void setAdditionalTimes(List<AdditionalTime> additionalTimes) {
            AdditionalTimes = additionalTimes;
        }

        public GraphicInfo getBannerGraphic() {
            return BannerGraphic;
        }

        public void setBannerGraphic(GraphicInfo bannerGraphic) {
            BannerGraphic = bannerGraphic;
        }

        /**
         * Named canAddToCalendar rather than getCanAddToCalendar, so java.beans introspection
         * pairs no getter with setCanAddToCalendar; code that reads this value must call the
         * method directly.
         */
        public Boolean canAddToCalendar() {
            return CanAddToCalendar;
        }

        public void setCanAddToCalendar(Boolean canAddToCalendar) {
            CanAddToCalendar = canAddToCalendar;
        }

        public String getDescription() {
            return Description;
        }

        public void setDescription(String description) {
            Description = description;
        }

        public GraphicInfo getGraphic() {
            return Graphic;
        }

        public void setGraphic(GraphicInfo graphic) {
            Graphic = graphic;
        }

        public Integer getId() {
            return Id;
        }

        public void setId(Integer id) {
            Id = id;
        }

        /**
         * Returns a boxed Boolean, and java.beans introspection accepts the is prefix only for
         * primitive boolean, so this method is not seen as a property getter either.
         */
        public Boolean isFreeTimeActivity() {
            return IsFreeTimeActivity;
        }

        public void setIsFreeTimeActivity(Boolean isFreeTimeActivity) {
            IsFreeTimeActivity = isFreeTimeActivity;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public Time getTime() {
            return Time;
        }

        public void setTime(Time time) {
            Time = time;
        }

        public VideoInfo getVideo() {
            return Video;
        }

        public void setVideo(VideoInfo video) {
            Video = video;
        }

    }

    /**
     * Holds one DisplayDate and a list of Time entries, each of which carries its own DisplayDate;
     * nothing here checks that the group date and the entry dates agree.
     */
    public class AdditionalTime {
        private DateInfo DisplayDate;
        private List<Time> Times = new ArrayList<>();

        public DateInfo getDisplayDate() {
            return DisplayDate;
        }

        public void setDisplayDate(DateInfo displayDate) {
            DisplayDate = displayDate;
        }

        public List<Time> getTimes() {
            return Times;
        }

        public void setTimes(List<Time> times) {
            Times = times;
        }
    }

    /**
     * Carries the display values DisplayDate, DisplayTime and DisplayOrder alongside separate
     * actual start and end DateTimeInfo values. These are stored independently, and nothing checks
     * that the end follows the start or that the actual times match the display text.
     */
    public class Time {
        private DateTimeInfo ActualEndDateTime;
        private DateTimeInfo ActualStartDateTime;
        private DateInfo DisplayDate;
        private Integer DisplayOrder;
        private String DisplayTime;
        /**
         * Venue and VenueName are separate strings, as in ActivityTime, and setting one leaves the
         * other unchanged.
         */
        private String Venue;
        private String VenueName;

        public DateTimeInfo getActualEndDateTime() {
            return ActualEndDateTime;
        }

        public void setActualEndDateTime(DateTimeInfo actualEndDateTime) {
            ActualEndDateTime = actualEndDateTime;
        }

        public DateTimeInfo getActualStartDateTime() {
            return ActualStartDateTime;
        }

        public void setActualStartDateTime(DateTimeInfo actualStartDateTime) {
            ActualStartDateTime = actualStartDateTime;
        }

        public DateInfo getDisplayDate() {
            return DisplayDate;
        }

        public void setDisplayDate(DateInfo displayDate) {
            DisplayDate = displayDate;
        }

        public Integer getDisplayOrder() {
            return DisplayOrder;
        }

        public void setDisplayOrder(Integer displayOrder) {
            DisplayOrder = displayOrder;
        }

        public String getDisplayTime() {
            return DisplayTime;
        }

        public void setDisplayTime(String displayTime) {
            DisplayTime = displayTime;
        }

        public String getVenue() {
            return Venue;
        }

        public void setVenue(String venue) {
            Venue = venue;
        }

        public String getVenueName() {
            return VenueName;
        }

        public void setVenueName(String venueName) {
            VenueName = venueName;
        }
    }

}
