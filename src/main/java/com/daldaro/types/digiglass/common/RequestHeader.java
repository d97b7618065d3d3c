/*
 * Plain public fields describing the calling client; DeviceTypeCode takes a CommonTypes.DeviceType
 * value.
 */
package com.daldaro.types.digiglass.common;

public class RequestHeader {
    public String ClientVersion;
    public String DeviceId;
    public CommonTypes.DeviceType DeviceTypeCode;
    public String LanguageCode;
    public boolean PreviewMode;
    public String PropertyCode;
}
