package com.daldaro.types.digiglass.excursions;

import com.daldaro.types.digiglass.common.BaseResponse;
import com.daldaro.types.digiglass.common.Conflict;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class GetConflictListResponse.
 */
public class GetConflictListResponse extends BaseResponse {

    /**
     * The Class GuestConflict.
     */
    public class GuestConflict {

        /** The conflicts. */
        private List<Conflict> Conflicts = new ArrayList<>();

        /** The guest id. */
        private Integer GuestId;

        /** The guest name. */
        private String GuestName;

        /**
         * Gets the conflicts.
         *
         * @return the conflicts
         */
        public List<Conflict> getConflicts() {
            // Starts as an empty list per guest and is returned live, so callers can append
            // conflicts directly.
            return this.Conflicts;
        }

        /**
         * Sets the conflicts.
         *
         * @param conflicts
         *            the new conflicts
         */
        public void setConflicts(final List<Conflict> conflicts) {
            this.Conflicts = conflicts;
        }

        /**
         * Gets the guest id.
         *
         * @return the guest id
         */
        public Integer getGuestId() {
            return this.GuestId;
        }

        /**
         * Sets the guest id.
         *
         * @param guestId
         *            the new guest id
         */
        public void setGuestId(final Integer guestId) {
            this.GuestId = guestId;
        }

        /**
         * Gets the guest name.
         *
         * @return the guest name
         */
        public String getGuestName() {
            // Stored apart from GuestId, so nothing here keeps the two consistent.
            return this.GuestName;
        }

        /**
         * Sets the guest name.
         *
         * @param guestName
         *            the new guest name
         */
        public void setGuestName(final String guestName) {
            this.GuestName = guestName;
        }
    }

    /** The guest conflicts. */
    private List<GuestConflict> GuestConflicts = new ArrayList<>();

    /**
     * Gets the guest conflicts.
     *
     * @return the guest conflicts
     */
    public List<GuestConflict> getGuestConflicts() {
        // Starts as an empty list and is returned live, so an empty list rather than null is the
        // default.
        return this.GuestConflicts;
    }

    /**
     * Sets the guest conflicts.
     *
     * @param guestConflicts
     *            the new guest conflicts
     */
    public void setGuestConflicts(final List<GuestConflict> guestConflicts) {
        this.GuestConflicts = guestConflicts;
    }
}
