/*
 * Groups two enums: Visibility values and the DeviceType used by RequestHeader.
 */
package com.daldaro.types.digiglass.common;

public class CommonTypes {
    public enum Visibility {
        Show, Hide, Preview
    }
    
    public enum DeviceType {
        UNDEFINED, ANDROID, IPHONE, WINDOWSPHONE, IPAD
    }

}
