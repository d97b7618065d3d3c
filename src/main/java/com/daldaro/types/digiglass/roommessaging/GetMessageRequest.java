package com.daldaro.types.digiglass.roommessaging;

import com.daldaro.types.digiglass.common.BaseRequest;

//{
//"MessageId"  : "int" Message id that indicates which message that should be returned.
//}
public class GetMessageRequest extends BaseRequest
{
	/**
	 * Boxed; null when unset rather than zero.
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
