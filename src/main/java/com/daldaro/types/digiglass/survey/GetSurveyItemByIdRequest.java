/*
 * Request naming one item and its survey by two boxed ids on top of BaseRequest. Both start null
 * and are returned exactly as set, with no check that the item belongs to the survey.
 */
package com.daldaro.types.digiglass.survey;

import com.daldaro.types.digiglass.common.BaseRequest;

/**
 * @requestType GetSurveyItemByIdRequest
 */
public class GetSurveyItemByIdRequest extends BaseRequest
{
    private Integer ItemId;

    private Integer SurveyId;

    public Integer getItemId()
    {
        return this.ItemId;
    }

    public void setItemId(Integer ItemId)
    {
        this.ItemId = ItemId;
    }

    public Integer getSurveyId()
    {
        return this.SurveyId;
    }

    public void setSurveyId(Integer SurveyId)
    {
        this.SurveyId = SurveyId;
    }
}
