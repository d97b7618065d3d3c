/*
 * Response type for adding a bag, with no fields beyond the shared base response.
 */
package com.daldaro.types.digiglass.luggagetracking;

import com.daldaro.types.digiglass.common.BaseResponse;

public class AddBagResponse extends BaseResponse {
}
