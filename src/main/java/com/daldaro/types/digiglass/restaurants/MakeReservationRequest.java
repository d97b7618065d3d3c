/*
 * Carries everything needed to book a table: guests, preferences, a time given as ticks plus a PMS
 * time key, the restaurant, a guest count, and the keys of conflicting bookings to cancel. The
 * fields are plain values with no checks between them.
 */
package com.daldaro.types.digiglass.restaurants;

import com.daldaro.types.digiglass.common.BaseRequest;

import java.util.ArrayList;
import java.util.List;

public class MakeReservationRequest extends BaseRequest
{
    /**
     * Both id lists start empty and are returned live, so callers fill them through the getters.
     */
    private List<Integer> GuestIds                 = new ArrayList<Integer>();
    private List<Integer> PreferenceIds            = new ArrayList<Integer>();
    /**
     * A primitive long, so it defaults to 0 if never set.
     */
    private long          ReservationDateTimeTicks;
    /**
     * A string key sent alongside the ticks; nothing here keeps the two in agreement.
     */
    private String        ReservationTimePmsKey;
    private Integer       RestaurantId;
    /**
     * Boxed, so it may be null, and it is not tied to the GuestIds size.
     */
    private Integer       TotalGuestCount;
    /**
     * Starts empty, so leaving it untouched asks for no conflicting bookings to be cancelled.
     */
    private List<String>  ConflictCancelKeys       = new ArrayList<String>();

    public List<Integer> getGuestIds()
    {
        return this.GuestIds;
    }

    public void setGuestIds(List<Integer> guestIds)
    {
        this.GuestIds = guestIds;
    }

    public List<Integer> getPreferenceIds()
    {
        return this.PreferenceIds;
    }

    public void setPreferenceIds(List<Integer> preferenceIds)
    {
        this.PreferenceIds = preferenceIds;
    }

    public long getReservationDateTimeTicks()
    {
        return this.ReservationDateTimeTicks;
    }

    public void setReservationDateTimeTicks(long reservationDateTimeTicks)
    {
        this.ReservationDateTimeTicks = reservationDateTimeTicks;
    }

    public Integer getRestaurantId()
    {
        return this.RestaurantId;
    }

    public void setRestaurantId(Integer restaurantId)
    {
        this.RestaurantId = restaurantId;
    }

    public Integer getTotalGuestCount()
    {
        return this.TotalGuestCount;
    }

    public void setTotalGuestCount(Integer totalGuestCount)
    {
        this.TotalGuestCount = totalGuestCount;
    }
    
    public List<String> getConflictCancelKeys()
    {
        return this.ConflictCancelKeys;
    }

    public void setConflictCancelKeys(List<String> conflictCancelKeys)
    {
        this.ConflictCancelKeys = conflictCancelKeys;
    }
    
    public String getReservationTimePmsKey()
    {
        return this.ReservationTimePmsKey;
    }

    public void setReservationTimePmsKey(String reservationTimePmsKey)
    {
        this.ReservationTimePmsKey = reservationTimePmsKey;
    }

}
