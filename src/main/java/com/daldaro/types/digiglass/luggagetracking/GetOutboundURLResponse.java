/*
 * Response carrying an outbound URL and a ship code as nullable strings beside the base response
 * fields.
 */
package com.daldaro.types.digiglass.luggagetracking;

import com.daldaro.types.digiglass.common.BaseResponse;

public class GetOutboundURLResponse extends BaseResponse {
	
	/**
	 * Stored as a plain String; nothing here parses or validates it as a URL.
	 */
	private String OutboundURL;
    public String getOutboundURL() {
        return OutboundURL;
    } 
    public void setOutboundURL(String OutboundURL) {
        this.OutboundURL = OutboundURL;
    }
    
    private String ShipCode;
    public String getShipCode() {
        return ShipCode;
    } 
    public void setShipCode(String ShipCode) {
        this.ShipCode = ShipCode;
    }

}
