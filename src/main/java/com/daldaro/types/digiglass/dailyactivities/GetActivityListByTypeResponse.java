/*
 * Response for the by-type activity list. It is a BaseResponse holding one Activities page, which
 * holds a list of DailyActivity items, each with its own list of Schedule entries. The page also
 * carries a data hash, a page index, a page size and a total count. All three nested types are
 * inner, non-static classes, so each instance needs an enclosing response object and is created as
 * response.new Activities(), and likewise for the other two.
 */
package com.daldaro.types.digiglass.dailyactivities;

import com.daldaro.types.digiglass.common.BaseResponse;
import com.daldaro.types.digiglass.common.DateInfo;
import com.daldaro.types.digiglass.common.GraphicInfo;
import com.daldaro.types.digiglass.common.VideoInfo;

import java.util.ArrayList;
import java.util.List;

public class GetActivityListByTypeResponse extends BaseResponse {

    /**
     * Null until setActivities runs; unlike the item lists, no empty page is created by default.
     */
    private Activities Activities;

    public Activities getActivities() {
        return Activities;
    }

    public void setActivities(Activities activities) {
        Activities = activities;
    }

    /**
     * Its implicit constructor takes the enclosing response as a parameter, so this class has no
     * true no-argument constructor.
     */
    public class Activities {
        /**
         * Declared as ArrayList rather than List, so setItems accepts only an ArrayList; the list
         * starts empty, and getItems returns this same instance.
         */
        private ArrayList<DailyActivity> Items = new ArrayList<>();
        private String DataHash;
        /**
         * PageIndex, PageSize and TotalCount are independent boxed values, and nothing here
         * relates them to Items.size(); for example, a page with PageSize 20 may hold 3 items
         * without any check failing.
         */
        private Integer PageIndex;
        private Integer PageSize;
        private Integer TotalCount;

        public String getDataHash() {
            return DataHash;
        }

        public void setDataHash(String DataHash) {
            this.DataHash = DataHash;
        }

        public ArrayList<DailyActivity> getItems() {
            return Items;
        }

        public void setItems(ArrayList<DailyActivity> Items) {
            this.Items = Items;
        }

        public Integer getPageIndex() {
            return PageIndex;
        }

        public void setPageIndex(Integer PageIndex) {
            this.PageIndex = PageIndex;
        }

        public Integer getPageSize() {
            return PageSize;
        }

        public void setPageSize(Integer PageSize) {
            this.PageSize = PageSize;
        }

        public Integer getTotalCount() {
            return TotalCount;
        }

        public void setTotalCount(Integer TotalCount) {
            this.TotalCount = TotalCount;
        }
    }

    /**
     * One listed activity. Unlike the Activity hierarchy, it uses primitives for Id and
     * CanAddToCalendar, so when unset these read as 0 and false rather than null.
     */
    public class DailyActivity {
        /**
         * Both graphic fields start as fresh GraphicInfo objects, so getBannerGraphic and
         * getGraphic return non-null until a setter passes null; Video has no default and starts
         * null.
         */
        private GraphicInfo BannerGraphic = new GraphicInfo();
        private boolean CanAddToCalendar;
        private String Description;
        private DateInfo DisplayDate;
        private String DisplayTime;
        private GraphicInfo Graphic = new GraphicInfo();
        private int Id;
        private String Name;
        /**
         * Empty by default; the Schedule entries are stored and returned without copying, so edits
         * through getSchedule change this activity.
         */
        private List<Schedule> Schedule = new ArrayList<>();
        private String VenueName;
        private VideoInfo Video;

        public GraphicInfo getBannerGraphic() {
            return BannerGraphic;
        }

        public void setBannerGraphic(GraphicInfo bannerGraphic) {
            BannerGraphic = bannerGraphic;
        }

        public boolean isCanAddToCalendar() {
            return CanAddToCalendar;
        }

        public void setCanAddToCalendar(boolean canAddToCalendar) {
            CanAddToCalendar = canAddToCalendar;
        }

        public String getDescription() {
            return Description;
        }

        public void setDescription(String description) {
            Description = description;
        }

        public DateInfo getDisplayDate() {
            return DisplayDate;
        }

        public void setDisplayDate(DateInfo displayDate) {
            DisplayDate = displayDate;
        }

        public String getDisplayTime() {
            return DisplayTime;
        }

        public void setDisplayTime(String displayTime) {
            DisplayTime = displayTime;
        }

        public GraphicInfo getGraphic() {
            return Graphic;
        }

        public void setGraphic(GraphicInfo graphic) {
            Graphic = graphic;
        }

        public int getId() {
            return Id;
        }

        public void setId(int id) {
            Id = id;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public List<Schedule> getSchedule() {
            return Schedule;
        }

        public void setSchedule(List<Schedule> schedule) {
            Schedule = schedule;
        }

        public String getVenueName() {
            return VenueName;
        }

        public void setVenueName(String venueName) {
            VenueName = venueName;
        }

        public VideoInfo getVideo() {
            return Video;
        }

        public void setVideo(VideoInfo video) {
            Video = video;
        }
    }

    /**
     * Pairs an itinerary day id and a day name with a display order and a display time string; the
     * two int fields default to 0 when unset.
     */
    public class Schedule {
        private int DisplayOrder;
        private int ItineraryDayId;
        private String DayName;
        private String DisplayTime;

        public int getDisplayOrder() {
            return DisplayOrder;
        }

        public void setDisplayOrder(int displayOrder) {
            DisplayOrder = displayOrder;
        }

        public int getItineraryDayId() {
            return ItineraryDayId;
        }

        public void setItineraryDayId(int itineraryDayId) {
            ItineraryDayId = itineraryDayId;
        }

        public String getDayName() {
            return DayName;
        }

        public void setDayName(String dayName) {
            DayName = dayName;
        }

        public String getDisplayTime() {
            return DisplayTime;
        }

        public void setDisplayTime(String displayTime) {
            DisplayTime = displayTime;
        }
    }

}
