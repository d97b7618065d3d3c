package com.daldaro.types.digiglass.core;

import com.daldaro.types.digiglass.common.BaseRequest;

/**
 * Class for the request object of the room guests service method.
 *
 */
public class GetRoomGuestsRequest extends BaseRequest {

    /**
     * Gets/sets optional paging: page index to retrieve
     */
    public Integer PageIndex;

    /**
     * Gets/sets optional paging: number of items on a page
     */
    public Integer PageSize;
}
