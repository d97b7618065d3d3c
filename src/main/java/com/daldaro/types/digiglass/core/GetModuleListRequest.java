/*
 * Request carrying an array of module codes; the array is null until setModuleCodes stores the
 * caller's array, which is kept as given and not copied.
 */
package com.daldaro.types.digiglass.core;

import com.daldaro.types.digiglass.common.BaseRequest;

public class GetModuleListRequest extends BaseRequest {

    private String [] ModuleCodes;

    public String[] getModuleCodes() {
        return ModuleCodes;
    }

    public void setModuleCodes(String[] moduleCodes) {
        ModuleCodes = moduleCodes;
    }

}
