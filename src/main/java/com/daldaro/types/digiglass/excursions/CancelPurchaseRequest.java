package com.daldaro.types.digiglass.excursions;

import com.daldaro.types.digiglass.common.BaseRequest;
import com.daldaro.types.digiglass.common.GuestInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class CancelPurchaseRequest.
 */
public class CancelPurchaseRequest extends BaseRequest {

    /** The cancel keys. */
    private List<String> CancelKeys = new ArrayList<>();

    /** The guests. */
    private List<GuestInfo> Guests = new ArrayList<>();

    /**
     * Gets the cancel keys.
     *
     * @return the cancel keys
     */
    public List<String> getCancelKeys() {
        // Starts as an empty list, so it is never null unless set to null. The live list is
        // returned, so callers can add keys to it directly.
        return this.CancelKeys;
    }

    /**
     * Sets the cancel keys.
     *
     * @param CancelKeys
     *            the new cancel keys
     */
    public void setCancelKeys(final List<String> CancelKeys) {
        this.CancelKeys = CancelKeys;
    }

    /**
     * Gets the guests.
     *
     * @return the guests
     */
    public List<GuestInfo> getGuests() {
        return this.Guests;
    }

    /**
     * Sets the guests.
     *
     * @param Guests
     *            the new guests
     */
    public void setGuests(final List<GuestInfo> Guests) {
        // Replaces the list reference, and null is accepted.
        this.Guests = Guests;
    }
}
