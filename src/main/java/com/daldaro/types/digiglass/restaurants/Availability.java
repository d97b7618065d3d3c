/*
 * Holds one restaurant's availability on top of the inherited restaurant data: a flag, preference
 * choices, time slots and per-day entries. It is returned singly by GetAvailabilityResponse and in
 * pages by GetAvailabilityListResponse. Two transient fields carry screen state for resolving a
 * time conflict, and they are not part of the data model.
 */
package com.daldaro.types.digiglass.restaurants;

import com.daldaro.types.digiglass.common.TimeSlot;

import java.util.ArrayList;
import java.util.List;

public class Availability extends Restaurant
{
    private static final long    serialVersionUID     = -810924705668969101L;
    /**
     * A Boolean rather than a boolean, so it reads null until a value is set.
     */
    private Boolean              HasAvailableTimeSlot;
    /**
     * The lists start empty, but the setters store whatever they are given, including null. The
     * getters hand back the live list, so a caller's edits change this object.
     */
    private List<Preference>     Preferences          = new ArrayList<Preference>();
    private List<TimeSlot>       TimeSlots            = new ArrayList<TimeSlot>();

    private List<AvailableDay>   Days                 = new ArrayList<AvailableDay>();

    /**
     * Transient, so it is left out when the object is serialized, and a fresh or rebuilt instance
     * reads false.
     */
    private transient boolean    ConflictResolutionShowing = false;

    /**
     * Transient like the flag above, so it is null after rebuilding and must be chosen again.
     */
    private transient TimeSlot   SelectedConflictingTime;

    public Boolean getHasAvailableTimeSlot()
    {
        return this.HasAvailableTimeSlot;
    }

    public void setHasAvailableTimeSlot(Boolean hasAvailableTimeSlot)
    {
        this.HasAvailableTimeSlot = hasAvailableTimeSlot;
    }

    public List<Preference> getPreferences()
    {
        return this.Preferences;
    }

    public void setPreferences(List<Preference> preferences)
    {
        this.Preferences = preferences;
    }

    public List<TimeSlot> getTimeSlots()
    {
        return this.TimeSlots;
    }

    public void setTimeSlots(List<TimeSlot> timeSlots)
    {
        this.TimeSlots = timeSlots;
    }

    public List<AvailableDay> getDays()
    {
        return this.Days;
    }

    public void setDays(List<AvailableDay> days)
    {
        this.Days = days;
    }

    public boolean getConflictResolutionShowing()
    {
        return this.ConflictResolutionShowing;
    }

    public void setConflictResolutionShowing(boolean conflictResolutionShowing)
    {
        this.ConflictResolutionShowing = conflictResolutionShowing;
    }
    
    public TimeSlot getSelectedConflictingTime()
    {
        return this.SelectedConflictingTime;
    }

    public void setSelectedConflictingTime(TimeSlot selectedConflictingTime)
    {
        this.SelectedConflictingTime = selectedConflictingTime;
    }

}
