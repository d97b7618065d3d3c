/*
 * Request data for tours with their times: a page index and size for paging, and a PortId to
 * filter by.
 */
package com.daldaro.types.digiglass.excursions;

import com.daldaro.types.digiglass.common.BaseRequest;

public class GetToursWithTimesRequest extends BaseRequest {

    private Integer PageIndex;
    private Integer PageSize;
    /**
     * A boxed Integer that starts null, so an unset port differs from port id 0.
     */
    private Integer PortId;


    public Integer getPageIndex() {
        return PageIndex;
    }

    public void setPageIndex(Integer PageIndex) {
        this.PageIndex = PageIndex;
    }

    public Integer getPageSize() {
        return PageSize;
    }

    public void setPageSize(Integer PageSize) {
        this.PageSize = PageSize;
    }

    public Integer getPortId() {
        return PortId;
    }

    public void setPortId(Integer portId) {
        PortId = portId;
    }
}
