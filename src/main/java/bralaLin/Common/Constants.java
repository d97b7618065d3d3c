/*
 * Keeps fixed values for the client: the minimum server version for each feature, the overall
 * minimum server version, the client version and the device type.
 */
package bralaLin.Common;

import java.util.HashMap;
import java.util.Map;

public class Constants
{
	
	public static class MinServerVersion
	{
		/**
		 * The map is filled by an anonymous HashMap subclass, hence the serial warning
		 * suppression. Keys are stored lowercased, so lookups must lowercase the feature name too;
		 * for example, Tickets#1 is found only as tickets#1.
		 */
		@SuppressWarnings("serial")
		public static final Map<String, String> MAP = new HashMap<String, String>()
		{
			{
				put("Languages".toLowerCase(), "14.10");
				put("LuggageTracking".toLowerCase(), "14.10");
				put("AccountReview".toLowerCase(), "14.10");
				put("Sip".toLowerCase(), "14.10");
				put("Chat".toLowerCase(), "14.10");
				put("Excursions".toLowerCase(), "14.10");
				put("Restaurants".toLowerCase(), "14.10");
				put("Calendar".toLowerCase(), "14.10");
				put("DailyActivities".toLowerCase(), "14.10.7"); 
				put("GeneralInformation".toLowerCase(), "14.10");
				put("PersonalCalendar".toLowerCase(), "14.10");
				put("Tickets".toLowerCase(), "14.10");
				put("Tickets#1".toLowerCase(), "14.10");
			}
		};
	}

	public static final String MIN_SERVER_VERSION = "14.10";
	public static final String CLIENT_VERSION = "14.10.10";

	public static final String DEVICE_TYPE = "ANDROID";

	public static final String APP_MARKET_URI = "http://market.android.com/details?id=com.daldaro.rccl";
	public static final String APPVERSION = "1.3";
}
