/*
 * Request that looks up a guest by folio number, held in a public field.
 */
package com.daldaro.types.digiglass.core;

import com.daldaro.types.digiglass.common.BaseRequest;

public class GetGuestByFolioNumberRequest extends BaseRequest {
    public String FolioNumber;
    public GetGuestByFolioNumberRequest() {
        super();
    }
}
