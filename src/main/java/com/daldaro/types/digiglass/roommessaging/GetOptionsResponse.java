/*
 * Returns the messaging settings as one Options object nested inside the response, grouped by
 * topic: data source, email delivery, Contact Me reply text, priority, categories, expiry and
 * deletion grace periods, and icon timing. Every setting is a boxed type, so null marks a value
 * left out rather than false or zero. These classes only hold the values; nothing here validates
 * or applies them.
 */
package com.daldaro.types.digiglass.roommessaging;

import com.daldaro.types.digiglass.common.BaseResponse;

//{
//"Options"  : {Options} Options with their values                                  
//}	
public class GetOptionsResponse extends BaseResponse
{
	/**
	 * Null until setOptions is called, so callers must check it before reading any setting.
	 */
	private Options Options;
	
	/**
	 * Non-static inner class, so it is created through an existing response, as in response.new
	 * Options(), and keeps a reference to it; its accessors are listed alphabetically, not in the
	 * topic order of the fields.
	 */
	public class Options
	{
		// PMS options
        private Boolean PullFromPms;

		// Email options
        private String SmtpServer;
        /**
         * Kept as Integer and stored unchecked, so no port range is enforced here.
         */
        private Integer SmtpPort;
        private String EmailFromAddress;

		// Contact Me options
        private String ContactMeThankYouMessage;

		// Priority options
        private Boolean UseHighPriority;

		// Category options
        private Boolean UseCategories;

		// Message Expiration options
        private Boolean UseExpirationTimeLimit;
        /**
         * Stored separately from the UseExpirationTimeLimit flag, so either can be set without the
         * other and readers must check both.
         */
        private Integer ExpirationTimeLimit;

        /**
         * The two media grace periods are independent values with no unit stated in the code.
         */
        private Integer ItemMediaDeletionGracePeriod;
        private Integer TemplateMediaDeletionGracePeriod;

		// Message deletion options
        private Integer MessageDeletionGracePeriod;

        /**
         * Refresh period and duration are separate Integers, each null until its setter runs.
         */
        private Integer FTGIconRefreshPeriod;
        private Integer FTGIconDuration;
		// end Options
		
		public String getContactMeThankYouMessage()
		{
			return ContactMeThankYouMessage;
		}
		public void setContactMeThankYouMessage(String contactMeThankYouMessage)
		{
			ContactMeThankYouMessage = contactMeThankYouMessage;
		}
		public String getEmailFromAddress()
		{
			return EmailFromAddress;
		}
		public void setEmailFromAddress(String emailFromAddress)
		{
			EmailFromAddress = emailFromAddress;
		}
		public Integer getExpirationTimeLimit()
		{
			return ExpirationTimeLimit;
		}
		public void setExpirationTimeLimit(Integer expirationTimeLimit)
		{
			ExpirationTimeLimit = expirationTimeLimit;
		}
		public Integer getFTGIconDuration()
		{
			return FTGIconDuration;
		}
		public void setFTGIconDuration(Integer fTGIconDuration)
		{
			FTGIconDuration = fTGIconDuration;
		}
		public Integer getFTGIconRefreshPeriod()
		{
			return FTGIconRefreshPeriod;
		}
		public void setFTGIconRefreshPeriod(Integer fTGIconRefreshPeriod)
		{
			FTGIconRefreshPeriod = fTGIconRefreshPeriod;
		}
		public Integer getItemMediaDeletionGracePeriod()
		{
			return ItemMediaDeletionGracePeriod;
		}
		public void setItemMediaDeletionGracePeriod(Integer itemMediaDeletionGracePeriod)
		{
			ItemMediaDeletionGracePeriod = itemMediaDeletionGracePeriod;
		}
		public Integer getMessageDeletionGracePeriod()
		{
			return MessageDeletionGracePeriod;
		}
		public void setMessageDeletionGracePeriod(Integer messageDeletionGracePeriod)
		{
			MessageDeletionGracePeriod = messageDeletionGracePeriod;
		}
		/**
		 * Returns null, not false, when the flag was never supplied, so callers using it directly
		 * in a condition must handle null to avoid an unboxing NullPointerException.
		 */
		public Boolean getPullFromPms()
		{
			return PullFromPms;
		}
		public void setPullFromPms(Boolean pullFromPms)
		{
			PullFromPms = pullFromPms;
		}
		public Integer getSmtpPort()
		{
			return SmtpPort;
		}
		public void setSmtpPort(Integer smtpPort)
		{
			SmtpPort = smtpPort;
		}
		public String getSmtpServer()
		{
			return SmtpServer;
		}
		public void setSmtpServer(String smtpServer)
		{
			SmtpServer = smtpServer;
		}
		public Integer getTemplateMediaDeletionGracePeriod()
		{
			return TemplateMediaDeletionGracePeriod;
		}
		public void setTemplateMediaDeletionGracePeriod(Integer templateMediaDeletionGracePeriod)
		{
			TemplateMediaDeletionGracePeriod = templateMediaDeletionGracePeriod;
		}
		public Boolean getUseCategories()
		{
			return UseCategories;
		}
		public void setUseCategories(Boolean useCategories)
		{
			UseCategories = useCategories;
		}
		public Boolean getUseExpirationTimeLimit()
		{
			return UseExpirationTimeLimit;
		}
		public void setUseExpirationTimeLimit(Boolean useExpirationTimeLimit)
		{
			UseExpirationTimeLimit = useExpirationTimeLimit;
		}
		public Boolean getUseHighPriority()
		{
			return UseHighPriority;
		}
		public void setUseHighPriority(Boolean useHighPriority)
		{
			UseHighPriority = useHighPriority;
		}
	}

	public Options getOptions()
	{
		return Options;
	}
	public void setOptions(Options options)
	{
		Options = options;
	}
}
