/*
 * Holds the flat form of a guest's account. One AccountData carries PriceInfo totals, the guests,
 * itinerary days, messages and a single transaction list. AccountData and Guest are inner
 * non-static classes, so each instance is bound to an enclosing response. The fields have no
 * annotations, so a reflection-based mapper such as Gson matches them by their exact capitalised
 * names, and renaming a field changes its key.
 */
package com.daldaro.types.digiglass.accountreview;

import com.daldaro.types.digiglass.common.BaseResponse;
import com.daldaro.types.digiglass.common.PriceInfo;
import com.daldaro.types.digiglass.core.ItineraryDay;

import java.util.ArrayList;
import java.util.List;

public class GetAccountDataFlatResponse extends BaseResponse {
	
	// Members
	private AccountData AccountData;
	
	// Methods
	public AccountData getAccountData() {
		return AccountData;
	} 
	
	public void setAccountData(AccountData value) {
		AccountData = value;
	}

	// Types
	public class AccountData {
		private String AccountNumber; 
		private String GuestName; 
		/**
		 * The flags are Boolean wrappers, so a missing value stays null, and unboxing getIsCrew()
		 * into a boolean would throw.
		 */
		private Boolean IsCrew; 
		/**
		 * Held as a String, not as a Boolean like IsCrew.
		 */
		private String IsMasterAccount; 
		private Boolean IsVideoCheckoutEligible; 
		private PriceInfo Total; 
		private PriceInfo TotalCompCredit; 
		private PriceInfo TotalCredit; 
		private PriceInfo TotalEligibleCompCredit; 
		/**
		 * The lists start empty, so a fresh instance can be iterated without a null check, though
		 * a setter can replace a list with null. The getters return the live list, not a copy.
		 */
		private List<Guest> Guests = new ArrayList<Guest>(); 
		private List<ItineraryDay> ItineraryDays = new ArrayList<ItineraryDay>();
		private List<String> Messages = new ArrayList<String>();
		private List<Transaction> Transactions = new ArrayList<Transaction>();

		public String getAccountNumber() {
			return AccountNumber;
		}
		public void setAccountNumber(String value) {
			AccountNumber = value;
		}
		public String getGuestName() {
			return GuestName;
		}
		public void setGuestName(String value) {
			GuestName = value;
		}
		public List<Guest> getGuests() {
			return Guests;
		}
		public void setGuests(List<Guest> value) {
			Guests = value;
		}
		public Boolean getIsCrew() {
			return IsCrew;
		}
		public void setIsCrew(Boolean value) {
			IsCrew = value;
		}
		public String getIsMasterAccount() {
			return IsMasterAccount;
		}
		public void setIsMasterAccount(String value) {
			IsMasterAccount = value;
		}
		public Boolean getIsVideoCheckoutEligible() {
			return IsVideoCheckoutEligible;
		}
		public void setIsVideoCheckoutEligible(Boolean value) {
			IsVideoCheckoutEligible = value;
		}
		public List<ItineraryDay> getItineraryDays() {
			return ItineraryDays;
		}
		public void setItineraryDays(List<ItineraryDay> value) {
			ItineraryDays = value;
		}
		public List<String> getMessages() {
			return Messages;
		}
		public void setMessages(List<String> value) {
			Messages = value;
		}
		public PriceInfo getTotal() {
			return Total;
		}
		public void setTotal(PriceInfo value) {
			Total = value;
		}
		public PriceInfo getTotalCompCredit() {
			return TotalCompCredit;
		}
		public void setTotalCompCredit(PriceInfo value) {
			TotalCompCredit = value;
		}
		public PriceInfo getTotalCredit() {
			return TotalCredit;
		}
		public void setTotalCredit(PriceInfo value) {
			TotalCredit = value;
		}
		public PriceInfo getTotalEligibleCompCredit() {
			return TotalEligibleCompCredit;
		}
		public void setTotalEligibleCompCredit(PriceInfo value) {
			TotalEligibleCompCredit = value;
		}
		public List<Transaction> getTransactions() {
			return Transactions;
		}
		public void setTransactions(List<Transaction> value) {
			Transactions = value;
		}
	}
	
	/**
	 * Keeps only FirstName, unlike the much fuller Guest in the grouped response.
	 */
	public class Guest {
		private String FirstName; 

		public String getFirstName() {
			return FirstName;
		}
		public void setFirstName(String value) {
			FirstName = value;
		}
	}

}
