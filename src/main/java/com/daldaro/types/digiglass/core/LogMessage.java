/*
 * One log entry with an identifier, text and a type code taken from LogMessageType.
 */
package com.daldaro.types.digiglass.core;

public class LogMessage {

    public String Identifier;

    public String Message;

    /**
     * Plain int, so an unset type reads 0, which is INFORMATION.
     */
    public int MessageType;

    /**
     * Marked transient, so Java serialization and Gson's default settings leave it out.
     */
    public transient String DateTimeUtc;


    public static class LogMessageType {

        public static final int INFORMATION = 0;
        public static final int DATA = 1;
        public static final int ERROR = 2;
        public static final int OTHER = 3;

    }
}
