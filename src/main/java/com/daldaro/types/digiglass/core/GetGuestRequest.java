/*
 * Request for guests filtered by last name and room number, with a page index and page size for
 * paging the results.
 */
package com.daldaro.types.digiglass.core;

import com.daldaro.types.digiglass.common.BaseRequest;

public class GetGuestRequest extends BaseRequest {
    private String LastName;
    private String RoomNumber;

    /**
     * The paging values are boxed Integers, so each is null until set, and unboxing one that is
     * unset throws NullPointerException.
     */
    private Integer PageIndex;
    private Integer PageSize;

    public String getLastName() { return LastName; }

    public void setLastName(String lastName) { LastName = lastName; }

    public Integer getPageIndex() {
        return PageIndex;
    }

    public void setPageIndex(Integer pageIndex) {
        PageIndex = pageIndex;
    }

    public Integer getPageSize() {
        return PageSize;
    }

    public void setPageSize(Integer pageSize) {
        PageSize = pageSize;
    }

    public String getRoomNumber() {
        return RoomNumber;
    }

    public void setRoomNumber(String roomNumber) {
        RoomNumber = roomNumber;
    }
}
