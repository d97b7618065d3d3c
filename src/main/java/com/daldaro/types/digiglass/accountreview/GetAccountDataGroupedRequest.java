/*
 * Request that names a guest and an itinerary day for the day-grouped account view.
 */
package com.daldaro.types.digiglass.accountreview;

import com.daldaro.types.digiglass.common.BaseRequest;
import com.google.gson.annotations.SerializedName;

public class GetAccountDataGroupedRequest extends BaseRequest {
	private Integer GuestId;
	/**
	 * Gson uses this annotation's string as the JSON key instead of the field name dayId. Changing
	 * the string changes the key that is read and written.
	 */
	@SerializedName("ItinineraryDayID")
	private Integer dayId;
	
	// Methods
	public Integer getGuestId() {
        return GuestId;
    }

    public void setGuestId(Integer guestId) {
        this.GuestId = guestId;
    }
    
    public Integer getDayId() {
        return dayId;
    }

    public void setDayId(Integer dayId) {
        this.dayId = dayId;
    }
}
