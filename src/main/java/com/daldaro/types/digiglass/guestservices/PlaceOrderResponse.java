/*
 * Response type for placing an order; it adds no fields to the shared base response.
 */
package com.daldaro.types.digiglass.guestservices;

import com.daldaro.types.digiglass.common.BaseResponse;

public class PlaceOrderResponse extends BaseResponse {

}
