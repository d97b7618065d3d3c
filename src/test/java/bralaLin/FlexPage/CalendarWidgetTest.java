/*
 * Checks the calendar widget on landing pages: the guest's items for the chosen day, per-guest
 * legends, inline details, the link to the full calendar, and the empty-day button. That button
 * opens a different module depending on the landing page. calendar finds a widget by its title and
 * pickDay changes its day through the list picker dialog; the other checks then read the widget's
 * texts.
 */
package bralaLin.FlexPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.taldevel.iq.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import bralaLin.Excursions.TourList;
import bralaLin.PersonalCalendar.CalendarLanding;
import bralaLin.Restaurants.Reservation;
import bralaLin.Tickets.EventList;

public class CalendarWidgetTest extends LandingTest
{
	/** The calendar widget under its title. */
	static ViewGroup calendar(FlexPage page, String title)
	{
		// Two parents up from the title is the widget container, so lookups stay inside this
		// calendar.
		return (ViewGroup) withText(page.getWindow().getDecorView(), title).getParent().getParent();
	}

	/** Opens the day picker from the day header and picks the day at the position. */
	void pickDay(ViewGroup calendar, int position)
	{
		View header = calendar.findViewById(R.id.txtDayName);
		// The click handler may sit on an ancestor of the day-name text, so the walk climbs until
		// it finds a view with a listener. It would fail on a null parent if none has one.
		while (!header.hasOnClickListeners())
		{
			header = (View) header.getParent();
		}
		header.performClick();
		ListView days = ShadowDialog.getLatestDialog().findViewById(R.id.ListPicker);
		assertEquals(7, days.getCount());
		// Position 2 is the third day, which later shows as Cozumel and is sent as dayId 3.
		days.performItemClick(null, position, 0);
		waitFor("the picked day", () -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void showsTheGuestsItemsOfTheDayWithDetailsAndTheFullCalendarLink() throws Exception
	{
		FlexPage page = landing("Shore Excursions", "Excursions", "ExcursionsLanding", "9:00 PM\nChops Grille");
		ViewGroup calendar = calendar(page, "My Excursions");
		assertTrue(texts(calendar).contains("At Sea\n"));
		assertTrue(texts(calendar).contains("9:00 AM\n-\n12:00 PM\nReef Snorkel Adventure\n7:00 PM\n-\n9:00 PM\nChops Grille\n"));
		// The excursions calendar asks for ItemType 1.
		assertTrue(ship.requests("GetPersonalCalendarAllGrouped").get(0).body.contains("\"ItemType\":1"));
		View snorkel = (View) withText(calendar, "Reef Snorkel Adventure").getParent().getParent();
		// one colour per guest booked on the item
		assertEquals(2, ((ViewGroup) snorkel.findViewById(R.id.Widget_CalendarAccordion_GuestLegend1)).getChildCount());
		View dinner = (View) withText(calendar, "Chops Grille").getParent().getParent();
		assertEquals(1, ((ViewGroup) dinner.findViewById(R.id.Widget_CalendarAccordion_GuestLegend1)).getChildCount());

		snorkel.performClick();
		waitFor("the item details", () -> texts(calendar).contains("Snorkel the reef with a guide."));
		// The expanded details list the booked guests by name, separated by commas.
		assertTrue(texts(calendar).contains("Jane Sailor, John Sailor"));

		((View) calendar.findViewById(R.id.ViewFull_TextView).getParent()).performClick();
		Intent full = nextStartedActivity();
		assertEquals(CalendarLanding.class.getName(), full.getComponent().getClassName());
		assertEquals("PersonalCalendar", full.getStringExtra("module_code"));
	}

	@Test
	public void anEmptyDayOffersToFindAnExcursion() throws Exception
	{
		FlexPage page = landing("Shore Excursions", "Excursions", "ExcursionsLanding", "9:00 PM\nChops Grille");
		ViewGroup calendar = calendar(page, "My Excursions");
		pickDay(calendar, 2);
		assertTrue(texts(calendar).contains("Cozumel, Mexico\n"));
		// An empty future day shows the empty-schedule text and a find-excursion button, which
		// opens the tour list with the module code and name.
		assertTrue(texts(calendar).contains(page.getString(R.string.Calendar_Calendar_EmptyScheduleFuture)));
		withText(calendar, page.getString(R.string.Calendar_Calendar_FindExcursion)).performClick();
		Intent find = nextStartedActivity();
		assertEquals(TourList.class.getName(), find.getComponent().getClassName());
		assertEquals("Excursions", find.getStringExtra("module_code"));
		assertEquals("Shore Excursions", find.getStringExtra("module_name"));
	}

	@Test
	public void theEmptyDayButtonFindsTheModuleOfTheCalendarType() throws Exception
	{
		FlexPage dining = landing("Dining", "Restaurants", "RestaurantsLanding", "9:00 PM\nChops Grille");
		pickDay(calendar(dining, "My Reservations"), 2);
		withText(dining.getWindow().getDecorView(), dining.getString(R.string.Calendar_Calendar_FindRestaurant)).performClick();
		Intent restaurant = nextStartedActivity();
		assertEquals(Reservation.class.getName(), restaurant.getComponent().getClassName());
		assertEquals("Restaurants", restaurant.getStringExtra("module_code"));
		// From dining, the button opens a reservation for the picked day, sent as dayId 3 for
		// position 2.
		assertEquals(3, restaurant.getIntExtra("dayId", 0));

		FlexPage shows = open(FlexPage.class, menuIntent("Entertainment", "Tickets", "EventsLanding"));
		waitFor("the calendar", () -> texts(shows.getWindow().getDecorView()).contains("My Shows"));
		pickDay(calendar(shows, "My Shows"), 2);
		withText(shows.getWindow().getDecorView(), shows.getString(R.string.Calendar_Calendar_FindShowsEntertainment)).performClick();
		Intent events = nextStartedActivity();
		assertEquals(EventList.class.getName(), events.getComponent().getClassName());
		assertEquals("Tickets", events.getStringExtra("module_code"));
		// From entertainment, it opens the event list with eventtype passed as the string "1".
		assertEquals("1", events.getStringExtra("eventtype"));
	}
}
