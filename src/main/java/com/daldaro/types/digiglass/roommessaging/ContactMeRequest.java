package com.daldaro.types.digiglass.roommessaging;

import com.daldaro.types.digiglass.common.BaseRequest;

//{
//"MessageId"  : int includes MessageID that indicates who should be addressed.
//}
public class ContactMeRequest extends BaseRequest
{
	/**
	 * Boxed, so an unset id stays null instead of becoming zero.
	 */
	private Integer MessageId;

	public Integer getMessageId()
	{
		return MessageId;
	}

	public void setMessageId(Integer messageId)
	{
		MessageId = messageId;
	}
}
