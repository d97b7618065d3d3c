/*
 * Reports the outcome of a purchase: an overall confirmed flag plus per-guest results split into
 * conflicts, errors and successes. Errors and successes share the GuestMessage shape of a name
 * plus text, while each GuestConflict groups the Conflict entries for one guest. All three lists
 * start empty and getters return the stored lists. Confirmed is a boxed Boolean that is null until
 * set, so unboxing it unchecked can throw.
 */
package com.daldaro.types.digiglass.tickets;

import com.daldaro.types.digiglass.common.BaseResponse;
import com.daldaro.types.digiglass.common.DateTimeInfo;

import java.util.ArrayList;
import java.util.List;

public class MakePurchaseResponse extends BaseResponse {

	public class GuestMessage {
		private String GuestName;
		private String Message;

		public String getGuestName() {
			return GuestName;
		}

		public void setGuestName(String guestName) {
			GuestName = guestName;
		}

		public String getMessage() {
			return Message;
		}

		public void setMessage(String message) {
			Message = message;
		}
	}

	/**
	 * Groups every clashing booking found for one guest, identified by guest id and name.
	 */
	public class GuestConflict {
		private List<Conflict> Conflicts = new ArrayList<Conflict>();
		private Integer GuestId;
		private String GuestName;

		public List<Conflict> getConflicts() {
			return Conflicts;
		}

		public void setConflicts(List<Conflict> conflicts) {
			Conflicts = conflicts;
		}

		public Integer getGuestId() {
			return GuestId;
		}

		public void setGuestId(Integer guestId) {
			GuestId = guestId;
		}

		public String getGuestName() {
			return GuestName;
		}

		public void setGuestName(String guestName) {
			GuestName = guestName;
		}
	}

	/**
	 * Describes one clashing booking by type code, name, PMS key and start and end times; this
	 * nested type is separate from the Conflict in the common package used by the reservation
	 * response.
	 */
	public class Conflict {
		private Integer ConflictType;
		private DateTimeInfo EndDateTime;
		private String Name;
		private String PmsKey;
		private DateTimeInfo StartDateTime;

		public Integer getConflictType() {
			return ConflictType;
		}

		public void setConflictType(Integer conflictType) {
			ConflictType = conflictType;
		}

		public DateTimeInfo getEndDateTime() {
			return EndDateTime;
		}

		public void setEndDateTime(DateTimeInfo endDateTime) {
			EndDateTime = endDateTime;
		}

		public String getName() {
			return Name;
		}

		public void setName(String name) {
			Name = name;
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
	}

	private Boolean Confirmed;
	private List<GuestConflict> GuestConflicts = new ArrayList<GuestConflict>();
	/**
	 * Errors and successes use the same message type, so which list a GuestMessage sits in is what
	 * marks it as a failure or a success.
	 */
	private List<GuestMessage> GuestErrors = new ArrayList<GuestMessage>();
	private List<GuestMessage> GuestSuccesses = new ArrayList<GuestMessage>();

	public Boolean getConfirmed() {
		return Confirmed;
	}

	public void setConfirmed(Boolean confirmed) {
		Confirmed = confirmed;
	}

	public List<GuestConflict> getGuestConflicts() {
		return GuestConflicts;
	}

	public void setGuestConflicts(List<GuestConflict> guestConflicts) {
		GuestConflicts = guestConflicts;
	}

	public List<GuestMessage> getGuestErrors() {
		return GuestErrors;
	}

	public void setGuestErrors(List<GuestMessage> guestErrors) {
		GuestErrors = guestErrors;
	}

	public List<GuestMessage> getGuestSuccesses() {
		return GuestSuccesses;
	}

	public void setGuestSuccesses(List<GuestMessage> guestSuccesses) {
		GuestSuccesses = guestSuccesses;
	}
}
