/*
 * Request carrying one bag tag string, added to the fields of the shared base request.
 */
package com.daldaro.types.digiglass.luggagetracking;

import com.daldaro.types.digiglass.common.BaseRequest;

public class AddBagRequest extends BaseRequest {
    private String BagTag;

    public String getBagTag() {
        return BagTag;
    }

    public void setBagTag(String bagTag) {
        BagTag = bagTag;
    }
}
