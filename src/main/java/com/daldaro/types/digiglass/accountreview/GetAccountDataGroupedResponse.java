/*
 * Holds the day-grouped form of a guest's account. AccountData carries totals, guests and a list
 * of Day entries, and each Day pairs a DateInfo with that day's transactions. Compared with the
 * flat response, it drops itinerary days, messages and the comp-credit totals, and it moves the
 * transactions under each Day. AccountData, Day and Guest are inner non-static classes tied to an
 * enclosing response, and their unannotated fields map by exact capitalised name.
 */
package com.daldaro.types.digiglass.accountreview;

import com.daldaro.types.digiglass.common.BaseResponse;
import com.daldaro.types.digiglass.common.DateInfo;
import com.daldaro.types.digiglass.common.PriceInfo;

import java.util.ArrayList;
import java.util.List;

public class GetAccountDataGroupedResponse extends BaseResponse {
	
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
		/**
		 * Starts empty so a fresh instance can be iterated without a null check. setDays can still
		 * store null.
		 */
		private List<Day> Days = new ArrayList<Day>();
		private  String GuestName; 
        private  List<Guest> Guests = new ArrayList<Guest>(); 
        private Boolean IsCrew; 
        /**
         * A String, as in the flat response, not a Boolean.
         */
        private  String IsMasterAccount;
        private PriceInfo Total;
        private  PriceInfo TotalCredit; 
        public String getAccountNumber() {
            return AccountNumber;
        } 
        public void setAccountNumber(String value) {
            AccountNumber = value;
        }
        public List<Day> getDays() {
            return Days;
        } 
        public void setDays(List<Day> value) {
            Days = value;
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
        public PriceInfo getTotal() {
            return Total;
        } 
        public void setTotal(PriceInfo value) {
            Total = value;
        }
        public PriceInfo getTotalCredit() {
            return TotalCredit;
        } 
        public void setTotalCredit(PriceInfo value) {
            TotalCredit = value;
        }
		
	}	
	public class Day {
		/**
		 * This field shares its class's name. Inside Day, the simple name Day used in an
		 * expression means this DateInfo field, so getDay returns a DateInfo.
		 */
		private DateInfo Day;
		/**
		 * Holds only this day's transactions and is empty until set.
		 */
		private List<Transaction> Transactions = new ArrayList<Transaction>();
		public DateInfo getDay() {
            return Day;
        } 
        public void setDay(DateInfo value) {
            Day = value;
        }
        public List<Transaction> getTransactions() {
            return Transactions;
        } 
        public void setTransactions(List<Transaction> value) {
            Transactions = value;
        }
	}
	/**
	 * Carries booking, folio, room, extension and charge details for one guest. The flat
	 * response's Guest keeps only FirstName.
	 */
	public class Guest {
        private Integer Age;
		/**
		 * A Boolean wrapper, so it is null when absent, and unboxing it into a boolean throws
		 * NullPointerException.
		 */
		private Boolean AllowCharge; 
        private String BookingId; 
        /**
         * Kept as raw text; this class does no date parsing.
         */
        private String CheckOutDate; 
        private String Extension; 
        private String FirstName; 
        private String FolioNumber; 
        private String FullName; 
        /**
         * An Integer wrapper like Age. Comparing two ids with == compares the objects, which
         * matches equal values only inside the small range that Integer caches.
         */
        private Integer Id; 
        private String LastName; 
        private  String RoomNumber; 
        private String Salutation; 
        
        public Integer getAge() {
            return Age;
        } 
        
        public void setAge(Integer value) {
            Age = value;
        }
        
        public Boolean getAllowCharge() {
            return AllowCharge;
        } 
        
        public void setAllowCharge(Boolean value) {
            AllowCharge = value;
        }
        
        public String getBookingId() {
            return BookingId;
        } 
        
        public void setBookingId(String value) {
            BookingId = value;
        }
        public String getCheckOutDate() {
            return CheckOutDate;
        } 
        public void setCheckOutDate(String value) {
            CheckOutDate = value;
        }
        public String getExtension() {
            return Extension;
        } 
        public void setExtension(String value) {
            Extension = value;
        }
        public String getFirstName() {
            return FirstName;
        } 
        public void setFirstName(String value) {
            FirstName = value;
        }
        public String getFolioNumber() {
            return FolioNumber;
        } 
        public void setFolioNumber(String value) {
            FolioNumber = value;
        }
        public String getFullName() {
            return FullName;
        } 
        public void setFullName(String value) {
            FullName = value;
        }
        public Integer getId() {
            return Id;
        } 
        public void setId(Integer value) {
            Id = value;
        }
        public String getLastName() {
            return LastName;
        } 
        public void setLastName(String value) {
            LastName = value;
        }
        public String getRoomNumber() {
            return RoomNumber;
        } 
        public void setRoomNumber(String value) {
            RoomNumber = value;
        }
        public String getSalutation() {
            return Salutation;
        } 
        public void setSalutation(String value) {
            Salutation = value;
        }
    }
}
