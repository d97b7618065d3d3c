/*
 * Request data for paging only, a page index and a page size. Both start null as boxed Integers
 * and are not checked here.
 */
package com.daldaro.types.digiglass.excursions;

import com.daldaro.types.digiglass.common.BaseRequest;

@SuppressWarnings("WeakerAccess")
public class GetToursGroupedByTypeRequest extends BaseRequest {
    private Integer PageIndex;
    private Integer PageSize;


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
}
