/*
 * Wraps one page of availability results in a nested Availability holder: the page's Event items,
 * its page index and size, a total count and a data hash. No method here computes paging; the
 * numbers are stored exactly as received or set.
 */
package com.daldaro.types.digiglass.tickets;

import com.daldaro.types.digiglass.common.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class GetAvailabilityResponse extends BaseResponse {
    /**
     * The field shares the simple name of its nested type, and the accessors write that type fully
     * qualified.
     */
    private Availability Availability;

    public com.daldaro.types.digiglass.tickets.GetAvailabilityResponse.Availability getAvailability() {
        return Availability;
    }

    public void setAvailability(com.daldaro.types.digiglass.tickets.GetAvailabilityResponse.Availability availability) {
        Availability = availability;
    }

    /**
     * As an inner class, a hand-built instance needs an enclosing response, as in response.new
     * Availability().
     */
    public class Availability {
        private String DataHash;
        /**
         * Items starts as an empty list, so a page with no events still gives an empty list rather
         * than null unless a setter stores null.
         */
        private List<Event> Items = new ArrayList<>();
        private Integer PageIndex;
        private Integer PageSize;
        private Integer TotalCount;

        public String getDataHash() {
            return DataHash;
        }

        public void setDataHash(String DataHash) {
            this.DataHash = DataHash;
        }

        public List<Event> getItems() {
            return Items;
        }

        public void setItems(List<Event> Items) {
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
