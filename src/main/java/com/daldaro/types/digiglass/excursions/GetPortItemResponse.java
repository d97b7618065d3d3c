package com.daldaro.types.digiglass.excursions;

import com.daldaro.types.digiglass.common.BaseResponse;

/**
 * The Class GetPortItemResponse.
 */
public class GetPortItemResponse extends BaseResponse {

    /** The port item. */
    private PortItem PortItem;

    /**
     * Gets the port item.
     *
     * @return the port item
     */
    public PortItem getPortItem() {
        // Null until set, because the field has no initializer.
        return this.PortItem;
    }

    /**
     * Sets the port item.
     *
     * @param PortItem
     *            the new port item
     */
    public void setPortItem(final PortItem PortItem) {
        this.PortItem = PortItem;
    }
}
