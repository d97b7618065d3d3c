/*
 * Base for response types, giving them a ResponseHeader exposed only through a getter.
 */
package com.daldaro.types.digiglass.common;

public class BaseResponse {
    private ResponseHeader ResponseHeader;

    /**
     * @return the responseHeader
     */
    public ResponseHeader getResponseHeader() {
        return ResponseHeader;
    }
}
