/*
 * Request holding a survey id, a transaction id, one item id, a language id and a first-item flag,
 * on top of BaseRequest. Every field is boxed, starts null and is returned exactly as set.
 */
package com.daldaro.types.digiglass.survey;

import com.daldaro.types.digiglass.common.BaseRequest;

/**
 * @requestType GetSurveyPreviousItemRequest
 */
public class GetSurveyPreviousItemRequest extends BaseRequest
{
    private Boolean IsFirstItem;

    private Integer LanguageId;

    private Integer SurveyId;

    private Integer SurveyItemId;

    private Integer SurveyTransactionId;

    /**
     * Has no initialiser, so it is null until setBRecordAnswer runs, and unboxing it before then,
     * as in if (r.getBRecordAnswer()), throws NullPointerException. The field of the same name in
     * GetSurveyNextItemRequest starts true instead.
     */
    private Boolean bRecordAnswer;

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

    public Integer getSurveyItemId()
    {
        return this.SurveyItemId;
    }

    public void setSurveyItemId(Integer surveyItemId)
    {
        SurveyItemId = surveyItemId;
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

    public void setBRecordAnswer(Boolean bRecordAnswer) {
        this.bRecordAnswer = bRecordAnswer;
    }
}
