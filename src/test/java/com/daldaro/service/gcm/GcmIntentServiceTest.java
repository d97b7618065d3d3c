/*
 * Hands GCM intents straight to GcmReceiver and checks the results: a RECEIVE push with a chat
 * payload posts notification 1, and a REGISTRATION sends a non-empty token in UpdateDeviceToken
 * or, with an error extra, stores that error in settings, each followed by a register-notification
 * broadcast.
 */
package com.daldaro.service.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.daldaro.service.ServiceTest;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.util.List;

public class GcmIntentServiceTest extends ServiceTest
{
	private static void deliver(Intent intent)
	{
		// Calls onReceive directly with the app as context, as the system would on delivery.
		new GcmReceiver().onReceive(app(), intent);
	}

	@Test
	public void aGcmChatPushPostsTheChatNotification()
	{
		deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("payload", "ModuleCode=Chat,Extension=8215,ChatMessage=Dinner at eight?"));
		NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor("the notification", () -> shadowOf(notifications).getNotification(1) != null);
		assertEquals("1 new chat messages", shadowOf(notifications).getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void theRegistrationIdGoesToTheServerAndAnErrorIsKept()
	{
		connectAndSettle();
		registered();
		List<Intent> told = record("com.daldaro.service.gcm.register-notification");
		deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION"));
		// Both must hold: the token request is logged and the broadcast has arrived.
		waitFor("the registration id", () -> ship.requests("UpdateDeviceToken").size() == 1 && told.size() == 1);
		assertTrue(JsonParser.parseString(ship.requests("UpdateDeviceToken").get(0).body).getAsJsonObject().get("Token").getAsString().length() > 0);

		deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("error", "SERVICE_NOT_AVAILABLE"));
		// The error case sends the broadcast again, bringing the count to 2.
		waitFor("the error", () -> told.size() == 2);
		assertEquals("SERVICE_NOT_AVAILABLE", settings().getGcmRegistrationError());
	}
}
