/*
 * Request for the guest extension list; it adds nothing to BaseRequest.
 */
package com.daldaro.types.digiglass.core;

import com.daldaro.types.digiglass.common.BaseRequest;

public class GetGuestExtensionsRequest extends BaseRequest {
    public GetGuestExtensionsRequest() {
        super();
    }
}
