/*
 * Checks what an expanded calendar item shows and where its links lead. The first test follows
 * each item type's view-details link and reads the started intent's target class and pmskey extra.
 * The second checks which containers custom and locked items hide or show. Rows are expanded
 * through the base class's helper, which returns the details view the rest of each test searches.
 */
package bralaLin.PersonalCalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.taldevel.iq.R;

import org.junit.Test;

import bralaLin.Excursions.TourDetails2;
import bralaLin.Tickets.Details;

public class CalendarItemDetailsTest extends CalendarTest
{
	/** Taps the details' view-details link and returns what it started. */
	private Intent viewDetails(View details)
	{
		tap(details.findViewById(R.id.CalendarViewDetailsContainer));
		// The intent is only read from what was started, not opened, so no detail screen runs.
		return nextStartedActivity();
	}

	@Test
	public void viewDetailsOpensTheTourShowOrRestaurantByPmsKey()
	{
		CalendarLanding calendar = openCalendar();
		View snorkel = expand(calendar, "Reef Snorkel Adventure");
		assertTrue(texts(snorkel).contains("9:00 AM\n-\n12:00 PM\nSnorkel the reef with a guide.\n"));
		assertTrue(texts(snorkel).contains("Jane Sailor, John Sailor\n$158.00\nView Tour Details\n"));
		Intent tour = viewDetails(snorkel);
		assertEquals(TourDetails2.class.getName(), tour.getComponent().getClassName());
		// The tour screen gets the tour's pmskey along with the calendar's own module code.
		assertEquals("T101", tour.getStringExtra("pmskey"));
		assertEquals("PersonalCalendar", tour.getStringExtra("module_code"));

		Intent show = viewDetails(expand(calendar, "Broadway Tonight"));
		assertEquals(Details.class.getName(), show.getComponent().getClassName());
		assertEquals("EVT-301-2-2130", show.getStringExtra("pmskey"));

		Intent restaurant = viewDetails(expand(calendar, "Chops Grille"));
		// Shows and restaurants both open a class named Details, so the restaurant one is named in
		// full.
		assertEquals(bralaLin.Restaurants.Details.class.getName(), restaurant.getComponent().getClassName());
		assertEquals("R201", restaurant.getStringExtra("pmskey"));
	}

	@Test
	public void customItemsOfferOnlyCancelAndLockedItemsShowWhyTheyCannotBeCancelled()
	{
		CalendarLanding calendar = openCalendar();
		View custom = expand(calendar, "Stargazing on Deck 12");
		// Custom items have neither a details link nor a price; cancel is the one action left.
		assertEquals(View.GONE, custom.findViewById(R.id.CalendarViewDetailsContainer).getVisibility());
		assertEquals(View.GONE, custom.findViewById(R.id.CalendarDetailPriceContainer).getVisibility());
		assertEquals(View.VISIBLE, custom.findViewById(R.id.CalendarDetailCancel).getVisibility());

		View locked = expand(calendar, "Chef's Table");
		// A locked reservation swaps the price and edit controls for a message sending the guest
		// to Guest Services.
		assertEquals(View.VISIBLE, locked.findViewById(R.id.CalendarClassicDiningContainer).getVisibility());
		assertEquals("Please see Guest Services to change this reservation.\n", texts(locked.findViewById(R.id.CalendarClassicDiningText)));
		assertEquals(View.GONE, locked.findViewById(R.id.CalendarDetailPriceContainer).getVisibility());
		assertEquals(View.GONE, locked.findViewById(R.id.CalendarEditContainer).getVisibility());
	}
}
