/*
 * Extends BaseResponse with the result of a connect call: service, content and chat addresses,
 * supported languages, property and server details, and the registered guest's id, name, room and
 * extension.
 */
package com.daldaro.types.digiglass.connect;

import com.daldaro.types.digiglass.common.BaseResponse;

import java.util.List;

public class ConnectResponse extends BaseResponse {
    private boolean GuestIsClassicDining;
    private String GuestDiningText;
    /**
     * Unlike the two dining fields above, these fields are public and are read or written
     * directly, with no accessors.
     */
    public String ContentAddress;
    public String ServiceAddress;
    public String ChatServerAddress;
    public int ChatServerPort;
    public List<String> LanguagesSupported;
    public String PropertyName;
    public String ServerVersion;
    public String DefaultLanguageCode;
    public boolean IsRegistered;
    public int GuestId;
    public String GuestName;
    public String RoomNumber;
    public String GuestExtension;

    public boolean guestIsClassicDining() {
        return GuestIsClassicDining;
    }

    public void setGuestIsClassicDining(boolean guestIsClassicDining) {
        GuestIsClassicDining = guestIsClassicDining;
    }

    public String getGuestDiningText() {
        return GuestDiningText;
    }

    public void setGuestDiningText(String guestDiningText) {
        GuestDiningText = guestDiningText;
    }
}
