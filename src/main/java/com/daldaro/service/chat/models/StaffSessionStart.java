/*
 * Describes the start of a staff session on top of Message. It holds the room number, guest name,
 * an original message id and the server time as UTC and local strings, each through a plain getter
 * and setter. Unlike StaffMessage and StaffSessionEnd, it declares no message-text field of its
 * own.
 */
package com.daldaro.service.chat.models;

public class StaffSessionStart extends Message {
    /**
     * Setters store whatever reference they receive, so a null passed in is kept and later
     * returned by the matching getter.
     */
    private String RoomNumber;
    private String GuestName;
    private String OriginalMessageId;
    private String ServerTimeUtc;
    private String ServerTimeLocal;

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

    public String getGuestName() {
        return GuestName;
    }

    public void setGuestName(String guestName) {
        GuestName = guestName;
    }

    public String getRoomNumber() {
        return RoomNumber;
    }

    public void setRoomNumber(String roomNumber) {
        RoomNumber = roomNumber;
    }
}
