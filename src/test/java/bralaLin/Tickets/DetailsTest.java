/*
 * Checks the event details screen in each of its three ways of getting an event: JSON passed in
 * the event extra, a lookup by id and a lookup by pmskey. connect(true) first registers and
 * connects the app. The screen renders into the details placeholder. Its play graphic and
 * reservation button start further activities, whose intents are read with nextStartedActivity.
 * Request counts at the ship server show whether a lookup was made.
 */
package bralaLin.Tickets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.taldevel.iq.AppTest;
import com.taldevel.iq.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import bralaLin.BaseClasses.BaseVideoActivity;

public class DetailsTest extends AppTest
{
	@Test
	public void showsTheEventFromTheGridAndPlaysItsVideo()
	{
		connect(true);
		// The image and video URLs point at the ship server, so the screen's fetches reach it.
		String event = "{\"Id\":301,\"Name\":\"Broadway Tonight\",\"Bookable\":true,\"Venue\":\"Royal Theater, Deck 4\",\"Duration\":\"75 minutes\","
				+ "\"Description\":\"Hits from the Great White Way.\",\"Graphic\":{\"Default\":\"" + ship.address() + "/img/broadway.png\"},"
				+ "\"Video\":{\"VideoUrl\":\"" + ship.address() + "/video/broadway.mp4\"}}";
		// as the event grid opens it
		Details details = open(Details.class, new Intent(app(), Details.class).putExtra("id", 301).putExtra("module_code", "Tickets").putExtra("event", event));
		String shown = texts(details.findViewById(R.id.Tickets_TicketsDetails_DetailsPlaceholder));
		assertTrue(shown.startsWith("Broadway Tonight\nRoyal Theater, Deck 4\n75 minutes\n"));
		assertTrue(shown.contains("Hits from the Great White Way."));
		assertEquals(View.VISIBLE, details.findViewById(R.id.Tickets_EventDetails_ButtonMakeReservation).getVisibility());
		// When the event is passed in, the screen makes no lookup.
		assertEquals(0, ship.requests("GetEventList").size());

		View play = details.findViewById(R.id.Tickets_EventDetails_VideoPlayGraphic);
		assertEquals(View.VISIBLE, play.getVisibility());
		play.performClick();
		Intent video = nextStartedActivity();
		// The play graphic starts the shared video activity and passes the event's video URL under
		// VideoUrl.
		assertEquals(BaseVideoActivity.class.getName(), video.getComponent().getClassName());
		assertEquals(ship.address() + "/video/broadway.mp4", video.getStringExtra("VideoUrl"));

		// an event without a graphic is shown without an image
		Details plain = open(Details.class, new Intent(app(), Details.class).putExtra("id", 301).putExtra("module_code", "Tickets")
				.putExtra("event", event.replace("{\"Default\":\"" + ship.address() + "/img/broadway.png\"}", "null")));
		// The Graphic object is replaced with null, and the texts must still render in the same
		// order.
		assertTrue(texts(plain.findViewById(R.id.Tickets_TicketsDetails_DetailsPlaceholder)).startsWith("Broadway Tonight\nRoyal Theater, Deck 4\n"));
	}

	@Test
	public void looksTheEventUpByIdFromAPromotion()
	{
		connect(true);
		// Without an event extra, the screen must fetch the event by its id.
		Details details = open(Details.class, new Intent(app(), Details.class).putExtra("id", 301).putExtra("module_code", "Tickets")
				.putExtra("module_name", "Entertainment").putExtra("ModuleNameOverride", "Entertainment"));
		View name = details.findViewById(R.id.Tickets_EventDetails_EventName);
		waitFor("the event", () -> texts(name).equals("Broadway Tonight\n"));
		String request = ship.requests("GetEventList").get(0).body;
		assertTrue(request.contains("\"EventId\":301"));
		assertEquals(View.VISIBLE, details.findViewById(R.id.Tickets_EventDetails_VideoPlayGraphic).getVisibility());

		details.findViewById(R.id.Tickets_EventDetails_ButtonMakeReservation).performClick();
		Intent reservation = nextStartedActivity();
		assertEquals(Reservation.class.getName(), reservation.getComponent().getClassName());
		// The reservation screen receives the event as JSON in its event extra.
		assertTrue(reservation.getStringExtra("event").contains("\"Id\":301"));

		// the guest leaves before a refused lookup comes back
		ship.answer("EventService", "GetEventList", "{\"ResponseHeader\":{\"ErrorCode\":500,\"IsSuccess\":false}}");
		// The lookup is held so that the screen is destroyed before the refused reply is released.
		holdWebCalls();
		ActivityController<Details> left = Robolectric.buildActivity(Details.class, details.getIntent()).setup();
		left.pause().stop().destroy();
		releaseWebCalls();
		// Two lookups are counted, one from each screen.
		assertEquals(2, ship.requests("GetEventList").size());
	}

	@Test
	public void looksTheEventUpByPmsKeyFromTheCalendarAndShowsItsRestrictions()
	{
		connect(true);
		// A pmskey extra instead of an id makes the screen use GetEventByPmsKey.
		Details details = open(Details.class, new Intent(app(), Details.class).putExtra("pmskey", "EVT-303").putExtra("module_code", "Tickets")
				.putExtra("module_name", "My Calendar"));
		View name = details.findViewById(R.id.Tickets_EventDetails_EventName);
		waitFor("the event", () -> texts(name).equals("FlowRider Surf Session\n"));
		assertTrue(ship.requests("GetEventByPmsKey").get(0).body.contains("\"PmsKey\":\"EVT-303\""));
		assertEquals(View.VISIBLE, details.findViewById(R.id.Tickets_EventDetails_TicketsOption4Container).getVisibility());
		// This event shows the fourth ticket option and has no video, so the play graphic is
		// hidden.
		assertEquals(View.GONE, details.findViewById(R.id.Tickets_EventDetails_VideoPlayGraphic).getVisibility());
	}
}
