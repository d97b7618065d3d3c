package com.daldaro.types.digiglass.roommessaging;

import com.daldaro.types.digiglass.common.BaseRequest;

//{
//"MessageId"  : "int" message id value that indicates which message should be marked as read.
//}
public class MarkAsReadMessageRequest extends BaseRequest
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
