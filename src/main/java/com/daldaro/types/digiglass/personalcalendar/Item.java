/*
 * Holds one calendar entry as a mutable bean: identifiers, start and end as DateTimeInfo,
 * scheduling and permission flags, display text, a graphic, nested ItemDetails, and time strings
 * already split into parts. Each private field is read and written by a plain getter and setter
 * with no validation, conversion or default, so any field not set stays null. Setters keep the
 * reference passed in, so a DateTimeInfo, GraphicInfo or ItemDetails set here is shared with the
 * caller. Related fields are not kept in step: setting EditStartTime leaves EditStartTimeHH,
 * EditStartTimeMM and EditStartTimeAMPM as they were, and Duration is not computed from the start
 * and end.
 */
package com.daldaro.types.digiglass.personalcalendar;

import com.daldaro.types.digiglass.common.DateTimeInfo;
import com.daldaro.types.digiglass.common.GraphicInfo;

public class Item {
	private String CalendarHeaderDate;
	private String CalendarItemId;
	private DateTimeInfo EndDateTime;
	private DateTimeInfo StartDateTime;
	/**
	 * Boxed Boolean, so these flags have three states: true, false, and null when never set.
	 */
	private Boolean SoftConflictAllowed;
	private Boolean SoftSchedule;
	/**
	 * GuestCalendarId is a String while GuestId is an Integer; the two are separate values and
	 * nothing here relates them.
	 */
	private String GuestCalendarId;
	private String OwnerXRef;
	private GraphicInfo Graphic;
	private ItemDetails ItemDetails;
	private Integer EventTypeCode;
	private String EventTypeName;
	private String EventDescription;
	private String EventDescriptionExt;
	private String EventShortDescription;
	/**
	 * The Edit* strings are independent copies of time text; the class never derives HH, MM or
	 * AMPM from the full EditStartTime or EditEndTime, so a caller that changes one must set the
	 * others itself.
	 */
	private String EditDay;
	private String EditStartTime;
	private String EditStartTimeHH;
	private String EditStartTimeMM;
	private String EditStartTimeAMPM;
	private String EditEndTime;
	private String EditEndTimeHH;
	private String EditEndTimeMM;
	private String EditEndTimeAMPM;
	/**
	 * Duration is free text and is not checked against StartDateTime and EndDateTime.
	 */
	private String Duration;
	private Integer GuestId;
	private Boolean AllowUpdate;
	private Boolean AllowCancel;
	/**
	 * No code here links this message to AllowCancel; it is returned whatever that flag holds.
	 */
	private String CancelNotAllowedMessage;
	private Integer ItineraryDay;

	/**
	 * Returns a Boolean that may be null; unboxing it in a condition such as if
	 * (item.getAllowUpdate()) throws NullPointerException when it was never set.
	 */
	public Boolean getAllowUpdate() {
		return AllowUpdate;
	}
	
	public void setAllowUpdate(Boolean allowUpdate) {
		this.AllowUpdate = allowUpdate;
	}

	public String getCalendarHeaderDate() {
		return CalendarHeaderDate;
	}

	public void setCalendarHeaderDate(String calendarHeaderDate) {
		this.CalendarHeaderDate = calendarHeaderDate;
	}

	public String getCalendarItemId() {
		return CalendarItemId;
	}

	public void setCalendarItemId(String calendarItemId) {
		this.CalendarItemId = calendarItemId;
	}

	public String getDuration() {
		return Duration;
	}

	public void setDuration(String duration) {
		this.Duration = duration;
	}

	public String getEditDay() {
		return EditDay;
	}

	public void setEditDay(String editDay) {
		this.EditDay = editDay;
	}

	public String getEditEndTime() {
		return EditEndTime;
	}

	public void setEditEndTime(String editEndTime) {
		this.EditEndTime = editEndTime;
	}

	public String getEditEndTimeAMPM() {
		return EditEndTimeAMPM;
	}

	public void setEditEndTimeAMPM(String editEndTimeAMPM) {
		this.EditEndTimeAMPM = editEndTimeAMPM;
	}

	public String getEditEndTimeHH() {
		return EditEndTimeHH;
	}

	public void setEditEndTimeHH(String editEndTimeHH) {
		this.EditEndTimeHH = editEndTimeHH;
	}

	public String getEditEndTimeMM() {
		return EditEndTimeMM;
	}

	public void setEditEndTimeMM(String editEndTimeMM) {
		this.EditEndTimeMM = editEndTimeMM;
	}

	public String getEditStartTime() {
		return EditStartTime;
	}

	public void setEditStartTime(String editStartTime) {
		this.EditStartTime = editStartTime;
	}

	public String getEditStartTimeAMPM() {
		return EditStartTimeAMPM;
	}

	public void setEditStartTimeAMPM(String editStartTimeAMPM) {
		this.EditStartTimeAMPM = editStartTimeAMPM;
	}

	public String getEditStartTimeHH() {
		return EditStartTimeHH;
	}

	public void setEditStartTimeHH(String editStartTimeHH) {
		this.EditStartTimeHH = editStartTimeHH;
	}

	public String getEditStartTimeMM() {
		return EditStartTimeMM;
	}

	public void setEditStartTimeMM(String editStartTimeMM) {
		this.EditStartTimeMM = editStartTimeMM;
	}

	/**
	 * No check keeps the end after the start; both values are stored as given.
	 */
	public DateTimeInfo getEndDateTime() {
		return EndDateTime;
	}

	public void setEndDateTime(DateTimeInfo endDateTime) {
		this.EndDateTime = endDateTime;
	}

	public String getEventDescription() {
		return EventDescription;
	}

	public void setEventDescription(String eventDescription) {
		this.EventDescription = eventDescription;
	}

	public String getEventShortDescription() {
		return EventShortDescription;
	}

	public void setEventShortDescription(String eventShortDescription) {
		this.EventShortDescription = eventShortDescription;
	}

	public Integer getEventTypeCode() {
		return EventTypeCode;
	}

	public void setEventTypeCode(Integer eventTypeCode) {
		this.EventTypeCode = eventTypeCode;
	}

	public String getEventTypeName() {
		return EventTypeName;
	}

	public void setEventTypeName(String eventTypeName) {
		this.EventTypeName = eventTypeName;
	}

	public String getGuestCalendarId() {
		return GuestCalendarId;
	}

	public void setGuestCalendarId(String guestCalendarId) {
		this.GuestCalendarId = guestCalendarId;
	}

	public Integer getGuestId() {
		return GuestId;
	}

	public void setGuestId(Integer guestId) {
		this.GuestId = guestId;
	}

	/**
	 * Returns the stored object itself, so changes made through it change this item; it is null
	 * until set, since this field has no initializer.
	 */
	public ItemDetails getItemDetails() {
		return ItemDetails;
	}

	public void setItemDetails(ItemDetails itemDetails) {
		this.ItemDetails = itemDetails;
	}

	public Integer getItineraryDay() {
		return ItineraryDay;
	}

	public void setItineraryDay(Integer itineraryDay) {
		this.ItineraryDay = itineraryDay;
	}

	public String getOwnerXRef() {
		return OwnerXRef;
	}

	public void setOwnerXRef(String ownerXRef) {
		this.OwnerXRef = ownerXRef;
	}

	public Boolean getSoftConflictAllowed() {
		return SoftConflictAllowed;
	}

	public void setSoftConflictAllowed(Boolean softConflictAllowed) {
		this.SoftConflictAllowed = softConflictAllowed;
	}

	public Boolean getSoftSchedule() {
		return SoftSchedule;
	}

	public void setSoftSchedule(Boolean softSchedule) {
		this.SoftSchedule = softSchedule;
	}

	public DateTimeInfo getStartDateTime() {
		return StartDateTime;
	}

	public void setStartDateTime(DateTimeInfo startDateTime) {
		this.StartDateTime = startDateTime;
	}

	public GraphicInfo getGraphic() {
		return Graphic;
	}

	public void setGraphic(GraphicInfo graphic) {
		this.Graphic = graphic;
	}
	
	/**
	 * Same null rule as getAllowUpdate: test against Boolean.TRUE rather than unboxing directly
	 * when the value may be unset.
	 */
	public Boolean getAllowCancel() {
		return AllowCancel;
	}
	
	public void setAllowCancel(Boolean allowCancel) {
		this.AllowCancel = allowCancel;
	}
	
	public String getCancelNotAllowedMessage() {
		return CancelNotAllowedMessage;
	}
	
	public void setCancelNotAllowedMessage(String cancelNotAllowedMessage) {
		this.CancelNotAllowedMessage = cancelNotAllowedMessage;
	}
	public String getEventDescriptionExt() {
		return EventDescriptionExt;
	}
	
	public void setEventDescriptionExt(String eventDescriptionExt) {
		this.EventDescriptionExt = eventDescriptionExt;
	}
	
}
