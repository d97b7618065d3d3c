/*
 * Holds the result of a guest price lookup, splitting guests into an eligible list and an
 * ineligible list. Both lists start empty, so callers can iterate them without a null check unless
 * a setter stores null. The getters return the stored list itself, so adding to it changes this
 * response.
 */
package com.daldaro.types.digiglass.tickets;

import com.daldaro.types.digiglass.common.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class GetGuestPricesResponse extends BaseResponse {

	/**
	 * Describes one guest left out of pricing, with a numeric error code and a text reason; as a
	 * non-static inner class, an instance can only be created through an enclosing response.
	 */
	public class IneligibleGuest {

		private Integer ErrorCode;
		private String FolioNumber;
		private Integer Id;
		private String Name;
		private String Reason;

		public String getReason() {
			return Reason;
		}

		public void setReason(String reason) {
			Reason = reason;
		}

		public Integer getErrorCode() {
			return ErrorCode;
		}

		public void setErrorCode(Integer errorCode) {
			ErrorCode = errorCode;
		}

		public String getFolioNumber() {
			return FolioNumber;
		}

		public void setFolioNumber(String folioNumber) {
			FolioNumber = folioNumber;
		}

		public Integer getId() {
			return Id;
		}

		public void setId(Integer id) {
			Id = id;
		}

		public String getName() {
			return Name;
		}

		public void setName(String name) {
			Name = name;
		}
	}

	private List<EligibleGuest> EligibleGuests = new ArrayList<EligibleGuest>();
	private List<IneligibleGuest> IneligibleGuests = new ArrayList<IneligibleGuest>();

	public List<EligibleGuest> getEligibleGuests() {
		return EligibleGuests;
	}

	public void setEligibleGuests(List<EligibleGuest> eligibleGuests) {
		EligibleGuests = eligibleGuests;
	}

	public List<IneligibleGuest> getIneligibleGuests() {
		return IneligibleGuests;
	}

	public void setIneligibleGuests(List<IneligibleGuest> ineligibleGuests) {
		IneligibleGuests = ineligibleGuests;
	}
}
