/*
 * Holds account-review settings in one Options object. These cover a bell-request service id,
 * checkout timing and rules, days before debark, and Boolean switches for credit display,
 * comp-credit redemption, statements, receipts and name selection. Both classes implement
 * Serializable so a response can go through Java serialization. Because Options is an inner
 * non-static class, serializing it also writes its enclosing response through the hidden outer
 * reference, which works only because the outer class is Serializable as well.
 */
package com.daldaro.types.digiglass.accountreview;

import com.daldaro.types.digiglass.common.BaseResponse;
import com.daldaro.types.digiglass.common.TimeInfo;

import java.io.Serializable;

public class GetOptionsResponse extends BaseResponse implements Serializable {
	
	/**
	 * A fixed value keeps serialized forms readable after compatible edits to this class. Options
	 * declares no serialVersionUID, so its id is computed from its structure and changes with any
	 * edit to its fields or methods.
	 */
	private static final long serialVersionUID = 6695735384772118504L;
	
	// Members
	private Options Options;
	
	// Methods
	public Options getOptions() {
		return Options;
	} 
	
	public void setOptions(Options value) {
		Options = value;
	}

	// Types
	public class Options implements Serializable {
		// Properties
		private Integer BellRequestGuestServicesServiceId;
		public Integer getBellRequestGuestServicesServiceId() {
            return BellRequestGuestServicesServiceId;
        }
        public void setBellRequestGuestServicesServiceId(Integer value) {
            BellRequestGuestServicesServiceId = value;
        }
        /**
         * Checkout end and start times are held as TimeInfo objects, not as strings or millisecond
         * counts.
         */
        private TimeInfo CheckOutEndTime; 
		public TimeInfo getCheckOutEndTime() {
            return CheckOutEndTime;
        } 
        public void setCheckOutEndTime(TimeInfo value) {
            CheckOutEndTime = value;
        }
        private TimeInfo CheckOutStartTime; 
        public TimeInfo getCheckOutStartTime() {
            return CheckOutStartTime;
        }
        public void setCheckOutStartTime(TimeInfo value) {
            CheckOutStartTime = value;
        }
        /**
         * Every flag in Options is a Boolean wrapper, so each getter can return null when the
         * value was never set. Testing a flag directly in an if unboxes it and throws
         * NullPointerException on null.
         */
        private Boolean CheckoutOnDepartureDayOnly; 
        public Boolean getCheckoutOnDepartureDayOnly() {
            return CheckoutOnDepartureDayOnly;
        }
        public void setCheckoutOnDepartureDayOnly(Boolean value) {
            CheckoutOnDepartureDayOnly = value;
        }
        /**
         * A nullable Integer that stays null until set.
         */
        private Integer DaysPriorToDebark;
        public Integer getDaysPriorToDebark() {
            return DaysPriorToDebark;
        }
        public void setDaysPriorToDebark(Integer value) {
            DaysPriorToDebark = value;
        }
        private Boolean DisplayAccountDetailsOnly;
         public Boolean getDisplayAccountDetailsOnly() {
            return DisplayAccountDetailsOnly;
        }
        public void setDisplayAccountDetailsOnly(Boolean value) {
            DisplayAccountDetailsOnly = value;
        }
        private Boolean EnableBellRequest; 
        public Boolean getEnableBellRequest() {
            return EnableBellRequest;
        } 
        public void setEnableBellRequest(Boolean value) {
            EnableBellRequest = value;
        }
        private Boolean EnableCheckout; 
        public Boolean getEnableCheckout() {
            return EnableCheckout;
        } 
         
        public void setEnableCheckout(Boolean value) {
            EnableCheckout = value;
        }
        private Boolean EnableCompCreditDisplay;
        public Boolean getEnableCompCreditDisplay() {
            return EnableCompCreditDisplay;
        }
        public void setEnableCompCreditDisplay(Boolean value) {
            EnableCompCreditDisplay = value;
        }
        private Boolean EnableCompCreditRedemption; 
        public Boolean getEnableCompCreditRedemption() {
            return EnableCompCreditRedemption;
        }
        public void setEnableCompCreditRedemption(Boolean value) {
            EnableCompCreditRedemption = value;
        }
        private Boolean EnableCreditDisplay; 
        public Boolean getEnableCreditDisplay() {
            return EnableCreditDisplay;
        }
        public void setEnableCreditDisplay(Boolean value) {
            EnableCreditDisplay = value;
        }
        private Boolean EnableCrewEmailOptions; 
        public Boolean getEnableCrewEmailOptions() {
            return EnableCrewEmailOptions;
        } 
        public void setEnableCrewEmailOptions(Boolean value) {
            EnableCrewEmailOptions = value;
        }
        private Boolean EnableEmailStatement; 
        public Boolean getEnableEmailStatement() {
            return EnableEmailStatement;
        } 
        public void setEnableEmailStatement(Boolean value) {
            EnableEmailStatement = value;
        }
        private Boolean EnablePaperlessStatement; 
        public Boolean getEnablePaperlessStatement() {
            return EnablePaperlessStatement;
        } 
        public void setEnablePaperlessStatement(Boolean value) {
            EnablePaperlessStatement = value;
        }
        private Boolean EnableReceiptView; 
        public Boolean getEnableReceiptView() {
            return EnableReceiptView;
        } 
        public void setEnableReceiptView(Boolean value) {
            EnableReceiptView = value;
        }
        private Boolean ForceCheckOutOnRedemption;
        public Boolean getForceCheckOutOnRedemption() {
            return ForceCheckOutOnRedemption;
        }
        public void setForceCheckOutOnRedemption(Boolean value) {
            ForceCheckOutOnRedemption = value;
        }
        /**
         * Named in the negative, unlike the Enable flags around it, so keep the reversed polarity
         * in mind when combining them.
         */
        private Boolean DisableNameSelection;
        public Boolean getDisableNameSelection() {
            return DisableNameSelection;
        }
        public void setDisableNameSelection(Boolean value) {
            DisableNameSelection = value;
        }
	}
}
