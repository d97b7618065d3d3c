/*
 * Carries the client version and device id for a corporate connect call; unlike ConnectRequest it
 * holds no property code.
 */
package com.daldaro.types.digiglass.connect;

public class CorporateConnectRequest  {
    public CorporateConnectRequest() {
        super();
    }

    /**
     * Both fields stay null until set.
     */
    private  String ClientVersion;
    private  String DeviceId;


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


}
