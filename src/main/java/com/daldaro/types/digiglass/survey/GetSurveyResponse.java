/*
 * Holds a single survey's settings as one nested Survey object. Callers read it through getSurvey,
 * which returns null until setSurvey is called. Unlike the request and response types beside it,
 * the outer class extends no base class.
 */
package com.daldaro.types.digiglass.survey;

/**
 * The GetSurveyResponse object
 */
public class GetSurveyResponse {

  private Survey Survey;

  public Survey getSurvey() {
    return Survey;
  }

  public void setSurvey(Survey Survey) {
    this.Survey = Survey;
  }

  /**
   * Survey is a non-static inner class, so creating one in code needs an existing
   * GetSurveyResponse, as in response.new Survey(). Every field is a boxed type and stays null
   * until its setter runs, so unboxing an unset getter result such as getAllowGoBack() into a
   * boolean throws NullPointerException.
   */
  public class Survey {
    private Boolean AllowFinishLater;
    private Boolean AllowGoBack;
    private Boolean AllowRepeats;
    private String DisplayName;
    private Integer DisplayOrder;
    private Integer Id;
    private Boolean IsPerGuest;
    /**
     * Kept as a plain String with no format or address check here, and nothing here ties it to
     * SendResultsEmail.
     */
    private String ResultsEmailToAddress;
    private Integer RoomListId;
    private Boolean SendResultsEmail;

    public Boolean getAllowFinishLater() {
      return AllowFinishLater;
    }

    public void setAllowFinishLater(Boolean AllowFinishLater) {
      this.AllowFinishLater = AllowFinishLater;
    }

    public Boolean getAllowGoBack() {
      return AllowGoBack;
    }

    public void setAllowGoBack(Boolean AllowGoBack) {
      this.AllowGoBack = AllowGoBack;
    }

    public Boolean getAllowRepeats() {
      return AllowRepeats;
    }

    public void setAllowRepeats(Boolean AllowRepeats) {
      this.AllowRepeats = AllowRepeats;
    }

    public String getDisplayName() {
      return DisplayName;
    }

    public void setDisplayName(String DisplayName) {
      this.DisplayName = DisplayName;
    }

    public Integer getDisplayOrder() {
      return DisplayOrder;
    }

    public void setDisplayOrder(Integer DisplayOrder) {
      this.DisplayOrder = DisplayOrder;
    }

    public Integer getId() {
      return Id;
    }

    public void setId(Integer Id) {
      this.Id = Id;
    }

    public Boolean getIsPerGuest() {
      return IsPerGuest;
    }

    public void setIsPerGuest(Boolean IsPerGuest) {
      this.IsPerGuest = IsPerGuest;
    }

    public String getResultsEmailToAddress() {
      return ResultsEmailToAddress;
    }

    public void setResultsEmailToAddress(String ResultsEmailToAddress) {
      this.ResultsEmailToAddress = ResultsEmailToAddress;
    }

    public Integer getRoomListId() {
      return RoomListId;
    }

    public void setRoomListId(Integer RoomListId) {
      this.RoomListId = RoomListId;
    }

    public Boolean getSendResultsEmail() {
      return SendResultsEmail;
    }

    public void setSendResultsEmail(Boolean SendResultsEmail) {
      this.SendResultsEmail = SendResultsEmail;
    }
  }
}
