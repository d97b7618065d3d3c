/*
 * Request object carrying one nullable service id on top of the fields of the shared base request.
 */
package com.daldaro.types.digiglass.guestservices;

import com.daldaro.types.digiglass.common.BaseRequest;

public class GetServiceDetailRequest extends BaseRequest {
    private Integer ServiceId;

    public Integer getServiceId() {
        return ServiceId;
    }

    public void setServiceId(Integer serviceId) {
        ServiceId = serviceId;
    }
}
