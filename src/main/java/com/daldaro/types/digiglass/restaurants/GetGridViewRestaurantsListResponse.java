/*
 * Reply for the restaurant grid: a data hash plus a Restaurants wrapper whose Items list holds
 * Item objects. Item extends Restaurant and adds only a serialisation id, so the declared element
 * type of that list decides which class is built for each entry.
 */
package com.daldaro.types.digiglass.restaurants;

import com.daldaro.types.digiglass.common.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The GetRestaurantsResponse reply read for a grid view. Its items are declared as Item, so Gson
 * builds Item objects and the grid adapter's casts hold.
 */
public class GetGridViewRestaurantsListResponse extends BaseResponse
{
    private String       DataHash;
    private Restaurants  Restaurants;

    public String getDataHash()
    {
        return this.DataHash;
    }

    public Restaurants getRestaurants()
    {
        return this.Restaurants;
    }

    public class Restaurants
    {
        private List<Item>   Items         = new ArrayList<Item>();

        public List<Item> getItems()
        {
            return this.Items;
        }
    }

    public static class Item extends Restaurant
    {
        private static final long serialVersionUID = 1L;
    }
}
