/*
 * Opens InterportingNotification for a section after connecting, and waits for the ship's
 * GetSystemMessage text to show. It then checks the request's Key and Section, the cached text and
 * where the close button leads: Excursions only finishes the screen, while Mobile goes on to
 * HomePage.
 */
package bralaLin.Common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taldevel.iq.AppTest;
import com.taldevel.iq.R;

import org.junit.Test;

import bralaLin.FullMenu.HomePage;

public class InterportingNotificationTest extends AppTest
{
	/**
	 * Must equal the text the ship answers for GetSystemMessage, since openFor waits until the
	 * screen shows it.
	 */
	private static final String MESSAGE = "Reservations can be changed or cancelled at Guest Services on Deck 5.";

	private InterportingNotification openFor(String section)
	{
		// Connected first because the screen fetches its message as it opens.
		connect(true);
		InterportingNotification notice = open(InterportingNotification.class, new Intent(app(), InterportingNotification.class).putExtra("Section", section));
		waitFor("the notice text", () -> texts(notice.getWindow().getDecorView()).contains(MESSAGE));
		return notice;
	}

	@Test
	public void bookingScreenNoticeShowsTheSectionsMessageAndCloses()
	{
		InterportingNotification notice = openFor("Excursions");
		JsonObject sent = JsonParser.parseString(ship.requests("GetSystemMessage").get(0).body).getAsJsonObject();
		assertEquals("ReserveInterporting", sent.get("Key").getAsString());
		assertEquals("Excursions", sent.get("Section").getAsString());
		// The Excursions notice is also kept in settings.
		assertEquals(MESSAGE, settings().getExcursionsReserveInterporting());
		notice.findViewById(R.id.interporting_notificaiton_closebutton).performClick();
		assertTrue(notice.isFinishing());
		// Null means closing finished the screen without starting another.
		assertNull(nextStartedActivity());
	}

	@Test
	public void registrationNoticeClosesToHome()
	{
		InterportingNotification notice = openFor("Mobile");
		// The Mobile section asks for the RegisterInterporting key.
		assertEquals("RegisterInterporting", JsonParser.parseString(ship.requests("GetSystemMessage").get(0).body).getAsJsonObject().get("Key").getAsString());
		notice.findViewById(R.id.interporting_notificaiton_closebutton).performClick();
		assertEquals(HomePage.class.getName(), nextStartedActivity().getComponent().getClassName());
	}
}
