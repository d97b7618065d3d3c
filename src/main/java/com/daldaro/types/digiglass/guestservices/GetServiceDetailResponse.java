/*
 * Nested response model for one guest service: the response holds a Service, the Service holds a
 * list of ServiceAttribute entries, and each attribute holds a list of Choice options. The nested
 * classes are inner (non-static) classes, so each instance has to be created through an enclosing
 * GetServiceDetailResponse. Both lists start as empty ArrayLists. Apart from IsChecked, every
 * field is a nullable object type that stays null until set. Getters hand back the stored list
 * itself, so adding to what they return changes this object.
 */
package com.daldaro.types.digiglass.guestservices;

import com.daldaro.types.digiglass.common.BaseResponse;

import java.util.ArrayList;

public class GetServiceDetailResponse extends BaseResponse {
    /**
     * One selectable option of an attribute, identified by a nullable Integer id and carrying its
     * display string.
     */
    public class Choice {
        private String Choice;

        public String getChoice() {
            return Choice;
        }

        public void setChoice(String choice) {
            Choice = choice;
        }

        private Integer Id;

        public Integer getId() {
            return Id;
        }

        public void setId(Integer id) {
            Id = id;
        }

        /**
         * Marked transient, so default Java serialization leaves it out. Each new Choice starts
         * unchecked, and only setIsChecked changes that.
         */
        private transient boolean IsChecked = false;

        public boolean getIsChecked() {
            return IsChecked;
        }

        public void setIsChecked(boolean isChecked) {
            IsChecked = isChecked;
        }
    }

    /**
     * Describes one input the service asks for: a Type code, instructions, quantity bounds, a
     * minute step, whether several choices may be picked, and the choices themselves.
     */
    public class ServiceAttribute {
        private Boolean AllowMultiSelect;

        public Boolean getAllowMultiSelect() {
            return AllowMultiSelect;
        }

        public void setAllowMultiSelect(Boolean allowMultiSelect) {
            AllowMultiSelect = allowMultiSelect;
        }

        /**
         * Starts empty rather than null, so iterating a freshly built attribute needs no null
         * check until setChoices replaces the list.
         */
        private java.util.List<Choice> Choices = new ArrayList<Choice>();

        public java.util.List<Choice> getChoices() {
            return Choices;
        }

        /**
         * Replaces the list reference itself. Passing null makes getChoices return null
         * afterwards.
         */
        public void setChoices(java.util.List<Choice> choices) {
            Choices = choices;
        }

        private Integer DisplayOrder;

        public Integer getDisplayOrder() {
            return DisplayOrder;
        }

        public void setDisplayOrder(Integer displayOrder) {
            DisplayOrder = displayOrder;
        }

        private Integer Id;

        public Integer getId() {
            return Id;
        }

        public void setId(Integer id) {
            Id = id;
        }

        private String Instructions;

        public String getInstructions() {
            return Instructions;
        }

        public void setInstructions(String instructions) {
            Instructions = instructions;
        }

        /**
         * The quantity bounds are plain nullable values; nothing here checks that MinQuantity is
         * no greater than MaxQuantity.
         */
        private Integer MaxQuantity;

        public Integer getMaxQuantity() {
            return MaxQuantity;
        }

        public void setMaxQuantity(Integer maxQuantity) {
            MaxQuantity = maxQuantity;
        }

        private Integer MinQuantity;

        public Integer getMinQuantity() {
            return MinQuantity;
        }

        public void setMinQuantity(Integer minQuantity) {
            MinQuantity = minQuantity;
        }

        private Integer MinuteIncrement;

        public Integer getMinuteIncrement() {
            return MinuteIncrement;
        }

        public void setMinuteIncrement(Integer minuteIncrement) {
            MinuteIncrement = minuteIncrement;
        }

        /**
         * Nullable Integer. A null Type unboxed into an int or switch throws NullPointerException.
         */
        private Integer Type;

        public Integer getType() {
            return Type;
        }

        public void setType(Integer type) {
            Type = type;
        }
    }

    /**
     * The service itself: id, name, description and its attribute list, which starts empty.
     */
    public class Service {
        private java.util.List<ServiceAttribute> Attributes = new ArrayList<ServiceAttribute>();

        public java.util.List<ServiceAttribute> getAttributes() {
            return Attributes;
        }

        public void setAttributes(java.util.List<ServiceAttribute> attributes) {
            Attributes = attributes;
        }

        private String Description;

        public String getDescription() {
            return Description;
        }

        public void setDescription(String description) {
            Description = description;
        }

        private Integer Id;

        public Integer getId() {
            return Id;
        }

        public void setId(Integer id) {
            Id = id;
        }

        private String Name;

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }
    }

    /**
     * The field shares its name with the inner class. Java keeps type and variable names apart,
     * and the accessors spell the type as GetServiceDetailResponse.Service.
     */
    private Service Service;

    public GetServiceDetailResponse.Service getService() {
        return Service;
    }

    public void setService(GetServiceDetailResponse.Service service) {
        Service = service;
    }
}
