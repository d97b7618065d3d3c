/*
 * Holds an informational entry of type 0 that is stamped with the current GMT time. toString gives
 * "type|identifier|time|message" and fromString reads that back. The server receives only the
 * message.
 */
package com.daldaro.common.logging;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class LogLineInformation extends LogLine {
	public LogLineInformation(String identifier, String message) {

		super();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("gmt"));
		DateTimeUtc = sdf.format(new Date());
		MessageType = Constants.MESSAGE_TYPE_INFORMATION;
		Message = message;
		// The device identifier ends in ";", so the caller's identifier becomes its last segment,
		// e.g. "...;DeviceByteOrder=LITTLE_ENDIAN;Wifi Status".
		Identifier = Logger.buildIdentifier() + identifier;
	}

	private LogLineInformation(String identifier, String dateTimeUtc, String message) {

		super();

		MessageType = Constants.MESSAGE_TYPE_INFORMATION;
		DateTimeUtc = dateTimeUtc;
		Identifier = identifier;
		Message = message;
	}

	@Override
	public String getMessageForServer() {

		return Message;
	}

	@Override
	public String toString() {

		return MessageType + Constants.LOGLINE_DETAIL_STRING_DELIMITER +
				Identifier + Constants.LOGLINE_DETAIL_STRING_DELIMITER +
				DateTimeUtc + Constants.LOGLINE_DETAIL_STRING_DELIMITER +
				Message;
	}

	public static LogLineInformation fromString(String value) {

		// Fields map as index 1 to identifier, 2 to time and 3 to message, so any message text
		// after a "|" is lost on reading.
		String[] logLineStringArray = value.split("[" + Constants.LOGLINE_DETAIL_STRING_DELIMITER + "]");

		return new LogLineInformation(
				logLineStringArray[1],
				logLineStringArray[2],
				logLineStringArray[3]);
	}
}
