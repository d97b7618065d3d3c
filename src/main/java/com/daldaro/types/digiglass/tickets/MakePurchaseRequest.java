/*
 * Carries the inputs of a ticket purchase: the event and time slot, how many adults and children,
 * which guests are included, who pays, and which conflicting bookings may be cancelled. The two
 * lists start empty, and every other field is a boxed value that stays null until set, so a
 * skipped setter sends no value rather than zero.
 */
package com.daldaro.types.digiglass.tickets;

import com.daldaro.types.digiglass.common.BaseRequest;

import java.util.ArrayList;
import java.util.List;

public class MakePurchaseRequest extends BaseRequest {

	private Integer AdultQuantity;
	private Integer ChildQuantity;
	/**
	 * Keys of conflicting bookings the caller accepts cancelling; empty by default, unlike the
	 * reservation request, where this list starts null.
	 */
	private List<String> ConflictCancelKeys = new ArrayList<String>();
	private Integer EventId;
	private Integer EventTimeId;
	private Integer EventTimeLanguageId;
	private String EventTimePMSKey;
	/**
	 * Setters keep the list reference passed in, so later changes to that list show up in this
	 * request.
	 */
	private List<EligibleGuest> Guests = new ArrayList<EligibleGuest>();
	private Integer PurchaserGuestId;

	public Integer getAdultQuantity() {
		return AdultQuantity;
	}

	public void setAdultQuantity(Integer adultQuantity) {
		AdultQuantity = adultQuantity;
	}

	public Integer getChildQuantity() {
		return ChildQuantity;
	}

	public void setChildQuantity(Integer childQuantity) {
		ChildQuantity = childQuantity;
	}

	public List<String> getConflictCancelKeys() {
		return ConflictCancelKeys;
	}

	public void setConflictCancelKeys(List<String> conflictCancelKeys) {
		ConflictCancelKeys = conflictCancelKeys;
	}

	public Integer getEventId() {
		return EventId;
	}

	public void setEventId(Integer eventId) {
		EventId = eventId;
	}

	public Integer getEventTimeId() {
		return EventTimeId;
	}

	public void setEventTimeId(Integer eventTimeId) {
		EventTimeId = eventTimeId;
	}
	
	public Integer getEventTimeLanguageId() {
		return EventTimeLanguageId;
	}

	public void setEventTimeLanguageId(Integer eventTimeLanguageId) {
		EventTimeLanguageId = eventTimeLanguageId;
	}

	public String getEventTimePMSKey() {
		return EventTimePMSKey;
	}

	public void setEventTimePMSKey(String eventTimePMSKey) {
		EventTimePMSKey = eventTimePMSKey;
	}

	public List<EligibleGuest> getGuests() {
		return Guests;
	}

	public void setGuests(List<EligibleGuest> guests) {
		Guests = guests;
	}

	public Integer getPurchaserGuestId() {
		return PurchaserGuestId;
	}

	public void setPurchaserGuestId(Integer purchaserGuestId) {
		PurchaserGuestId = purchaserGuestId;
	}
}
