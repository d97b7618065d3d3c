/*
 * Reports whether a booking went through, and gives the reservation id plus an alternate time in
 * two forms.
 */
package com.daldaro.types.digiglass.restaurants;

import com.daldaro.types.digiglass.common.BaseResponse;

public class MakeReservationResponse extends BaseResponse
{
    /**
     * The string and the tick form of the alternate time are set separately, so they are not kept
     * in sync.
     */
    private String  AlternateDateTime;
    /**
     * A primitive long, so it reads 0 when no alternate time was set.
     */
    private long    AlternateDateTimeTicks;
    /**
     * Null until set.
     */
    private Integer ReservationId;
    /**
     * Boxed, so it has three states: true, false, or null when never set.
     */
    private Boolean Reserved;

    public String getAlternateDateTime()
    {
        return this.AlternateDateTime;
    }

    public void setAlternateDateTime(String alternateDateTime)
    {
        this.AlternateDateTime = alternateDateTime;
    }

    public long getAlternateDateTimeTicks()
    {
        return this.AlternateDateTimeTicks;
    }

    public void setAlternateDateTimeTicks(long alternateDateTimeTicks)
    {
        this.AlternateDateTimeTicks = alternateDateTimeTicks;
    }

    public Integer getReservationId()
    {
        return this.ReservationId;
    }

    public void setReservationId(Integer reservationId)
    {
        this.ReservationId = reservationId;
    }

    public Boolean getReserved()
    {
        return this.Reserved;
    }

    public void setReserved(Boolean reserved)
    {
        this.Reserved = reserved;
    }

}
