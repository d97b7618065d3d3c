/*
 * Lists event types, each a nested EventType with id, name, flags, display order, module code, key
 * and graphic. Every field carries a Gson SerializedName, so the JSON keys are the capitalized
 * names while the Java fields are camel case; for example, the JSON array under Types fills
 * eventTypes, and Graphic fills graphicInfo. Renaming a Java field is therefore invisible on the
 * wire as long as its annotation stays.
 */
package com.daldaro.types.digiglass.tickets;

import com.daldaro.types.digiglass.common.BaseResponse;
import com.daldaro.types.digiglass.common.GraphicInfo;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GetEventTypesResponse extends BaseResponse {
    /**
     * Starts as an empty list when the object is built through its constructor, so in that case a
     * response without a Types key still yields an empty list rather than null.
     */
    @SerializedName("Types")
    private List<EventType> eventTypes = new ArrayList<>();

    public List<EventType> getEventTypes() {
        return eventTypes;
    }

    public void setEventTypes(List<EventType> eventTypes) {
        this.eventTypes = eventTypes;
    }

    /**
     * Not the same type as the EventType nested in
     * GetEventsWithTimesByStatusGroupedByTypeResponse; code importing both must qualify one.
     */
    public class EventType {
        /**
         * The Boolean flags are boxed, so a missing key leaves them null, not false.
         */
        @SerializedName("AllTypes")
        private Boolean allTypes;
        @SerializedName("Id")
        private Integer id;
        @SerializedName("IsSystemType")
        private Boolean isSystemType;
        @SerializedName("ModuleCode")
        private String moduleCode;
        @SerializedName("PmsKey")
        private String pmsKey;
        @SerializedName("Uploaded")
        private Boolean uploaded;
        /**
         * DisplayOrder is only carried; no list here is sorted by it.
         */
        @SerializedName("DisplayOrder")
        private Integer displayOrder;
        @SerializedName("Graphic")
        private GraphicInfo graphicInfo;
        @SerializedName("Name")
        private String name;
        @SerializedName("ShowText")
        private Boolean showText;

        public Boolean getAllTypes() {
            return allTypes;
        }

        public void setAllTypes(Boolean allTypes) {
            this.allTypes = allTypes;
        }

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public Boolean getIsSystemType() {
            return isSystemType;
        }

        public void setIsSystemType(Boolean isSystemType) {
            this.isSystemType = isSystemType;
        }

        public String getModuleCode() {
            return moduleCode;
        }

        public void setModuleCode(String moduleCode) {
            this.moduleCode = moduleCode;
        }

        public String getPmsKey() {
            return pmsKey;
        }

        public void setPmsKey(String pmsKey) {
            this.pmsKey = pmsKey;
        }

        public Boolean getUploaded() {
            return uploaded;
        }

        public void setUploaded(Boolean uploaded) {
            this.uploaded = uploaded;
        }

        public Integer getDisplayOrder() {
            return displayOrder;
        }

        public void setDisplayOrder(Integer displayOrder) {
            this.displayOrder = displayOrder;
        }

        public GraphicInfo getGraphicInfo() {
            return graphicInfo;
        }

        public void setGraphicInfo(GraphicInfo graphicInfo) {
            this.graphicInfo = graphicInfo;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Boolean getShowText() {
            return showText;
        }

        public void setShowText(Boolean showText) {
            this.showText = showText;
        }
    }
}
