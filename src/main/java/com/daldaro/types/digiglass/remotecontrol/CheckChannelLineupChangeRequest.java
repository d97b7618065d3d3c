/*
 * Request carrying only a ChannelsHash string beyond BaseRequest; it has the same name and type as
 * the field in GetTvsAndChannelsResponse.
 */
package com.daldaro.types.digiglass.remotecontrol;

import com.daldaro.types.digiglass.common.BaseRequest;

public class CheckChannelLineupChangeRequest extends BaseRequest {

	private String ChannelsHash;

	public CheckChannelLineupChangeRequest() {
		super();
	}

	public String getChannelsHash() {
		return ChannelsHash;
	}

	public void setChannelsHash(String channelsHash) {
		ChannelsHash = channelsHash;
	}

}
