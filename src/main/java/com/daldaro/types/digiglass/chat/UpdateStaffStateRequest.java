package com.daldaro.types.digiglass.chat;

import com.daldaro.types.digiglass.common.BaseRequest;

public class UpdateStaffStateRequest extends BaseRequest {
    /**
     * The accessors are named StaffState but the field is State. Reflection-based serializers use
     * the field name.
     */
    private Integer State;

    /**
     * @return the state
     */
    public Integer getStaffState() {
        return State;
    }

    /**
     * @param state
     *            the state to set
     */
    public void setStaffState(Integer state) {
        State = state;
    }
}
