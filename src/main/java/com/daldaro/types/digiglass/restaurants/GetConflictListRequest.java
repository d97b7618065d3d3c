/*
 * Asks which existing bookings clash, for the given guests at one restaurant at one moment.
 */
package com.daldaro.types.digiglass.restaurants;

import com.daldaro.types.digiglass.common.BaseRequest;

import java.util.ArrayList;
import java.util.List;

public class GetConflictListRequest extends BaseRequest
{
    /**
     * Boxed Long, unlike the primitive tick fields of the other requests, so it can be null when
     * no time is given.
     */
    private Long            ConflictDateTimeTicks;
    /**
     * Starts empty; callers add guest ids through the returned live list.
     */
    private List<Integer>   GuestIds              = new ArrayList<Integer>();
    /**
     * Null until set.
     */
    private Integer         RestaurantId;

    public Long getConflictDateTimeTicks()
    {
        return this.ConflictDateTimeTicks;
    }

    public void setConflictDateTimeTicks(Long conflictDateTimeTicks)
    {
        this.ConflictDateTimeTicks = conflictDateTimeTicks;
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

}
