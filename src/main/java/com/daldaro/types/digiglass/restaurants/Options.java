/*
 * Holds the Serializable settings that shape how reservations are made: assignment rules, four
 * option labels, the preference and calendar requirements, the default time slots and a quantity
 * cap. Every value is a plain field with a getter and setter, and no value is checked.
 */
package com.daldaro.types.digiglass.restaurants;

import com.daldaro.types.digiglass.common.TimeSlot;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Options implements Serializable
{
    /**
     * A fixed serialVersionUID keeps stored instances readable across compatible changes.
     */
    private static final long serialVersionUID = -3959457585234602690L;

    /**
     * The flags are boxed Booleans, so each one can also be null when it was never set. Callers
     * must check for null before unboxing to avoid a NullPointerException.
     */
    private Boolean           AllowBulkAssignment;
    private Boolean           AllowNameAssignment;
    /**
     * Four separate label fields, not a list; each one is independent and may be null.
     */
    private String            Option1Label;
    private String            Option2Label;
    private String            Option3Label;
    private String            Option4Label;
    /**
     * Boxed like the other flags, so an unset requirement reads null rather than false.
     */
    private Boolean           RequireAssignToCalendar;
    private Boolean           RequirePreferences;
    /**
     * Starts empty, but the setter can replace it with null. The getter returns the live list.
     */
    private List<TimeSlot>    TimeSlots        = new ArrayList<TimeSlot>();
    /**
     * A nullable Boolean like the other flags.
     */
    private Boolean           AutoAssignment;
    /**
     * Boxed, so a missing cap reads null rather than 0; nothing here enforces the cap.
     */
    private Integer           MaxQuantity;
    
    public Boolean getAllowBulkAssignment()
    {
        return this.AllowBulkAssignment;
    }

    public void setAllowBulkAssignment(Boolean allowBulkAssignment)
    {
        this.AllowBulkAssignment = allowBulkAssignment;
    }

    public Boolean getAllowNameAssignment()
    {
        return this.AllowNameAssignment;
    }

    public void setAllowNameAssignment(Boolean allowNameAssignment)
    {
        this.AllowNameAssignment = allowNameAssignment;
    }

    public String getOption1Label()
    {
        return this.Option1Label;
    }

    public void setOption1Label(String option1Label)
    {
        this.Option1Label = option1Label;
    }

    public String getOption2Label()
    {
        return this.Option2Label;
    }

    public void setOption2Label(String option2Label)
    {
        this.Option2Label = option2Label;
    }

    public String getOption3Label()
    {
        return this.Option3Label;
    }

    public void setOption3Label(String option3Label)
    {
        this.Option3Label = option3Label;
    }

    public String getOption4Label()
    {
        return this.Option4Label;
    }

    public void setOption4Label(String option4Label)
    {
        this.Option4Label = option4Label;
    }

    public Boolean getRequireAssignToCalendar()
    {
        return this.RequireAssignToCalendar;
    }

    public void setRequireAssignToCalendar(Boolean requireAssignToCalendar)
    {
        this.RequireAssignToCalendar = requireAssignToCalendar;
    }

    public Boolean getRequirePreferences()
    {
        return this.RequirePreferences;
    }

    public void setRequirePreferences(Boolean requirePreferences)
    {
        this.RequirePreferences = requirePreferences;
    }

    public List<TimeSlot> getTimeSlots()
    {
        return this.TimeSlots;
    }

    public void setTimeSlots(List<TimeSlot> timeSlots)
    {
        this.TimeSlots = timeSlots;
    }

    public Boolean getAutoAssignment()
    {
        return this.AutoAssignment;
    }

    public void setAutoAssignment(Boolean autoAssignment)
    {
        this.AutoAssignment = autoAssignment;
    }

    public Integer getMaxQuantity()
    {
        return this.MaxQuantity;
    }

    public void setMaxQuantity(Integer maxQuantity)
    {
        this.MaxQuantity = maxQuantity;
    }

}
