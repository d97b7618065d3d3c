/*
 * Holds one page of tour types with its paging data. The outer response creates its TourTypes
 * container in the constructor, and that container starts with an empty item list, so entries can
 * be added to a fresh response right away. Each TourTypeItem holds an id, a name, a graphic and a
 * ShowText flag. TourTypes and TourTypeItem are inner classes, tied to an enclosing response
 * instance.
 */
package com.daldaro.types.digiglass.excursions;

import com.daldaro.types.digiglass.common.BaseResponse;
import com.daldaro.types.digiglass.common.GraphicInfo;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class GetTourTypeListResponse extends BaseResponse {

    /**
     * Filled by the constructor, so it is null only after setTourTypes(null).
     */
    private TourTypes TourTypes;

    public TourTypes getTourTypes() {
        return TourTypes;
    }

    public void setTourTypes(GetTourTypeListResponse.TourTypes tourTypes) {
        TourTypes = tourTypes;
    }

    public GetTourTypeListResponse() {
        TourTypes = new TourTypes();
    }

    /**
     * DataHash and the three paging counts start null; only Items gets a starting value.
     */
    public class TourTypes {
        private String DataHash;
        private List<TourTypeItem> Items;
        private Integer PageIndex;
        private Integer PageSize;
        private Integer TotalCount;

        public String getDataHash() {
            return DataHash;
        }

        public void setDataHash(String DataHash) {
            this.DataHash = DataHash;
        }

        public List<TourTypeItem> getItems() {
            return Items;
        }

        public void setItems(List<TourTypeItem> Items) {
            this.Items = Items;
        }

        public Integer getPageIndex() {
            return PageIndex;
        }

        public void setPageIndex(Integer PageIndex) {
            this.PageIndex = PageIndex;
        }

        public Integer getPageSize() {
            return PageSize;
        }

        public void setPageSize(Integer PageSize) {
            this.PageSize = PageSize;
        }

        public Integer getTotalCount() {
            return TotalCount;
        }

        public void setTotalCount(Integer TotalCount) {
            this.TotalCount = TotalCount;
        }

        /**
         * Sets Items to an empty list so that getItems() can be iterated or appended to before any
         * setter runs.
         */
        public TourTypes() {
            Items = new ArrayList<>();
        }
    }

    /**
     * Graphic starts as a new GraphicInfo, while Id, Name and ShowText start null.
     */
    public class TourTypeItem {
        private GraphicInfo Graphic = new GraphicInfo();
        private Integer Id;
        private String Name;
        /**
         * A boxed Boolean, so besides true and false it can be null when no value was set.
         */
        private Boolean ShowText;

        public GraphicInfo getGraphic() {
            return Graphic;
        }

        public void setGraphic(GraphicInfo Graphic) {
            this.Graphic = Graphic;
        }

        public Integer getId() {
            return Id;
        }

        public void setId(Integer Id) {
            this.Id = Id;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public Boolean getShowText() {
            return ShowText;
        }

        public void setShowText(Boolean ShowText) {
            this.ShowText = ShowText;
        }
    }
}
