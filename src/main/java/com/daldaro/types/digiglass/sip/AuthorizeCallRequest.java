/*
 * Request type holding a phone number and a boxed call-direction flag. The flag is a Boolean, so
 * unset means null rather than false.
 */
package com.daldaro.types.digiglass.sip;

import com.daldaro.types.digiglass.common.BaseRequest;

public class AuthorizeCallRequest extends BaseRequest {
    private Boolean IsOutgoingCall;
    private String PhoneNumber;

    public Boolean getIsOutgoingCall() {
        return IsOutgoingCall;
    }

    public void setIsOutgoingCall(Boolean isOutgoingCall) {
        IsOutgoingCall = isOutgoingCall;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
    }
}
