/*
 * Request body that adds a single nullable GuestId to whatever BaseRequest carries.
 */
package com.daldaro.types.digiglass.accountreview;

import com.daldaro.types.digiglass.common.BaseRequest;

public class GetAccountDataFlatRequest extends BaseRequest {
	
	private Integer GuestId;

	// Methods
	public Integer getGuestId() {
		return GuestId;
	} 
	
	public void setGuestId(Integer value) {
		GuestId = value;
	}
	
}
