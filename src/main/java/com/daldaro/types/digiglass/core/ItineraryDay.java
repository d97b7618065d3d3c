/*
 * Holds one itinerary day as a date string, a Long tick value, a display day number, an id and a
 * name. Every field is boxed, so any value left unset stays null instead of defaulting to zero.
 */
package com.daldaro.types.digiglass.core;

public class ItineraryDay {

    private String DayDate;
    public String getDayDate() { return DayDate; }
    public void setDayDate(String DayDate) { this.DayDate = DayDate; }

    private Long DayDateTicks;
    public Long getDayDateTicks() { return DayDateTicks; }
    public void setDayDateTicks(Long DayDateTicks) { this.DayDateTicks = DayDateTicks; }

    private Integer DisplayDay;
    public Integer getDisplayDay() { return DisplayDay; }
    public void setDisplayDay(Integer DisplayDay) { this.DisplayDay = DisplayDay; }

    private Integer Id;
    public Integer getId() { return Id; }
    public void setId(Integer Id) { this.Id = Id; }

    private String Name;
    public String getName() { return Name; }
    public void setName(String Name) { this.Name = Name; }

}
