/*
 * Request type holding one nullable feedback-type number, meant to be set to one of the two
 * constants declared here.
 */
package com.daldaro.types.digiglass.satisfaction;

import com.daldaro.types.digiglass.common.BaseRequest;

public class GetDataRequest extends BaseRequest {
    public static final int FEEDBACK_TYPE_COMPLAIN = 1;
    public static final int FEEDBACK_TYPE_COMPLIMENT = 2;

    /**
     * Null until set; nothing here checks it against the constants.
     */
    private Integer FeedbackType;

    public Integer getFeedbackType() {
        return FeedbackType;
    }

    public void setFeedbackType(Integer feedbackType) {
        FeedbackType = feedbackType;
    }
}
