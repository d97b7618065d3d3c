/*
 * Lists time conflicts grouped by guest. Each GuestConflict holds a guest's id, name and the
 * Conflict entries that clash for that guest.
 */
package com.daldaro.types.digiglass.restaurants;

import com.daldaro.types.digiglass.common.BaseResponse;
import com.daldaro.types.digiglass.common.Conflict;

import java.util.ArrayList;
import java.util.List;

public class GetConflictListResponse extends BaseResponse
{
    /**
     * Starts empty, so a reply with no conflicts can leave it untouched and iteration is still
     * valid.
     */
    private List<GuestConflict>  GuestConflicts = new ArrayList<GuestConflict>();
    
    public List<GuestConflict> getGuestConflicts()
    {
        return this.GuestConflicts;
    }

    public void setGuestConflicts(List<GuestConflict> guestConflicts)
    {
        this.GuestConflicts = guestConflicts;
    }

    /**
     * A non-static inner class, so Java code must build it from an enclosing response, as in
     * response.new GuestConflict().
     */
    public class GuestConflict
    {
        /**
         * Starts empty; the setter may replace it with null.
         */
        private List<Conflict>     Conflicts     = new ArrayList<Conflict>();
        /**
         * Boxed, so it reads null until set.
         */
        private Integer            GuestId;
        private String             GuestName;

        public List<Conflict> getConflicts()
        {
            return this.Conflicts;
        }

        public void setConflicts(List<Conflict> conflicts)
        {
            this.Conflicts = conflicts;
        }

        public Integer getGuestId()
        {
            return this.GuestId;
        }

        public void setGuestId(Integer guestId)
        {
            this.GuestId = guestId;
        }

        public String getGuestName()
        {
            return this.GuestName;
        }

        public void setGuestName(String guestName)
        {
            this.GuestName = guestName;
        }

    }

}
