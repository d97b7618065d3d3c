/*
 * Carries a contact request: a list of form field results plus the module code and the item,
 * section and topic ids it concerns, on top of what BaseRequest holds. Every property is a plain
 * get/set pair with no checks.
 */
package com.daldaro.types.digiglass.generalinformation;

import com.daldaro.types.digiglass.common.BaseRequest;
import com.daldaro.types.digiglass.common.FieldResult;

import java.util.ArrayList;
import java.util.List;

public class ContactMeRequest extends BaseRequest {
    /**
     * Starts as an empty list, so getFieldResults() is non-null on a new request; setFieldResults
     * stores the given reference, null included.
     */
    private List<FieldResult> FieldResults = new ArrayList<>();
    private String ModuleCode;
    /**
     * Boxed Integers, so each id stays null until its setter is called.
     */
    private Integer ItemId, SectionId, TopicId;

    /* Methods */

    public String getModuleCode() {
        return ModuleCode;
    }

    public void setModuleCode(String moduleCode) {
        this.ModuleCode = moduleCode;
    }

    public List<FieldResult> getFieldResults() {
        return FieldResults;
    }

    public void setFieldResults(List<FieldResult> fieldResults) {
        FieldResults = fieldResults;
    }

    public Integer getItemId() {
        return ItemId;
    }

    public void setItemId(Integer itemId) {
        ItemId = itemId;
    }

    public Integer getSectionId() {
        return SectionId;
    }

    public void setSectionId(Integer sectionId) {
        SectionId = sectionId;
    }

    public Integer getTopicId() {
        return TopicId;
    }

    public void setTopicId(Integer topicId) {
        TopicId = topicId;
    }

}
