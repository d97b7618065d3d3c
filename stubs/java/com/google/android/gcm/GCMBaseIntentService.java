// Stand-in for the GCM client's intent service: registration and message intents (delivered by the start or a test) go to the app's callbacks; the registration id is made here and kept for the process.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public abstract class GCMBaseIntentService extends IntentService {
	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	private static String sRegistrationId;
	private final String[] mSenderIds;

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService");
		mSenderIds = senderIds;
	}

	protected String[] getSenderIds(Context context) {
		return mSenderIds;
	}

	protected abstract void onError(Context context, String error);

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	// Extras of a registration intent: "error" reports an error, "unregistered" drops the id, none registers.
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null)
			return;
		// Every receive intent goes to onMessage here, while the real library sends
		// deleted-messages notices to onDeletedMessages and also handles its own retry action.
		if (ACTION_RECEIVE.equals(intent.getAction())) {
			onMessage(this, intent);
		} else if (ACTION_REGISTRATION.equals(intent.getAction())) {
			String error = intent.getStringExtra("error");
			if (error != null) {
				onError(this, error);
			} else if (intent.hasExtra("unregistered")) {
				String registrationId = sRegistrationId;
				sRegistrationId = null;
				onUnregistered(this, registrationId);
			} else {
				String[] senderIds = getSenderIds(this);
				boolean valid = senderIds != null && senderIds.length > 0;
				for (int i = 0; valid && i < senderIds.length; i++)
					valid = senderIds[i] != null && senderIds[i].length() > 0;
				if (!valid) {
					onError(this, "INVALID_SENDER");
					return;
				}
				if (sRegistrationId == null)
					sRegistrationId = UUID.randomUUID().toString();
				onRegistered(this, sRegistrationId);
			}
		}
	}
}
