/*
 * Checks that the grid widgets on three landing pages list their items and route taps correctly. A
 * tap on an item's body starts that module's details screen, and a tap on its action view starts
 * the booking screen. The intent extras carry the item's id and module code. Each test first calls
 * LandingTest.landing, which connects and waits for a known text, and reads the next started
 * intent right after each click.
 */
package bralaLin.FlexPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.taldevel.iq.R;

import org.junit.Test;

import bralaLin.Restaurants.Reservation;

public class GridViewTest extends LandingTest
{
	@Test
	public void restaurantGridOpensDetailsAndReservation() throws Exception
	{
		FlexPage page = landing("Dining", "Restaurants", "RestaurantsLanding", "Main Dining Room");
		// the guest's dining time heads the dining landing
		assertTrue(texts(page.getWindow().getDecorView()).contains("MAIN DINING ROOM, DECK 3, 6:00 PM"));
		// inWidget climbs from the header text to the nearest ancestor that holds the grid id, so
		// the lookup stays inside the Restaurants widget.
		GridView grid = inWidget(page.getWindow().getDecorView(), "Restaurants", R.id.GridViewWidget_LinearLayout_GridView);
		// texts joins the rendered strings with newlines, so this prefix pins both the first cell
		// and its two lines.
		assertTrue(texts(grid).startsWith("Chops Grille\nSteakhouse\n"));
		// the buffet can't be booked
		assertEquals(View.INVISIBLE, grid.getChildAt(2).findViewById(R.id.GridView_LinearLayout_GridView_Item_Action).getVisibility());

		// The body tap and the action tap on the same first cell must open different screens for
		// the same id 201, so each check reads its own intent right after its click.
		withText(grid, "Chops Grille").performClick();
		Intent details = nextStartedActivity();
		assertEquals(bralaLin.Restaurants.Details.class.getName(), details.getComponent().getClassName());
		assertEquals(201, details.getIntExtra("id", 0));
		assertEquals("Restaurants", details.getStringExtra("module_code"));

		// Index 0 is the Chops Grille cell, as the prefix check above established.
		grid.getChildAt(0).findViewById(R.id.GridView_LinearLayout_GridView_Item_Action).performClick();
		Intent reservation = nextStartedActivity();
		assertEquals(Reservation.class.getName(), reservation.getComponent().getClassName());
		assertEquals(201, reservation.getIntExtra("id", 0));
		assertEquals("Chops Grille", reservation.getStringExtra("RestaurantName"));
	}

	@Test
	public void eventListOfTheLandingsEventTypeOpensTheEvent() throws Exception
	{
		FlexPage page = landing("Entertainment", "Tickets", "EventsLanding", "Royal Theater, Deck 4");
		GridView list = inWidget(page.getWindow().getDecorView(), "Shows", R.id.GridViewWidget_LinearLayout_GridView);
		// With the plain Tickets module code, the event list request asks for TypeId 1, whereas
		// the Tickets#1 case in LandingPageTest expects TypeId 2.
		assertTrue(ship.requests("GetEventList").get(0).body.contains("\"TypeId\":1"));
		assertTrue(texts(list).startsWith("Broadway Tonight\nRoyal Theater, Deck 4\n"));

		withText(list, "Broadway Tonight").performClick();
		Intent details = nextStartedActivity();
		assertEquals(bralaLin.Tickets.Details.class.getName(), details.getComponent().getClassName());
		assertEquals(301, details.getIntExtra("id", 0));
		assertEquals("Tickets", details.getStringExtra("module_code"));
		// Besides the id, the details intent carries the event as JSON, and only its Name field is
		// checked.
		assertTrue(details.getStringExtra("event").contains("\"Name\":\"Broadway Tonight\""));

		list.getChildAt(0).findViewById(R.id.GridView_LinearLayout_GridView_Item_Action).performClick();
		Intent reservation = nextStartedActivity();
		assertEquals(bralaLin.Tickets.Reservation.class.getName(), reservation.getComponent().getClassName());
		// The ticket reservation is checked through the Id inside the event JSON rather than
		// through an id extra.
		assertTrue(reservation.getStringExtra("event").contains("\"Id\":301"));
	}

	@Test
	public void dailyActivityGridOpensTheActivity() throws Exception
	{
		FlexPage page = landing("Cruise Compass", "DailyActivities", "DailyActivitiesLanding", "Schooner Bar, Deck 4");
		GridView grid = inWidget(page.getWindow().getDecorView(), "Popular Activities", R.id.GridViewWidget_LinearLayout_GridView);
		// Each activity cell renders four lines: name, place, day and time.
		assertTrue(texts(grid).startsWith("Sunrise Yoga\nPool Deck, Deck 11\nDay 2\n7:00 AM\n"));

		// withText reaches a cell below the first one, so the id checked, 402, belongs to the
		// tapped activity.
		withText(grid, "Trivia Challenge").performClick();
		Intent details = nextStartedActivity();
		assertEquals(bralaLin.DailyActivities.Details.class.getName(), details.getComponent().getClassName());
		assertEquals(402, details.getIntExtra("id", 0));
	}
}
