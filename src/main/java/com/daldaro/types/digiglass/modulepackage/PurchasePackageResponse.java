/*
 * Response returning the package that was bought as a ModulePackage, which stays null until
 * whoever builds the response sets it.
 */
package com.daldaro.types.digiglass.modulepackage;

import com.daldaro.types.digiglass.common.BaseResponse;

public class PurchasePackageResponse extends BaseResponse {

    private ModulePackage PurchasedPackage;

    public ModulePackage getPurchasedPackage() {
        return PurchasedPackage;
    }

    public void setPurchasedPackage(ModulePackage purchasedPackage) {
        PurchasedPackage = purchasedPackage;
    }
}
