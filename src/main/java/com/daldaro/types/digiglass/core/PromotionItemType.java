package com.daldaro.types.digiglass.core;

/**
 * Numeric kinds of promotion item; 0 to 5 match the nested
 * GetPromotionalListRequest.PromotionItemType, and 6 and 7 exist only here.
 */
public class PromotionItemType {

    /**
     * A tour promotion item
     */
    public static final int TOUR = 0;

    /**
     * A port promotion item
     */
    public static final int PORT = 1;

    /**
     * A port item's promotion item
     */
    public static final int PORT_ITEM = 2;

    /**
     * A restaurant promotion item
     */
    public static final int RESTAURANT = 3;

    /**
     * An event promotion item
     */
    public static final int EVENT = 4;

    /**
     * A general information item's promotion item
     */
    public static final int GENERAL_INFORMATION_ITEM = 5;

    /**
     * A daily activity promotion item
     */
    public static final int DAILY_ACTIVITY = 6;

    /**
     * A general image item
     */
    public static final int IMAGE = 7;


}
