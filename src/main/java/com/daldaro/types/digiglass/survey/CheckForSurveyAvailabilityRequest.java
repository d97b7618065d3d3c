/*
 * Request carrying only a survey id, null until set, on top of whatever BaseRequest holds.
 */
package com.daldaro.types.digiglass.survey;

import com.daldaro.types.digiglass.common.BaseRequest;

public class CheckForSurveyAvailabilityRequest extends BaseRequest
{
    private Integer SurveyId;

    public Integer getSurveyId() {
        return SurveyId;
    }

    public void setSurveyId(Integer SurveyId) {
        this.SurveyId = SurveyId;
    }
}
