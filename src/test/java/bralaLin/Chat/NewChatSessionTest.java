/*
 * Drives the New Chat screen from ChatHome's app bar. The guest picks a contact from the address
 * book dialog and sends, and the app opens the new thread; the chat reaches a listening Device. A
 * second test checks that a typed recipient that is neither a contact nor a number is refused with
 * an error dialog, while a number is accepted and its chat reaches the server.
 */
package bralaLin.Chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.taldevel.iq.R;

import org.junit.Test;

import bralaLin.Controls.DigiAnimateButton;

public class NewChatSessionTest extends ChatTest
{
	@Test
	public void picksAContactSendsAndOpensTheThread() throws Exception
	{
		loggedIn(true);
		// Created before sending so 8216 is connected to receive the chat.
		Device harbor = new Device("8216");
		ChatHome home = openChatHome();
		// the app bar's New Chat button; its tap animation ends on a drawn frame, which Robolectric doesn't draw
		DigiAnimateButton newChat = (DigiAnimateButton) ((ViewGroup) home.findViewById(R.id.Base_Layout_AppBar)).getChildAt(0);
		newChat.performClick();
		// Ending the animation by hand is what lets the button start NewChatSession.
		newChat.onAnimationEnd();
		Intent intent = nextStartedActivity();
		assertEquals(NewChatSession.class.getName(), intent.getComponent().getClassName());
		NewChatSession session = open(NewChatSession.class, intent);

		session.findViewById(R.id.Chat_NewChatSession_SelectContactButton).performClick();
		Dialog book = dialog();
		ListView contacts = book.findViewById(R.id.Common_System_AddressBookContactsList);
		// The contacts fill in after the dialog opens, so the row is waited for before the tap.
		waitFor("the contacts", () -> texts(contacts).contains("Harbor Family"));
		tapRow(contacts, "Harbor Family", false);
		// The row labelled Harbor Family fills the recipient field with the contact's name, Tom
		// Harbor, and closes the dialog.
		assertEquals("Tom Harbor", ((EditText) session.findViewById(R.id.Chat_NewChatSession_ContactTextEdit)).getText().toString());
		assertTrue(!book.isShowing());
		((EditText) session.findViewById(R.id.Chat_NewChatSession_ChatTextEdit)).setText("Dinner at eight?");
		session.findViewById(R.id.Chat_NewChatSession_SendChatButton).performClick();

		// The screen finishes only after the send; the activity it starts carries the extension
		// and a positive thread id.
		waitFor("the thread", () -> session.isFinishing());
		Intent thread = nextStartedActivity();
		assertEquals(ActiveChatSession.class.getName(), thread.getComponent().getClassName());
		assertEquals("8216", thread.getStringExtra("Extension"));
		assertTrue(thread.getLongExtra("threadId", 0) > 0);
		waitFor("the chat on the other device", () -> harbor.received.contains("Dinner at eight?"));
		ActiveChatSession active = open(ActiveChatSession.class, thread);
		assertTrue(texts(active.findViewById(R.id.Chat_ActiveChatSession_ChatsList)).contains("Dinner at eight?"));
	}

	@Test
	public void aTypedExtensionMustBeAContactOrANumber() throws Exception
	{
		loggedIn(true);
		NewChatSession session = open(NewChatSession.class, new Intent(app(), NewChatSession.class).putExtra("module_name", "Chat").putExtra("GetContactsFromServer", true));
		EditText to = session.findViewById(R.id.Chat_NewChatSession_ContactTextEdit);
		((EditText) session.findViewById(R.id.Chat_NewChatSession_ChatTextEdit)).setText("Hi there");
		to.setText("Captain");
		session.findViewById(R.id.Chat_NewChatSession_SendChatButton).performClick();
		// "Captain" matches no contact and is not digits, so an error dialog shows and the screen
		// stays open.
		assertTrue(texts(dialog().getWindow().getDecorView()).contains(session.getString(R.string.Chat_ErrorNewChatInvalidExtension)));

		// Needs no reference: logOut closes it through sDevices.
		new Device("8230");
		to.setText("8230");
		session.findViewById(R.id.Chat_NewChatSession_SendChatButton).performClick();
		waitFor("the thread", () -> session.isFinishing());
		assertEquals("8230", nextStartedActivity().getStringExtra("Extension"));
		// Checked at the server, since no Device here reads its chats.
		waitFor("the chat at the server", () -> chat.received("8230").contains("Hi there"));
	}
}
