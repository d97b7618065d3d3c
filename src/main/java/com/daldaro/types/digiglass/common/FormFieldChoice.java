package com.daldaro.types.digiglass.common;

public class FormFieldChoice {
    private String ChoiceLabel;
    /**
     * Not checked against any FormField's Id; whoever fills this in must keep the two matched.
     */
    private Integer FormFieldId;
    /**
     * Boxed ids, null when not supplied.
     */
    private Integer Id;

    /**
     * @return the choiceLabel
     */
    public String getChoiceLabel() {
        return ChoiceLabel;
    }

    /**
     * @param choiceLabel
     *            the choiceLabel to set
     */
    public void setChoiceLabel(String choiceLabel) {
        ChoiceLabel = choiceLabel;
    }

    /**
     * @return the formFieldId
     */
    public Integer getFormFieldId() {
        return FormFieldId;
    }

    /**
     * @param formFieldId
     *            the formFieldId to set
     */
    public void setFormFieldId(Integer formFieldId) {
        FormFieldId = formFieldId;
    }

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

}
