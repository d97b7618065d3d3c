/*
 * Holds the shared delimiters, line limit and type codes of the log-line text format. "|"
 * separates fields, ";" and "=" build identifier pairs, and the bracketed placeholders stand in
 * for line breaks so an entry fits on one line.
 */
package com.daldaro.common.logging;

public class Constants {

	// String constants
	protected final static String LOGLINE_DETAIL_STRING_DELIMITER = "|";
	protected final static String LOGLINE_IDENTIFIER_PAIR_DELIMITER = ";";
	protected final static String LOGLINE_IDENTIFIER_VALUE_DELIMITER = "=";
	protected final static String CARRIAGE_RETURN_REPLACEMENT = "[carriagereturn]";
	protected final static String LINE_FEED_REPLACEMENT = "[linefeed]";

	// Number constants
	protected final static int LINE_LIMIT = 29;

	// Message type constants
	protected final static int MESSAGE_TYPE_INFORMATION = 0;
	/**
	 * A type code is the first character of each stored line and is read back with substring(0,
	 * 1), so codes must stay single digits.
	 */
	protected final static int MESSAGE_TYPE_DATA = 1;
	protected final static int MESSAGE_TYPE_ERROR = 2;
	protected final static int MESSAGE_TYPE_OTHER = 3;

	// Identifier constants
	public final static String IDENTIFIER_WIFI_STATUS = "Wifi Status";
}
