/*
 * Feeds push payloads straight to MessagingService and checks the notification it posts under id
 * 1, and starts InstanceIdService to check that the current token goes to the server in an
 * UpdateDeviceToken request, is dropped when the server refuses it, and is not sent when
 * connection state 32 is set.
 */
package com.daldaro.service.firebase.cloud_messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.daldaro.service.ServiceTest;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.time.Duration;

import bralaLin.FullMenu.HomePage;

public class PushTest extends ServiceTest
{
	/**
	 * Reads a posted notification by id from the shadow NotificationManager; null until one is
	 * posted.
	 */
	private static Notification notification(int id)
	{
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	private void push(String payload)
	{
		// The payload goes in as an intent extra, and the wait ends once notification id 1 exists,
		// the id both push tests read.
		app().startService(new Intent(app(), MessagingService.class).putExtra("payload", payload));
		waitFor("the notification", () -> notification(1) != null);
	}

	@Test
	public void aChatPushPostsTheChatNotification()
	{
		// The payload is comma-separated key=value pairs.
		push("ModuleCode=Chat,Extension=8215,ChatMessage=Dinner at eight?,DateTime=20240101120000000");
		Notification shown = notification(1);
		assertEquals("Chat", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("1 new chat messages", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The saved intent is the one a tap on the notification would start.
		Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(HomePage.class.getName(), opens.getComponent().getClassName());
		assertTrue(opens.getBooleanExtra("chat_redirect", false));
		assertTrue(settings().getIsChatGcmNotification());
	}

	@Test
	public void theTestPushShowsItsNotification()
	{
		push("ModuleCode=GlobalPushTesterizer");
		assertEquals("GlobalPushTesterizer notification received", notification(1).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
	}

	@Test
	public void aNewTokenGoesToUpdateDeviceToken()
	{
		connectAndSettle();
		registered();
		app().startService(new Intent(app(), InstanceIdService.class));
		waitFor("the token", () -> ship.requests("UpdateDeviceToken").size() == 1);
		assertEquals(FirebaseInstanceId.getInstance().getToken(),
				JsonParser.parseString(ship.requests("UpdateDeviceToken").get(0).body).getAsJsonObject().get("Token").getAsString());
	}

	@Test
	public void aRefusedTokenIsDroppedAndAnUnregisteredDeviceSendsNone()
	{
		connectAndSettle();
		registered();
		String token = FirebaseInstanceId.getInstance().getToken();
		ship.answer("CoreService", "UpdateDeviceToken", "{ \"ResponseHeader\": { \"ErrorCode\": 1, \"IsSuccess\": false } }");
		app().startService(new Intent(app(), InstanceIdService.class));
		// The wait ends once getToken no longer returns the token read before the refusal.
		waitFor("the refused token to be dropped", () -> !token.equals(FirebaseInstanceId.getInstance().getToken()));

		settings().setConnectionState(32);
		app().startService(new Intent(app(), InstanceIdService.class));
		runServices();
		pass(Duration.ofSeconds(1));
		// The one UpdateDeviceToken logged is the refused one; the second start sent none.
		assertEquals(1, ship.requests("UpdateDeviceToken").size());
	}
}
