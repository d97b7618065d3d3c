/*
 * Paged request for activities of one type, adding an itinerary day id, a page index, a page size,
 * a list of tag ids and a type id to BaseRequest.
 */
package com.daldaro.types.digiglass.dailyactivities;

import com.daldaro.types.digiglass.common.BaseRequest;

import java.util.ArrayList;
import java.util.List;

public class GetActivityListByTypeRequest extends BaseRequest {

    private Integer ItineraryDayId;
    private Integer PageIndex;
    private Integer PageSize;
    private List<Integer> Tags = new ArrayList<>();
    /**
     * Primitive int, so it defaults to 0, and setTypeId(null) throws NullPointerException when the
     * argument is unboxed.
     */
    private int TypeId;

    /**
     * Returns int from an Integer field, so calling it before a non-null setItineraryDayId throws
     * NullPointerException; the same holds for getPageIndex and getPageSize.
     */
    public int getItineraryDayId() {
        return ItineraryDayId;
    }

    public void setItineraryDayId(Integer itineraryDayId) {
        ItineraryDayId = itineraryDayId;
    }

    public int getPageIndex() {
        return PageIndex;
    }

    public void setPageIndex(Integer pageIndex) {
        PageIndex = pageIndex;
    }

    public int getPageSize() {
        return PageSize;
    }

    public void setPageSize(Integer pageSize) {
        PageSize = pageSize;
    }

    public List<Integer> getTags() {
        return Tags;
    }

    public void setTags(List<Integer> tags) {
        Tags = tags;
    }

    public Integer getTypeId() {
        return TypeId;
    }

    public void setTypeId(Integer typeId) {
        TypeId = typeId;
    }
}
