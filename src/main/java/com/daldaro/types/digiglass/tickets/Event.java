/*
 * Describes a bookable event: adult and child prices with display text, description, venue,
 * duration, a graphic, an optional video, restrictions, event types, and several lists of day
 * slots and time slots. It implements Serializable with a fixed serialVersionUID, and its nested
 * Restriction, Video and EventType objects are serialized with it. Every list and the Graphic
 * start as empty or new objects, so their getters return non-null until a setter replaces them.
 * Getters hand back the live objects, not copies. The boxed fields start null; AllowCancel is
 * primitive and starts false.
 */
package com.daldaro.types.digiglass.tickets;

import com.daldaro.types.digiglass.common.GraphicInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Event implements Serializable {
  /**
   * Fixed so that serialized Event data stays readable across compatible class changes. Changing
   * this value makes previously serialized Events fail to load with InvalidClassException.
   */
  private final static long serialVersionUID = -4558749928775760782L;
  /**
   * Primitive, so an unset value reads false; its getter uses the get prefix rather than is.
   */
  private boolean AllowCancel;
  /**
   * Prices are Floats kept apart from their text forms. Nothing here formats one into the other or
   * keeps them in step, and unboxing a null price into a float throws NullPointerException.
   */
  private Float AdultPrice;
  private String AdultPriceText;
  private String Advisements;
  /**
   * The available, canceled, sold-out and standing-room-only day slot lists are independent of
   * DaySlots and of each other. Nothing here moves a slot between them or stops the same slot from
   * appearing in several.
   */
  private List<DaySlot> AvailableDaySlots = new ArrayList<DaySlot>();
  private Boolean Bookable;
  private List<DaySlot> CanceledDaySlots = new ArrayList<DaySlot>();
  private Float ChildPrice;
  private String ChildPriceText;
  private List<DaySlot> DaySlots = new ArrayList<DaySlot>();
  private String Description;
  private String Duration;
  private Boolean GroupPurchase;
  /**
   * Starts as a fresh GraphicInfo, so getGraphic is non-null until setGraphic(null); Video, by
   * contrast, starts null.
   */
  private GraphicInfo Graphic = new GraphicInfo();
  private Integer Id;
  private String Name;
  private Boolean ObjectComplete;
  private List<Restriction> Restrictions = new ArrayList<Restriction>();
  private List<DaySlot> SoldOutDaySlots = new ArrayList<DaySlot>();
  private List<DaySlot> StandingRoomOnlyDaySlots = new ArrayList<DaySlot>();
  private List<TimeSlot> TimeSlots = new ArrayList<TimeSlot>();
  private String Venue;
  /**
   * The field type is the inner class Event.Video, not the VideoInfo type used in SurveyItem. The
   * field and the class share a name, which Java allows because types and variables live in
   * separate name spaces.
   */
  private Video Video;
  private List<EventType> EventTypes = new ArrayList<EventType>();

  public boolean getAllowCancel() {
    return AllowCancel;
  }

  public void setAllowCancel(boolean allowCancel) {
    AllowCancel = allowCancel;
  }

  public Float getAdultPrice() {
    return AdultPrice;
  }

  public void setAdultPrice(Float adultPrice) {
    AdultPrice = adultPrice;
  }

  public String getAdultPriceText() {
    return AdultPriceText;
  }

  public void setAdultPriceText(String adultPriceText) {
    AdultPriceText = adultPriceText;
  }

  public String getAdvisements() {
    return Advisements;
  }

  public void setAdvisements(String advisements) {
    Advisements = advisements;
  }

  public List<DaySlot> getAvailableDaySlots() {
    return AvailableDaySlots;
  }

  public void setAvailableDaySlots(List<DaySlot> availableDaySlots) {
    AvailableDaySlots = availableDaySlots;
  }

  public Boolean getBookable() {
    return Bookable;
  }

  public void setBookable(Boolean bookable) {
    Bookable = bookable;
  }

  public List<DaySlot> getCanceledDaySlots() {
    return CanceledDaySlots;
  }

  public void setCanceledDaySlots(List<DaySlot> canceledDaySlots) {
    CanceledDaySlots = canceledDaySlots;
  }

  public Float getChildPrice() {
    return ChildPrice;
  }

  public void setChildPrice(Float childPrice) {
    ChildPrice = childPrice;
  }

  public String getChildPriceText() {
    return ChildPriceText;
  }

  public void setChildPriceText(String childPriceText) {
    ChildPriceText = childPriceText;
  }

  public List<DaySlot> getDaySlots() {
    return DaySlots;
  }

  public void setDaySlots(List<DaySlot> daySlots) {
    DaySlots = daySlots;
  }

  public String getDescription() {
    return Description;
  }

  public void setDescription(String description) {
    Description = description;
  }

  public String getDuration() {
    return Duration;
  }

  public void setDuration(String duration) {
    Duration = duration;
  }

  public GraphicInfo getGraphic() {
    return Graphic;
  }

  public void setGraphic(GraphicInfo graphic) {
    Graphic = graphic;
  }

  public Boolean getGroupPurchase() {
    return GroupPurchase;
  }

  public void setGroupPurchase(Boolean groupPurchase) {
    GroupPurchase = groupPurchase;
  }

  public Integer getId() {
    return Id;
  }

  public void setId(Integer id) {
    Id = id;
  }

  public String getName() {
    return Name;
  }

  public void setName(String name) {
    Name = name;
  }

  public Boolean getObjectComplete() {
    return ObjectComplete;
  }

  public void setObjectComplete(Boolean objectComplete) {
    ObjectComplete = objectComplete;
  }

  public List<Restriction> getRestrictions() {
    return Restrictions;
  }

  public void setRestrictions(List<Restriction> restrictions) {
    Restrictions = restrictions;
  }

  public List<DaySlot> getSoldOutDaySlots() {
    return SoldOutDaySlots;
  }

  public void setSoldOutDaySlots(List<DaySlot> soldOutDaySlots) {
    SoldOutDaySlots = soldOutDaySlots;
  }

  public List<DaySlot> getStandingRoomOnlyDaySlots() {
    return StandingRoomOnlyDaySlots;
  }

  public void setStandingRoomOnlyDaySlots(List<DaySlot> standingRoomOnlyDaySlots) {
    StandingRoomOnlyDaySlots = standingRoomOnlyDaySlots;
  }

  public List<TimeSlot> getTimeSlots() {
    return TimeSlots;
  }

  public void setTimeSlots(List<TimeSlot> timeSlots) {
    TimeSlots = timeSlots;
  }

  public String getVenue() {
    return Venue;
  }

  public void setVenue(String venue) {
    Venue = venue;
  }

  public Video getVideo() {
    return Video;
  }

  public void setVideo(Video video) {
    Video = video;
  }

  public List<EventType> getEventTypes() {
    return EventTypes;
  }

  public void setEventTypes(List<EventType> eventTypes) {
    EventTypes = eventTypes;
  }

  /**
   * Restriction, Video and EventType are non-static inner classes that implement
   * Serializable. Building one in code needs an enclosing Event instance.
   */
  public class Restriction implements Serializable {
    /**
     * These inner classes declare no serialVersionUID, so the JVM derives one from the class
     * shape, and adding or removing a member breaks reading older serialized data. Serializing one
     * also writes its enclosing Event, since a non-static inner instance holds a reference to it.
     */
    private Integer Id;
    private String Value;
    private String Description;
    private String Question;
    /**
     * The range bounds are Strings, so nothing here parses them or checks that low is not above
     * high. Comparing them as text orders "10" before "9".
     */
    private String RestrictionValueRangeHigh;
    private String RestrictionValueRangeLow;

    public Integer getId() {
      return Id;
    }

    public void setId(Integer id) {
      Id = id;
    }

    public String getValue() {
      return Value;
    }

    public void setValue(String value) {
      Value = value;
    }

    public String getDescription() {
      return Description;
    }

    public void setDescription(String description) {
      Description = description;
    }

    public String getQuestion() {
      return Question;
    }

    public void setQuestion(String question) {
      Question = question;
    }

    public String getRestrictionValueRangeHigh() {
      return RestrictionValueRangeHigh;
    }

    public void setRestrictionValueRangeHigh(String restrictionValueRangeHigh) {
      RestrictionValueRangeHigh = restrictionValueRangeHigh;
    }

    public String getRestrictionValueRangeLow() {
      return RestrictionValueRangeLow;
    }

    public void setRestrictionValueRangeLow(String restrictionValueRangeLow) {
      RestrictionValueRangeLow = restrictionValueRangeLow;
    }

  }

  public class Video implements Serializable {
    /**
     * IsWidescreen is a Boolean, so an unset value is null, not false.
     */
    private Boolean IsWidescreen;
    private Integer Length;
    private String VideoUrl;

    public Boolean getIsWidescreen() {
      return IsWidescreen;
    }

    public void setIsWidescreen(Boolean isWidescreen) {
      IsWidescreen = isWidescreen;
    }

    public Integer getLength() {
      return Length;
    }

    public void setLength(Integer length) {
      Length = length;
    }

    public String getVideoUrl() {
      return VideoUrl;
    }

    public void setVideoUrl(String videoUrl) {
      VideoUrl = videoUrl;
    }
  }

  public class EventType implements Serializable {
    private Integer Id;
    /**
     * PmsKey is a String held next to the numeric Id; nothing here ties the two together or checks
     * either for null.
     */
    private String PmsKey;
    private String Name;

    public Integer getId() {
      return Id;
    }

    public void setId(Integer id) {
      Id = id;
    }

    public String getPmsKey() {
      return PmsKey;
    }

    public void setPmsKey(String pmsKey) {
      PmsKey = pmsKey;
    }

    public String getName() {
      return Name;
    }

    public void setName(String name) {
      Name = name;
    }
  }
}
