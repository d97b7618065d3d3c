/*
 * Response carrying a data hash and a nested Events page, which holds event items, page index and
 * size, a total count and a second data hash of its own. The constructor installs an empty Events
 * holder, so getEvents returns a usable object on a freshly built response until setEvents
 * replaces it.
 */
package com.daldaro.types.digiglass.tickets;

import com.daldaro.types.digiglass.common.BaseResponse;

import java.util.ArrayList;

public class GetGridViewEventListResponse extends BaseResponse {
    private String DataHash;
    private Events Events;

    public GetGridViewEventListResponse() {
        // Inside the constructor, new Events() is the inner-class form this.new Events(), which
        // ties the holder to this response.
        setEvents(new Events());
    }

    public com.daldaro.types.digiglass.tickets.GetGridViewEventListResponse.Events getEvents() {
        return Events;
    }

    public void setEvents(com.daldaro.types.digiglass.tickets.GetGridViewEventListResponse.Events events) {
        Events = events;
    }

    public String getDataHash() {
        return DataHash;
    }

    public void setDataHash(String dataHash) {
        DataHash = dataHash;
    }

    public class Events {
        /**
         * This DataHash is separate from the outer one; setting either leaves the other unchanged.
         */
        private String DataHash;
        private Integer PageIndex;
        private Integer PageSize;
        private Integer TotalCount;
        /**
         * Declared as ArrayList rather than List, so setItems accepts only ArrayList instances.
         */
        private ArrayList<Event> Items = new ArrayList<>();

        public String getDataHash() {
            return DataHash;
        }

        public void setDataHash(String DataHash) {
            this.DataHash = DataHash;
        }

        public ArrayList<Event> getItems() {
            return Items;
        }

        public void setItems(ArrayList<Event> Items) {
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
