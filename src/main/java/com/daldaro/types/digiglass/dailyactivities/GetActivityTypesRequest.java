/*
 * Request carrying an optional page index and page size as boxed Integers, so either can stay
 * null; it has setters only.
 */
package com.daldaro.types.digiglass.dailyactivities;

import com.daldaro.types.digiglass.common.BaseRequest;

/**
 * Paged request for the activity types.
 */
public class GetActivityTypesRequest extends BaseRequest {

    private Integer PageIndex;
    private Integer PageSize;

    public void setPageIndex(Integer pageIndex) {
        this.PageIndex = pageIndex;
    }

    public void setPageSize(Integer pageSize) {
        this.PageSize = pageSize;
    }
}
