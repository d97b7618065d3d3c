/*
 * Turns Firebase data messages into local broadcasts. The "payload" data entry is read as
 * comma-separated key=value pairs. ModuleCode picks the broadcast action, and for chat messages
 * Extension and ChatMessage become extras. A message with no payload or with an unrecognised
 * ModuleCode sends nothing.
 */
package com.daldaro.service.firebase.cloud_messaging;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        if (remoteMessage != null && remoteMessage.getData() != null) { // Ensure message has data object

            String payload = remoteMessage.getData().get("payload");
            String ModuleCode = "";
            String Extension = "";
            String ChatMessage = "";

            // Pieces without '=' are skipped. Text after a second '=' in a piece is lost, and a
            // comma inside ChatMessage ends the value early.
            String[] parms = payload == null ? new String[0] : payload.split("[,]");

            for(int i=0; i<parms.length; i++)
            {
                String[] values = parms[i].split("[=]");
                if (values.length < 2)
                    continue;

                // If a key repeats, the later value overwrites the earlier one.
                if (values[0].equals("ModuleCode"))
                    ModuleCode = values[1];
                else if (values[0].equals("Extension"))
                    Extension = values[1];
                else if (values[0].equals("ChatMessage"))
                    ChatMessage = values[1];
                else if (values[0].equals("DateTime"))
                    continue;
            }

            // For example, "ModuleCode=Chat,Extension=101,ChatMessage=hello" sends the chat action
            // with Message "hello" and Extension "101". ModuleCode stays "" when it is absent, so
            // no branch matches.
            if (ModuleCode.equals("Chat")) {

                final Intent intent = new Intent();
                intent.setAction("bralaLin.BralaLinService.Chat.CHAT_GCM_RECEIVED");
                intent.putExtra("Message", ChatMessage);
                intent.putExtra("Extension", Extension);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }
            else if (ModuleCode.equals("Sip")) {
                // The Sip and test actions carry no extras; receivers get only the action.
                final Intent intent = new Intent();
                intent.setAction("com.daldaro.service.gcm.SIP_CALL");
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }
            else if (ModuleCode.equals("GlobalPushTesterizer")) {
                final Intent intent = new Intent();
                intent.setAction("com.daldaro.service.gcm.test");
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }


        }
    }
}
