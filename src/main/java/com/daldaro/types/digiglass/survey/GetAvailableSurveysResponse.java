/*
 * Response holding a list of Survey entries on top of what BaseResponse holds. The constructor
 * starts the list empty, so a fresh response returns an empty list rather than null; only
 * setSurveys(null) can make it null. Survey is a non-static inner class of plain fields, so it is
 * created through a response instance, for example response.new Survey(), and then added to
 * getSurveys().
 */
package com.daldaro.types.digiglass.survey;

import com.daldaro.types.digiglass.common.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class GetAvailableSurveysResponse extends BaseResponse {

    private List<Survey> Surveys;

    /**
     * Returns the live list, not a copy, so adding to the result changes this response.
     */
    public List<Survey> getSurveys() {
        return Surveys;
    }

    /**
     * Keeps the caller's list reference as given. Later changes to that list show up here, and
     * passing null replaces the empty default.
     */
    public void setSurveys(List<Survey> surveys) {
        Surveys = surveys;
    }

    public GetAvailableSurveysResponse() {
        Surveys = new ArrayList<Survey>();
    }

    /**
     * All ten fields are boxed or strings and start null. The Boolean flags throw
     * NullPointerException if unboxed while unset, and ResultsEmailToAddress is stored without any
     * format check.
     */
    public class Survey {

        private Boolean AllowFinishLater;
        private Boolean AllowGoBack;
        private Boolean AllowRepeats;
        private String DisplayName;
        private Integer DisplayOrder;
        private Integer Id;
        private Boolean IsPerGuest;
        private String ResultsEmailToAddress;
        private Integer RoomListId;
        private Boolean SendResultsEmail;

        public Boolean getAllowFinishLater() {
            return AllowFinishLater;
        }

        public void setAllowFinishLater(Boolean allowFinishLater) {
            AllowFinishLater = allowFinishLater;
        }

        public Boolean getAllowGoBack() {
            return AllowGoBack;
        }

        public void setAllowGoBack(Boolean allowGoBack) {
            AllowGoBack = allowGoBack;
        }

        public Boolean getAllowRepeats() {
            return AllowRepeats;
        }

        public void setAllowRepeats(Boolean allowRepeats) {
            AllowRepeats = allowRepeats;
        }

        public String getDisplayName() {
            return DisplayName;
        }

        public void setDisplayName(String displayName) {
            DisplayName = displayName;
        }

        public Integer getDisplayOrder() {
            return DisplayOrder;
        }

        public void setDisplayOrder(Integer displayOrder) {
            DisplayOrder = displayOrder;
        }

        public Integer getId() {
            return Id;
        }

        public void setId(Integer id) {
            Id = id;
        }

        public Boolean getIsPerGuest() {
            return IsPerGuest;
        }

        public void setIsPerGuest(Boolean isPerGuest) {
            IsPerGuest = isPerGuest;
        }

        public String getResultsEmailToAddress() {
            return ResultsEmailToAddress;
        }

        public void setResultsEmailToAddress(String resultsEmailToAddress) {
            ResultsEmailToAddress = resultsEmailToAddress;
        }

        public Integer getRoomListId() {
            return RoomListId;
        }

        public void setRoomListId(Integer roomListId) {
            RoomListId = roomListId;
        }

        public Boolean getSendResultsEmail() {
            return SendResultsEmail;
        }

        public void setSendResultsEmail(Boolean sendResultsEmail) {
            SendResultsEmail = sendResultsEmail;
        }
    }

}
