/*
 * Carries the inputs of a reservation: the event, its time slot by id and PMS key, the guests by
 * id, and any conflicting bookings to cancel.
 */
package com.daldaro.types.digiglass.tickets;

import com.daldaro.types.digiglass.common.BaseRequest;

import java.util.ArrayList;
import java.util.List;

public class MakeReservationRequest extends BaseRequest {
	private Integer EventId;
	/**
	 * Unlike GuestIds, this list is not initialized, so getConflictCancelKeys returns null until a
	 * setter runs and callers must check before iterating.
	 */
	private List<String> ConflictCancelKeys;
	private Integer EventTimeId;
	private String EventTimePMSKey;
	private List<Integer> GuestIds = new ArrayList<Integer>();

	public Integer getEventId() {
		return EventId;
	}

	public void setEventId(Integer eventId) {
		EventId = eventId;
	}

	public List<String> getConflictCancelKeys() {
		return ConflictCancelKeys;
	}

	public void setConflictCancelKeys(List<String> conflictCancelKeys) {
		ConflictCancelKeys = conflictCancelKeys;
	}

	public Integer getEventTimeId() {
		return EventTimeId;
	}

	public void setEventTimeId(Integer eventTimeId) {
		EventTimeId = eventTimeId;
	}

	public String getEventTimePMSKey() {
		return EventTimePMSKey;
	}

	public void setEventTimePMSKey(String eventTimePMSKey) {
		EventTimePMSKey = eventTimePMSKey;
	}

	public List<Integer> getGuestIds() {
		return GuestIds;
	}

	public void setGuestIds(List<Integer> guestIds) {
		GuestIds = guestIds;
	}
}
