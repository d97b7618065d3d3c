/*
 * Request type carrying one feedback submission in a nested Transaction. The Transaction holds ids
 * for a feedback choice, a staff position and a venue, each paired with a free-text other string,
 * plus a staff member name and comments. Every value is a boxed or reference type with no default,
 * so any of the eight can be left null. Nothing here requires either an id or its other string to
 * be set.
 */
package com.daldaro.types.digiglass.satisfaction;

import com.daldaro.types.digiglass.common.BaseRequest;

public class SubmitFeedbackRequest extends BaseRequest {

    /**
     * Starts null; a Transaction must be created and set before the request carries any data.
     */
    private Transaction Transaction;


    public Transaction getTransaction() {
        return Transaction;
    }

    public void setTransaction(Transaction transaction) {
        Transaction = transaction;
    }

    /**
     * Non-static inner class, so it is created with an enclosing request, e.g. request.new
     * Transaction(), then passed to setTransaction.
     */
    public class Transaction {
        private String Comments;
        /**
         * Boxed Integer ids stay null when not chosen, so an unset id can be told apart from 0.
         */
        private Integer FeedbackId;
        private String FeedbackOther;
        private String StaffMember;
        private Integer StaffPositionId;
        private String StaffPositionOther;
        private Integer VenueId;
        private String VenueOther;

        public String getComments() {
            return Comments;
        }

        public void setComments(String comments) {
            Comments = comments;
        }

        public Integer getFeedbackId() {
            return FeedbackId;
        }

        public void setFeedbackId(Integer feedbackId) {
            FeedbackId = feedbackId;
        }

        public String getFeedbackOther() {
            return FeedbackOther;
        }

        public void setFeedbackOther(String feedbackOther) {
            FeedbackOther = feedbackOther;
        }

        public String getStaffMember() {
            return StaffMember;
        }

        public void setStaffMember(String staffMember) {
            StaffMember = staffMember;
        }

        public Integer getStaffPositionId() {
            return StaffPositionId;
        }

        public void setStaffPositionId(Integer staffPositionId) {
            StaffPositionId = staffPositionId;
        }

        public String getStaffPositionOther() {
            return StaffPositionOther;
        }

        public void setStaffPositionOther(String staffPositionOther) {
            StaffPositionOther = staffPositionOther;
        }

        public Integer getVenueId() {
            return VenueId;
        }

        public void setVenueId(Integer venueId) {
            VenueId = venueId;
        }

        public String getVenueOther() {
            return VenueOther;
        }

        public void setVenueOther(String venueOther) {
            VenueOther = venueOther;
        }
    }
}
