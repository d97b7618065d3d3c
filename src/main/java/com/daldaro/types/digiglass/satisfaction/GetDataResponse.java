/*
 * Response type holding three lists of lookup entries: feedback choices, staff positions and
 * venues. Each entry carries an id, an is-other flag and a text. The lists start empty rather than
 * null, so reading them on a freshly built response gives an empty list, but each setter replaces
 * the list wholesale and can put null back. The entry classes are inner (non-static) classes, so
 * creating one in plain Java needs an enclosing response, e.g. response.new Venue().
 */
package com.daldaro.types.digiglass.satisfaction;

import com.daldaro.types.digiglass.common.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class GetDataResponse extends BaseResponse {

    /**
     * The getter returns this same list, so adding to the returned list changes the response
     * itself.
     */
    private List<Feedback> Feedback = new ArrayList<Feedback>();
    private List<StaffPosition> StaffPositions = new ArrayList<StaffPosition>();
    private List<Venue> Venues = new ArrayList<Venue>();


    public List<Feedback> getFeedback() {
        return Feedback;
    }

    public void setFeedback(List<Feedback> feedback) {
        Feedback = feedback;
    }

    public List<StaffPosition> getStaffPositions() {
        return StaffPositions;
    }

    public void setStaffPositions(List<StaffPosition> staffPositions) {
        StaffPositions = staffPositions;
    }

    public List<Venue> getVenues() {
        return Venues;
    }

    public void setVenues(List<Venue> venues) {
        Venues = venues;
    }

    /**
     * Non-static inner class: each instance keeps a hidden reference to its enclosing response.
     */
    public class Venue {
        private Integer Id;
        /**
         * Boxed Boolean, so it can be null as well as true or false; callers that unbox it must
         * handle null.
         */
        private Boolean IsOther;
        private String Name;

        public Integer getId() {
            return Id;
        }

        public void setId(Integer id) {
            Id = id;
        }

        public Boolean getIsOther() {
            return IsOther;
        }

        public void setIsOther(Boolean isOther) {
            IsOther = isOther;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }
    }

    public class StaffPosition {
        private Integer Id;
        private Boolean IsOther;
        private String Position;

        public Integer getId() {
            return Id;
        }

        public void setId(Integer id) {
            Id = id;
        }

        public Boolean getIsOther() {
            return IsOther;
        }

        public void setIsOther(Boolean isOther) {
            IsOther = isOther;
        }

        public String getPosition() {
            return Position;
        }

        public void setPosition(String position) {
            Position = position;
        }
    }

    public class Feedback {

        private String Description;
        private Integer Id;
        private Boolean IsOther;

        public String getDescription() {
            return Description;
        }

        public void setDescription(String description) {
            Description = description;
        }

        public Integer getId() {
            return Id;
        }

        public void setId(Integer id) {
            Id = id;
        }

        public Boolean getIsOther() {
            return IsOther;
        }

        public void setIsOther(Boolean isOther) {
            IsOther = isOther;
        }
    }
}
