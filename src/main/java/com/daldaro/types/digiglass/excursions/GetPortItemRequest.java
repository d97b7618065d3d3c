package com.daldaro.types.digiglass.excursions;

import com.daldaro.types.digiglass.common.BaseRequest;

/**
 * The Class GetPortItemRequest.
 */
public class GetPortItemRequest extends BaseRequest {

    /** The port item id. */
    private Integer PortItemId;

    /**
     * Gets the port item id.
     *
     * @return the port item id
     */
    public Integer getPortItemId() {
        // Boxed, so an unset id is null rather than zero.
        return this.PortItemId;
    }

    /**
     * Sets the port item id.
     *
     * @param PortItemId
     *            the new port item id
     */
    public void setPortItemId(final Integer PortItemId) {
        this.PortItemId = PortItemId;
    }
}
