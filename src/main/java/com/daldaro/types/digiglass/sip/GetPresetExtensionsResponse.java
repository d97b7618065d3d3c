/*
 * Response type holding a list of preset extensions, each with a dial string, name, id, display
 * order, three boolean flags and a graphic. The list starts empty and the getter returns that same
 * list, so callers may add entries in place. The setter replaces the list and can put null back.
 * Nothing here sorts the entries, so DisplayOrder is only a stored value.
 */
package com.daldaro.types.digiglass.sip;

import com.daldaro.types.digiglass.common.BaseResponse;
import com.daldaro.types.digiglass.common.GraphicInfo;

import java.util.ArrayList;
import java.util.List;

public class GetPresetExtensionsResponse extends BaseResponse {

    private List<PresetExtension> PresetExtensions = new ArrayList<PresetExtension>();

    public List<PresetExtension> getPresetExtensions() {
        return PresetExtensions;
    }

    public void setPresetExtensions(List<PresetExtension> presetExtensions) {
        PresetExtensions = presetExtensions;
    }

    /**
     * Non-static inner class; build it with an enclosing response, e.g. response.new
     * PresetExtension().
     */
    public class PresetExtension {

        /**
         * Boxed Integer, so an entry may have no order; sorting by it must handle null before
         * unboxing.
         */
        private Integer DisplayOrder;
        private String Extension;
        private Integer Id;
        private String Name;
        private Boolean PurchaseRequired;
        private Boolean ShowOnPresetList;
        private Boolean ShowText;
        /**
         * Starts as a fresh GraphicInfo, so getGraphic returns non-null unless setGraphic is given
         * null.
         */
        private GraphicInfo Graphic = new GraphicInfo();

        public Integer getDisplayOrder() {
            return DisplayOrder;
        }

        public void setDisplayOrder(Integer displayOrder) {
            DisplayOrder = displayOrder;
        }

        public String getExtension() {
            return Extension;
        }

        public void setExtension(String extension) {
            Extension = extension;
        }

        public Integer getId() {
            return Id;
        }

        public void setId(Integer id) {
            Id = id;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public Boolean getPurchaseRequired() {
            return PurchaseRequired;
        }

        public void setPurchaseRequired(Boolean purchaseRequired) {
            PurchaseRequired = purchaseRequired;
        }

        public Boolean getShowOnPresetList() {
            return ShowOnPresetList;
        }

        public void setShowOnPresetList(Boolean showOnPresetList) {
            ShowOnPresetList = showOnPresetList;
        }

        public Boolean getShowText() {
            return ShowText;
        }

        public void setShowText(Boolean showText) {
            ShowText = showText;
        }

        public GraphicInfo getGraphic() {
            return Graphic;
        }

        public void setGraphic(GraphicInfo graphic) {
            Graphic = graphic;
        }
    }
}
