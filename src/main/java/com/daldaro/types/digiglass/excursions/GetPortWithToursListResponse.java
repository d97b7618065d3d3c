/*
 * Holds one page of ports, each with its arrival day and tours, together with the paging data of
 * that page. getMatchingPortWithToursList builds a new response from this one, keeping only the
 * chosen ports and, within each, the chosen tours. The outer constructor creates Ports, and Ports
 * and Item start with empty lists, so a new response can take entries without calling any setter.
 * Ports and Item are inner classes, tied to an enclosing response instance.
 */
package com.daldaro.types.digiglass.excursions;

import com.daldaro.common.GSON;
import com.daldaro.types.digiglass.common.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class GetPortWithToursListResponse extends BaseResponse {
    /**
     * Set to a new Ports by the constructor, so it is null only after setPorts(null).
     */
    private Ports Ports;

    public Ports getPorts() {
        return Ports;
    }

    public void setPorts(Ports ports) {
        Ports = ports;
    }

    /**
     * The new Ports is bound to this response as its enclosing instance.
     * getMatchingPortWithToursList relies on this empty Ports being present when it adds result
     * items.
     */
    public GetPortWithToursListResponse() {
        Ports = new Ports();
    }

    /**
     * DataHash, PageIndex, PageSize and TotalCount start null and are never filled by the code
     * here, including in filtered results.
     */
    public class Ports {
        private String DataHash;
        private Integer PageIndex;
        private Integer PageSize;
        private Integer TotalCount;
        private List<Item> Items;

        public String getDataHash() {
            return DataHash;
        }

        public void setDataHash(String dataHash) {
            DataHash = dataHash;
        }

        public List<Item> getItems() {
            return Items;
        }

        public void setItems(List<Item> items) {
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

        /**
         * Sets Items to an empty list, so getItems() can be iterated or appended to on a fresh
         * Ports.
         */
        public Ports() {
            Items = new ArrayList<>();
        }
    }

    /**
     * One port in the list, with its arrival day and its tours. The day values and PortId start
     * null.
     */
    public class Item {
        private Integer ArrivalDayId;
        private String ArrivalDayName;
        private Integer ArrivalDayNumber;
        private Integer PortId;
        private String PortName;
        private List<TourWithTimes> Tours;

        public Integer getArrivalDayId() {
            return ArrivalDayId;
        }

        public void setArrivalDayId(Integer ArrivalDayId) {
            this.ArrivalDayId = ArrivalDayId;
        }

        public String getArrivalDayName() {
            return ArrivalDayName;
        }

        public void setArrivalDayName(String ArrivalDayName) {
            this.ArrivalDayName = ArrivalDayName;
        }

        public Integer getArrivalDayNumber() {
            return ArrivalDayNumber;
        }

        public void setArrivalDayNumber(Integer ArrivalDayNumber) {
            this.ArrivalDayNumber = ArrivalDayNumber;
        }

        public Integer getPortId() {
            return PortId;
        }

        public void setPortId(Integer PortId) {
            this.PortId = PortId;
        }

        public String getPortName() {
            return PortName;
        }

        public void setPortName(String PortName) {
            this.PortName = PortName;
        }

        public List<TourWithTimes> getTours() {
            return Tours;
        }

        public void setTours(List<TourWithTimes> Tours) {
            this.Tours = Tours;
        }

        /**
         * Sets Tours to an empty list, so a fresh Item can take tours without calling setTours.
         */
        public Item() {
            Tours = new ArrayList<>();
        }
    }

    /**
     * Returns a new response that keeps, in source order, each item whose PortId is in portIds.
     * Each kept item holds only the tours whose id is in tourIds. A matching port is kept even
     * when none of its tours match, and then it has an empty tour list. Example: portIds [1, 3]
     * and tourIds [10], with source ports 1 (tours 10, 11), 2 (tour 10) and 3 (tour 12), give port
     * 1 with tour 10 and port 3 with no tours. The paging fields and DataHash of the result stay
     * null. Null id lists throw NullPointerException once consulted.
     */
    public GetPortWithToursListResponse getMatchingPortWithToursList(List<Integer> portIds, List<Integer> tourIds) {
        GetPortWithToursListResponse getPortWithToursListResponseResult = new GetPortWithToursListResponse();

        for (Item item : this.getPorts().getItems()) {
            if (portIds.contains(item.getPortId())) {
                // The code treats the object returned by cloneObject as separate from item. The
                // next line clears that object's tour list while the inner loop still walks
                // item.getTours(), so the two must not share one list.
                Item itemResult = (Item) GSON.getInstance().cloneObject(item, Item.class);
                // Emptied so that only tours that pass the tourIds check below end up on the
                // result item.
                itemResult.getTours().clear();

                for (TourWithTimes tour : item.getTours()) {
                    // contains compares with equals, so boxed ids match by value; a tour with a
                    // null id matches only if tourIds holds null.
                    if (tourIds.contains(tour.getId())) {
                        TourWithTimes tourResult = (TourWithTimes) GSON.getInstance().cloneObject(tour, TourWithTimes.class);
                        itemResult.getTours().add(tourResult);
                    }
                }

                // Added after its tours are filtered. A port id that appears on several source
                // items yields one result item for each of them.
                getPortWithToursListResponseResult.getPorts().getItems().add(itemResult);
            }
        }


        return getPortWithToursListResponseResult;
    }
}
