/*
 * Response data for a purchase: a TransactionStatus flag plus a list of Conflict entries, each a
 * guest name with a message. The constructor creates the conflict list, so a new response reads as
 * having no conflicts rather than a null list.
 */
package com.daldaro.types.digiglass.excursions;

import com.daldaro.types.digiglass.common.BaseResponse;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public class MakePurchaseBaseResponse extends BaseResponse {

	private List<Conflict> Conflicts;
	/**
	 * A boxed Boolean that starts null, so a response where this was never set differs from one
	 * with false.
	 */
	private Boolean TransactionStatus;

	public MakePurchaseBaseResponse() {
		Conflicts = new ArrayList<>();
	}

	public List<Conflict> getConflicts() {
		return Conflicts;
	}

	public void setConflicts(List<Conflict> Conflicts) {
		this.Conflicts = Conflicts;
	}

	public Boolean getTransactionStatus() {
		return TransactionStatus;
	}

	public void setTransactionStatus(Boolean TransactionStatus) {
		this.TransactionStatus = TransactionStatus;
	}

	/**
	 * An inner class, so building one in code needs an enclosing MakePurchaseBaseResponse. Both
	 * fields start null.
	 */
	public class Conflict {
		private String GuestName;
		private String Message;

		public String getGuestName() {
			return GuestName;
		}

		public void setGuestName(String GuestName) {
			this.GuestName = GuestName;
		}

		public String getMessage() {
			return Message;
		}

		public void setMessage(String Message) {
			this.Message = Message;
		}
	}
}
