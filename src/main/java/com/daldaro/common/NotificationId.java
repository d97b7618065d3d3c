/*
 * Each notification type has a fixed id, so posting again with the same id replaces the earlier
 * notification.
 */
package com.daldaro.common;

public class NotificationId {

    public static final int CHAT_NOTIFICATION = 1;
    public static final int WIFI_STATE_CHANGE_NOTIFICATION = 2;
    public static final int NEW_VOICEMAIL_NOTIFICATION = 3;
    public static final int INCOMING_CALL_NOTIFICATION = 4;
    public static final int MISSED_CALL_NOTIFICATION = 5;

}
