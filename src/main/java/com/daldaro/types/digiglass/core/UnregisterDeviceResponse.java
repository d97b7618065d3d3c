package com.daldaro.types.digiglass.core;

import com.daldaro.types.digiglass.common.BaseResponse;

/**
 * Class for the response object of the device unregister service method.
 *
 */
public class UnregisterDeviceResponse extends BaseResponse {

    /**
     * Explicit no-argument constructor; it does nothing more than the default.
     */
    public UnregisterDeviceResponse() {}
}
