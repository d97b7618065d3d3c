/*
 * Request data holding one PmsKey string, which stays null until setPmsKey stores a value.
 */
package com.daldaro.types.digiglass.excursions;

import com.daldaro.types.digiglass.common.BaseRequest;

public class GetTourByPmsKeyRequest extends BaseRequest {
    private String PmsKey;

    public String getPmsKey() {
        return PmsKey;
    }

    public void setPmsKey(String pmsKey) {
        PmsKey = pmsKey;
    }
}
