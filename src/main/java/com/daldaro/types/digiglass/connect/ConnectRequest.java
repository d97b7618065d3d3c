/*
 * Carries the three strings a connect call sends: client version, device id and property code,
 * each stored and returned unchanged by its accessor pair.
 */
package com.daldaro.types.digiglass.connect;

public class ConnectRequest  {
    /**
     * All three fields stay null until set.
     */
    private  String ClientVersion;
    private  String DeviceId;
    private  String PropertyCode;


    public String getClientVersion() {
        return ClientVersion;
    }

    public void setClientVersion(String clientVersion) {
        ClientVersion = clientVersion;
    }

    public String getDeviceId() {
        return DeviceId;
    }

    public void setDeviceId(String deviceId) {
        DeviceId = deviceId;
    }

    public String getPropertyCode() {
        return PropertyCode;
    }

    public void setPropertyCode(String propertyCode) { PropertyCode = propertyCode; }
}
