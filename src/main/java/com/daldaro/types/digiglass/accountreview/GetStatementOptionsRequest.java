/*
 * Request that carries one nullable GuestId besides the fields of BaseRequest, the same shape as
 * GetAccountDataFlatRequest.
 */
package com.daldaro.types.digiglass.accountreview;

import com.daldaro.types.digiglass.common.BaseRequest;

public class GetStatementOptionsRequest extends BaseRequest {
	
	// Members
	private Integer GuestId;

	// Methods
	public Integer getGuestId() {
		return GuestId;
	}
	
	public void setGuestId(Integer value) {
		GuestId = value;
	}
	
}
