package com.daldaro.types.digiglass.common;

import java.util.ArrayList;
import java.util.List;

public class FormField {
    /**
     * This nested class has the same name as the FieldType field. Inside FormField the simple name
     * means the Integer field, so write FormField.FieldType.TEXT_ENTRY.
     */
    public static class FieldType {
        /**
         * Field type of text entry
         */
        public static final int TEXT_ENTRY = 1;
        /**
         * Field type with a choice among multiple values
         */
        public static final int MULTIPLE_VALUE = 2;
    }
    
    /**
     * Starts empty rather than null, but the setter stores whatever list it is given, null
     * included. The getter returns this same list, so changes made through it show up here.
     */
    private List<FormFieldChoice> FormFieldChoices = new ArrayList<FormFieldChoice>();
    private String FieldLabel;
    private Integer FieldType;
    private Integer Id;

    /**
     * @return the id
     */
    public Integer getId() {
        return Id;
    }

    /**
     * @param id
     *            the id to set
     */
    public void setId(Integer id) {
        Id = id;
    }

    /**
     * @return the fieldLabel
     */
    public String getFieldLabel() {
        return FieldLabel;
    }

    /**
     * @param fieldLabel
     *            the fieldLabel to set
     */
    public void setFieldLabel(String fieldLabel) {
        FieldLabel = fieldLabel;
    }

    /**
     * @return the fieldType
     */
    public Integer getFieldType() {
        return FieldType;
    }

    /**
     * @param fieldType
     *            the fieldType to set
     */
    public void setFieldType(Integer fieldType) {
        FieldType = fieldType;
    }

    /**
     * @return the formFieldChoices
     */
    public List<FormFieldChoice> getFormFieldChoices() {
        return FormFieldChoices;
    }

    /**
     * @param formFieldChoices
     *            the formFieldChoices to set
     */
    public void setFormFieldChoices(List<FormFieldChoice> formFieldChoices) {
        FormFieldChoices = formFieldChoices;
    }
}
