package com.daldaro.types.digiglass.core;

import com.daldaro.types.digiglass.common.BaseRequest;

/**
 * Class for the request object of the device unregistration service method.
 *
 */
public class UnregisterDeviceRequest extends BaseRequest {
}
