package com.daldaro.types.digiglass.excursions;

import com.daldaro.types.digiglass.common.BaseResponse;

/**
 * The Class CancelPurchaseResponse.
 */
public class CancelPurchaseResponse extends BaseResponse {
}
