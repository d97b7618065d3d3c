/*
 * Response adding a completion flag, a detail count and a transaction id to what BaseResponse
 * holds. All three are boxed and start null, so a caller testing getCompletedByGuest() in a
 * condition must guard against null first.
 */
package com.daldaro.types.digiglass.survey;

import com.daldaro.types.digiglass.common.BaseResponse;

public class CreateTransactionResponse extends BaseResponse {
    private Boolean CompletedByGuest;
    private Integer DetailCount;
    private Integer TransactionId;

    public Boolean getCompletedByGuest() {
        return CompletedByGuest;
    }

    public void setCompletedByGuest(Boolean completedByGuest) {
        CompletedByGuest = completedByGuest;
    }

    public Integer getDetailCount() {
        return DetailCount;
    }

    public void setDetailCount(Integer detailCount) {
        DetailCount = detailCount;
    }

    public Integer getTransactionId() {
        return TransactionId;
    }

    public void setTransactionId(Integer transactionId) {
        TransactionId = transactionId;
    }

}
