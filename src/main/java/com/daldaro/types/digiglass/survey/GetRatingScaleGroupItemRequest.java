/*
 * Request carrying one item id, null until set, on top of what BaseRequest holds.
 */
package com.daldaro.types.digiglass.survey;

import com.daldaro.types.digiglass.common.BaseRequest;

public class GetRatingScaleGroupItemRequest extends BaseRequest
{
    private Integer ItemId;

    public Integer getItemId() {
        return ItemId;
    }

    public void setItemId(Integer ItemId) {
        this.ItemId = ItemId;
    }
}
