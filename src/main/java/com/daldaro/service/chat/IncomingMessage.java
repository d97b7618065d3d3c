/*
 * Serializable holder for one received chat message's text, extension, date, ids and server time.
 * Every field starts as an empty string, not null.
 */
package com.daldaro.service.chat;

import java.io.Serializable;

public class IncomingMessage implements Serializable {
    private static final long serialVersionUID = -5394080270561431397L;

    public String message = "";
    public String extension = "";
    public String dateString = "";
    public String messageId = "";
    public String originalMessageId = "";
    public String serverTimeString = "";

}
