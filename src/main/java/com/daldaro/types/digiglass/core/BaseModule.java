/*
 * Abstract base for a module: a name, location code, module code and type, a string map of module
 * data, optional video info, and flags for registered devices only and update required. The module
 * code and the data map each come from one of two fields, chosen when they are read.
 */
package com.daldaro.types.digiglass.core;

import com.daldaro.types.digiglass.common.VideoInfo;

import java.util.HashMap;

public abstract class BaseModule {
    private String Name;
    private String LocationCode;
    /**
     * Code starts null, so getModuleCode falls back to ModuleCode until setModuleCode runs; that
     * setter fills both fields, so afterwards they agree.
     */
    private String Code = null;
    private String ModuleCode;
    private String ModuleType;
    private HashMap<String, String> ModuleData = new HashMap<>();
    private HashMap<String, String> Data = new HashMap<>();
    private VideoInfo Video;
    private boolean RegisteredDevicesOnly = false;
    private boolean UpdateRequired = false;


    private String AliasedModuleCode;

    public String getAliasedModuleCode() {
        return AliasedModuleCode;
    }

    public void setAliasedModuleCode(String aliasedModuleCode) {
        AliasedModuleCode = aliasedModuleCode;
    }

    public String getLocationCode() {
        return LocationCode;
    }

    public void setLocationCode(String locationCode) {
        LocationCode = locationCode;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public String getModuleCode() {
        return Code == null ? ModuleCode : Code;
    }

    public void setModuleCode(String moduleCode) {
        Code = moduleCode;
        ModuleCode = moduleCode;
    }

    public String getModuleType() {
        return ModuleType;
    }

    public HashMap<String, String> getModuleData() {
        // Returns Data when it has at least one entry and ModuleData otherwise; setModuleData
        // writes only ModuleData, so a non-empty Data keeps hiding whatever was set there.
        return Data.size() > 0 ? Data : ModuleData;
    }

    public void setModuleData(HashMap<String, String> data) {
        this.ModuleData = data;
    }

    public VideoInfo getVideo() {
        return Video;
    }

    public void setVideo(VideoInfo video) {
        Video = video;
    }

    public boolean getRegisteredDevicesOnly() {
        return RegisteredDevicesOnly;
    }

    public void setRegisteredDevicesOnly(boolean registeredDevicesOnly) {
        RegisteredDevicesOnly = registeredDevicesOnly;
    }

    public boolean getUpdateRequired() {
        return UpdateRequired;
    }

    public void setUpdateRequired(boolean updateRequired) {
        UpdateRequired = updateRequired;
    }
}
