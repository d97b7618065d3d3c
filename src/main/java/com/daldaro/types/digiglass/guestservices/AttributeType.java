/*
 * Plain int codes naming the kinds of attribute, kept as constants rather than an enum.
 */
package com.daldaro.types.digiglass.guestservices;

public class AttributeType {

    public static final int QUANTITY = 0;
    public static final int TIME = 1;
    public static final int CHOICE = 2;
    public static final int FREE_TEXT = 3;
}
