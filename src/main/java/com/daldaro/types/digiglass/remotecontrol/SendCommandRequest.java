/*
 * Request adding an Integer Command and an Ip string to BaseRequest; the class does not restrict
 * which command values are set.
 */
package com.daldaro.types.digiglass.remotecontrol;

import com.daldaro.types.digiglass.common.BaseRequest;

public class SendCommandRequest extends BaseRequest {

	private Integer Command;
	private String Ip;

	public SendCommandRequest() {
		super();
	}

	public Integer getCommand() {
		return Command;
	}

	public void setCommand(Integer command) {
		Command = command;
	}

	public String getIp() {
		return Ip;
	}

	public void setIp(String ip) {
		Ip = ip;
	}

}
