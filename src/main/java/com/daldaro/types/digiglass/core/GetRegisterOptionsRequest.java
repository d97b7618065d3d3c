package com.daldaro.types.digiglass.core;

import com.daldaro.types.digiglass.common.BaseRequest;

/**
 * Class for the request object of the get register options service method.
 *
 */
public class GetRegisterOptionsRequest extends BaseRequest {
}
