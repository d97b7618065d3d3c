/*
 * Response that adds one optional Schedule to what BaseResponse holds. Schedule is a non-static
 * inner class of plain fields, so it can only be created through an existing response instance,
 * for example response.new Schedule(). The schedule field starts null and the getter returns it as
 * is, so callers must check for null before reading from it.
 */
package com.daldaro.types.digiglass.survey;

import com.daldaro.types.digiglass.common.BaseResponse;

public class CheckForSurveyAvailabilityResponse extends BaseResponse {

    /**
     * Field and type share the name Schedule. Java tells them apart by context, so in an
     * expression such as the setter's assignment the name means this field.
     */
    private Schedule Schedule;

    public Schedule getSchedule() {
        return Schedule;
    }

    public void setSchedule(Schedule schedule) {
        Schedule = schedule;
    }

    /**
     * Holds its times as raw strings. Nothing here parses or validates them, so the format of
     * StartTime, EndTime and RecipientsCalculationDateTime, and whether the start comes before the
     * end, are left to whoever fills and reads them.
     */
    public class Schedule {

        /**
         * Boolean flags here are boxed and may be null. Unboxing an unset one, as in if
         * (s.getAllowRepeats()), throws NullPointerException.
         */
        private Boolean AllowRepeats;
        private Integer CabinListId;
        private String DisplayName;
        private String EndTime;
        private Integer Id;
        private Integer InstanceNo;
        private Boolean IsPerPassenger;
        private Integer ItineraryDayId;
        private String RecipientsCalculationDateTime;
        private String StartTime;

        public Boolean getAllowRepeats() {
            return AllowRepeats;
        }

        public void setAllowRepeats(Boolean allowRepeats) {
            AllowRepeats = allowRepeats;
        }

        public Integer getCabinListId() {
            return CabinListId;
        }

        public void setCabinListId(Integer cabinListId) {
            CabinListId = cabinListId;
        }

        public String getDisplayName() {
            return DisplayName;
        }

        public void setDisplayName(String displayName) {
            DisplayName = displayName;
        }

        public String getEndTime() {
            return EndTime;
        }

        public void setEndTime(String endTime) {
            EndTime = endTime;
        }

        public Integer getId() {
            return Id;
        }

        public void setId(Integer id) {
            Id = id;
        }

        public Integer getInstanceNo() {
            return InstanceNo;
        }

        public void setInstanceNo(Integer instanceNo) {
            InstanceNo = instanceNo;
        }

        public Boolean getIsPerPassenger() {
            return IsPerPassenger;
        }

        public void setIsPerPassenger(Boolean isPerPassenger) {
            IsPerPassenger = isPerPassenger;
        }

        public Integer getItineraryDayId() {
            return ItineraryDayId;
        }

        public void setItineraryDayId(Integer itineraryDayId) {
            ItineraryDayId = itineraryDayId;
        }

        public String getRecipientsCalculationDateTime() {
            return RecipientsCalculationDateTime;
        }

        public void setRecipientsCalculationDateTime(String recipientsCalculationDateTime) {
            RecipientsCalculationDateTime = recipientsCalculationDateTime;
        }

        public String getStartTime() {
            return StartTime;
        }

        public void setStartTime(String startTime) {
            StartTime = startTime;
        }
    }

}
