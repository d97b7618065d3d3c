package com.daldaro.types.digiglass.core;

import com.daldaro.types.digiglass.common.BaseRequest;

/**
 * Request for promotional items, filtered by item type, promotion type and module code.
 */
public class GetPromotionalListRequest extends BaseRequest {

    /**
     * Inner constant holders; PromotionType is also the name of a field below, so references must
     * qualify it.
     */
    public class PromotionType {

        /**
         * A banner promotion item
         */
        public static final int BANNER = 0;

        /**
         * A featured promotion item
         */
        public static final int FEATURED = 1;

        /**
         * A recommendations promotion item
         */
        public static final int RECOMMENDATIONS = 2;

    }

    /**
     * Holds values 0 to 5 only; the top-level PromotionItemType uses the same numbers with
     * underscores and adds 6 and 7.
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
        public static final int PORTITEM = 2;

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
        public static final int GENERALINFORMATIONITEM = 5;

    }

    /**
     * Expected to hold a PromotionItemType value; boxed so it can stay null.
     */
    private Integer ItemType;

    /**
     * Expected to hold a PromotionType value, 0 to 2.
     */
    private Integer PromotionType;

    private String ModuleCode;

    public Integer getItemType() {
        return ItemType;
    }

    public void setItemType(Integer itemType) {
        ItemType = itemType;
    }

    public Integer getPromotionType() {
        return PromotionType;
    }

    public void setPromotionType(Integer promotionType) {
        PromotionType = promotionType;
    }

    public String getModuleCode() {
        return ModuleCode;
    }

    public void setModuleCode(String moduleCode) {
        ModuleCode = moduleCode;
    }

}
