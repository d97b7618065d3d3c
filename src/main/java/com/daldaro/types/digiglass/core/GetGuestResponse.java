/*
 * Extends BaseResponse with the matching guests as a GuestMobileList.
 */
package com.daldaro.types.digiglass.core;

import com.daldaro.types.digiglass.common.BaseResponse;

public class GetGuestResponse extends BaseResponse {
    /**
     * Stays null until setGuests runs; the constructor leaves it unset.
     */
    private GuestMobileList Guests;

    public GetGuestResponse() {
        super();
    }

    public GuestMobileList getGuests() {
        return Guests;
    }

    public void setGuests(GuestMobileList guests) {
        Guests = guests;
    }
}
