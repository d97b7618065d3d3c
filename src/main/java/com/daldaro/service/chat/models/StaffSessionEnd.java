/*
 * Describes the end of a staff session on top of Message. It holds the staff extension, the text
 * and the server time as UTC and local strings, each through a plain getter and setter.
 */
package com.daldaro.service.chat.models;

public class StaffSessionEnd extends Message {
    private String StaffExtension;
    private String ServerTimeUtc;
    private String ServerTimeLocal;
    /**
     * Inside this class, the bare name Message used in an expression refers to this field, not the
     * superclass type.
     */
    private String Message;

    public String getServerTimeUtc() {
        return ServerTimeUtc;
    }

    public void setServerTimeUtc(String serverTimeUtc) {
        ServerTimeUtc = serverTimeUtc;
    }

    public String getServerTimeLocal() {
        return ServerTimeLocal;
    }

    public void setServerTimeLocal(String serverTimeLocal) {
        ServerTimeLocal = serverTimeLocal;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getStaffExtension() {
        return StaffExtension;
    }

    public void setStaffExtension(String staffExtension) {
        StaffExtension = staffExtension;
    }
}
