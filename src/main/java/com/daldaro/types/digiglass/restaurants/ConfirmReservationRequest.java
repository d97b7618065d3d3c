/*
 * Carries a reservation id together with the guest ids and preference ids to confirm it with. All
 * three are plain fields with no checks.
 */
package com.daldaro.types.digiglass.restaurants;

import com.daldaro.types.digiglass.common.BaseRequest;

import java.util.ArrayList;
import java.util.List;

public class ConfirmReservationRequest extends BaseRequest
{
    /**
     * Both id lists start empty rather than null. The getters return the stored list itself, so
     * adding to it changes the request.
     */
    private List<Integer> GuestIds       = new ArrayList<Integer>();
    private List<Integer> PreferenceIds  = new ArrayList<Integer>();
    /**
     * Boxed, so it stays null until set; nothing here rejects a missing id.
     */
    private Integer       ReservationId;

    public List<Integer> getGuestIds()
    {
        return this.GuestIds;
    }

    public void setGuestIds(List<Integer> guestIds)
    {
        this.GuestIds = guestIds;
    }

    public List<Integer> getPreferenceIds()
    {
        return this.PreferenceIds;
    }

    public void setPreferenceIds(List<Integer> preferenceIds)
    {
        this.PreferenceIds = preferenceIds;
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
