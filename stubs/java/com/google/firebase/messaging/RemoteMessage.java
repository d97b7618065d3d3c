// Stand-in for Firebase's RemoteMessage: the data map of one push message.
package com.google.firebase.messaging;

import java.util.Map;

/**
 * Only the data map exists here, while the real class also carries the sender, the message id and
 * the notification.
 */
public class RemoteMessage {
    private final Map<String, String> mData;

    RemoteMessage(Map<String, String> data) {
        mData = data;
    }

    public Map<String, String> getData() {
        return mData;
    }
}
