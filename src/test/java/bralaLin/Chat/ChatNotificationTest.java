/*
 * Checks the system notification the app posts for chats that arrive while no app task is in
 * front, and for chats held while the app was offline. A ChatTest Device or the chat server sends
 * the chats. The shadowed NotificationManager is read at id 1. The first test sees two chats fold
 * into one notification, follows its content intent into ChatHome, and checks that the
 * notification is cancelled and the newest chat and a badge of 2 are shown. The second checks that
 * held chats land in one thread in send order.
 */
package bralaLin.Chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.daldaro.sqlite.ChatDataSource;
import com.taldevel.iq.R;

import org.junit.Test;

import java.util.Collections;

public class ChatNotificationTest extends ChatTest
{
	@Test
	public void aChatWhileTheChatScreensAreClosedPostsTheNotification() throws Exception
	{
		// Logs in as 8214 with the chat package answered as paid.
		loggedIn(true);
		// no task of the app is running: only its services are
		shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.emptyList());
		// The device's first frame carries 8216, so chats it sends come from that extension.
		Device harbor = new Device("8216");
		NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		chatFrom(harbor, "8216", "Hello Jane");
		// The first chat has posted the notification once id 1 exists.
		waitFor("the notification", () -> shadowOf(notifications).getNotification(1) != null);
		// No waitFor on the thread here: 8216's thread already exists, so only the notification
		// text shows this second chat arrived.
		harbor.send("8214", "Lunch?");
		// The second chat updates id 1 rather than posting another, so its text turns into a
		// count; text() gives null while nothing is posted.
		waitFor("the second chat", () -> "2 new chat messages".equals(text(shadowOf(notifications).getNotification(1))));
		Notification notification = shadowOf(notifications).getNotification(1);
		assertEquals(app().getString(R.string.Common_ChatNotificationTitle), shadowOf(notification).getContentTitle().toString());

		// tapping it opens the chat home
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(ChatHome.class.getName(), tap.getComponent().getClassName());
		assertTrue(tap.getBooleanExtra("resetTabs", false));
		ChatHome home = open(ChatHome.class, tap);
		// Opening ChatHome from the tap is what cancels notification 1.
		assertNull(shadowOf(notifications).getNotification(1));
		assertTrue(texts(home.findViewById(R.id.Chat_ChatHome_ChatTabChatsList)).contains("Lunch?"));
		// Trimmed because the collected view texts end with a line break.
		assertEquals("2", texts(home.findViewById(R.id.Chat_ChatHome_ChatTabBadgeText)).trim());
	}

	@Test
	public void chatsKeptWhileTheAppWasOfflineArriveAtLogin() throws Exception
	{
		// Sent before loggedIn, so the app is not yet connected and these chats can only reach it
		// at login.
		chat.sendFrom("8216", "8214", "Are you awake?");
		chat.sendFrom("8216", "8214", "Breakfast at nine");
		loggedIn(true);
		NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// Both held chats fold into one notification, as two live chats do.
		waitFor("the notification", () -> "2 new chat messages".equals(text(shadowOf(notifications).getNotification(1))));
		long thread = new ChatDataSource(app()).getActiveThreadByExtension("8216");
		// Both chats are stored in the one thread for 8216.
		assertEquals(2, new ChatDataSource(app()).getAllByThreadId(thread).size());
		ActiveChatSession session = openThread(openChatHome(), "Breakfast at nine");
		View chats = session.findViewById(R.id.Chat_ActiveChatSession_ChatsList);
		// The chat sent first is shown above the one sent second.
		assertTrue(texts(chats).indexOf("Are you awake?") < texts(chats).indexOf("Breakfast at nine"));
	}

	/**
	 * Null-tolerant so waitFor can poll before anything is posted.
	 */
	private static String text(Notification notification)
	{
		return notification == null ? null : shadowOf(notification).getContentText().toString();
	}
}
