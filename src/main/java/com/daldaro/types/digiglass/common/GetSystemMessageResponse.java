package com.daldaro.types.digiglass.common;

public class GetSystemMessageResponse extends BaseResponse {
	/**
	 * The field has no access modifier, so classes in this package can read and write it directly.
	 */
	String SystemMessage;

	/**
	 * @return the systemMessage
	 */
	public String getSystemMessage() {
		return SystemMessage;
	}

	/**
	 * @param systemMessage
	 *            the systemMessage to set
	 */
	public void setSystemMessage(String systemMessage) {
		SystemMessage = systemMessage;
	}
}
