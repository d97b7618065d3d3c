/*
 * Looks up a restaurant by its PMS key string rather than by numeric id.
 */
package com.daldaro.types.digiglass.restaurants;

import com.daldaro.types.digiglass.common.BaseRequest;

public class GetRestaurantByPMSKeyRequest extends BaseRequest
{
    /**
     * Stored as given; it may be null or empty.
     */
    private String PmsKey;

    public String getPmsKey()
    {
        return this.PmsKey;
    }

    public void setPmsKey(String pmsKey)
    {
        this.PmsKey = pmsKey;
    }

}
