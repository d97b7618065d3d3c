/*
 * Request for a flex page, naming by its module code the module whose page is wanted.
 */
package com.daldaro.types.digiglass.core;

import com.daldaro.types.digiglass.common.BaseRequest;

public class GetFlexPageRequest extends BaseRequest {
    private String ModuleCode;

    public String getModuleCode() {
        return ModuleCode;
    }

    public void setModuleCode(String moduleCode) {
        ModuleCode = moduleCode;
    }
}
