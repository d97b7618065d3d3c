package com.daldaro.types.digiglass.core;

import com.daldaro.types.digiglass.common.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Class for the response object of the device registration service method.
 *
 */
public class RegisterDeviceResponse extends BaseResponse {

    /**
     * Inner class to handle prices in response data
     */
    public class Price {

        /**
         * A plain key/value pair, both as strings.
         */
        private String Key;
        public String getKey() { return Key; }
        public void setKey(String Key) { this.Key = Key; }

        private String Value;
        public String getValue() { return Value; }
        public void setValue(String Value) { this.Value = Value; }

    }

    /**
     * Static, so a Guest can be made without a response; the Price it holds is inner and needs a
     * response instance.
     */
    public static class Guest {

        /**
         * Gets/sets the guests full name
         */
        public String FullName;

        /**
         * Gets/sets the guests salutation
         */
        public String Salutation;

        /**
         * Gets/sets the guests first name
         */
        public String FirstName;

        /**
         * Gets/sets the guests last name
         */
        public String LastName;

        /**
         * Gets/sets the guests pms key
         */
        public String PmsKey;

        /**
         * Gets the guest's id.
         */
        public int Id;

        /**
         * Gets/sets the guest's room number
         */
        public String RoomNumber;

        /**
         * Gets/sets the guest's extension
         */
        public String Extension;

        /**
         * Gets/sets the guest's folio number
         */
        public String FolioNumber;

        /**
         * Gets/sets the guest's booking id
         */
        public String BookingId;

        /**
         * Gets the guest's age
         */
        public Integer Age;

        /**
         * Gets/sets whether or not the guest is a staff guest
         */
        public Boolean IsStaff;

        /**
         * Get whether or not charging is available with this guest
         *
         * True if charging is available
         * False if charging is turned off on the server or the package or the guest
         */
        public Boolean AllowCharge;

        /**
         * Get/set the dining text of the guest.
         */
        private String DiningText;
        /**
         * DiningText is private with accessors, unlike the public fields around it.
         */
        public String getDiningText() { return DiningText; }
        public void setDiningText(String diningText) { DiningText = diningText; }

        /**
         * Gets/sets the guest's check out date.
         */
        public String CheckOutDate;

        /**
         * Gets/sets the guest's check out date in iso.
         */
        public String CheckOutDateIso;

        /**
         * Gets/sets the guest's Is Interporting flag.
         */
        public boolean IsInterporting;

        /**
         * Gets/sets the guest's Is Classic Dining flag.
         */
        public boolean IsClassicDining;

        /**
         * Starts empty, not null.
         */
        public List<Integer> PreferenceOptionIds = new ArrayList<>();

        /**
         * Gets the list of prices for the guest
         */
        public List<Price> Prices;

        /**
         * Creates Prices as empty, so a new guest never has a null price list.
         */
        public Guest() {

           this.Prices = new ArrayList<>();
        }
    }

    /**
     * Public field left null unless filled.
     */
    public Guest Guest;
}
