/*
 * Request adding a detail count, a guest id and a survey id to what BaseRequest holds. Each is a
 * boxed Integer that stays null until its setter runs, and nothing here checks ranges or relations
 * between them.
 */
package com.daldaro.types.digiglass.survey;

import com.daldaro.types.digiglass.common.BaseRequest;

public class CreateTransactionRequest extends BaseRequest {
    private Integer DetailCount;
    private Integer GuestId;
    private Integer SurveyId;

    public Integer getDetailCount() {
        return DetailCount;
    }

    public void setDetailCount(Integer detailCount) {
        DetailCount = detailCount;
    }

    public Integer getGuestId() {
        return GuestId;
    }

    public void setGuestId(Integer guestId) {
        GuestId = guestId;
    }

    public Integer getSurveyId() {
        return SurveyId;
    }

    public void setSurveyId(Integer surveyId) {
        SurveyId = surveyId;
    }
}
