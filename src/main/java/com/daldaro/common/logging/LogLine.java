/*
 * Base for one log entry, holding its type code, identifier, message and timestamp text;
 * subclasses define the stored line format and the text sent to the server.
 */
package com.daldaro.common.logging;

public abstract class LogLine {
	public int MessageType = Constants.MESSAGE_TYPE_OTHER;
	public String Identifier = null;
	public String Message = null;
	public String DateTimeUtc = null;

	public abstract String toString();

	public abstract String getMessageForServer();
}
