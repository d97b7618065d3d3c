package com.daldaro.types.digiglass.chat;

/**
 * Plain int constants rather than an enum, so no type rules out other int values.
 */
public class StaffState {
	/**
	 * State of when staff is unavailable for chat
	 */
	public static final int STAFF_STATE_UNAVAILABLE = 0;

	/**
	 * State of when staff is available for chat
	 */
	public static final int STAFF_STATE_AVAILABLE = 1;
}
