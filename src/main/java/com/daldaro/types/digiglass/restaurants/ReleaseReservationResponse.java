/*
 * Release reply that adds nothing to the inherited response fields.
 */
package com.daldaro.types.digiglass.restaurants;

import com.daldaro.types.digiglass.common.BaseResponse;

public class ReleaseReservationResponse extends BaseResponse
{

}
