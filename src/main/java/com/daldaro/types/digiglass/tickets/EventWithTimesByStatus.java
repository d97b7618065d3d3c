/*
 * Holds one event's display text, prices, booking flags and its time slots, which arrive already
 * split into four lists by slot state, with nested holders for slots, restrictions and their
 * options. Every member is a plain field behind a getter and setter, and no method computes,
 * validates or copies anything, so the object carries exactly what was set or deserialized into
 * it. The three nested types are non-static inner classes, so code that builds one by hand needs
 * an enclosing event instance, as in event.new TimeSlot(). List fields start as empty ArrayLists,
 * and the getters hand out those live lists, so adding to a returned list changes this event.
 */
package com.daldaro.types.digiglass.tickets;

import com.daldaro.types.digiglass.common.DateTimeInfo;
import com.daldaro.types.digiglass.common.GraphicInfo;
import com.daldaro.types.digiglass.common.VideoInfo;

import java.util.ArrayList;
import java.util.List;

public class EventWithTimesByStatus {
    /**
     * Marked transient, so Java serialization skips it, and so does Gson under its default
     * exclusion of transient fields; it stays 0 unless set in code. Unlike the boxed fields below
     * it is a primitive int, so it can never be null.
     */
    private transient int EventTypeId;
    /**
     * Numeric prices are boxed, so null means no value arrived, and unboxing a null into a float
     * throws NullPointerException. The Text fields below are stored separately and are never
     * derived from these numbers here.
     */
    private Float AdultPrice;
    private Float ChildPrice;
    private String AdultPriceText;
    private String ChildPriceText;
    private String Advisements;
    /**
     * Each slot-state list starts empty rather than null, so callers can iterate without a null
     * check unless a setter later stores null.
     */
    private List<TimeSlot> AvailableTimeSlots = new ArrayList<>();
    private GraphicInfo BannerGraphic;
    /**
     * Boxed Boolean, so an absent value is null rather than false; a caller writing if
     * (getBookable()) throws on null, while Boolean.TRUE.equals(getBookable()) treats null as
     * false.
     */
    private Boolean Bookable;
    private List<TimeSlot> CancelledTimeSlots = new ArrayList<>();
    private String Description;
    /**
     * Duration is kept as text and never parsed here, so any arithmetic on it is left to the
     * caller.
     */
    private String Duration;
    private GraphicInfo Graphic;
    private Boolean GroupPurchase;
    /**
     * Boxed Integer id; comparing two ids with == compares Integer objects, so use equals.
     */
    private Integer Id;
    private String Name;
    private List<Restriction> Restrictions = new ArrayList<>();
    /**
     * Sold-out and standing-room slots sit in their own lists; nothing in this class moves a slot
     * between lists or checks that a slot id appears in only one of them.
     */
    private List<TimeSlot> SoldOutTimeSlots = new ArrayList<>();
    private List<TimeSlot> StandingRoomOnlyTimeSlots = new ArrayList<>();
    private String Venue;
    private VideoInfo Video;
    private String ThankYouMessage;

    public String getThankYouMessage() {
        return ThankYouMessage;
    }

    public void setThankYouMessage(String thankYouMessage) {
        ThankYouMessage = thankYouMessage;
    }

    public int getEventTypeId() {
        return EventTypeId;
    }

    public void setEventTypeId(int eventTypeId) {
        EventTypeId = eventTypeId;
    }

    public Float getAdultPrice() {
        return AdultPrice;
    }

    public void setAdultPrice(Float AdultPrice) {
        this.AdultPrice = AdultPrice;
    }

    public String getAdultPriceText() {
        return AdultPriceText;
    }

    public void setAdultPriceText(String AdultPriceText) {
        this.AdultPriceText = AdultPriceText;
    }

    public String getAdvisements() {
        return Advisements;
    }

    public void setAdvisements(String Advisements) {
        this.Advisements = Advisements;
    }

    /**
     * Returns the stored list itself, not a copy; for example, getAvailableTimeSlots().add(slot)
     * puts the slot into this event's available list.
     */
    public List<TimeSlot> getAvailableTimeSlots() {
        return AvailableTimeSlots;
    }

    /**
     * Replaces the list reference outright with no null check or copy, so passing null makes the
     * getter return null, and later changes to the caller's list show up here.
     */
    public void setAvailableTimeSlots(List<TimeSlot> AvailableTimeSlots) {
        this.AvailableTimeSlots = AvailableTimeSlots;
    }

    public GraphicInfo getBannerGraphic() {
        return BannerGraphic;
    }

    public void setBannerGraphic(GraphicInfo BannerGraphic) {
        this.BannerGraphic = BannerGraphic;
    }

    public Boolean getBookable() {
        return Bookable;
    }

    public void setBookable(Boolean Bookable) {
        this.Bookable = Bookable;
    }

    public List<TimeSlot> getCancelledTimeSlots() {
        return CancelledTimeSlots;
    }

    public void setCancelledTimeSlots(List<TimeSlot> CancelledTimeSlots) {
        this.CancelledTimeSlots = CancelledTimeSlots;
    }

    public Float getChildPrice() {
        return ChildPrice;
    }

    public void setChildPrice(Float ChildPrice) {
        this.ChildPrice = ChildPrice;
    }

    public String getChildPriceText() {
        return ChildPriceText;
    }

    public void setChildPriceText(String ChildPriceText) {
        this.ChildPriceText = ChildPriceText;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }

    public String getDuration() {
        return Duration;
    }

    public void setDuration(String Duration) {
        this.Duration = Duration;
    }

    public GraphicInfo getGraphic() {
        return Graphic;
    }

    public void setGraphic(GraphicInfo Graphic) {
        this.Graphic = Graphic;
    }

    public Boolean getGroupPurchase() {
        return GroupPurchase;
    }

    public void setGroupPurchase(Boolean GroupPurchase) {
        this.GroupPurchase = GroupPurchase;
    }

    public Integer getId() {
        return Id;
    }

    public void setId(Integer Id) {
        this.Id = Id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public List<Restriction> getRestrictions() {
        return Restrictions;
    }

    public void setRestrictions(List<Restriction> Restrictions) {
        this.Restrictions = Restrictions;
    }

    public List<TimeSlot> getSoldOutTimeSlots() {
        return SoldOutTimeSlots;
    }

    public void setSoldOutTimeSlots(List<TimeSlot> SoldOutTimeSlots) {
        this.SoldOutTimeSlots = SoldOutTimeSlots;
    }

    public List<TimeSlot> getStandingRoomOnlyTimeSlots() {
        return StandingRoomOnlyTimeSlots;
    }

    public void setStandingRoomOnlyTimeSlots(List<TimeSlot> StandingRoomOnlyTimeSlots) {
        this.StandingRoomOnlyTimeSlots = StandingRoomOnlyTimeSlots;
    }

    public String getVenue() {
        return Venue;
    }

    public void setVenue(String Venue) {
        this.Venue = Venue;
    }

    public VideoInfo getVideo() {
        return Video;
    }

    public void setVideo(VideoInfo Video) {
        this.Video = Video;
    }

    /**
     * One slot's start time, duration, quantity bounds, status code and conflict details, all
     * plain fields with no checks between them.
     */
    public class TimeSlot {
        private String Conflict;
        private String Duration;
        /**
         * Status is an Integer code whose values this class does not interpret.
         */
        private Integer EventStatus;
        /**
         * HasConflict and the Conflict text are separate fields; setting one does not change the
         * other.
         */
        private Boolean HasConflict;
        private Integer Id;
        /**
         * MinQuantity and MaxQuantity are stored independently; nothing here checks that min is at
         * most max or that either is positive.
         */
        private Integer MaxQuantity;
        private Integer MinQuantity;
        private String PmsKey;
        private DateTimeInfo StartDateTime;

        public Integer getMaxQuantity() {
            return MaxQuantity;
        }

        public void setMaxQuantity(Integer maxQuantity) {
            MaxQuantity = maxQuantity;
        }

        public Integer getMinQuantity() {
            return MinQuantity;
        }

        public void setMinQuantity(Integer minQuantity) {
            MinQuantity = minQuantity;
        }

        public String getConflict() {
            return Conflict;
        }

        public void setConflict(String Conflict) {
            this.Conflict = Conflict;
        }

        public String getDuration() {
            return Duration;
        }

        public void setDuration(String Duration) {
            this.Duration = Duration;
        }

        public Integer getEventStatus() {
            return EventStatus;
        }

        public void setEventStatus(Integer EventStatus) {
            this.EventStatus = EventStatus;
        }

        public Boolean getHasConflict() {
            return HasConflict;
        }

        public void setHasConflict(Boolean HasConflict) {
            this.HasConflict = HasConflict;
        }

        public Integer getId() {
            return Id;
        }

        public void setId(Integer Id) {
            this.Id = Id;
        }

        public String getPmsKey() {
            return PmsKey;
        }

        public void setPmsKey(String PmsKey) {
            this.PmsKey = PmsKey;
        }

        public DateTimeInfo getStartDateTime() {
            return StartDateTime;
        }

        public void setStartDateTime(DateTimeInfo StartDateTime) {
            this.StartDateTime = StartDateTime;
        }
    }

    /**
     * One restriction on an event, holding its question and description text, a value, a low and
     * high range bound and the options it offers.
     */
    public class Restriction {
        private String Description;
        private Integer Id;
        private List<Option> Options = new ArrayList<>();
        private String Question;
        /**
         * Both range bounds are strings, so comparing them numerically means parsing them first;
         * compared as strings, "9" sorts after "10".
         */
        private String RestrictionValueRangeHigh;
        private String RestrictionValueRangeLow;
        private String Value;

        public Integer getId() {
            return Id;
        }

        public void setId(Integer Id) {
            this.Id = Id;
        }

        public String getValue() {
            return Value;
        }

        public void setValue(String Value) {
            this.Value = Value;
        }

        public String getDescription() {
            return Description;
        }

        public void setDescription(String Description) {
            this.Description = Description;
        }

        public List<Option> getOptions() {
            return Options;
        }

        public void setOptions(List<Option> Options) {
            this.Options = Options;
        }

        public String getQuestion() {
            return Question;
        }

        public void setQuestion(String Question) {
            this.Question = Question;
        }

        public String getRestrictionValueRangeHigh() {
            return RestrictionValueRangeHigh;
        }

        public void setRestrictionValueRangeHigh(String RestrictionValueRangeHigh) {
            this.RestrictionValueRangeHigh = RestrictionValueRangeHigh;
        }

        public String getRestrictionValueRangeLow() {
            return RestrictionValueRangeLow;
        }

        public void setRestrictionValueRangeLow(String RestrictionValueRangeLow) {
            this.RestrictionValueRangeLow = RestrictionValueRangeLow;
        }
    }

    /**
     * One selectable option of a restriction, with its display order, key and flags.
     */
    public class Option {
        /**
         * DisplayOrder is only carried, and no list here is sorted by it, so callers that show
         * options in order must sort, for example with
         * Comparator.comparing(Option::getDisplayOrder), which throws on a null order.
         */
        private Integer DisplayOrder;
        private Integer Id;
        private Boolean IsExpected;
        private String PmsKey;
        /**
         * RestrictionId is a plain value set independently; nothing here ties it to the Id of the
         * Restriction whose list holds this option.
         */
        private Integer RestrictionId;
        private Boolean Uploaded;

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

        public Boolean getIsExpected() {
            return IsExpected;
        }

        public void setIsExpected(Boolean IsExpected) {
            this.IsExpected = IsExpected;
        }

        public String getPmsKey() {
            return PmsKey;
        }

        public void setPmsKey(String PmsKey) {
            this.PmsKey = PmsKey;
        }

        public Integer getRestrictionId() {
            return RestrictionId;
        }

        public void setRestrictionId(Integer RestrictionId) {
            this.RestrictionId = RestrictionId;
        }

        public Boolean getUploaded() {
            return Uploaded;
        }

        public void setUploaded(Boolean Uploaded) {
            this.Uploaded = Uploaded;
        }
    }
}
