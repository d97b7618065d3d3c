package com.daldaro.types.digiglass.common;

/**
 * Date and time are held as independent fields, and no setter derives one from another. After
 * Ticks changes, the string forms keep their old values until each is set.
 */
public class DateTimeInfo {



    /**
     * Protected fields can be written directly by subclasses and by classes in this package,
     * bypassing the setters.
     */
    protected String Date;
    protected String DateTime;
    /**
     * DayId and DayNumber are boxed Integers stored independently of DayName; any of them may be
     * null.
     */
    protected Integer DayId;
    protected String DayName;
    protected Integer DayNumber;
    /**
     * The accessors for the friendly and ISO fields come first, out of field order. The ISO
     * accessor is getISOFormat here but getIsoFormat in TimeInfo.
     */
    protected String FriendlyDate;
    protected String FriendlyDateTime;
    protected String ISOFormat;
    /**
     * Boxed Long, so it is null when absent, and unboxing it throws NullPointerException.
     */
    protected Long Ticks;
    protected String Time;
    
    
    /**
     * @return the friendlyDateTime
     */
    public String getFriendlyDateTime() {
        return FriendlyDateTime;
    }

    /**
     * @param friendlyDateTime the friendlyDateTime to set
     */
    public void setFriendlyDateTime(String friendlyDateTime) {
        FriendlyDateTime = friendlyDateTime;
    }

    /**
     * @return the friendlyDate
     */
    public String getFriendlyDate() {
        return FriendlyDate;
    }

    /**
     * @param friendlyDate the friendlyDate to set
     */
    public void setFriendlyDate(String friendlyDate) {
        FriendlyDate = friendlyDate;
    }

    /**
     * @return the iSOFormat
     */
    public String getISOFormat() {
        return ISOFormat;
    }

    /**
     * @param value
     *            the iSOFormat to set
     */
    public void setISOFormat(String value) {
        ISOFormat = value;
    }

    /**
     * Gets the value of the date property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDate() {
        return Date;
    }

    /**
     * Sets the value of the date property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setDate(String value) {
        Date = value;
    }

    /**
     * Gets the value of the dateTime property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDateTime() {
        return DateTime;
    }

    /**
     * Sets the value of the dateTime property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setDateTime(String value) {
        DateTime = value;
    }

    /**
     * Gets the value of the dayId property.
     * 
     * @return possible object is {@link Integer }
     * 
     */
    public Integer getDayId() {
        return DayId;
    }

    /**
     * Sets the value of the dayId property.
     * 
     * @param value
     *            allowed object is {@link Integer }
     * 
     */
    public void setDayId(Integer value) {
        DayId = value;
    }

    /**
     * Gets the value of the dayName property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDayName() {
        return DayName;
    }

    /**
     * Sets the value of the dayName property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setDayName(String value) {
        DayName = value;
    }

    /**
     * Gets the value of the dayNumber property.
     * 
     * @return possible object is {@link Integer }
     * 
     */
    public Integer getDayNumber() {
        return DayNumber;
    }

    /**
     * Sets the value of the dayNumber property.
     * 
     * @param value
     *            allowed object is {@link Integer }
     * 
     */
    public void setDayNumber(Integer value) {
        DayNumber = value;
    }

    /**
     * Gets the value of the ticks property.
     * 
     * @return possible object is {@link Long }
     * 
     */
    public Long getTicks() {
        return Ticks;
    }

    /**
     * Sets the value of the ticks property.
     * 
     * @param value
     *            allowed object is {@link Long }
     * 
     */
    public void setTicks(Long value) {
        Ticks = value;
    }

    /**
     * Gets the value of the time property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getTime() {
        return Time;
    }

    /**
     * Sets the value of the time property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setTime(String value) {
        Time = value;
    }
}
