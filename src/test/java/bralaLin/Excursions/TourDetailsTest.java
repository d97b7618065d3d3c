/*
 * Covers the tour details screen opened in two ways. When opened by tour id, it shows the tour and
 * adds it to the wish list, and it hands off to booking and to the video player. When opened from
 * a calendar entry by its key, it loads the tour by that key alone. The tour there is already
 * wished for, and while the ship is interporting, booking opens a notice instead of the
 * reservation. The heart's state is read from the drawable resource the wish-list image was
 * created from.
 */
package bralaLin.Excursions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.taldevel.iq.R;

import org.junit.Test;

import bralaLin.BaseClasses.BaseVideoActivity;
import bralaLin.Common.InterportingNotification;

public class TourDetailsTest extends ExcursionsTest
{
	private static int heart(TourDetails2 screen)
	{
		// Robolectric records which resource a drawable came from, so comparing ids tells the add
		// icon from the remove icon.
		return shadowOf(((ImageView) screen.findViewById(R.id.Excursions_TourDetails2_btnAddWishList)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void showsTheTourKeepsTheWishListBooksAndPlaysVideo()
	{
		connect(true);
		// as the tour grid opens it
		Intent intent = new Intent(app(), TourDetails2.class).putExtra("module_name", "[TourDetails]").putExtra("id", 101).putExtra("module_code", "Excursions");
		TourDetails2 screen = open(TourDetails2.class, intent);
		waitFor("the tour", () -> shown(screen).contains("REEF SNORKEL ADVENTURE"));
		assertTrue(ship.requests("GetTour").get(0).body.contains("\"TourId\":101"));
		String shown = shown(screen);
		assertTrue(shown.contains("COZUMEL"));
		// The adult price is followed by a separator, so only its start is matched.
		assertTrue(shown.contains("$79.00 ADULT | "));
		assertTrue(shown.contains("Swimming ability required."));
		assertTrue(shown.contains("Snorkel the Palancar reef with a marine guide."));
		assertEquals(R.drawable.button_wishlist_add, heart(screen));

		screen.findViewById(R.id.Excursions_TourDetails2_btnAddWishList).performClick();
		waitFor("the tour on the wish list", () -> heart(screen) == R.drawable.button_wishlist_remove);
		assertTrue(ship.requests("AddTourInterest").get(0).body.contains("\"TourId\":101"));
		// the list behind reloads when this screen closes
		assertEquals(1, shadowOf(screen).getResultCode());

		screen.findViewById(R.id.Excursions_TourDetails2_btnBookExcursion).performClick();
		Intent book = nextStartedActivity();
		assertEquals(Reservation.class.getName(), book.getComponent().getClassName());
		// The tour's id 101 travels to the reservation as "tour_id"; a default of 0 makes a
		// missing extra fail.
		assertEquals(101, book.getIntExtra("tour_id", 0));

		screen.findViewById(R.id.Excursions_TourDetails2_VideoPlayGraphic).performClick();
		Intent video = nextStartedActivity();
		assertEquals(BaseVideoActivity.class.getName(), video.getComponent().getClassName());
		assertEquals(ship.address() + "/video/snorkel.mp4", video.getStringExtra("VideoUrl"));
	}

	@Test
	public void aCalendarEntryOpensTheTourByItsKeyAndInterportingHoldsBooking()
	{
		connect(true);
		// as a calendar entry opens it
		Intent intent = new Intent(app(), TourDetails2.class).putExtra("pmskey", "PMS-T101").putExtra("module_code", "PersonalCalendar");
		TourDetails2 screen = open(TourDetails2.class, intent);
		waitFor("the tour", () -> shown(screen).contains("REEF SNORKEL ADVENTURE"));
		assertTrue(ship.requests("GetTourByPmsKey").get(0).body.contains("\"PmsKey\":\"PMS-T101\""));
		// A tour opened by key never asks GetTour.
		assertEquals(0, ship.requests("GetTour").size());
		// this one is on the wish list: the heart takes it off
		assertEquals(R.drawable.button_wishlist_remove, heart(screen));
		screen.findViewById(R.id.Excursions_TourDetails2_btnAddWishList).performClick();
		waitFor("the tour off the wish list", () -> heart(screen) == R.drawable.button_wishlist_add);
		assertTrue(ship.requests("RemoveTourInterest").get(0).body.contains("\"TourId\":101"));

		// The interporting flag is set just before Book, so the tap leads to
		// InterportingNotification for the "Excursions" section instead of to Reservation.
		settings().setIsInterporting(true);
		screen.findViewById(R.id.Excursions_TourDetails2_btnBookExcursion).performClick();
		Intent next = nextStartedActivity();
		assertEquals(InterportingNotification.class.getName(), next.getComponent().getClassName());
		assertEquals("Excursions", next.getStringExtra("Section"));
	}
}
