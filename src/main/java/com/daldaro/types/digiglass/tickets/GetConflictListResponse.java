/*
 * Returns conflicts grouped by guest: each Conflicts entry pairs a guest id and name with that
 * guest's list of Conflict records from the common package.
 */
package com.daldaro.types.digiglass.tickets;

import com.daldaro.types.digiglass.common.BaseResponse;
import com.daldaro.types.digiglass.common.Conflict;

import java.util.ArrayList;
import java.util.List;

public class GetConflictListResponse extends BaseResponse {
    private List<Conflicts> GuestConflicts = new ArrayList<>();

    public List<Conflicts> getGuestConflicts() {
        return GuestConflicts;
    }

    public void setGuestConflicts(List<Conflicts> conflicts) {
        GuestConflicts = conflicts;
    }

    /**
     * The inner class Conflicts holds a field also named Conflicts of a different type; the plural
     * class is this grouping, and the singular Conflict is the imported record.
     */
    public class Conflicts {
        private Integer GuestId;
        private String GuestName;
        private List<Conflict> Conflicts = new ArrayList<>();

        public List<Conflict> getConflicts() { return Conflicts; }

        public void setConflicts(List<Conflict> conflicts) { Conflicts = conflicts; }

        public Integer getGuestId() { return GuestId; }

        public void setGuestId(Integer guestId) { GuestId = guestId; }

        public String getGuestName() { return GuestName; }

        public void setGuestName(String guestName) { GuestName = guestName; }
    }
}
