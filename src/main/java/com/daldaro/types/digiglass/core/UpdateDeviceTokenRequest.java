package com.daldaro.types.digiglass.core;

import com.daldaro.types.digiglass.common.BaseRequest;

/**
 * Class for the request object of the device token update service method.
 *
 */
public class UpdateDeviceTokenRequest extends BaseRequest {

    /**
     * The new token for the device
     *
     */
    public String Token;
}
