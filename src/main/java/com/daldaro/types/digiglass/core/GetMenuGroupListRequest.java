/*
 * Request for menu groups, carrying the client version, a page index and size, and an array of
 * module codes.
 */
package com.daldaro.types.digiglass.core;

import com.daldaro.types.digiglass.common.BaseRequest;

public class GetMenuGroupListRequest extends BaseRequest {

    /**
     * Like the other fields, the client version stays null until its setter runs.
     */
    private String ClientVersion;
    private Integer PageIndex;
    private Integer PageSize;
    private String[] ModuleCodes;

    public String getClientVersion() {
        return ClientVersion;
    }

    public void setClientVersion(String clientVersion) {
        this.ClientVersion = clientVersion;
    }

    /**
     * Null when the page index was never set.
     */
    public Integer getPageIndex() {
        return PageIndex;
    }

    public void setPageIndex(Integer pageIndex) {
        PageIndex = pageIndex;
    }

    /**
     * Null when the page size was never set.
     */
    public Integer getPageSize() {
        return PageSize;
    }

    public void setPageSize(Integer pageSize) {
        PageSize = pageSize;
    }

    /**
     * Returns the stored array itself, not a copy, so a caller's changes to its elements show in
     * this request; it is null until set.
     */
    public String[] getModuleCodes() {
        return ModuleCodes;
    }

    public void setModuleCodes(String[] moduleCodes) {
        ModuleCodes = moduleCodes;
    }

}
