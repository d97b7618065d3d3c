/*
 * Reports whether a reservation was confirmed and lists conflicting bookings with the shared
 * Conflict type from the common package, not the one nested in the purchase response. The list
 * starts empty and Confirmed stays null until set.
 */
package com.daldaro.types.digiglass.tickets;

import com.daldaro.types.digiglass.common.BaseResponse;
import com.daldaro.types.digiglass.common.Conflict;

import java.util.ArrayList;
import java.util.List;

public class MakeReservationResponse extends BaseResponse {

	private Boolean Confirmed;
	private List<Conflict> Conflicts = new ArrayList<Conflict>();

	public Boolean getConfirmed() {
		return Confirmed;
	}

	public void setConfirmed(Boolean confirmed) {
		Confirmed = confirmed;
	}

	public List<Conflict> getConflicts() {
		return Conflicts;
	}

	public void setConflicts(List<Conflict> conflicts) {
		Conflicts = conflicts;
	}
}
