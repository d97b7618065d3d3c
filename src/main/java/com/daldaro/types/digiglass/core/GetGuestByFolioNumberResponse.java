/*
 * Response holding the guest found by folio number in a public field.
 */
package com.daldaro.types.digiglass.core;

import com.daldaro.types.digiglass.common.BaseResponse;

public class GetGuestByFolioNumberResponse extends BaseResponse {
    public GuestTypeLite Guest;
    public GetGuestByFolioNumberResponse() {
        super();
    }
}
