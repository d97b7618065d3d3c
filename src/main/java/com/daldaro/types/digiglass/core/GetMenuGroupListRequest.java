package com.daldaro.types.digiglass.core;

import com.daldaro.types.digiglass.common.BaseRequest;

/**
 * Request for menu groups, with paging and an optional filter by module code.
 */
public class GetMenuGroupListRequest extends BaseRequest {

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
     * The field is a boxed Integer but the getter returns an int. Unboxing a PageIndex that was
     * never set throws NullPointerException.
     */
    public int getPageIndex() {
        return PageIndex;
    }

    public void setPageIndex(Integer pageIndex) {
        PageIndex = pageIndex;
    }

    /**
     * Same rule as for the page index: a PageSize that was never set throws NullPointerException
     * on read.
     */
    public int getPageSize() {
        return PageSize;
    }

    public void setPageSize(Integer pageSize) {
        PageSize = pageSize;
    }

    public String[] getModuleCodes() {
        return ModuleCodes;
    }

    public void setModuleCodes(String[] moduleCodes) {
        ModuleCodes = moduleCodes;
    }

}
