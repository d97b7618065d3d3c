/*
 * Request for ending a session; it adds nothing to BaseRequest.
 */
package com.daldaro.types.digiglass.core;

import com.daldaro.types.digiglass.common.BaseRequest;

public class EndSessionRequest extends BaseRequest {}
