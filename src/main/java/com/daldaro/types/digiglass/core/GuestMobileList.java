package com.daldaro.types.digiglass.core;

import com.daldaro.types.digiglass.common.GuestInfo;

import java.util.List;

/**
 * Class used to describe the current device registered guests and their guest ids; used to wrap the list
 * of guests with information about the paging of the information
 *
 */
public class GuestMobileList {

    /**
     * Gets/sets the total number of guests registered to the device
     */
    public int TotalCount;

    /**
     * Gets/sets the current page index being shown
     */
    public int PageIndex;

    /**
     * Gets/sets the size of the page
     */
    public int PageSize;

    /**
     * Gets/sets a list of all the guests registered to the specific device
     */

    public List<GuestInfo> Items;
}
