package com.daldaro.types.digiglass.excursions;

import com.daldaro.types.digiglass.common.BaseRequest;

/**
 * The Class GetOptionsRequest.
 */
public class GetOptionsRequest extends BaseRequest {
}
