package com.daldaro.types.digiglass.common;

import java.util.ArrayList;
import java.util.List;

public class FormType {
    /**
     * Starts as an empty list. The setter keeps the reference it is given, null included, and the
     * getter returns it without copying.
     */
    private List<FormField> FormFields = new ArrayList<FormField>();
    private String InformationText;

    /**
     * @return the formFields
     */
    public List<FormField> getFormFields() {
        return FormFields;
    }

    /**
     * @param formFields
     *            the formFields to set
     */
    public void setFormFields(List<FormField> formFields) {
        FormFields = formFields;
    }

    /**
     * @return the informationText
     */
    public String getInformationText() {
        return InformationText;
    }

    /**
     * @param informationText
     *            the informationText to set
     */
    public void setInformationText(String informationText) {
        InformationText = informationText;
    }
}
