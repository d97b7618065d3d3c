/*
 * Adds no members to BaseResponse, so every field comes from that base class.
 */
package com.daldaro.types.digiglass.excursions;

import com.daldaro.types.digiglass.common.BaseResponse;

public class MakePurchaseResponse extends BaseResponse {
}
