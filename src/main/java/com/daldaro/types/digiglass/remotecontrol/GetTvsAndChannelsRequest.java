/*
 * Adds no fields; the constructor only calls BaseRequest's.
 */
package com.daldaro.types.digiglass.remotecontrol;

import com.daldaro.types.digiglass.common.BaseRequest;

public class GetTvsAndChannelsRequest extends BaseRequest {
	public GetTvsAndChannelsRequest() {
		super();
	}
}
