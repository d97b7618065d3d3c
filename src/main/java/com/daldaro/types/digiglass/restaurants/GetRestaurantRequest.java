/*
 * Looks up one restaurant by its numeric id.
 */
package com.daldaro.types.digiglass.restaurants;

import com.daldaro.types.digiglass.common.BaseRequest;

public class GetRestaurantRequest extends BaseRequest
{
    /**
     * A primitive int, so leaving it unset sends 0.
     */
    private int RestaurantId;

    public int getRestaurantId()
    {
        return this.RestaurantId;
    }

    public void setRestaurantId(int restaurantId)
    {
        this.RestaurantId = restaurantId;
    }
    
}
