/*
 * Response type that adds no fields of its own to the base response.
 */
package com.daldaro.types.digiglass.satisfaction;

import com.daldaro.types.digiglass.common.BaseResponse;

public class SubmitFeedbackResponse extends BaseResponse {

}
