package com.daldaro.types.digiglass.tickets;

import com.daldaro.types.digiglass.common.DateTimeInfo;

/**
 * Describes one bookable time of an event: its id, PMS key, start time, duration, status code and
 * any conflict text. EventStatus holds an integer code matched against the status constants below;
 * every field is boxed, so unset values read as null.
 */
public class TimeSlot {

	/**
	 * The status codes are boxed Integer objects, so compare EventStatus against them with equals
	 * to match by value; zero marks a status not yet set.
	 */
	public final static Integer STATUS_NOT_SET = 0;
	public final static Integer AVAILABLE = 1;
	public final static Integer SOLD_OUT = 2;
	public final static Integer CANCELED = 3;
	public final static Integer STANDING_ROOM_ONLY = 4;
	
	private String Conflict;
	private Boolean HasConflict;
	
	private String Duration;
	private Integer EventStatus;
	private Integer Id;
	private String PmsKey;
	private DateTimeInfo StartDateTime;
	
	public String getDuration() {
		return Duration;
	}
	public void setDuration(String duration) {
		Duration = duration;
	}
	public Integer getEventStatus() {
		return EventStatus;
	}
	public void setEventStatus(Integer eventStatus) {
		EventStatus = eventStatus;
	}
	public Integer getId() {
		return Id;
	}
	public void setId(Integer id) {
		Id = id;
	}
	public String getPmsKey() {
		return PmsKey;
	}
	public void setPmsKey(String pmsKey) {
		PmsKey = pmsKey;
	}
	public DateTimeInfo getStartDateTime() {
		return StartDateTime;
	}
	public void setStartDateTime(DateTimeInfo startDateTime) {
		StartDateTime = startDateTime;
	}
	public String getConflict() {
		return Conflict;
	}
	public void setConflict(String conflict) {
		Conflict = conflict;
	}
	public Boolean getHasConflict() {
		return HasConflict;
	}
	public void setHasConflict(Boolean hasConflict) {
		HasConflict = hasConflict;
	}
}
