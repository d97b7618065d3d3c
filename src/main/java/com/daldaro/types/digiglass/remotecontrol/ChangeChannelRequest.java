/*
 * Request adding an Integer ChannelNumber and an Ip string to BaseRequest; both start null and are
 * stored without checks.
 */
package com.daldaro.types.digiglass.remotecontrol;

import com.daldaro.types.digiglass.common.BaseRequest;

public class ChangeChannelRequest extends BaseRequest {

	private Integer ChannelNumber;
	private String Ip;

	public ChangeChannelRequest() {
		super();
	}

	public Integer getChannelNumber() {
		return ChannelNumber;
	}

	public void setChannelNumber(Integer channelNumber) {
		ChannelNumber = channelNumber;
	}

	public String getIp() {
		return Ip;
	}

	public void setIp(String ip) {
		Ip = ip;
	}

}
