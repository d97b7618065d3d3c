package com.daldaro.types.digiglass.generalinformation;

import com.daldaro.types.digiglass.common.BaseResponse;

/**
 * Response from the get item detail command
 */

public class GetItemDetailResponse extends BaseResponse {
    /**
     * Null until setItem is called; nothing here fills it.
     */
    private Item Item;

    /* Methods */

    public Item getItem() {
        return Item;
    }

    public void setItem(Item item) {
        Item = item;
    }


}
