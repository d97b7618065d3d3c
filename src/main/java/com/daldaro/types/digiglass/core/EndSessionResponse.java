/*
 * Response to ending a session; it adds nothing to BaseResponse.
 */
package com.daldaro.types.digiglass.core;

import com.daldaro.types.digiglass.common.BaseResponse;

public class EndSessionResponse extends BaseResponse {}
