/*
 * Response model for a paged list of image items. The response holds one ImageItems page, which
 * carries a data hash, page index, page size, total count and an ArrayList of ImageItem entries.
 * Each entry has an id, a name and a GraphicInfo. ImageItem and ImageItems are inner (non-static)
 * classes, so they are created through an enclosing response instance.
 */
package com.daldaro.types.digiglass.imageitem;

import com.daldaro.types.digiglass.common.BaseResponse;
import com.daldaro.types.digiglass.common.GraphicInfo;

import java.util.ArrayList;

public class GetImageItemListResponse extends BaseResponse {
    /**
     * One listed item: a nullable id, its display name and the GraphicInfo describing its image.
     */
    public class ImageItem {
        private Integer Id;
        private GraphicInfo ItemGraphic;
        private String Name;

        public Integer getId() {
            return Id;
        }

        public void setId(Integer id) {
            Id = id;
        }

        public GraphicInfo getItemGraphic() {
            return ItemGraphic;
        }

        public void setItemGraphic(GraphicInfo itemGraphic) {
            ItemGraphic = itemGraphic;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }
    }

    /**
     * One page of results plus its paging metadata; every value except the item list stays null
     * until set.
     */
    public class ImageItems {
        private String DataHash;

        public String getDataHash() {
            return DataHash;
        }

        public void setDataHash(String dataHash) {
            DataHash = dataHash;
        }

        /**
         * Typed as the concrete ArrayList rather than List, so setItems accepts only an ArrayList.
         * It starts empty and is returned live.
         */
        private ArrayList<ImageItem> Items = new ArrayList<ImageItem>();

        public ArrayList<ImageItem> getItems() {
            return Items;
        }

        public void setItems(ArrayList<ImageItem> items) {
            Items = items;
        }

        private Integer PageIndex;

        public Integer getPageIndex() {
            return PageIndex;
        }

        public void setPageIndex(Integer pageIndex) {
            PageIndex = pageIndex;
        }

        private Integer PageSize;

        public Integer getPageSize() {
            return PageSize;
        }

        public void setPageSize(Integer pageSize) {
            PageSize = pageSize;
        }

        /**
         * TotalCount and PageSize are independent nullable values; nothing here checks that
         * Items.size() fits within PageSize.
         */
        private Integer TotalCount;

        public Integer getTotalCount() {
            return TotalCount;
        }

        public void setTotalCount(Integer totalCount) {
            TotalCount = totalCount;
        }
    }

    /**
     * The field shares its name with the inner class. The accessors qualify the type as
     * GetImageItemListResponse.ImageItems.
     */
    private ImageItems ImageItems;

    public GetImageItemListResponse.ImageItems getImageItems() {
        return ImageItems;
    }

    public void setImageItems(GetImageItemListResponse.ImageItems imageItems) {
        ImageItems = imageItems;
    }
}
