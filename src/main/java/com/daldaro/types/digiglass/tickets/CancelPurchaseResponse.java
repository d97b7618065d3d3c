package com.daldaro.types.digiglass.tickets;

import com.daldaro.types.digiglass.common.BaseResponse;

/**
 * <pre>
 * Adds no properties to BaseResponse.
 * 
 * {"ErrorCode":0,"ErrorMessage":null}
 * </pre>
 * 
 * @see BaseResponse
 * 
 */
public class CancelPurchaseResponse extends BaseResponse {

}
