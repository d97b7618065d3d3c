package com.daldaro.types.digiglass.common;

/**
 * Holds a day without time fields. It is not related by inheritance to DateTimeInfo; the two share
 * field names but no common type, so neither can be passed where the other is expected.
 */
public class DateInfo {
    /**
     * Protected fields can also be reached from every class in this package, bypassing the
     * setters.
     */
    protected String Date;
    /**
     * Every form is stored as given. Setting Ticks does not update Date, DayId, DayName or
     * DayNumber.
     */
    protected Integer DayId;
    protected String DayName;
    protected Integer DayNumber;
    protected String ISOFormat;
    /**
     * Long rather than long, so it is null when absent, and unboxing it into a long throws
     * NullPointerException.
     */
    protected Long Ticks;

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
}
