/*
 * Request type that adds no fields of its own to the base request.
 */
package com.daldaro.types.digiglass.sip;

import com.daldaro.types.digiglass.common.BaseRequest;

public class GetOptionsRequest extends BaseRequest {
}
