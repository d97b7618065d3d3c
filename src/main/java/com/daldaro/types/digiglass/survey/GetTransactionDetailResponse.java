/*
 * Holds the detail rows for a transaction as a list of TransactionDetail objects, added to the
 * BaseResponse fields. The list starts empty, so a fresh response reports no rows instead of null.
 * getTransactionDetail hands back that same list, so adding to it changes the response directly.
 */
package com.daldaro.types.digiglass.survey;

import com.daldaro.types.digiglass.common.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class GetTransactionDetailResponse extends BaseResponse {

   /**
    * The field shares its name with the inner class. Java keeps variable and type names apart, so
    * TransactionDetail in a type position still means the class. setTransactionDetail replaces the
    * list outright, and passing null makes the getter return null.
    */
   private List<TransactionDetail> TransactionDetail = new ArrayList<GetTransactionDetailResponse.TransactionDetail>();

   public List<TransactionDetail> getTransactionDetail() {
      return TransactionDetail;
   }

   public void setTransactionDetail(List<TransactionDetail> TransactionDetail) {
      this.TransactionDetail = TransactionDetail;
   }

   /**
    * Non-static inner class, so building one needs an enclosing response, as in response.new
    * TransactionDetail(). Each row carries its own TransactionId, which nothing here checks
    * against any request.
    */
   public class TransactionDetail {
      private Integer AnswerId;
      private String AnswerKey;
      private String AnswerValue;
      private String CreatedBy;
      /**
       * Timestamps are kept as raw Strings with no parsing or time zone handling here, so
       * comparing two of them compares text, not time.
       */
      private String CreatedDateTime;
      private Integer Id;
      private Integer ItemId;
      private String ItemKey;
      private String ModifiedBy;
      private String ModifiedDateTime;
      private Integer TransactionId;

      public Integer getAnswerId() {
         return AnswerId;
      }

      public void setAnswerId(Integer AnswerId) {
         this.AnswerId = AnswerId;
      }

      public String getAnswerKey() {
         return AnswerKey;
      }

      public void setAnswerKey(String AnswerKey) {
         this.AnswerKey = AnswerKey;
      }

      public String getAnswerValue() {
         return AnswerValue;
      }

      public void setAnswerValue(String AnswerValue) {
         this.AnswerValue = AnswerValue;
      }

      public String getCreatedBy() {
         return CreatedBy;
      }

      public void setCreatedBy(String CreatedBy) {
         this.CreatedBy = CreatedBy;
      }

      public String getCreatedDateTime() {
         return CreatedDateTime;
      }

      public void setCreatedDateTime(String CreatedDateTime) {
         this.CreatedDateTime = CreatedDateTime;
      }

      public Integer getId() {
         return Id;
      }

      public void setId(Integer Id) {
         this.Id = Id;
      }

      public Integer getItemId() {
         return ItemId;
      }

      public void setItemId(Integer ItemId) {
         this.ItemId = ItemId;
      }

      public String getItemKey() {
         return ItemKey;
      }

      public void setItemKey(String ItemKey) {
         this.ItemKey = ItemKey;
      }

      public String getModifiedBy() {
         return ModifiedBy;
      }

      public void setModifiedBy(String ModifiedBy) {
         this.ModifiedBy = ModifiedBy;
      }

      public String getModifiedDateTime() {
         return ModifiedDateTime;
      }

      public void setModifiedDateTime(String ModifiedDateTime) {
         this.ModifiedDateTime = ModifiedDateTime;
      }

      public Integer getTransactionId() {
         return TransactionId;
      }

      public void setTransactionId(Integer TransactionId) {
         this.TransactionId = TransactionId;
      }
   }
}
