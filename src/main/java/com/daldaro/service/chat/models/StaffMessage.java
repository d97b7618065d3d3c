/*
 * Carries a staff chat message on top of Message. It holds the text, an original message id and
 * the server time as UTC and local strings, each through a plain getter and setter.
 */
package com.daldaro.service.chat.models;

public class StaffMessage extends Message{
    private String OriginalMessageId;
    private String ServerTimeUtc;
    private String ServerTimeLocal;
    /**
     * Inside this class, the bare name Message used in an expression means this field, not the
     * superclass type.
     */
    private String Message;

    public String getOriginalMessageId() {
        return OriginalMessageId;
    }

    public void setOriginalMessageId(String originalMessageId) {
        OriginalMessageId = originalMessageId;
    }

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
}
