package com.daldaro.types.digiglass.roommessaging;

import com.daldaro.types.digiglass.common.GraphicInfo;

import java.io.Serializable;

//{
//"Body"                   : "string",         Optional [1 or 0] if "MessageType"=1; text for this message.
//"ContactMeEmail"         : "string",         The email address to contact when the user chooses Contact Me option.
//"ContactMeEmailSubject"  : "string",         The email subject to send when the user chooses Contact Me option.
//"ContactMeEnabled"       : boolean, 
//"ContactMeThankYouMessage":"string",         The message to show after the user chooses Contact Me option.
//"From"                   : "string", 
//"GraphicHash"            : "string",
//"HighPriority"           : boolean, 
//"Id"                     : integer, 
//"Unread"                 : boolean, 
//"MediaFile"              : "string",         MPEG Video Message Path and File Optional [2 or 0] if "MessageType"=2)
//"MediaId"                : integer,          Video MediaId Optional [2 or 0] if "MessageType"=2)
//"MediaLength"            : integer,          Video message length (in seconds) Optional [2 or 0] if "MessageType"=2)
//"Graphic"                : {Graphic}         Optional [1 or 0] if "MessageType"=1; image graphic for this message
//"MessageType"            : int, [0 Text; 1 Image; 2 Video]
//"StationaryId"           : int,              Optional: [0 or N] if "StationaryId"=N 
//"StationeryGraphic"      : {Graphic}         Optional: [0 or N] if "StationaryId"=N; Image graphic of current message display
//"StationeryTextColor"    : "string",         Optional: [0 or N]; specifies the color of the font for the "Show Message" label
//"StationeryTextHeight"   : integer,          Optional: [0 or N] if "StationaryId"=N
//"StationeryTextLeft"     : integer,          Optional: [0 or N] if "StationaryId"=N
//"StationeryTextTop"      : integer,          Optional: [0 or N] if "StationaryId"=N
//"StationeryTextWidth"    : integer,          Optional: [0 or N] if "StationaryId"=N
//"Subject"                : "string",
//"Widescreen"             : boolean,
//"SurveyId"               : integer,          Optional: [null or N]
//"SurveyName"             : string,           Optional: [null or N]
//}

public class Message implements Serializable
{
	/**
	 * Body applies when MessageType is IMAGE per the field list above; it may be null for other
	 * types.
	 */
	private String Body;
	private String ContactMeEmail;
	private String ContactMeEmailSubject;
	/**
	 * All flags here are boxed, so an absent value stays null rather than false.
	 */
	private Boolean ContactMeEnabled;
	private String ContactMeThankYouMessage;
	private String From;
	private String GraphicHash;
	private Boolean HighPriority;
	private Integer Id;
	private Boolean Unread;
	/**
	 * MediaFile, MediaId and MediaLength are used for VIDEO messages; MediaLength is in seconds,
	 * so a value of 90 means a ninety second video.
	 */
	private String MediaFile;
	private Integer MediaId;
	private Integer MediaLength;
	/**
	 * Graphic and StationeryGraphic start as empty objects, not null, so getters return a value
	 * unless a setter passes null.
	 */
	private GraphicInfo Graphic = new GraphicInfo();
	/**
	 * Holds one of the MessageType constants: 0 text, 1 image, 2 video. Boxed, so it is null when
	 * the payload omits it.
	 */
	private Integer MessageType;
	/**
	 * Spelled Stationary, while the related fields use Stationery; keep each name as it is in the
	 * payload.
	 */
	private Integer StationaryId;
	private GraphicInfo StationeryGraphic = new GraphicInfo();
	/**
	 * StationeryTextColor colors the show message label; the four position and size fields go with
	 * a set StationaryId.
	 */
	private String StationeryTextColor;
	private Integer StationeryTextHeight;
	private Integer StationeryTextLeft;
	private Integer StationeryTextTop;
	private Integer StationeryTextWidth;
	private String Subject;
	private Boolean Widescreen;
	/**
	 * SurveyId and SurveyName are optional and stay null when there is no survey.
	 */
	private Integer SurveyId;
	private String SurveyName;

	
	/**
	 * Plain int constants, not an enum, so compare them against the boxed MessageType value, which
	 * may be null.
	 */
	public static class MessageType
	{
		public static final int TEXT = 0;
		public static final int IMAGE = 1;
		public static final int VIDEO = 2;
	}
	
	public String getBody()
	{
		return Body;
	}
	public void setBody(String body)
	{
		Body = body;
	}
	public String getContactMeEmail()
	{
		return ContactMeEmail;
	}
	public void setContactMeEmail(String contactMeEmail)
	{
		ContactMeEmail = contactMeEmail;
	}
	public String getContactMeEmailSubject()
	{
		return ContactMeEmailSubject;
	}
	public void setContactMeEmailSubject(String contactMeEmailSubject)
	{
		ContactMeEmailSubject = contactMeEmailSubject;
	}
	public Boolean getContactMeEnabled()
	{
		return ContactMeEnabled;
	}
	public void setContactMeEnabled(Boolean contactMeEnabled)
	{
		ContactMeEnabled = contactMeEnabled;
	}
	public String getContactMeThankYouMessage()
	{
		return ContactMeThankYouMessage;
	}
	public void setContactMeThankYouMessage(String contactMeThankYouMessage)
	{
		ContactMeThankYouMessage = contactMeThankYouMessage;
	}
	public String getFrom()
	{
		return From;
	}
	public void setFrom(String from)
	{
		From = from;
	}
	public String getGraphicHash()
	{
		return GraphicHash;
	}
	public void setGraphicHash(String graphicHash)
	{
		GraphicHash = graphicHash;
	}
	public Boolean getHighPriority()
	{
		return HighPriority;
	}
	public void setHighPriority(Boolean highPriority)
	{
		HighPriority = highPriority;
	}
	public Integer getId()
	{
		return Id;
	}
	public void setId(Integer id)
	{
		Id = id;
	}
	public String getMediaFile()
	{
		return MediaFile;
	}
	public void setMediaFile(String mediaFile)
	{
		MediaFile = mediaFile;
	}
	public Integer getMediaId()
	{
		return MediaId;
	}
	public void setMediaId(Integer mediaId)
	{
		MediaId = mediaId;
	}
	public Integer getMediaLength()
	{
		return MediaLength;
	}
	public void setMediaLength(Integer mediaLength)
	{
		MediaLength = mediaLength;
	}
	public GraphicInfo getGraphic()
	{
		return Graphic;
	}
	public void setGraphic(GraphicInfo graphic)
	{
		Graphic = graphic;
	}
	public Integer getMessageType()
	{
		return MessageType;
	}
	public void setMessageType(Integer messageType)
	{
		MessageType = messageType;
	}
	public Integer getStationaryId()
	{
		return StationaryId;
	}
	public void setStationaryId(Integer stationaryId)
	{
		StationaryId = stationaryId;
	}
	public GraphicInfo getStationeryGraphic()
	{
		return StationeryGraphic;
	}
	public void setStationeryGraphic(GraphicInfo stationeryGraphic)
	{
		StationeryGraphic = stationeryGraphic;
	}
	public String getStationeryTextColor()
	{
		return StationeryTextColor;
	}
	public void setStationeryTextColor(String stationeryTextColor)
	{
		StationeryTextColor = stationeryTextColor;
	}
	public Integer getStationeryTextHeight()
	{
		return StationeryTextHeight;
	}
	public void setStationeryTextHeight(Integer stationeryTextHeight)
	{
		StationeryTextHeight = stationeryTextHeight;
	}
	public Integer getStationeryTextLeft()
	{
		return StationeryTextLeft;
	}
	public void setStationeryTextLeft(Integer stationeryTextLeft)
	{
		StationeryTextLeft = stationeryTextLeft;
	}
	public Integer getStationeryTextTop()
	{
		return StationeryTextTop;
	}
	public void setStationeryTextTop(Integer stationeryTextTop)
	{
		StationeryTextTop = stationeryTextTop;
	}
	public Integer getStationeryTextWidth()
	{
		return StationeryTextWidth;
	}
	public void setStationeryTextWidth(Integer stationeryTextWidth)
	{
		StationeryTextWidth = stationeryTextWidth;
	}
	public String getSubject()
	{
		return Subject;
	}
	public void setSubject(String subject)
	{
		Subject = subject;
	}
	public Boolean getUnread()
	{
		return Unread;
	}
	public void setUnread(Boolean unread)
	{
		Unread = unread;
	}
	public Boolean getWidescreen()
	{
		return Widescreen;
	}
	public void setWidescreen(Boolean widescreen)
	{
		Widescreen = widescreen;
	}
	
	public Integer getSurveyId()
	{
		return SurveyId;
	}
	public void setSurveyId(Integer surveyId)
	{
		SurveyId = surveyId;
	}
	public String getSurveyName()
	{
		return SurveyName;
	}
	public void setSurveyName(String surveyName)
	{
		SurveyName = surveyName;
	}
	
}
