/*
 * Carries one Message and is marked Serializable, as Message also is.
 */
package com.daldaro.types.digiglass.roommessaging;

import com.daldaro.types.digiglass.common.BaseResponse;

import java.io.Serializable;

//{
//"Message"  :
//	{Message} 
//}	
public class GetMessageResponse extends BaseResponse implements Serializable
{
	/**
	 * Keep fixed so serialized responses stay readable across builds.
	 */
	private static final long serialVersionUID = 1191723856723416226L;
	
	private Message Message;

	public Message getMessage()
	{
		return Message;
	}
	public void setMessage(Message message)
	{
		Message = message;
	}
}
