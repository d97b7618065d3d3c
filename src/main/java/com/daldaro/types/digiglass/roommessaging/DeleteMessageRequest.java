package com.daldaro.types.digiglass.roommessaging;

import com.daldaro.types.digiglass.common.BaseRequest;

//{
//"MessageId"  : int id value of message to delete.
//}
public class DeleteMessageRequest extends BaseRequest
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
