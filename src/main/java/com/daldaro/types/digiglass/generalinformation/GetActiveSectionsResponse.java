/*
 * Holds one page of sections. The response wraps a Sections object, which carries the Section list
 * along with a data hash, the page index, the page size and the total count. Sections and Section
 * are inner (non-static) classes, so creating either one needs an enclosing
 * GetActiveSectionsResponse instance. Each Section pairs its data fields with two transient flags
 * for display state.
 */
package com.daldaro.types.digiglass.generalinformation;

import com.daldaro.types.digiglass.common.BaseResponse;
import com.daldaro.types.digiglass.common.GraphicInfo;

import java.util.ArrayList;
import java.util.List;

public class GetActiveSectionsResponse extends BaseResponse {
    /**
     * Null until set; nothing here creates a Sections object by default, unlike the Items list
     * inside it.
     */
    private Sections Sections;

    /* Methods */

    public Sections getSections() {
        return Sections;
    }

    public void setSections(Sections sections) {
        Sections = sections;
    }

    public class Sections {
        /**
         * Empty by default, so getItems() is non-null until setItems stores another reference,
         * which may be null.
         */
        private List<Section> Items = new ArrayList<>();
        private String DataHash;
        /**
         * Paging values are boxed and stay null when not supplied; nothing here checks that Items
         * fits PageSize or TotalCount.
         */
        private Integer PageIndex, PageSize, TotalCount;

        /* Methods */

        public String getDataHash() {
            return DataHash;
        }

        public void setDataHash(String dataHash) {
            DataHash = dataHash;
        }

        public List<Section> getItems() {
            return Items;
        }

        public void setItems(List<Section> items) {
            Items = items;
        }

        public Integer getPageIndex() {
            return PageIndex;
        }

        public void setPageIndex(Integer pageIndex) {
            PageIndex = pageIndex;
        }

        public Integer getPageSize() {
            return PageSize;
        }

        public void setPageSize(Integer pageSize) {
            PageSize = pageSize;
        }

        public Integer getTotalCount() {
            return TotalCount;
        }

        public void setTotalCount(Integer totalCount) {
            TotalCount = totalCount;
        }

    }

    public class Section {
        private GraphicInfo Graphic;
        private Boolean HideText;
        private Integer Id;
        private String Name;

        /**
         * Expanded and ItemsLoaded are transient and start false, so serializers that honor the
         * modifier leave them out, and an object read back has them false again.
         */
        private transient boolean Expanded = false;
        private transient boolean ItemsLoaded = false;

        /* Methods */

        public GraphicInfo getGraphic() {
            return Graphic;
        }

        public void setGraphic(GraphicInfo graphic) {
            Graphic = graphic;
        }

        public Boolean getHideText() {
            return HideText;
        }

        public void setHideText(Boolean hideText) {
            HideText = hideText;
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

        public boolean getExpanded() {
            return Expanded;
        }

        public void setExpanded(boolean expanded) {
            Expanded = expanded;
        }

        public boolean getItemsLoaded() {
            return ItemsLoaded;
        }

        public void setItemsLoaded(boolean itemsLoaded) {
            ItemsLoaded = itemsLoaded;
        }

    }
}
