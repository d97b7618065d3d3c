/*
 * Extends BaseResponse with a list of guest extensions.
 */
package com.daldaro.types.digiglass.core;

import com.daldaro.types.digiglass.common.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class GetGuestExtensionsResponse extends BaseResponse {
    public GetGuestExtensionsResponse() {
        super();
    }

    /**
     * Starts empty, so getGuests returns an empty list rather than null until setGuests replaces
     * it.
     */
    private List<GuestExtension> Guests = new ArrayList<>();

    public List<GuestExtension> getGuests() {
        return Guests;
    }

    public void setGuests(List<GuestExtension> guests) {
        Guests = guests;
    }
}
