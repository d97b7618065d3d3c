/*
 * Returns one Restaurant, which stays null until it is set.
 */
package com.daldaro.types.digiglass.restaurants;

import com.daldaro.types.digiglass.common.BaseResponse;

public class GetRestaurantResponse extends BaseResponse
{
    private Restaurant Restaurant;

    public Restaurant getRestaurant()
    {
        return this.Restaurant;
    }

    public void setRestaurant(Restaurant restaurant)
    {
        this.Restaurant = restaurant;
    }

}
