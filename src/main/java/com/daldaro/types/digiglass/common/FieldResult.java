package com.daldaro.types.digiglass.common;

/**
 * Holds a FieldId with a ChoiceId and a TextEntry. Nothing here requires exactly one of the last
 * two to be set.
 */
public class FieldResult {
    private Integer ChoiceId;
    private Integer FieldId;
    private String TextEntry;

    /**
     * @return the choiceId
     */
    public Integer getChoiceId() {
        return ChoiceId;
    }

    /**
     * @param choiceId
     *            the choiceId to set
     */
    public void setChoiceId(Integer choiceId) {
        ChoiceId = choiceId;
    }

    /**
     * @return the fieldId
     */
    public Integer getFieldId() {
        return FieldId;
    }

    /**
     * @param fieldId
     *            the fieldId to set
     */
    public void setFieldId(Integer fieldId) {
        FieldId = fieldId;
    }

    /**
     * @return the textEntry
     */
    public String getTextEntry() {
        return TextEntry;
    }

    /**
     * @param textEntry
     *            the textEntry to set
     */
    public void setTextEntry(String textEntry) {
        TextEntry = textEntry;
    }
}
