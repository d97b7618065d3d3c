/*
 * Tests the open chat thread against test devices that sign in to the chat server under an
 * extension. A device sends the first chat, and the thread is opened from the chat home by that
 * text. The tests then send, receive, add a contact, hit an unknown extension and meet a lapsed
 * package. Sent and delivered states are read from the status line under the last chat. What a
 * device got is read from its received list.
 */
package bralaLin.Chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daldaro.sqlite.AddressBookDataSource;
import com.daldaro.sqlite.ChatDataSource;
import com.taldevel.iq.R;

import org.junit.Test;

import java.time.Duration;

import bralaLin.Common.Util;

public class ActiveChatSessionTest extends ChatTest
{
	@Test
	public void sendsAndSeesItSentAndDelivered() throws Exception
	{
		loggedIn(true);
		Device harbor = new Device("8216");
		// The device's chat creates the thread that the test then opens by its text.
		chatFrom(harbor, "8216", "Hello Jane");
		ActiveChatSession session = openThread(openChatHome(), "Hello Jane");
		// With no contact saved, the thread is titled with the bare extension.
		assertEquals("8216", text(session, R.id.Chat_ActiveChatSession_GuestName));
		View send = session.findViewById(R.id.Chat_ActiveChatSession_SendChatButton);
		// Send stays disabled until some text is typed.
		assertFalse(send.isEnabled());

		type(session, "Hi Tom");
		assertTrue(send.isEnabled());
		send.performClick();
		View chats = session.findViewById(R.id.Chat_ActiveChatSession_ChatsList);
		// Delivered must be the very last line, which ties the status to the new chat.
		waitFor("delivered", () -> texts(chats).contains("Hi Tom\n") && texts(chats).endsWith(session.getString(R.string.Chat_ActiveChatSession_ChatDelivered) + "\n"));
		assertTrue(harbor.received.contains("Hi Tom"));
		// The edit box is cleared once the chat is sent.
		assertEquals("", text(session, R.id.Chat_ActiveChatSession_ChatTextEdit));
		// The older chat is listed above the newer one.
		assertTrue(texts(chats).indexOf("Hello Jane") < texts(chats).indexOf("Hi Tom"));
	}

	@Test
	public void aChatFromAnotherExtensionShowsInTheOpenThread() throws Exception
	{
		loggedIn(true);
		Device harbor = new Device("8216");
		chatFrom(harbor, "8216", "Hello Jane");
		ActiveChatSession session = openThread(openChatHome(), "Hello Jane");
		// Sent to 8214, the guest's own extension, while the thread is open.
		harbor.send("8214", "Are you there?");
		waitFor("the chat", () -> texts(session.findViewById(R.id.Chat_ActiveChatSession_ChatsList)).contains("Are you there?"));
		// read as it arrives, with the tone only
		assertEquals(0, new ChatDataSource(app()).getUnreadChatCount());
		assertNull(shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1));
	}

	@Test
	public void aChatToAnExtensionOfflineIsDeliveredAtItsNextLogin() throws Exception
	{
		loggedIn(true);
		Device reef = new Device("8218");
		chatFrom(reef, "8218", "Back at six");
		// Closing the device takes its extension offline before the reply is sent.
		reef.close();
		ActiveChatSession session = openThread(openChatHome(), "Back at six");
		type(session, "See you then");
		session.findViewById(R.id.Chat_ActiveChatSession_SendChatButton).performClick();
		View chats = session.findViewById(R.id.Chat_ActiveChatSession_ChatsList);
		// The list must end with the chat, its time line and the sent status, and not with
		// delivered. time() reads the line before the last, so the exact time need not be known.
		waitFor("sent", () -> texts(chats).endsWith("See you then\n" + time(chats) + session.getString(R.string.Chat_ActiveChatSession_ChatSent) + "\n"));

		// A new device on the same extension comes online again, and the queued chat is then
		// delivered to it.
		Device again = new Device("8218");
		waitFor("delivered", () -> texts(chats).endsWith(session.getString(R.string.Chat_ActiveChatSession_ChatDelivered) + "\n"));
		assertTrue(again.received.contains("See you then"));
	}

	@Test
	public void addsTheExtensionAsAContact() throws Exception
	{
		loggedIn(true);
		// A device on an extension that is not in the address book.
		chatFrom(new Device("8230"), "8230", "Nice to meet you");
		ActiveChatSession session = openThread(openChatHome(), "Nice to meet you");
		assertEquals("8230", text(session, R.id.Chat_ActiveChatSession_GuestName));
		View add = session.findViewById(R.id.Chat_ActiveChatSession_AddToContactsButton);
		add.performClick();
		// The add button opens the contact editor with the extension already filled in.
		Dialog edit = dialog();
		assertEquals("8230", ((EditText) edit.findViewById(R.id.Common_System_AddressBookContactsEditExtensionEdit)).getText().toString());
		((EditText) edit.findViewById(R.id.Common_System_AddressBookContactsEditNameEdit)).setText("Deck Friend");
		edit.findViewById(R.id.UserDialogPositiveButton).performClick();
		// Idling the main looper lets the save's posted work run before the title is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Deck Friend", text(session, R.id.Chat_ActiveChatSession_GuestName));
		// The add button hides once the extension is a contact.
		assertEquals(View.GONE, add.getVisibility());
		ChatHome home = openChatHome();
		assertTrue(texts(home.findViewById(R.id.Chat_ChatHome_ChatTabChatsList)).contains("Deck Friend"));
		// Tab 0 is the contacts tab, where the new contact shows its name above its extension.
		tab(home, 0);
		assertTrue(texts(home.findViewById(R.id.Common_System_AddressBookContactsList)).contains("Deck Friend\n8230"));
	}

	@Test
	public void anUnknownExtensionStaysMarkedInvalid() throws Exception
	{
		loggedIn(true);
		// a contact the guest keeps under a name, not a stateroom number
		new AddressBookDataSource(app()).insert("Gift Shop", "Gift Shop", "SHOP", false, 1001);
		// as the contacts tab's chat button opens a new chat with a contact
		NewChatSession start = open(NewChatSession.class, new Intent(app(), NewChatSession.class).putExtra("module_name", "Chat")
				.putExtra("GetContactsFromServer", false).putExtra("GuestName", "Gift Shop"));
		((EditText) start.findViewById(R.id.Chat_NewChatSession_ChatTextEdit)).setText("Open tonight?");
		start.findViewById(R.id.Chat_NewChatSession_SendChatButton).performClick();
		// Sending from the new-chat screen finishes it and starts the thread screen, which is
		// opened from the recorded intent.
		waitFor("the thread", start::isFinishing);
		ActiveChatSession session = open(ActiveChatSession.class, nextStartedActivity());
		View chats = session.findViewById(R.id.Chat_ActiveChatSession_ChatsList);
		String invalid = session.getString(R.string.Chat_ErrorInvalidExtension);
		// The server answers that the extension is invalid, and the thread shows that message.
		waitFor("the server's answer", () -> texts(chats).contains(invalid));
		// past the engine's 5-second send timeout
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		// One further real second of polling gives any late sending error a chance to appear.
		long end = System.currentTimeMillis() + 1000;
		waitFor("a second", () -> System.currentTimeMillis() > end);
		// The invalid-extension message stays, and no sending error replaces it.
		assertTrue(texts(chats).contains(invalid));
		assertFalse(texts(chats).contains(session.getString(R.string.Chat_ErrorSendingChat)));
	}

	@Test
	public void aLapsedPackageIsOfferedInsteadOfSending() throws Exception
	{
		loggedIn(true);
		Device harbor = new Device("8216");
		chatFrom(harbor, "8216", "Hello Jane");
		ActiveChatSession session = openThread(openChatHome(), "Hello Jane");
		// the day pass runs out: the next menu refresh says not purchased
		ship.setPaid(false);
		// Calling the menu item service directly brings in the refreshed package state. The state
		// then drops to 0.
		Util.callMenuItemService(app());
		waitFor("the package state", () -> settings().getChatPackageState() == 0);

		type(session, "Still there?");
		session.findViewById(R.id.Chat_ActiveChatSession_SendChatButton).performClick();
		// Sending without a package shows the purchase offer instead of sending.
		Dialog offer = dialog();
		assertTrue(offer.isShowing());
		waitFor("the package", () -> texts(offer.getWindow().getDecorView()).contains("Chat and Phone Package"));
		offer.findViewById(R.id.Common_System_PurchasePackageDailyButton).performClick();
		// Picking the daily package and confirming sends one PurchasePackage, which the server
		// refuses.
		dialog().findViewById(R.id.UserDialogPositiveButton).performClick();
		waitFor("the refusal", () -> texts(dialog().getWindow().getDecorView()).contains("Purchases can only be made at Guest Services."));
		assertEquals(1, ship.requests("PurchasePackage").size());
		// The chat server's record for the extension does not contain the message.
		assertFalse(chat.received("8216").contains("Still there?"));
	}

	private static void type(ActiveChatSession session, String message)
	{
		((EditText) session.findViewById(R.id.Chat_ActiveChatSession_ChatTextEdit)).setText(message);
	}

	private static String text(ActiveChatSession session, int id)
	{
		return ((TextView) session.findViewById(id)).getText().toString();
	}

	/** The time shown under the last chat of the list. */
	private static String time(View chats)
	{
		String[] lines = texts(chats).split("\n");
		// The last line is the status, so the time is the line before it, returned with its
		// newline. A single-line list gives an empty string.
		return lines.length > 1 ? lines[lines.length - 2] + "\n" : "";
	}
}
