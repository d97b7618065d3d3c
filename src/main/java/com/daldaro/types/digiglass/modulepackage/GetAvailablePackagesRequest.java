/*
 * Request carrying one module code on top of the BaseRequest fields; the code is null until set.
 */
package com.daldaro.types.digiglass.modulepackage;

import com.daldaro.types.digiglass.common.BaseRequest;

public class GetAvailablePackagesRequest extends BaseRequest {
    private String ModuleCode;

    public String getModuleCode() {
        return ModuleCode;
    }

    public void setModuleCode(String moduleCode) {
        ModuleCode = moduleCode;
    }
}
