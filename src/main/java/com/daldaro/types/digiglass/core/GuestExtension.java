/*
 * Plain holder pairing an extension string with a guest name and a friendly name. Each field is
 * null until its setter runs, and the setters store whatever value they are given.
 */
package com.daldaro.types.digiglass.core;

public class GuestExtension {

    private String Extension;
    public String getExtension() {
        return Extension;
    }

    public void setExtension(String extension) {
        Extension = extension;
    }


    private String GuestName;
    public String getGuestName() {
        return GuestName;
    }

    public void setGuestName(String guestName) {
        GuestName = guestName;
    }


    private String FriendlyName;
    public String getFriendlyName() {
        return FriendlyName;
    }

    public void setFriendlyName(String friendlyName) {
        FriendlyName = friendlyName;
    }
}
