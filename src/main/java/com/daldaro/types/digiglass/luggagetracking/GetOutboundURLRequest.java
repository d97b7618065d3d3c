/*
 * Request type with no fields of its own beyond the shared base request.
 */
package com.daldaro.types.digiglass.luggagetracking;

import com.daldaro.types.digiglass.common.BaseRequest;

public class GetOutboundURLRequest extends BaseRequest {

}
