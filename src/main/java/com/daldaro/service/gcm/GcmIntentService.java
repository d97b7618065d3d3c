/*
 * Handles GCM callbacks and turns them into local broadcasts inside the app. Registration,
 * unregistration and errors each send the same register-notification broadcast, and errors are
 * saved to Settings first. Incoming messages carry a comma-separated key=value payload, and its
 * ModuleCode picks a chat, SIP call or test broadcast.
 */
package com.daldaro.service.gcm;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.daldaro.common.GoogleCloud;
import com.daldaro.common.Settings;
import com.daldaro.common.Utils;
import com.daldaro.common.logging.Logger;
import com.google.android.gcm.GCMBaseIntentService;

public class GcmIntentService extends GCMBaseIntentService {

	private static final String LOG_TAG = "GcmIntentService";
	
	public GcmIntentService() {
		// The value stored in Settings is passed to the base class as the sender ID it registers
		// with.
		super(Settings.getInstance().getGcmRegistrationId());
	}
	
	@Override
    protected String[] getSenderIds(Context context) {
       // Returns that same stored value as the single sender ID, matching the constructor.
       String[] keys = { Settings.getInstance().getGcmRegistrationId() };
       return keys;
    }
	
	@Override
	protected void onError(Context context, String error) {
	
		Utils.log(LOG_TAG, "onError - " + error);
		
		// Saved before broadcasting so a receiver of the notification can read the error from
		// Settings.
		Settings.getInstance().setGcmRegistrationError(error);
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.daldaro.service.gcm.register-notification"));
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		
		Utils.log(LOG_TAG, "Received message");
		String payload = intent.getStringExtra("payload");
		if (payload != null) {
			// A message without a payload extra is logged and otherwise dropped.
			processMessage(context, payload);
		} else {
			Utils.log(LOG_TAG, "Payload is NULL");
		}
		
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
	
		try {
			Utils.log(LOG_TAG, "onRegistered registration id - " + registrationId);
			// A failure while updating is only printed, and the notification below is still sent.
			GoogleCloud.updateGcmRegistrationId(registrationId);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.daldaro.service.gcm.register-notification"));
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		
		Utils.log(LOG_TAG, "onUnregistered");
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.daldaro.service.gcm.register-notification"));
	}

	// Payload format: comma-separated key=value pairs
	private void processMessage(Context context, String payload) {
		
		try {
			String module = "";
			String sender = "";
			String messageContent = "";
			
			// For example, "ModuleCode=Chat,Extension=201,ChatMessage=hi" yields a chat broadcast
			// with Message "hi" and Extension "201"; a comma inside a value splits it, and text
			// after a second "=" is lost.
			String[] parms = payload.split("[,]");
			for (int i = 0; i < parms.length; i++) {
				String[] details = parms[i].split("[=]");
				// A pair without a value, such as an empty chat message, is skipped.
				if (details.length < 2)
					continue;

				if (details[0].equals("ModuleCode")) {
					module = details[1];
				} else if (details[0].equals("Extension")) {
					sender = details[1];
				} else if (details[0].equals("ChatMessage")) {
					messageContent = details[1];
				} else if (details[0].equals("DateTime")) {
				}
			}
			
			// Module stays empty when no ModuleCode arrives, so no branch matches and nothing is
			// broadcast.
			if (module.equals("Chat")) {
				
				Intent serviceIntent = new Intent();
				serviceIntent.setAction("bralaLin.BralaLinService.Chat.CHAT_GCM_RECEIVED");
				serviceIntent.putExtra("Message", messageContent);
				serviceIntent.putExtra("Extension", sender);
				
				LocalBroadcastManager.getInstance(context).sendBroadcast(serviceIntent);
				
			} else if (module.equals("Sip")) {
				
				LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.daldaro.service.gcm.SIP_CALL"));
			
			} else if (module.equals("GlobalPushTesterizer")) {
				
				LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.daldaro.service.gcm.test"));
			
			}
			
		} catch(Exception ex) {
			// Any exception during parsing or broadcasting is logged and not rethrown.
			Logger.getInstance().logError(ex);
		}
	}
}
