/*
 * Builds a paging request for the restaurant list. Callers set the bookable filter, the page index
 * and the page size. Any of these left unset stays null, and there are no getters.
 */
package com.daldaro.types.digiglass.restaurants;

import com.daldaro.types.digiglass.common.BaseRequest;

/**
 * Requests one page of restaurants, bookable or not.
 */
public class GetRestaurantListRequest extends BaseRequest
{
    private Boolean Bookable;
    private Integer PageIndex;
    private Integer PageSize;

    public void setBookable(Boolean bookable)
    {
        this.Bookable = bookable;
    }

    public void setPageIndex(Integer pageIndex)
    {
        this.PageIndex = pageIndex;
    }

    public void setPageSize(Integer pageSize)
    {
        this.PageSize = pageSize;
    }
}
