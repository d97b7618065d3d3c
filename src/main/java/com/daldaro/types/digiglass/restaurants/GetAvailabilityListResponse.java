/*
 * Wraps one page of Availability items, along with its hash, page index, page size and total
 * count. The items sit in a nested Restaurants holder rather than directly on the response.
 */
package com.daldaro.types.digiglass.restaurants;

import com.daldaro.types.digiglass.common.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class GetAvailabilityListResponse extends BaseResponse
{
    /**
     * Null until set, so readers must check it before reaching the items.
     */
    private Restaurants Restaurants;

    public Restaurants getRestaurants()
    {
        return this.Restaurants;
    }

    public void setRestaurants(Restaurants restaurants)
    {
        this.Restaurants = restaurants;
    }

    /**
     * A non-static inner class, so in Java code a new instance needs an enclosing response, as in
     * response.new Restaurants().
     */
    public class Restaurants
    {
        /**
         * An opaque string kept as given; no code here computes or checks it.
         */
        private String              DataHash;
        /**
         * Starts empty; the setter can replace it with null.
         */
        private List<Availability>  Items             = new ArrayList<Availability>();
        /**
         * The paging values are boxed and may be null; nothing relates TotalCount to the size of
         * Items.
         */
        private Integer             PageIndex;
        private Integer             PageSize;
        private Integer             TotalCount;

        public String getDataHash()
        {
            return this.DataHash;
        }

        public void setDataHash(String dataHash)
        {
            this.DataHash = dataHash;
        }

        public List<Availability> getItems()
        {
            return this.Items;
        }

        public void setItems(List<Availability> items)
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
