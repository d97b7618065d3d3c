/*
 * Request carrying a guest key and a ship code as two nullable strings, on top of the shared base
 * request. Neither value is checked or trimmed here.
 */
package com.daldaro.types.digiglass.luggagetracking;

import com.daldaro.types.digiglass.common.BaseRequest;

public class GetBagStatusRequest extends BaseRequest {
	
	private String GuestPMSKey;
    public String getGuestPMSKey() {
        return GuestPMSKey;
    } 
    public void setGuestPMSKey(String GuestPMSKey) {
        this.GuestPMSKey = GuestPMSKey;
    }
    
    private String ShipCode;
    public String getShipCode() {
        return ShipCode;
    } 
    public void setShipCode(String ShipCode) {
        this.ShipCode = ShipCode;
    }

}
