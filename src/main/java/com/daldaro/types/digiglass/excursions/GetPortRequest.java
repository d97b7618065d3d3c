package com.daldaro.types.digiglass.excursions;

import com.daldaro.types.digiglass.common.BaseRequest;

/**
 * The Class GetPortRequest.
 */
public class GetPortRequest extends BaseRequest {

    /** The day id. */
    private Integer DayId;

    /** The port id. */
    private Integer PortId;

    /**
     * Gets the port id.
     *
     * @return the port id
     */
    public Integer getPortId() {
        // Both ids start as null and are unchecked, so either may be sent unset.
        return this.PortId;
    }

    /**
     * Sets the port id.
     *
     * @param portId
     *            the new port id
     */
    public void setPortId(final Integer portId) {
        this.PortId = portId;
    }

    /**
     * Gets the day id.
     *
     * @return the day id
     */
    public Integer getDayId() {
        return this.DayId;
    }

    /**
     * Sets the day id.
     *
     * @param dayId
     *            the new day id
     */
    public void setDayId(final Integer dayId) {
        this.DayId = dayId;
    }
}
