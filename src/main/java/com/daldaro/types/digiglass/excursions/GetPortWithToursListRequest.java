/*
 * Request data for ports with their tours: a page index and size for paging, plus lists of port
 * ids and type ids to filter by.
 */
package com.daldaro.types.digiglass.excursions;

import com.daldaro.types.digiglass.common.BaseRequest;

import java.util.ArrayList;
import java.util.List;

public class GetPortWithToursListRequest extends BaseRequest {

    /**
     * Both paging values are boxed and start null, so an unset value differs from zero; nothing
     * here checks their range.
     */
    private Integer PageIndex;
    private Integer PageSize;
    /**
     * Both id lists start empty, so ids can be added through the getters. The setters replace the
     * list reference, and that reference may be null.
     */
    private List<Integer> PortIds = new ArrayList<>();
    private List<Integer> TypeIds = new ArrayList<>();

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

    public List<Integer> getPortIds() {
        return PortIds;
    }

    public void setPortIds(List<Integer> portIds) {
        PortIds = portIds;
    }

    public List<Integer> getTypeIds() {
        return TypeIds;
    }

    public void setTypeIds(List<Integer> typeIds) {
        TypeIds = typeIds;
    }
}
