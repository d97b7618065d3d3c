/*
 * Asks for one page of items, filtered by section and topic id, with a page index and a page size.
 */
package com.daldaro.types.digiglass.generalinformation;

import com.daldaro.types.digiglass.common.BaseRequest;

/**
 * Request for getting a list of General Item Info
 */
public class GetItemListRequest extends BaseRequest {
    private Integer SectionId, TopicId;

    private Integer PageIndex, PageSize;

    /* Methods */

    public int getPageIndex() {
        // Unboxes the Integer field to int, so calling this before setPageIndex throws
        // NullPointerException. The same holds for getPageSize and getTopicId, while getSectionId
        // returns the boxed value, which may be null.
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


    public int getTopicId() {
        return TopicId;
    }

    public void setTopicId(Integer topicId) {
        TopicId = topicId;
    }

    public Integer getSectionId() {
        return SectionId;
    }

    public void setSectionId(Integer sectionId) {
        SectionId = sectionId;
    }

}
