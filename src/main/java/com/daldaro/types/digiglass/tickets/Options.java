package com.daldaro.types.digiglass.tickets;

import java.io.Serializable;

/**
 * Holds display and booking settings as public mutable fields read and written directly; booleans
 * default to false and strings to null.
 */
public class Options implements Serializable {

	/**
	 * Fixed so serialized instances stay readable across builds while the fields remain
	 * compatible.
	 */
	private static final long serialVersionUID = 7017261122861450744L;
	
	public boolean ShowCancelledEvents;
	public boolean ShowSoldOutEvents;
	public boolean ShowZeroPriceMessage;
	public String DefaultStandingRoomOnlyMessage;
	public String DefaultThankYouMessage;
	public String ZeroPriceMessage;
	public boolean RequireFolioEntry;
	public boolean RequireNameAssignment;
	public String PriceFormat;
	public boolean AllowSkippingPurchaser;
	public boolean PerPassengerPricing;
	public boolean BookSeparately;

}
