/*
 * Describes one tour for display and booking: prices, flags, media, the tour's time slots grouped
 * several ways, and the preferences and restrictions it asks about. Nested non-static classes
 * model each time slot (TourTime), its language variants (TourTimeLanguage), per-day groupings
 * (AvailabilityDay), preference questions (Preference with its Option choices) and restrictions.
 * Time slots sit in several separate lists (Times, AvailableTimes, LimitedTicketTimes,
 * SoldOutTimes and each day's Times), and nothing here keeps those lists in step with each
 * TourTime's SoldOut or Limited flags. Every accessor reads or writes its field directly, with no
 * validation.
 */
package com.daldaro.types.digiglass.excursions;

import com.daldaro.types.digiglass.common.DateInfo;
import com.daldaro.types.digiglass.common.DateTimeInfo;
import com.daldaro.types.digiglass.common.GraphicInfo;
import com.daldaro.types.digiglass.common.PriceInfo;
import com.daldaro.types.digiglass.common.VideoInfo;

import java.util.ArrayList;
import java.util.List;

public class TourWithTimes {

  /**
   * Boxed Boolean and Integer fields, such as AgeRestricted, Bookable and HasChildTickets, start
   * null, so a condition like if (tour.getBookable()) throws a NullPointerException when the value
   * is unset.
   */
  private PriceInfo AdultPrice;
  private Boolean AgeRestricted;
  /**
   * Each list field starts as an empty ArrayList, so its getter returns a non-null list unless a
   * setter was given null; getters hand out the live list, so adding to it changes this tour.
   */
  private List<TourTime> AvailableTimes = new ArrayList<>();
  private Boolean Bookable;
  private PriceInfo ChildPrice;
  private String CountryName;
  private String CurrencyUsed;
  private String Description;
  private GraphicInfo Graphic;
  private GraphicInfo BannerGraphic;
  private Boolean HasChildTickets;
  private Integer Id;
  private String LanguageSpoken;
  private List<TourTime> LimitedTicketTimes = new ArrayList<>();
  private String Name;
  /**
   * The four option strings are independent fields with no shared structure; each is stored and
   * returned exactly as given.
   */
  private String Option1;
  private String Option2;
  private String Option3;
  private String Option4;
  private Boolean OnInterestList;
  private String PortName;
  private List<Preference> Preferences = new ArrayList<>();
  private List<Restriction> Restrictions = new ArrayList<>();
  private String ThankYou;
  private List<TourTime> SoldOutTimes = new ArrayList<>();
  private List<TourTime> Times = new ArrayList<>();
  private String VideoUrl;
  private VideoInfo Video;

  /**
   * Unlike the other flags, AllowCancel is a primitive boolean, so it defaults to false and can
   * never be null, and its getter is named isAllowCancel.
   */
  private boolean AllowCancel;
  private List<AvailabilityDay> Days = new ArrayList<>();
  /**
   * ShowHeader and GroupCount are the only wrapper fields given defaults, false and 0, so their
   * getters return non-null values on a new object.
   */
  private Boolean ShowHeader = false;
  private Integer GroupCount = 0;

  public boolean isAllowCancel() {
    return AllowCancel;
  }

  public void setAllowCancel(boolean allowCancel) {
    AllowCancel = allowCancel;
  }

  public VideoInfo getVideo() {
    return Video;
  }

  public void setVideo(VideoInfo video) {
    Video = video;
  }

  /**
   * As a non-static inner class, each AvailabilityDay is tied to an enclosing TourWithTimes and is
   * created as tour.new AvailabilityDay(); the same holds for Option, Preference, Restriction,
   * TourTime and TourTimeLanguage.
   */
  public class AvailabilityDay {
    private DateInfo Date;
    /**
     * Holds the slots for one Date; it is a list separate from the tour-level Times, so adding or
     * removing slots here does not change the tour-level lists.
     */
    private List<TourTime> Times = new ArrayList<>();

    public DateInfo getDate() {
      return Date;
    }

    public void setDate(DateInfo date) {
      Date = date;
    }

    public List<TourTime> getTimes() {
      return Times;
    }

    public void setTimes(List<TourTime> times) {
      Times = times;
    }
  }

  public PriceInfo getAdultPrice() {
    return AdultPrice;
  }

  public void setAdultPrice(PriceInfo AdultPrice) {
    this.AdultPrice = AdultPrice;
  }

  public Boolean getAgeRestricted() {
    return AgeRestricted;
  }

  public void setAgeRestricted(Boolean AgeRestricted) {
    this.AgeRestricted = AgeRestricted;
  }

  public List<TourTime> getAvailableTimes() {
    return AvailableTimes;
  }

  public void setAvailableTimes(List<TourTime> AvailableTimes) {
    this.AvailableTimes = AvailableTimes;
  }

  /**
   * Setters such as this one store the given list reference, so later changes the caller makes to
   * that list show through this tour.
   */
  public List<AvailabilityDay> getDays() {
    return Days;
  }

  public void setDays(List<AvailabilityDay> Days) {
    this.Days = Days;
  }

  /**
   * Returns the wrapper, so a null passed to setShowHeader replaces the false default and comes
   * back as null.
   */
  public Boolean getShowHeader() {
    return ShowHeader;
  }

  public void setShowHeader(Boolean showHeader) {
    ShowHeader = showHeader;
  }

  public Integer getGroupCount() {
    return GroupCount;
  }

  public void setGroupCount(Integer groupCount) {
    GroupCount = groupCount;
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

  public void setBookable(Boolean bookable) {
    Bookable = bookable;
  }

  public PriceInfo getChildPrice() {
    return ChildPrice;
  }

  public void setChildPrice(PriceInfo ChildPrice) {
    this.ChildPrice = ChildPrice;
  }

  public String getCountryName() {
    return CountryName;
  }

  public void setCountryName(String CountryName) {
    this.CountryName = CountryName;
  }

  public String getCurrencyUsed() {
    return CurrencyUsed;
  }

  public void setCurrencyUsed(String CurrencyUsed) {
    this.CurrencyUsed = CurrencyUsed;
  }

  public String getDescription() {
    return Description;
  }

  public void setDescription(String Description) {
    this.Description = Description;
  }

  public GraphicInfo getGraphic() {
    return Graphic;
  }

  public void setGraphic(GraphicInfo Graphic) {
    this.Graphic = Graphic;
  }

  public Boolean getHasChildTickets() {
    return HasChildTickets;
  }

  public void setHasChildTickets(Boolean HasChildTickets) {
    this.HasChildTickets = HasChildTickets;
  }

  public Integer getId() {
    return Id;
  }

  public void setId(Integer Id) {
    this.Id = Id;
  }

  public String getLanguageSpoken() {
    return LanguageSpoken;
  }

  public void setLanguageSpoken(String LanguageSpoken) {
    this.LanguageSpoken = LanguageSpoken;
  }

  public List<TourTime> getLimitedTicketTimes() {
    return LimitedTicketTimes;
  }

  public void setLimitedTicketTimes(List<TourTime> LimitedTicketTimes) {
    this.LimitedTicketTimes = LimitedTicketTimes;
  }

  public String getName() {
    return Name;
  }

  public void setName(String Name) {
    this.Name = Name;
  }

  public Boolean getOnInterestList() {
    return OnInterestList;
  }

  public void setOnInterestList(Boolean OnInterestList) {
    this.OnInterestList = OnInterestList;
  }

  public String getOption1() {
    return Option1;
  }

  public void setOption1(String Option1) {
    this.Option1 = Option1;
  }

  public String getOption2() {
    return Option2;
  }

  public void setOption2(String Option2) {
    this.Option2 = Option2;
  }

  public String getOption3() {
    return Option3;
  }

  public void setOption3(String Option3) {
    this.Option3 = Option3;
  }

  public String getOption4() {
    return Option4;
  }

  public void setOption4(String Option4) {
    this.Option4 = Option4;
  }

  public String getPortName() {
    return PortName;
  }

  public void setPortName(String PortName) {
    this.PortName = PortName;
  }

  public List<Preference> getPreferences() {
    return Preferences;
  }

  public void setPreferences(List<Preference> Preferences) {
    this.Preferences = Preferences;
  }

  public List<Restriction> getRestrictions() {
    return Restrictions;
  }

  public void setRestrictions(List<Restriction> Restrictions) {
    this.Restrictions = Restrictions;
  }

  public List<TourTime> getSoldOutTimes() {
    return SoldOutTimes;
  }

  public void setSoldOutTimes(List<TourTime> SoldOutTimes) {
    this.SoldOutTimes = SoldOutTimes;
  }

  public String getThankYou() {
    return ThankYou;
  }

  public void setThankYou(String ThankYou) {
    this.ThankYou = ThankYou;
  }

  public List<TourTime> getTimes() {
    return Times;
  }

  public void setTimes(List<TourTime> Times) {
    this.Times = Times;
  }

  public String getVideoUrl() {
    return VideoUrl;
  }

  public void setVideoUrl(String VideoUrl) {
    this.VideoUrl = VideoUrl;
  }

  /**
   * Option instances sit in a Preference's Options list; Id and PreferenceId here are Integers,
   * while Preference's own Id is a String.
   */
  public class Option {
    private Integer Id;
    private Integer PreferenceId;
    private String Value;

    public Integer getId() {
      return Id;
    }

    public void setId(Integer Id) {
      this.Id = Id;
    }

    public Integer getPreferenceId() {
      return PreferenceId;
    }

    public void setPreferenceId(Integer PreferenceId) {
      this.PreferenceId = PreferenceId;
    }

    public String getValue() {
      return Value;
    }

    public void setValue(String Value) {
      this.Value = Value;
    }
  }

  public class Preference {
    private String Id;
    private String Message;
    /**
     * No values for Type are defined or checked here, and it starts null.
     */
    private Integer Type;
    private List<Option> Options = new ArrayList<>();

    public String getId() {
      return Id;
    }

    public void setId(String Id) {
      this.Id = Id;
    }

    public String getMessage() {
      return Message;
    }

    public void setMessage(String Message) {
      this.Message = Message;
    }

    public List<Option> getOptions() {
      return Options;
    }

    public void setOptions(List<Option> Options) {
      this.Options = Options;
    }

    public Integer getType() {
      return Type;
    }

    public void setType(Integer Type) {
      this.Type = Type;
    }
  }

  /**
   * Each Restriction pairs a Description and a Question text under an Integer Id; nothing here
   * stores an answer.
   */
  public class Restriction {
    private String Description;
    private Integer Id;
    private String Question;

    public String getDescription() {
      return Description;
    }

    public void setDescription(String Description) {
      this.Description = Description;
    }

    public Integer getId() {
      return Id;
    }

    public void setId(Integer Id) {
      this.Id = Id;
    }

    public String getQuestion() {
      return Question;
    }

    public void setQuestion(String question) {
      Question = question;
    }
  }

  /**
   * A TourTime carries its own AdultPrice and ChildPrice alongside the tour-level ones, and no
   * code here reconciles the two.
   */
  public class TourTime {
    private PriceInfo AdultPrice;
    private PriceInfo ChildPrice;
    /**
     * The Conflict text and the HasConflict flag are set independently, so a non-null Conflict
     * with HasConflict false, or the reverse, can occur.
     */
    private String Conflict;
    /**
     * StartDateTime and EndDateTime are stored separately, and no check here keeps the end after
     * the start.
     */
    private DateTimeInfo EndDateTime;
    private Boolean HasConflict;
    private Integer Id;
    /**
     * Adult and child item keys also exist on each TourTimeLanguage, and no link is kept between
     * the two levels.
     */
    private String ItemKeyAdult;
    private String ItemKeyChild;
    private List<TourTimeLanguage> Languages = new ArrayList<>();
    private Boolean Limited;
    private String PmsKey;
    /**
     * Limited and SoldOut are separate nullable flags, so a slot may be marked both, neither, or
     * leave either null.
     */
    private Boolean SoldOut;
    private DateTimeInfo StartDateTime;

    public PriceInfo getAdultPrice() {
      return AdultPrice;
    }

    public void setAdultPrice(PriceInfo AdultPrice) {
      this.AdultPrice = AdultPrice;
    }

    public PriceInfo getChildPrice() {
      return ChildPrice;
    }

    public void setChildPrice(PriceInfo ChildPrice) {
      this.ChildPrice = ChildPrice;
    }

    public String getConflict() {
      return Conflict;
    }

    public void setConflict(String Conflict) {
      this.Conflict = Conflict;
    }

    public DateTimeInfo getEndDateTime() {
      return EndDateTime;
    }

    public void setEndDateTime(DateTimeInfo EndDateTime) {
      this.EndDateTime = EndDateTime;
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

    public String getItemKeyAdult() {
      return ItemKeyAdult;
    }

    public void setItemKeyAdult(String ItemKeyAdult) {
      this.ItemKeyAdult = ItemKeyAdult;
    }

    public String getItemKeyChild() {
      return ItemKeyChild;
    }

    public void setItemKeyChild(String ItemKeyChild) {
      this.ItemKeyChild = ItemKeyChild;
    }

    public List<TourTimeLanguage> getLanguages() {
      return Languages;
    }

    public void setLanguages(List<TourTimeLanguage> Languages) {
      this.Languages = Languages;
    }

    public Boolean getLimited() {
      return Limited;
    }

    public void setLimited(Boolean Limited) {
      this.Limited = Limited;
    }

    public String getPmsKey() {
      return PmsKey;
    }

    public void setPmsKey(String PmsKey) {
      this.PmsKey = PmsKey;
    }

    public Boolean getSoldOut() {
      return SoldOut;
    }

    public void setSoldOut(Boolean SoldOut) {
      this.SoldOut = SoldOut;
    }

    public DateTimeInfo getStartDateTime() {
      return StartDateTime;
    }

    public void setStartDateTime(DateTimeInfo StartDateTime) {
      this.StartDateTime = StartDateTime;
    }
  }

  /**
   * Language variant of a time slot; TourTimeId is a primitive int, so it reads 0 when never set,
   * while Id is a nullable Integer.
   */
  public class TourTimeLanguage {
    private Integer Id;
    private String ItemKeyAdult;
    private String ItemKeyChild;
    private String LanguageName;
    private Boolean Limited;
    private Boolean SoldOut;

    /**
     * The transient modifier excludes TourTimeId and TourTimePmsKey from Java serialization and
     * from other serializers that honor it, so after such a round trip they read as 0 and null and
     * must be set again through their setters; their names match the MakePurchaseRequest fields of
     * the same names.
     */
    private transient int TourTimeId;
    private transient String TourTimePmsKey;

    public String getTourTimePmsKey() {
      return TourTimePmsKey;
    }

    public void setTourTimePmsKey(String tourTimePmsKey) {
      TourTimePmsKey = tourTimePmsKey;
    }

    public int getTourTimeId() {
      return TourTimeId;
    }

    public void setTourTimeId(int tourTimeId) {
      TourTimeId = tourTimeId;
    }

    public Integer getId() {
      return Id;
    }

    public void setId(Integer Id) {
      this.Id = Id;
    }

    public String getItemKeyAdult() {
      return ItemKeyAdult;
    }

    public void setItemKeyAdult(String ItemKeyAdult) {
      this.ItemKeyAdult = ItemKeyAdult;
    }

    public String getItemKeyChild() {
      return ItemKeyChild;
    }

    public void setItemKeyChild(String ItemKeyChild) {
      this.ItemKeyChild = ItemKeyChild;
    }

    public String getLanguageName() {
      return LanguageName;
    }

    public void setLanguageName(String LanguageName) {
      this.LanguageName = LanguageName;
    }

    public Boolean getLimited() {
      return Limited;
    }

    public void setLimited(Boolean Limited) {
      this.Limited = Limited;
    }

    public Boolean getSoldOut() {
      return SoldOut;
    }

    public void setSoldOut(Boolean SoldOut) {
      this.SoldOut = SoldOut;
    }
  }
}
