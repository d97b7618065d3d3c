/*
 * Carries one TransactionId on top of the BaseRequest fields; the id stays null until
 * setTransactionId is called.
 */
package com.daldaro.types.digiglass.survey;

import com.daldaro.types.digiglass.common.BaseRequest;

public class GetTransactionDetailRequest extends BaseRequest {

    private Integer TransactionId;

    public Integer getTransactionId() {
      return TransactionId;
    }

    public void setTransactionId(Integer TransactionId) {
      this.TransactionId = TransactionId;
    }
  }
