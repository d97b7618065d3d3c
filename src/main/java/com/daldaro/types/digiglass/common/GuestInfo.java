package com.daldaro.types.digiglass.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The collections start empty, but the setters store whatever they are given, null included. The
 * getters return the stored objects themselves, so edits made through a getter change this guest.
 */
public class GuestInfo {

    /**
     * Boxed, so null means not supplied.
     */
    private Integer Age;
    /**
     * Boxed, so null means not supplied and is distinct from false.
     */
    private Boolean AllowCharge;
    private String BookingId;
    /**
     * CheckOutDate and CheckOutDateIso are separate strings; setting one does not update the
     * other.
     */
    private String CheckOutDate;
    private String CheckOutDateIso;
    /**
     * Holds a single string, even though the setter parameter is named extensions.
     */
    private String Extension;
    private String FirstName;
    private String FolioNumber;
    private String FullName;
    private Integer Id;
    private String LastName;
    private List<Integer> PreferenceOptionIds = new ArrayList<Integer>();
    /**
     * Declared as HashMap rather than Map, so the setters accept only HashMap instances. Keys and
     * values are not checked here.
     */
    private HashMap<String, String> Prices = new HashMap<String, String>();
    private HashMap<String, String> Extra = new HashMap<String, String>();
    private String RoomNumber;
    private String Salutation;
    /**
     * Primitive int, so it reads as 0 when never set or when absent from the source. That cannot
     * be told apart from an explicit 0.
     */
    private int LegendColor;
    /**
     * Primitive boolean, so an absent value reads as false, the same as an explicit false.
     */
    private boolean IsClassicDining;
    private String PmsKey;

    
    /**
     * @return the extra
     */
    public HashMap<String, String> getExtra() {
        return Extra;
    }

    /**
     * @param extra the extra to set
     */
    public void setExtra(HashMap<String, String> extra) {
        Extra = extra;
    }

    /**
     * @return the age
     */
    public Integer getAge() {
        return Age;
    }

    /**
     * @param age
     *            the age to set
     */
    public void setAge(Integer age) {
        Age = age;
    }

    /**
     * @return the allowCharge
     */
    public Boolean getAllowCharge() {
        return AllowCharge;
    }

    /**
     * @param allowCharge
     *            the allowCharge to set
     */
    public void setAllowCharge(Boolean allowCharge) {
        AllowCharge = allowCharge;
    }

    /**
     * @return the bookingId
     */
    public String getBookingId() {
        return BookingId;
    }

    /**
     * @param bookingId
     *            the bookingId to set
     */
    public void setBookingId(String bookingId) {
        BookingId = bookingId;
    }

    /**
     * @return the checkOutDate
     */
    public String getCheckOutDate() {
        return CheckOutDate;
    }

    /**
     * @param checkOutDate
     *            the checkOutDate to set
     */
    public void setCheckOutDate(String checkOutDate) {
        CheckOutDate = checkOutDate;
    }

    /**
     * @return the extensions
     */
    public String getExtension() {
        return Extension;
    }

    /**
     * @param extensions
     *            the extensions to set
     */
    public void setExtension(String extensions) {
        Extension = extensions;
    }

    /**
     * @return the firstName
     */
    public String getFirstName() {
        return FirstName;
    }

    /**
     * @param firstName
     *            the firstName to set
     */
    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    /**
     * @return the folioNumber
     */
    public String getFolioNumber() {
        return FolioNumber;
    }

    /**
     * @param folioNumber
     *            the folioNumber to set
     */
    public void setFolioNumber(String folioNumber) {
        FolioNumber = folioNumber;
    }

    /**
     * @return the fullName
     */
    public String getFullName() {
        return FullName;
    }

    /**
     * @param fullName
     *            the fullName to set
     */
    public void setFullName(String fullName) {
        FullName = fullName;
    }

    /**
     * @return the id
     */
    public Integer getId() {
        return Id;
    }

    /**
     * @param id
     *            the id to set
     */
    public void setId(Integer id) {
        Id = id;
    }

    /**
     * @return the lastName
     */
    public String getLastName() {
        return LastName;
    }

    /**
     * @param lastName
     *            the lastName to set
     */
    public void setLastName(String lastName) {
        LastName = lastName;
    }

    /**
     * @return the preferenceOptionIds
     */
    public List<Integer> getPreferenceOptionIds() {
        return PreferenceOptionIds;
    }

    /**
     * @param preferenceOptionIds
     *            the preferenceOptionIds to set
     */
    public void setPreferenceOptionIds(List<Integer> preferenceOptionIds) {
        PreferenceOptionIds = preferenceOptionIds;
    }

    /**
     * @return the prices
     */
    public HashMap<String, String> getPrices() {
        return Prices;
    }

    /**
     * @param prices
     *            the prices to set
     */
    public void setPrices(HashMap<String, String> prices) {
        Prices = prices;
    }

    /**
     * @return the roomNumber
     */
    public String getRoomNumber() {
        return RoomNumber;
    }

    /**
     * @param roomNumber
     *            the roomNumber to set
     */
    public void setRoomNumber(String roomNumber) {
        RoomNumber = roomNumber;
    }

    /**
     * @return the salutation
     */
    public String getSalutation() {
        return Salutation;
    }

    /**
     * @param salutation
     *            the salutation to set
     */
    public void setSalutation(String salutation) {
        Salutation = salutation;
    }

    /**
     * @return the legendColor
     */
    public int getLegendColor() {
        return LegendColor;
    }

    /**
     * @param legendColor
     *            the legendColor to set
     */
    public void setLegendColor(int legendColor) {
        LegendColor = legendColor;
    }

    /**
     * @return the isClassicDining
     */
    public boolean isClassicDining() {
        return IsClassicDining;
    }

    /**
     * @param isClassicDining
     *            the isClassicDining to set
     */
    public void setIsClassicDining(boolean isClassicDining) {
        IsClassicDining = isClassicDining;
    }


    /**
     * @return the checkOutDateIso
     */
    public String getCheckOutDateIso() {
        return CheckOutDateIso;
    }

    /**
     * @param checkOutDateIso the checkOutDateIso to set
     */
    public void setCheckOutDateIso(String checkOutDateIso) {
        CheckOutDateIso = checkOutDateIso;
    }

    /**
     * @return the pmsKey
     */
    public String getPmsKey() {
        return PmsKey;
    }

    /**
     * @param pmsKey the pmsKey to set
     */
    public void setPmsKey(String pmsKey) {
        PmsKey = pmsKey;
    }
}
