/*
 * Request with no fields of its own; it carries only what BaseRequest declares.
 */
package com.daldaro.types.digiglass.accountreview;

import com.daldaro.types.digiglass.common.BaseRequest;

public class GetOptionsRequest extends BaseRequest {
	
}
