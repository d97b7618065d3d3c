package com.daldaro.types.digiglass.core;

import com.google.gson.annotations.SerializedName;

/**
 * Class for a setting about a guest, provided as a submodule of a device-to-guest-mapping in the header of an
 * api payload
 *
 */
public class GuestTypeLite {

    public String FullName;
    public String RoomNumber;

    /**
     * Mapped to the JSON key "Id", so renaming the Java field keeps the wire name.
     */
    @SerializedName("Id")
    public int GuestId;

    /**
     * Private with accessors, unlike the public fields above.
     */
    private String  DiningText;
    public String getDiningText() { return DiningText; }
    public void setDiningText(String diningText) { DiningText = diningText; }

}
