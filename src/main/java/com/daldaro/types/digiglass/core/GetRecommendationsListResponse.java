/*
 * Response holding a data hash and a list of recommendation entries. Each entry has a module code,
 * display order, graphic key, text overlay and module data string. The entries sit in a
 * RecommendationsItems wrapper that the constructor creates, so getRecommendations().getItems()
 * returns an empty list on a new response.
 */
package com.daldaro.types.digiglass.core;

import com.daldaro.types.digiglass.common.BaseResponse;

import java.util.ArrayList;

public class GetRecommendationsListResponse extends BaseResponse {

    private String DataHash;

    public String getDataHash() {
        return DataHash;
    }
    public void setDataHash(String dataHash) { DataHash = dataHash; }


    /**
     * The wrapper is stored here but is read and written only through getRecommendations and
     * setRecommendations.
     */
    private RecommendationsItems PromotionalItems;

    public GetRecommendationsListResponse(){
        setRecommendations(new RecommendationsItems());
    }


    /**
     * Non-static inner class; create one through an enclosing response, as in response.new
     * RecommendationItem(), then add it to getRecommendations().getItems().
     */
    public class RecommendationItem {

        private String ModuleCode;
        /**
         * Primitive int, so an unset order reads 0.
         */
        private int DisplayOrder;
        private String GraphicKey;
        private String TextOverlay;
        private String ModuleData;

        public int getDisplayOrder() {
            return DisplayOrder;
        }

        public void setDisplayOrder(int displayOrder) {
            DisplayOrder = displayOrder;
        }

        public String getGraphicKey() {
            return GraphicKey;
        }

        public void setGraphicKey(String graphicKey) {
            GraphicKey = graphicKey;
        }

        public String getModuleCode() {
            return ModuleCode;
        }

        public void setModuleCode(String moduleCode) {
            ModuleCode = moduleCode;
        }

        public String getModuleData() {
            return ModuleData;
        }
        public void setModuleData(String moduleData) {
            ModuleData = moduleData;
        }

        public String getTextOverlay() {
            return TextOverlay;
        }

        public void setTextOverlay(String textOverlay) {
            TextOverlay = textOverlay;
        }
    }


    /**
     * The constructor fills Items with an empty ArrayList. The getter and setter use ArrayList
     * rather than List, so callers must pass that concrete type.
     */
    public class RecommendationsItems {
        private ArrayList<RecommendationItem> Items;

        public RecommendationsItems(){
            setItems(new ArrayList<>());
        }


        public ArrayList<RecommendationItem> getItems() {
            return Items;
        }
        public void setItems(ArrayList<RecommendationItem> items) { Items = items;}

    }

    public RecommendationsItems getRecommendations() {
        return PromotionalItems;
    }
    public void setRecommendations(RecommendationsItems recommendations) {
        PromotionalItems = recommendations;
    }
}
