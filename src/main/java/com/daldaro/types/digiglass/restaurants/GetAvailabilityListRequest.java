/*
 * Asks for a paged list of restaurant availability at one moment, for a group of guests. The
 * fields are set independently, with no checks between them.
 */
package com.daldaro.types.digiglass.restaurants;

import com.daldaro.types.digiglass.common.BaseRequest;

import java.util.ArrayList;
import java.util.List;

public class GetAvailabilityListRequest extends BaseRequest
{
    /**
     * A primitive long, so an unset value reads 0 rather than null; the tick unit is fixed by
     * whoever reads it.
     */
    private long           DateTimeTicks;
    /**
     * Starts as an empty list; the getter returns it live for callers to fill.
     */
    private List<Integer>  GuestIds      = new ArrayList<Integer>();
    /**
     * PageIndex and PageSize are boxed and stay null until set.
     */
    private Integer        PageIndex;
    private Integer        PageSize;
    /**
     * Kept apart from GuestIds, so the count need not equal the list size and nothing here makes
     * them agree.
     */
    private Integer        TotalGuestCount;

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

    public Integer getTotalGuestCount()
    {
        return this.TotalGuestCount;
    }

    public void setTotalGuestCount(Integer totalGuestCount)
    {
        this.TotalGuestCount = totalGuestCount;
    }
}
