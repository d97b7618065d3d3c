package com.daldaro.types.digiglass.excursions;

import com.daldaro.types.digiglass.common.BaseResponse;

/**
 * The Class AddRemoveTourInterestResponse.
 */
public class AddRemoveTourInterestResponse extends BaseResponse {
}
