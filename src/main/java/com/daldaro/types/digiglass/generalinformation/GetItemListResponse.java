/*
 * Carries one page of items. The response wraps an Items container, reached through
 * get/setGeneralInformation, which holds the Item list, a data hash and paging values.
 */
package com.daldaro.types.digiglass.generalinformation;

import com.daldaro.types.digiglass.common.BaseResponse;

import java.util.ArrayList;

/**
 * Response type for getting a list of generalinformation items
 */

public class GetItemListResponse extends BaseResponse {

    private Items Items;

    public GetItemListResponse() {
        super();
        // Installs an empty Items container, so getGeneralInformation() is non-null on a new
        // response and its list can be filled at once. This works here because Items is an inner
        // class that needs this enclosing instance.
        setGeneralInformation(new Items());
    }


    /* Methods */

    public Items getGeneralInformation() {
        return Items;
    }

    public void setGeneralInformation(Items generalInformation) {
        this.Items = generalInformation;
    }

    public class Items {
        /**
         * Declared as ArrayList rather than List, so setItems accepts only an ArrayList.
         */
        private ArrayList<Item> Items = new ArrayList<>();
        private String DataHash;
        private Integer PageIndex, PageSize, TotalCount;

        /* Methods */

        public String getDataHash() {
            return DataHash;
        }

        public void setDataHash(String DataHash) {
            this.DataHash = DataHash;
        }

        public ArrayList<Item> getItems() {
            return Items;
        }

        public void setItems(ArrayList<Item> Items) {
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


    }

}
