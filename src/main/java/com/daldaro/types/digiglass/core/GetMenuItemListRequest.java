/*
 * Request parameters for listing menu items: a client version, a list of module codes, paging
 * values and a guest-check flag. The boxed fields stay null unless a setter is called.
 */
package com.daldaro.types.digiglass.core;

import com.daldaro.types.digiglass.common.BaseRequest;

import java.util.ArrayList;
import java.util.List;

public class GetMenuItemListRequest extends BaseRequest {

    private String ClientVersion;

    /**
     * Starts as an empty list, so callers can add codes through getModuleCodes() without a null
     * check; the setter replaces the list rather than copying it.
     */
    private List<String> ModuleCodes = new ArrayList<>();

    /**
     * Both PageIndex and PageSize stay null unless they are set.
     */
    private Integer PageIndex;

    private Integer PageSize;

    private Boolean PerformGuestCheck;

    public String getClientVersion() {
        return ClientVersion;
    }

    public void setClientVersion(String clientVersion) {ClientVersion = clientVersion;    }

    public List<String> getModuleCodes() {return ModuleCodes;}
    public void setModuleCodes(List<String> moduleCodes) { ModuleCodes = moduleCodes;    }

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

    public Boolean getPerformGuestCheck() {
        return PerformGuestCheck;
    }
    public void setPerformGuestCheck(Boolean performGuestCheck) {
        PerformGuestCheck = performGuestCheck;
    }
}
