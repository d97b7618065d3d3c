package com.daldaro.types.digiglass.excursions;

import com.daldaro.types.digiglass.common.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class GetAvailabilityResponse.
 */
public class GetAvailabilityResponse extends BaseResponse {

    /**
     * The Class Availability.
     */
    public class Availability {

        /** The data hash. */
        private String DataHash;

        /** The items. */
        private List<TourWithTimes> Items = new ArrayList<>();

        /** The page index. */
        private Integer PageIndex;

        /** The page size. */
        private Integer PageSize;

        /** The total count. */
        private Integer TotalCount;

        /**
         * Gets the data hash.
         *
         * @return the data hash
         */
        public String getDataHash() {
            // Stored and returned unchanged, with no validation.
            return this.DataHash;
        }

        /**
         * Sets the data hash.
         *
         * @param DataHash
         *            the new data hash
         */
        public void setDataHash(final String DataHash) {
            this.DataHash = DataHash;
        }

        /**
         * Gets the items.
         *
         * @return the items
         */
        public List<TourWithTimes> getItems() {
            // Starts as an empty list and is returned live, so changes through it affect this
            // object.
            return this.Items;
        }

        /**
         * Sets the items.
         *
         * @param Items
         *            the new items
         */
        public void setItems(final List<TourWithTimes> Items) {
            // Accepts null, after which getItems returns null.
            this.Items = Items;
        }

        /**
         * Gets the page index.
         *
         * @return the page index
         */
        public Integer getPageIndex() {
            return this.PageIndex;
        }

        /**
         * Sets the page index.
         *
         * @param PageIndex
         *            the new page index
         */
        public void setPageIndex(final Integer PageIndex) {
            this.PageIndex = PageIndex;
        }

        /**
         * Gets the page size.
         *
         * @return the page size
         */
        public Integer getPageSize() {
            return this.PageSize;
        }

        /**
         * Sets the page size.
         *
         * @param PageSize
         *            the new page size
         */
        public void setPageSize(final Integer PageSize) {
            this.PageSize = PageSize;
        }

        /**
         * Gets the total count.
         *
         * @return the total count
         */
        public Integer getTotalCount() {
            // Kept apart from the size of Items, so it need not match the entries held here.
            return this.TotalCount;
        }

        /**
         * Sets the total count.
         *
         * @param TotalCount
         *            the new total count
         */
        public void setTotalCount(final Integer TotalCount) {
            this.TotalCount = TotalCount;
        }
    }

    /** The availability. */
    private Availability Availability;

    /**
     * Gets the availability.
     *
     * @return the availability
     */
    public Availability getAvailability() {
        // Null until set. Availability is an inner class, so every instance is tied to an
        // enclosing response.
        return this.Availability;
    }

    /**
     * Sets the availability.
     *
     * @param availability
     *            the new availability
     */
    public void setAvailability(final Availability availability) {
        this.Availability = availability;
    }
}
