/*
 * Returns a single restaurant's availability.
 */
package com.daldaro.types.digiglass.restaurants;

import com.daldaro.types.digiglass.common.BaseResponse;

public class GetAvailabilityResponse extends BaseResponse
{
    /**
     * Named Restaurant but typed as Availability, so callers get the slot and day data with it.
     */
    private Availability Restaurant;

    public Availability getRestaurant()
    {
        return this.Restaurant;
    }

    public void setRestaurant(Availability restaurant)
    {
        this.Restaurant = restaurant;
    }

}
