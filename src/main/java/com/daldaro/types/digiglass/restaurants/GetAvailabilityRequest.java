/*
 * Asks for one restaurant's availability at a given moment, for a set of guests and a total guest
 * count.
 */
package com.daldaro.types.digiglass.restaurants;

import com.daldaro.types.digiglass.common.BaseRequest;

import java.util.ArrayList;
import java.util.List;

public class GetAvailabilityRequest extends BaseRequest
{
    /**
     * A primitive long, so it defaults to 0 when left unset.
     */
    private long          DateTimeTicks;
    /**
     * Starts empty and is returned live by its getter.
     */
    private List<Integer> GuestIds        = new ArrayList<Integer>();
    /**
     * Boxed, so it is null until a restaurant is chosen.
     */
    private Integer       RestaurantId;
    /**
     * Independent of the GuestIds size; no check links the two.
     */
    private Integer       TotalGuestCount;

    public long getDateTimeTicks()
    {
        return this.DateTimeTicks;
    }

    public void setDateTimeTicks(long dateTimeTicks)
    {
        this.DateTimeTicks = dateTimeTicks;
    }

    public List<Integer> getGuestIds()
    {
        return this.GuestIds;
    }

    public void setGuestIds(List<Integer> guestIds)
    {
        this.GuestIds = guestIds;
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
    
}
