/*
 * Wraps a single message graphic record, holding its hash and three integer ids, in a response
 * type built on BaseResponse.
 */
package com.daldaro.types.digiglass.roommessaging;

import com.daldaro.types.digiglass.common.BaseResponse;

//{
//"MessageGraphic"  :
//	{MessageGraphic} message is expected as an image.
//}	
public class GetMessageGraphicResponse extends BaseResponse
{
	private MessageGraphic MessageGraphic;
	
	/**
	 * Declared as a non-static inner class, so code outside this response must create it through
	 * an existing instance, as in response.new MessageGraphic(), and each one keeps a reference to
	 * that response.
	 */
	public class MessageGraphic
	{
		private String GraphicHash;
		private Integer Id;
		private Integer ItemId;
		private Integer LanguageId;
		
		public String getGraphicHash()
		{
			return GraphicHash;
		}
		public void setGraphicHash(String graphicHash)
		{
			GraphicHash = graphicHash;
		}
		public Integer getId()
		{
			return Id;
		}
		public void setId(Integer id)
		{
			Id = id;
		}
		public Integer getItemId()
		{
			return ItemId;
		}
		public void setItemId(Integer itemId)
		{
			ItemId = itemId;
		}
		public Integer getLanguageId()
		{
			return LanguageId;
		}
		public void setLanguageId(Integer languageId)
		{
			LanguageId = languageId;
		}
	}

	public MessageGraphic getMessageGraphic()
	{
		return MessageGraphic;
	}
	public void setMessageGraphic(MessageGraphic messageGraphic)
	{
		MessageGraphic = messageGraphic;
	}
}
