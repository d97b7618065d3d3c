/*
 * Response for an error report; it declares no members, so it carries only what BaseResponse
 * holds.
 */
package com.daldaro.types.digiglass.core;

import com.daldaro.types.digiglass.common.BaseResponse;

public class LogErrorResponse extends BaseResponse {

}
