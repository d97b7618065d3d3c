/*
 * Request that adds a single PmsKey string to BaseRequest; the key is null until set.
 */
package com.daldaro.types.digiglass.tickets;

import com.daldaro.types.digiglass.common.BaseRequest;

public class GetEventByPmsKeyRequest extends BaseRequest {
    private String PmsKey;

    public String getPmsKey() {
        return PmsKey;
    }

    public void setPmsKey(String pmsKey) {
        PmsKey = pmsKey;
    }
}
