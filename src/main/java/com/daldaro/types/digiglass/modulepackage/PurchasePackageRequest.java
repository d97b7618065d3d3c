/*
 * Request to buy one package, naming the package id, the module code and the duration as an
 * Integer.
 */
package com.daldaro.types.digiglass.modulepackage;

import com.daldaro.types.digiglass.common.BaseRequest;

public class PurchasePackageRequest extends BaseRequest {

	/**
	 * Nothing here checks this against the ModulePackage.DurationType codes; it stays null until
	 * set.
	 */
	private Integer DurationType;
	private String ModuleCode;
	private Integer PackageId;
	
	public Integer getDurationType() {
		return DurationType;
	}
	public void setDurationType(Integer durationType) {
		DurationType = durationType;
	}
	public String getModuleCode() {
		return ModuleCode;
	}
	public void setModuleCode(String moduleCode) {
		ModuleCode = moduleCode;
	}
	public Integer getPackageId() {
		return PackageId;
	}
	public void setPackageId(Integer packageId) {
		PackageId = packageId;
	}
}
