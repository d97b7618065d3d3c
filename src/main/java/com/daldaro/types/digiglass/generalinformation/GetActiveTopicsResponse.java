/*
 * Holds one page of topics. The response wraps a Topics object, which carries the Topic list along
 * with a data hash, the page index, the page size and the total count. Topics and Topic are inner
 * (non-static) classes, so creating either one needs an enclosing GetActiveTopicsResponse
 * instance. Each Topic holds a banner and a main graphic, display flags, an id and a name.
 */
package com.daldaro.types.digiglass.generalinformation;

import com.daldaro.types.digiglass.common.BaseResponse;
import com.daldaro.types.digiglass.common.GraphicInfo;

import java.util.ArrayList;
import java.util.List;

public class GetActiveTopicsResponse extends BaseResponse {
    /**
     * Null until set; nothing here creates a Topics object by default, unlike the Items list
     * inside it.
     */
    private Topics Topics;

    /* Methods */

    public Topics getTopics() {
        return Topics;
    }

    public void setTopics(Topics topics) {
        Topics = topics;
    }

    public class Topics {
        /**
         * Empty by default, so getItems() is non-null until setItems stores another reference,
         * which may be null.
         */
        private List<Topic> Items = new ArrayList<>();
        private String DataHash;
        /**
         * Paging values are boxed and stay null when not supplied; nothing here checks them
         * against the size of Items.
         */
        private Integer PageIndex, PageSize, TotalCount;

        /* Methods */

        public String getDataHash() {
            return DataHash;
        }

        public void setDataHash(String dataHash) {
            DataHash = dataHash;
        }

        public List<Topic> getItems() {
            return Items;
        }

        public void setItems(List<Topic> items) {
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

    public class Topic {
        /**
         * Both GraphicInfo references start null, unlike Item, which builds default GraphicInfo
         * objects.
         */
        private GraphicInfo BannerGraphic;
        private GraphicInfo Graphic;
        /**
         * HasItemsOnly and ShowText are boxed Booleans, so an unset flag comes back as null, and
         * unboxing it throws NullPointerException.
         */
        private Boolean HasItemsOnly;
        private Integer Id;
        private String Name;
        private Boolean ShowText;

        /* Methods */

        public GraphicInfo getBannerGraphic() {
            return BannerGraphic;
        }

        public void setBannerGraphic(GraphicInfo bannerGraphic) {
            BannerGraphic = bannerGraphic;
        }

        public GraphicInfo getGraphic() {
            return Graphic;
        }

        public void setGraphic(GraphicInfo graphic) {
            Graphic = graphic;
        }

        public Boolean getHasItemsOnly() {
            return HasItemsOnly;
        }

        public void setHasItemsOnly(Boolean hasItemsOnly) {
            HasItemsOnly = hasItemsOnly;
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

        public Boolean getShowText() {
            return ShowText;
        }

        public void setShowText(Boolean showText) {
            ShowText = showText;
        }

    }
}
