/*
 * Response holding a list of promotional items, each with a type code, a name, two graphics, a
 * string-to-string data map and an update flag. The list and each item's graphic and map fields
 * start as empty instances. Readers can therefore iterate or look up values without null checks,
 * unless a setter has stored null.
 */
package com.daldaro.types.digiglass.core;

import com.daldaro.types.digiglass.common.BaseResponse;
import com.daldaro.types.digiglass.common.GraphicInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GetPromotionalListResponse extends BaseResponse {

    /**
     * Empty by default; setPromotionItems stores the given list itself, so later changes to that
     * list show here.
     */
    private List<PromotionalItem> PromotionItems = new ArrayList<>();

    public List<PromotionalItem> getPromotionItems() {
        return PromotionItems;
    }

    public void setPromotionItems(List<PromotionalItem> promotionItems) {
        PromotionItems = promotionItems;
    }

    /**
     * Non-static inner class, so each item must be created through a response instance, as in
     * response.new PromotionalItem().
     */
    public class PromotionalItem {

        private Integer ItemType;
        private String ItemName;
        private GraphicInfo BannerGraphic = new GraphicInfo();
        private GraphicInfo Graphic = new GraphicInfo();
        /**
         * Declared as HashMap rather than Map, so setItemData needs that concrete type.
         */
        private HashMap<String, String> ItemData = new HashMap<>();
        /**
         * Primitive boolean, so it reads false until set rather than null.
         */
        private boolean UpdateRequired;

        public boolean getUpdateRequired() { return UpdateRequired; }

        public void setUpdateRequired(boolean updateRequired) { UpdateRequired = updateRequired; }

        public GraphicInfo getBannerGraphic() {
            return BannerGraphic;
        }

        public void setBannerGraphic(GraphicInfo bannerGraphic) {
            BannerGraphic = bannerGraphic;
        }

        public GraphicInfo getGraphic() { return Graphic; }

        public void setGraphic(GraphicInfo graphic) {
            Graphic = graphic;
        }

        public HashMap<String, String> getItemData() {
            return ItemData;
        }

        public void setItemData(HashMap<String, String> itemData) {
            ItemData = itemData;
        }

        public String getItemName() { return ItemName; }

        public void setItemName(String itemName) { ItemName = itemName; }

        public Integer getItemType() {
            return ItemType;
        }

        public void setItemType(Integer itemType) { ItemType = itemType; }

    }
}
