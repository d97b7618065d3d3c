package com.daldaro.types.digiglass.core;

/**
 * Class to describe the register options available to the guest whilst registering.
 *
 */
public class RegisterOptions {

    /**
     * Set of predefined field types in ui register option
     */
    public static class FieldType {
        /**
         * Values for the FieldNType members; 0 marks the field as not used.
         */
        public static final int NOT_USED = 0;
        public static final int ROOM_NUMBER = 1;
        public static final int BIRTH_MONTH_DAY = 2;
        public static final int BIRTH_MONTH_YEAR = 3;
        public static final int BIRTH_MONTH_DAY_YEAR = 4;
        public static final int FIRST_NAME = 5;
        public static final int LAST_NAME = 6;
        public static final int FOLIO = 7;
        public static final int BOOKING_ID = 8;
        public static final int BIRTH_YEAR = 9;
    }

    /**
     * Values for RegisterTypesEnabled.
     */
    public static class RegisterType {
        public static final int ITV_ONLY = 0;
        public static final int OUTSIDE_ROOM_ONLY = 1;
        public static final int ITV_AND_OUTSIDE_ROOM = 2;
    }

    /**
     * Gets the field one label
     */
    public String Field1Label;
    /**
     * Gets the field one type.
     */
    public int Field1Type;
    /**
     * Gets the field two label
     */
    public String Field2Label;

    /**
     * Gets the field two type
     */
    public int Field2Type;
    /**
     * Gets the field three label
     */
    public String Field3Label;
    /**
     * Gets the field three type
     */
    public int Field3Type;
    /**
     * Gets the field four label
     */
    public String Field4Label;
    /**
     * Gets the field four type
     */
    public int Field4Type;
    /**
     * Gets the field five label
     */
    public String Field5Label;
    /**
     * Gets the field five type
     */
    public int Field5Type;
    /**
     * Gets the register type enabled.
     */
    public int RegisterTypesEnabled;
}
