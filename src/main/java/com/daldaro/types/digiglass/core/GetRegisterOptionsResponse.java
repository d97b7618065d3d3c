package com.daldaro.types.digiglass.core;

import com.daldaro.types.digiglass.common.BaseResponse;

/**
 * Class for the response object of the device get register options service method.
 *
 */
public class GetRegisterOptionsResponse extends BaseResponse {
    /**
     * Public field with no initializer, so it stays null unless filled.
     */
    public RegisterOptions RegisterOptions;
}
