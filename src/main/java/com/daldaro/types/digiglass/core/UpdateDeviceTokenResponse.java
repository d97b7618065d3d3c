package com.daldaro.types.digiglass.core;

import com.daldaro.types.digiglass.common.BaseResponse;

import java.io.Serializable;

/**
 * Class for the response object of the device token update service method.
 *
 */
public class UpdateDeviceTokenResponse extends BaseResponse implements Serializable {

    /**
     * Fixed version id; changing it breaks reading of earlier serialized forms.
     */
    private static final long serialVersionUID = 3750493607720036916L;

	public UpdateDeviceTokenResponse () {}

}
