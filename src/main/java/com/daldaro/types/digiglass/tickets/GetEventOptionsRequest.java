/*
 * Request type with no fields of its own; it adds nothing to BaseRequest.
 */
package com.daldaro.types.digiglass.tickets;

import com.daldaro.types.digiglass.common.BaseRequest;

public class GetEventOptionsRequest extends BaseRequest {
}
