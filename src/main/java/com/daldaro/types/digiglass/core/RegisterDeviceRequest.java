package com.daldaro.types.digiglass.core;

import com.daldaro.types.digiglass.common.BaseRequest;
import com.google.gson.annotations.SerializedName;

/**
 * Class for the request object of the device registration service method.
 *
 */
public class RegisterDeviceRequest extends BaseRequest {

    /**
     * Gets/sets the optional folio number
     */
    public String FolioNumber;

    /**
     * Gets/sets the optional room number
     */
    public String RoomNumber;

    /**
     * Gets/sets the optional property code to register with
     */
    public String RegisteredPropertyCode;

    /**
     * Gets/sets the optional booking id
     */
    @SerializedName("BookingID")
    public String BookingId;

    /**
     * Gets/sets the optional last name
     */
    public String LastName;

    /**
     * Gets/sets the optional first name
     */
    public String FirstName;

    /**
     * Gets/sets the optional birth date
     */
    public String BirthDate;

    /**
     * Device details sent with registration; all are optional strings without checks.
     */
    public String DeviceToken;

    public String DeviceOsVersion;

    public String DeviceModel;

    public String DeviceManufacturer;

    /**
     * The pin code from the mobile device
     */
    public String PinCode;
}
