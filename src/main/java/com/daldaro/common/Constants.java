/*
 * Shared string keys: a web-service endpoint name and an extras key.
 */
package com.daldaro.common;

public class Constants
{
    public static final String END_POINT_PROMOTIONS_LIST = "GetPromotionList";
    public static final String KEY_MODULE_CODE = "module_code";
}
