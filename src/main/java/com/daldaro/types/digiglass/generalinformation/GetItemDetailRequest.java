/*
 * Asks for one item by id; ItemId is a boxed Integer that stays null until setItemId is called.
 */
package com.daldaro.types.digiglass.generalinformation;

import com.daldaro.types.digiglass.common.BaseRequest;

public class GetItemDetailRequest extends BaseRequest {
    private Integer ItemId;

    /* Methods */

    public Integer getItemId() {
        return ItemId;
    }

    public void setItemId(Integer itemId) {
        ItemId = itemId;
    }

}
