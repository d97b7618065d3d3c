/*
 * Base for request types, supplying the RequestHeader that every subclass carries.
 */
package com.daldaro.types.digiglass.common;

import com.daldaro.common.Utils;

public class BaseRequest {
    /**
     * Each instance gets its header from Utils.buildBralaLinRequestHeader when constructed;
     * setRequestHeader can replace it.
     */
    private RequestHeader RequestHeader = Utils.buildBralaLinRequestHeader();

    /**
     * @return the requestHeader
     */
    public RequestHeader getRequestHeader() {
        return RequestHeader;
    }

    /**
     * @param requestHeader
     *            the requestHeader to set
     */
    public void setRequestHeader(RequestHeader requestHeader) {
        RequestHeader = requestHeader;
    }
}
