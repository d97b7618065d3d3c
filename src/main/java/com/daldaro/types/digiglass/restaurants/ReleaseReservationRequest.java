/*
 * Asks to release a reservation by id, for the given guests and cancel keys.
 */
package com.daldaro.types.digiglass.restaurants;

import com.daldaro.types.digiglass.common.BaseRequest;

import java.util.ArrayList;
import java.util.List;

public class ReleaseReservationRequest extends BaseRequest
{
    /**
     * Both lists start empty and are returned live by their getters.
     */
    private List<String>   CancelKeys    = new ArrayList<String>();
    private List<Integer>  GuestIds      = new ArrayList<Integer>();
    /**
     * Boxed, so it is null until set.
     */
    private Integer        ReservationId;

    public List<String> getCancelKeys()
    {
        return this.CancelKeys;
    }

    public void setCancelKeys(List<String> cancelKeys)
    {
        this.CancelKeys = cancelKeys;
    }

    public List<Integer> getGuestIds()
    {
        return this.GuestIds;
    }

    public void setGuestIds(List<Integer> guestIds)
    {
        this.GuestIds = guestIds;
    }

    public Integer getReservationId()
    {
        return this.ReservationId;
    }

    public void setReservationId(Integer reservationId)
    {
        this.ReservationId = reservationId;
    }

}
