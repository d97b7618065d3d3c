/*
 * Extends BaseResponse with what a corporate connect call returns: the corporation name, default
 * language code, supported languages, server version and service address.
 */
package com.daldaro.types.digiglass.connect;

import com.daldaro.types.digiglass.common.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class CorporateConnectResponse extends BaseResponse {

    private  String CorporationName ;
    private String DefaultLanguageCode;
    /**
     * Starts as an empty list, so the getter returns null only after setLanguagesSupported is
     * given null; the setter keeps the caller's list itself and the getter hands out that same
     * list, so changes through either side are shared.
     */
    private List<String> LanguagesSupported = new ArrayList<>();
    private String ServerVersion;
    private String ServiceAddress;



    public String getCorporationName() {
        return CorporationName;
    }

    public void setCorporationName(String propertyName) {
        CorporationName = propertyName;
    }

    public String getDefaultLanguageCode() {
        return DefaultLanguageCode;
    }

    public void setDefaultLanguageCode(String defaultLanguageCode) {
        DefaultLanguageCode = defaultLanguageCode;
    }

    public List<String> getLanguagesSupported() {
        return LanguagesSupported;
    }

    public void setLanguagesSupported(List<String> languagesSupported) {
        LanguagesSupported = languagesSupported;
    }


    public String getServerVersion() {
        return ServerVersion;
    }

    public void setServerVersion(String serverVersion) {
        ServerVersion = serverVersion;
    }

    public String getServiceAddress() {
        return ServiceAddress;
    }

    public void setServiceAddress(String serviceAddress) {
        ServiceAddress = serviceAddress;
    }

}
