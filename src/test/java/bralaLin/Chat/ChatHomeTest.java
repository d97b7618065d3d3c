/*
 * Tests the chat home's tabs against the test server and test devices. The contacts tab shows
 * cabin extensions from the server plus the contacts the guest adds, edits and deletes, with
 * validation. The chats tab groups threads under the current voyage above archived voyages, and a
 * long-press delete clears the badge and the notification. The rates tab lists packages, and a
 * purchase is either refused or accepted. The help tab is checked too. Tabs are chosen by index: 0
 * is contacts, 1 is chats and 3 is help. Without a package the screen opens on rates.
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
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.daldaro.sqlite.ChatDataSource;
import com.taldevel.iq.R;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class ChatHomeTest extends ChatTest
{
	@Test
	public void contactsTabListsCabinsAndTheContactsTheGuestAddsEditsAndDeletes()
	{
		loggedIn(false);
		ChatHome home = openChatHome();
		tab(home, 0);
		ListView contacts = home.findViewById(R.id.Common_System_AddressBookContactsList);
		// Cabin extensions come from the server, so the list is awaited before its exact text is
		// checked.
		waitFor("the cabin extensions", () -> texts(contacts).contains("Harbor Family"));
		// The full text fixes the order: the stateroom section first, then the guest's own
		// contacts, with the empty-state line while there are none.
		assertEquals("My Stateroom\nAna Reef\n8218\nHarbor Family\n8216\nMy Contacts\nYou have not added any contacts yet.\n", texts(contacts));
		// 8214 is the guest's own extension, shown apart from the list.
		assertEquals("8214", ((android.widget.TextView) home.findViewById(R.id.Common_System_AddressBookMyExtension)).getText().toString());

		home.findViewById(R.id.Common_System_AddressBookAddContactButton).performClick();
		save(dialog(), "Deck Friend", "8230");
		waitFor("the added contact", () -> texts(contacts).contains("Deck Friend\n8230"));

		// false is a plain tap, which opens the contact's editor. The chats test below passes true
		// for a long press.
		tapRow(contacts, "Deck Friend", false);
		assertEquals("8230", ((EditText) dialog().findViewById(R.id.Common_System_AddressBookContactsEditExtensionEdit)).getText().toString());
		// Same extension with a new name: the edit replaces the row rather than adding a new one.
		save(dialog(), "Pool Friend", "8230");
		waitFor("the edited contact", () -> texts(contacts).contains("Pool Friend\n8230"));
		assertFalse(texts(contacts).contains("Deck Friend"));

		tapRow(contacts, "Pool Friend", false);
		dialog().findViewById(R.id.Common_System_AddressBookContactsEditDeleteButton).performClick();
		waitFor("the deleted contact", () -> texts(contacts).contains("You have not added any contacts yet."));
		assertFalse(texts(contacts).contains("Pool Friend"));
	}

	@Test
	public void aContactNeedsANameAndAnExtensionNotInTheBook()
	{
		loggedIn(false);
		ChatHome home = openChatHome();
		tab(home, 0);
		ListView contacts = home.findViewById(R.id.Common_System_AddressBookContactsList);
		waitFor("the cabin extensions", () -> texts(contacts).contains("Harbor Family"));
		home.findViewById(R.id.Common_System_AddressBookAddContactButton).performClick();
		Dialog edit = dialog();
		// A blank name and an extension already in the book, a cabin's, fail together.
		save(edit, " ", "8216");
		// Both errors are shown in one message, one per line, with the name error first.
		assertEquals(home.getString(R.string.Common_AddressBookErrorContactNameRequired) + "\n" + home.getString(R.string.Common_AddressBookErrorExtensionAlreadyExists),
				texts(dialog().findViewById(R.id.Common_System_AddressBookCommonDialogMessage)).trim());
		// The editor stays open and nothing is added to the list.
		assertTrue(edit.isShowing());
		assertTrue(texts(contacts).contains("You have not added any contacts yet."));
	}

	@Test
	public void chatsTabGroupsHistoryByVoyageAndLongPressDeletesAThread() throws Exception
	{
		// a chat of the last voyage, archived when the guest registered for this one (Register)
		ChatDataSource store = new ChatDataSource(app());
		// A history record and one chat are stored. setToArchived then moves the chat into that
		// past voyage.
		store.createNewGuestHistoryRecord("Jane Sailor", "Aurora Breeze - 12-01-2025");
		store.insert(store.new ChatMessage("8230", "8214", "See you at dinner", 1L, 0, 1, 1, 1, null, "old-1", 0));
		store.setToArchived();
		// Connect gives the guest's name in another form than Register stored the history under
		String connect = new String(Files.readAllBytes(Paths.get("stubs/data/ConnectService/Connect.json")), StandardCharsets.UTF_8);
		// Only the guest name in the stored Connect reply is replaced, so the rest of the reply is
		// unchanged.
		ship.answer("ConnectService", "Connect", connect.replace("\"Jane Sailor\"", "\"SAILOR/JANE MS\""));
		loggedIn(true);
		ChatHome home = openChatHome();
		ListView chats = home.findViewById(R.id.Chat_ChatHome_ChatTabChatsList);
		// The archived chat shows even though the two name forms differ.
		assertTrue(texts(chats).contains("See you at dinner"));

		// a chat arriving while the chat home is shown
		new Device("8216").send("8214", "Hello Jane");
		waitFor("the new thread", () -> texts(chats).contains("Hello Jane"));
		String shown = texts(chats);
		// Order: the current voyage header, the new thread, the past voyage header (voyage name,
		// then guest name), then the archived chat.
		assertTrue(shown, shown.indexOf(home.getString(R.string.Chat_ChatHistoryCurrentVoyageHeader)) < shown.indexOf("Hello Jane"));
		assertTrue(shown, shown.indexOf("Hello Jane") < shown.indexOf("Aurora Breeze - 12-01-2025 - Jane Sailor"));
		assertTrue(shown, shown.indexOf("Aurora Breeze - 12-01-2025 - Jane Sailor") < shown.indexOf("See you at dinner"));
		View badge = home.findViewById(R.id.Chat_ChatHome_ChatTabBadgeText);
		// An unread chat shows the tab badge and posts notification id 1.
		assertEquals(View.VISIBLE, badge.getVisibility());
		NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(shadowOf(notifications).getNotification(1) != null);

		// A long press on the thread asks whether to delete it.
		tapRow(chats, "Hello Jane", true);
		Dialog delete = dialog();
		// The dialog names the contact by its cabin listing name, put in place of [contact].
		assertEquals(home.getString(R.string.Chat_DeleteChatDialogMessage).replace("[contact]", "Harbor Family"), texts(delete.findViewById(R.id.Chat_ChatHome_CommonDialogMessage)).trim());
		delete.findViewById(R.id.UserDialogPositiveButton).performClick();
		waitFor("the thread gone", () -> !texts(chats).contains("Hello Jane"));
		assertTrue(texts(chats).contains("See you at dinner"));
		// Deleting the only unread thread hides the badge and removes the notification.
		assertEquals(View.GONE, badge.getVisibility());
		assertNull(shadowOf(notifications).getNotification(1));
	}

	@Test
	public void ratesTabListsThePackageAndAPurchaseIsRefused()
	{
		loggedIn(false);
		ChatHome home = openChatHome();
		// without a package the chat home opens on the rates tab
		View rates = home.findViewById(R.id.Chat_ChatHome_RatesTabContent);
		waitFor("the package", () -> texts(rates).contains("Chat and Phone Package"));
		// The package request must name the chat module in its body.
		waitFor("the chat packages request", () -> ship.requests("GetAvailablePackages").stream().anyMatch(request -> request.body.contains("\"ModuleCode\":\"Chat\"")));
		// Each package price is followed by its description, voyage package first.
		assertTrue(texts(rates).contains("$39.99\nChat and calls for the whole voyage\n$9.99\nOne day of chat and calls"));
		// Without a package the chats footer shows the not-purchased message.
		assertEquals(home.getString(R.string.Chat_NotPurchasedMessage), texts(home.findViewById(R.id.Chat_ChatHome_ChatTabFooterBar)).trim());

		home.findViewById(R.id.Common_System_PurchasePackageVoyageButton).performClick();
		Dialog confirm = dialog();
		assertTrue(texts(confirm.getWindow().getDecorView()).contains("Chat and calls for the whole voyage"));
		confirm.findViewById(R.id.UserDialogPositiveButton).performClick();
		waitFor("the refusal", () -> dialog() != confirm && texts(dialog().getWindow().getDecorView()).contains("Purchases can only be made at Guest Services."));
		String body = ship.requests("PurchasePackage").get(0).body;
		// The voyage button sends DurationType 2, while the daily button in the next test sends 1.
		// Both carry package id 1 and the chat module.
		assertTrue(body, body.contains("\"DurationType\":2") && body.contains("\"PackageId\":1") && body.contains("\"ModuleCode\":\"Chat\""));
		// A refused purchase leaves the package state at 0.
		assertEquals(0, settings().getChatPackageState());
	}

	@Test
	public void withPaidSetAPurchaseUnlocksTheStoredChats() throws Exception
	{
		loggedIn(false);
		new Device("8216").send("8214", "Hello Jane");
		// The chat arrives before the home opens. Waiting for the stored thread makes sure it was
		// saved.
		waitFor("the chat", () -> new ChatDataSource(app()).getActiveThreadByExtension("8216") > 0);
		ChatHome home = openChatHome();
		View rates = home.findViewById(R.id.Chat_ChatHome_RatesTabContent);
		waitFor("the package", () -> texts(rates).contains("Chat and Phone Package"));
		ListView chats = home.findViewById(R.id.Chat_ChatHome_ChatTabChatsList);
		// Without a package the thread stays hidden behind a not-purchased notice.
		assertFalse(texts(chats).contains("Hello Jane"));
		assertTrue(texts(chats).contains(home.getString(R.string.Chat_NotPurchasedNewMessage)));

		// setPaid(true) makes the server accept the purchase.
		ship.setPaid(true);
		home.findViewById(R.id.Common_System_PurchasePackageDailyButton).performClick();
		dialog().findViewById(R.id.UserDialogPositiveButton).performClick();
		waitFor("the thank-you", () -> texts(dialog().getWindow().getDecorView()).contains(home.getString(R.string.Chat_PackagePurchasedThankYouDialogMessage)));
		assertTrue(ship.requests("PurchasePackage").get(0).body.contains("\"DurationType\":1"));
		// After the daily purchase the package state is 2.
		assertEquals(2, settings().getChatPackageState());
		tab(home, 1);
		// The stored thread is shown once a package is bought, and the footer notice disappears.
		assertTrue(texts(chats).contains("Hello Jane"));
		assertEquals(View.GONE, home.findViewById(R.id.Chat_ChatHome_ChatTabFooterBar).getVisibility());
	}

	@Test
	public void helpTabShowsHowChatWorks()
	{
		loggedIn(true);
		ChatHome home = openChatHome();
		// Tab 3 is the help tab.
		tab(home, 3);
		assertTrue(texts(home.findViewById(R.id.Chat_ChatHome_HelpTabContent)).contains("Pick a contact or enter a stateroom extension"));
	}

	/**
	 * Fills in both fields and confirms. Callers then read the list or the message dialog, since a
	 * failing save keeps the editor open.
	 */
	private static void save(Dialog edit, String name, String extension)
	{
		((EditText) edit.findViewById(R.id.Common_System_AddressBookContactsEditNameEdit)).setText(name);
		((EditText) edit.findViewById(R.id.Common_System_AddressBookContactsEditExtensionEdit)).setText(extension);
		edit.findViewById(R.id.UserDialogPositiveButton).performClick();
	}
}
