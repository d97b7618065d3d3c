/*
 * Response type adding one phone-number string to the base response; it stays null until set.
 */
package com.daldaro.types.digiglass.sip;

import com.daldaro.types.digiglass.common.BaseResponse;

public class AuthorizeCallResponse extends BaseResponse {
    private String PhoneNumber;

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
    }
}
