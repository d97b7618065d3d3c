/*
 * Holds one answer choice as six boxed fields, each read by a getter and overwritten by a setter
 * with no checks. All fields start null until set.
 */
package com.daldaro.types.digiglass.survey;

/**
 * GetSurveyItemByIdResponse declares a nested class with the same name and fields. Inside that
 * class the simple name Answer means the nested one, so objects of this type can't go into its
 * answer lists.
 */
public class Answer {

    private String Description;
    private Integer DisplayOrder;
    private Integer Id;
    private Boolean IsRedFlag;
    private Integer ItemId;
    private Integer Stopper;

    public String getDescription() {
        return this.Description;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }

    public Integer getDisplayOrder() {
        return this.DisplayOrder;
    }

    public void setDisplayOrder(Integer DisplayOrder) {
        this.DisplayOrder = DisplayOrder;
    }

    public Integer getId() {
        return this.Id;
    }

    public void setId(Integer Id) {
        this.Id = Id;
    }

    public Boolean getIsRedFlag() {
        return this.IsRedFlag;
    }

    public void setIsRedFlag(Boolean IsRedFlag) {
        this.IsRedFlag = IsRedFlag;
    }

    public Integer getItemId() {
        return this.ItemId;
    }

    public void setItemId(Integer ItemId) {
        this.ItemId = ItemId;
    }

    public Integer getStopper() {
        return this.Stopper;
    }

    public void setStopper(Integer Stopper) {
        this.Stopper = Stopper;
    }

}
