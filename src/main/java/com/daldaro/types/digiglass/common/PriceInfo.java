package com.daldaro.types.digiglass.common;

public class PriceInfo {
    private String Text;
    /**
     * Float, so amounts are binary approximations; for example, 0.1f holds about 0.100000001. Text
     * is stored separately and is not derived from Value.
     */
    private Float Value;

    
    /**
     * @return the text
     */
    public String getText() {
        return Text;
    }


    /**
     * @param text the text to set
     */
    public void setText(String text) {
        Text = text;
    }


    /**
     * @return the value
     */
    public Float getValue() {
        return Value;
    }


    /**
     * @param value the value to set
     */
    public void setValue(Float value) {
        Value = value;
    }


}
