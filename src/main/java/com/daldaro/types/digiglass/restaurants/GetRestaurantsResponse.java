/*
 * Wraps a page of Restaurant records. The response has its own DataHash, and the nested
 * Restaurants holder has a second one beside the items, page index, page size and total count.
 */
package com.daldaro.types.digiglass.restaurants;

import com.daldaro.types.digiglass.common.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class GetRestaurantsResponse extends BaseResponse
{
    /**
     * Separate from Restaurants.DataHash; neither setter touches the other, so the two values can
     * differ.
     */
    private String       DataHash;
    /**
     * Null until set; readers must check it before reaching the items.
     */
    private Restaurants  Restaurants;

    public String getDataHash()
    {
        return this.DataHash;
    }

    public void setDataHash(String dataHash)
    {
        this.DataHash = dataHash;
    }

    public Restaurants getRestaurants()
    {
        return this.Restaurants;
    }

    public void setRestaurants(Restaurants restaurants)
    {
        this.Restaurants = restaurants;
    }

    /**
     * A non-static inner class, so a new instance needs an enclosing response, as in response.new
     * Restaurants().
     */
    public class Restaurants
    {
        private String               DataHash;
        /**
         * Starts empty; the getter returns the live list and the setter accepts null.
         */
        private List<Restaurant>     Items         = new ArrayList<Restaurant>();
        /**
         * The paging values are boxed and may be null; TotalCount is not derived from the size of
         * Items.
         */
        private Integer              PageIndex;
        private Integer              PageSize;
        private Integer              TotalCount;

        public String getDataHash()
        {
            return this.DataHash;
        }

        public void setDataHash(String dataHash)
        {
            this.DataHash = dataHash;
        }

        public List<Restaurant> getItems()
        {
            return this.Items;
        }

        public void setItems(List<Restaurant> items)
        {
            this.Items = items;
        }

        public Integer getPageIndex()
        {
            return this.PageIndex;
        }

        public void setPageIndex(Integer pageIndex)
        {
            this.PageIndex = pageIndex;
        }

        public Integer getPageSize()
        {
            return this.PageSize;
        }

        public void setPageSize(Integer pageSize)
        {
            this.PageSize = pageSize;
        }

        public Integer getTotalCount()
        {
            return this.TotalCount;
        }

        public void setTotalCount(Integer totalCount)
        {
            this.TotalCount = totalCount;
        }

    }

}
