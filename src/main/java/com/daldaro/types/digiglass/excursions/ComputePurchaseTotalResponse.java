package com.daldaro.types.digiglass.excursions;

import com.daldaro.types.digiglass.common.BaseResponse;
import com.daldaro.types.digiglass.common.PriceInfo;

/**
 * The Class ComputePurchaseTotalResponse.
 */
public class ComputePurchaseTotalResponse extends BaseResponse {

    /** The total. */
    private PriceInfo Total;

    /**
     * Gets the total.
     *
     * @return the total
     */
    public PriceInfo getTotal() {
        // Null until set, because the field has no initializer.
        return this.Total;
    }

    /**
     * Sets the total.
     *
     * @param total
     *            the new total
     */
    public void setTotal(final PriceInfo total) {
        this.Total = total;
    }
}
