/*
 * Request holding a survey id, a transaction id, current item and parent item ids, a chosen answer
 * id with free answer text, a language id and a first-item flag, on top of BaseRequest. These
 * fields are all boxed, start null and are stored without checks. bRecordAnswer differs: it starts
 * true and has only a getter, so through this class's methods every request reports true.
 */
package com.daldaro.types.digiglass.survey;

import com.daldaro.types.digiglass.common.BaseRequest;

/**
 * @requestType GetSurveyNextItemRequest
 */
public class GetSurveyNextItemRequest extends BaseRequest
{
    /**
     * Answer text kept alongside CurrentSurveyAnswerId. Both can be set at once, and nothing here
     * chooses between them.
     */
    private String CurrentAnswerValue;

    private Integer CurrentParentItemId;

    private Integer CurrentSurveyAnswerId;

    private Integer CurrentSurveyItemId;

    private Boolean IsFirstItem;

    private Integer LanguageId;

    private Integer SurveyId;

    private Integer SurveyTransactionId;

    /**
     * Initialised to true, unlike the field of the same name in GetSurveyPreviousItemRequest,
     * which starts null.
     */
    private Boolean bRecordAnswer = true;

    public String getCurrentAnswerValue()
    {
        return this.CurrentAnswerValue;
    }

    public void setCurrentAnswerValue(String currentAnswerValue)
    {
        CurrentAnswerValue = currentAnswerValue;
    }

    public Integer getCurrentParentItemId()
    {
        return this.CurrentParentItemId;
    }

    public void setCurrentParentItemId(Integer currentParentItemId)
    {
        CurrentParentItemId = currentParentItemId;
    }

    public Integer getCurrentSurveyAnswerId()
    {
        return this.CurrentSurveyAnswerId;
    }

    public void setCurrentSurveyAnswerId(Integer currentSurveyAnswerId)
    {
        CurrentSurveyAnswerId = currentSurveyAnswerId;
    }

    public Integer getCurrentSurveyItemId()
    {
        return this.CurrentSurveyItemId;
    }

    public void setCurrentSurveyItemId(Integer currentSurveyItemId)
    {
        CurrentSurveyItemId = currentSurveyItemId;
    }

    public Boolean getIsFirstItem()
    {
        return IsFirstItem;
    }

    public void setIsFirstItem(Boolean isFirstItem)
    {
        IsFirstItem = isFirstItem;
    }

    public Integer getLanguageId()
    {
        return this.LanguageId;
    }

    public void setLanguageId(Integer languageId)
    {
        LanguageId = languageId;
    }

    public Integer getSurveyId()
    {
        return this.SurveyId;
    }

    public void setSurveyId(Integer surveyId)
    {
        SurveyId = surveyId;
    }

    public Integer getSurveyTransactionId()
    {
        return SurveyTransactionId;
    }

    public void setSurveyTransactionId(Integer surveyTransactionId)
    {
        SurveyTransactionId = surveyTransactionId;
    }

    public Boolean getBRecordAnswer() {
        return bRecordAnswer;
    }
}
