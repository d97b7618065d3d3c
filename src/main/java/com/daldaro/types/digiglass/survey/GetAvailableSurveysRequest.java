/*
 * Request with no fields of its own; anything it carries comes from BaseRequest.
 */
package com.daldaro.types.digiglass.survey;

import com.daldaro.types.digiglass.common.BaseRequest;

public class GetAvailableSurveysRequest extends BaseRequest {

    public GetAvailableSurveysRequest () {
    }

}
