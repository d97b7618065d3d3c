/*
 * Request carrying one boxed type id, which stays null until setTypeId is called.
 */
package com.daldaro.types.digiglass.tickets;

import com.daldaro.types.digiglass.common.BaseRequest;

public class GetEventsWithTimesByStatusGroupedByTypeRequest extends BaseRequest {
    private Integer TypeId;

    public Integer getTypeId() {
        return TypeId;
    }

    public void setTypeId(Integer TypeId) {
        this.TypeId = TypeId;
    }
}
