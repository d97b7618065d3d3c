/*
 * Captures a Throwable as an error entry of type 2. It stores the message, full stack trace text,
 * device identifier, current GMT time and the first frame whose class name contains "bralaLin".
 * toString writes it as one pipe-separated line, with line breaks in the trace replaced by
 * placeholders. fromString splits such a line and restores the breaks.
 */
package com.daldaro.common.logging;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class LogLineError extends LogLine {

	public String MethodName = null;
	public String StackTrace = null;

	/**
	 * Used by fromString, so the fields arrive already in stored form and are not rebuilt.
	 */
	private LogLineError(String identifier, String dateTimeUtc, String methodName, String message, String stackTrace) {

		super();
		MessageType = Constants.MESSAGE_TYPE_ERROR;
		Identifier = identifier;
		DateTimeUtc = dateTimeUtc;
		MethodName = methodName;
		Message = message;
		StackTrace = stackTrace;
	}

	public LogLineError(Throwable ex) {

		super();
		MessageType = Constants.MESSAGE_TYPE_ERROR;
		// A null exception message becomes "" so that it is not written out as "null".
		Message = ((ex.getMessage() == null) ? "" : ex.getMessage());

		// Store the stack trace
		StringWriter sw = new StringWriter();
		ex.printStackTrace(new PrintWriter(sw));
		StackTrace = sw.toString();

		Identifier = Logger.buildIdentifier();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("gmt"));
		DateTimeUtc = sdf.format(new Date());

		// Loop through the stack trace until we find the first line within this package
		StackTraceElement[] stacks = ex.getStackTrace();

		// MethodName stays null, and is written out as "null", when no frame's class name contains
		// "bralaLin".
		for (int i = 0; i < stacks.length; ++i) {

			if (stacks[i].getClassName().indexOf("bralaLin") != -1) {

				MethodName = stacks[i].getClassName() + "." +
						stacks[i].getMethodName() + " line: " + stacks[i].getLineNumber();

				break;
			}
		}
	}

	@Override
	public String getMessageForServer() {

		// Unlike toString, this keeps the real line breaks and puts the trace after a newline,
		// e.g. "Cls.m line: 12|RoomNumber=...;|boom|\n" followed by the trace.
		return MethodName + Constants.LOGLINE_DETAIL_STRING_DELIMITER +
				Identifier + Constants.LOGLINE_DETAIL_STRING_DELIMITER +
				Message + Constants.LOGLINE_DETAIL_STRING_DELIMITER + "\n" +
				StackTrace;
	}

	@Override
	public String toString() {

		// Keeps the entry on one line so that the file reader's readLine returns it whole; "at
		// A\n\tat B" becomes "at A[linefeed]\tat B".
		String tmpStackTrace = StackTrace.replace("\r", Constants.CARRIAGE_RETURN_REPLACEMENT).replace("\n", Constants.LINE_FEED_REPLACEMENT);

		return MessageType + Constants.LOGLINE_DETAIL_STRING_DELIMITER +
				Identifier + Constants.LOGLINE_DETAIL_STRING_DELIMITER +
				DateTimeUtc + Constants.LOGLINE_DETAIL_STRING_DELIMITER +
				MethodName + Constants.LOGLINE_DETAIL_STRING_DELIMITER +
				Message + Constants.LOGLINE_DETAIL_STRING_DELIMITER +
				tmpStackTrace;
	}

	public static LogLineError fromString(String value) {

		// "[|]" is a regex character class, so the pipe is matched literally. Index 0 holds the
		// type, and indexes 1 to 5 hold identifier, time, method, message and trace, so no field
		// may contain "|".
		String[] logLineStringArray = value.split("[" + Constants.LOGLINE_DETAIL_STRING_DELIMITER + "]");

		return new LogLineError(
				logLineStringArray[1],
				logLineStringArray[2],
				logLineStringArray[3],
				logLineStringArray[4],
				logLineStringArray[5].replace(Constants.CARRIAGE_RETURN_REPLACEMENT, "\r").replace(Constants.LINE_FEED_REPLACEMENT, "\n"));
	}
}
