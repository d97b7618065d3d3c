/*
 * Response holding a list of ModulePackage entries.
 */
package com.daldaro.types.digiglass.modulepackage;

import com.daldaro.types.digiglass.common.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class GetAvailablePackagesResponse extends BaseResponse {

    /**
     * Starts as an empty list; the getter hands out this same list, and passing null to the setter
     * replaces it with null.
     */
    private List<ModulePackage> Packages = new ArrayList<>();

    public List<ModulePackage> getPackages() {
        return Packages;
    }

    public void setPackages(List<ModulePackage> packages) {
        Packages = packages;
    }
}
