/*
 * Walks the reservation screen through its steps: pick guests from the room, then a time, then a
 * summary and the booking. The ship server records every request, and the tests read those bodies
 * back. Helpers build two ways in: from the restaurant grid with a restaurant id, or from the
 * calendar with a day id, which lists several restaurants for that day. One ActivityController is
 * kept in a field, so open must run before leave, and leave tears down that same activity. Leaving
 * an abandoned flow sends EndSession, while leaving after a finished booking sends none. Dialogs
 * are found by a view they contain.
 */
package bralaLin.Restaurants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.taldevel.iq.AppTest;
import com.taldevel.iq.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class ReservationTest extends AppTest
{
	/**
	 * Set by open and used by leave; each test opens the screen once, so leave always tears down
	 * the activity that test opened.
	 */
	private ActivityController<Reservation> mController;

	@Test
	public void booksATableAtTheChosenRestaurant()
	{
		Reservation screen = openFromRestaurantGrid();
		GridView guests = roomGuests(screen);
		// The wait in roomGuests ensures there are exactly two rows; the first holds one guest's
		// name.
		assertEquals("Jane Sailor\n", texts(guests.getChildAt(0)));
		guests.getChildAt(0).performClick();
		View next = screen.findViewById(R.id.Restaurants_ReservationGuestAndQuantitySelection_NextButton);
		// Picking a single guest is enough to enable Next.
		assertTrue(next.isEnabled());
		next.performClick();

		// The time list is filled from GetAvailability, which is only sent after StartBooking, so
		// waiting for the 6:00 PM row covers both calls.
		TextView six = waitForTime(screen, "6:00 PM");
		assertTrue(ship.requests("StartBooking").get(0).body.contains("\"Id\":1001"));
		String request = ship.requests("GetAvailability").get(0).body;
		// The availability request must carry the restaurant id from the intent (201), the picked
		// guest's id and a guest count of one.
		assertTrue(request.contains("\"RestaurantId\":201") && request.contains("\"GuestIds\":[1001]") && request.contains("\"TotalGuestCount\":1"));
		six.performClick();

		TextView summary = screen.findViewById(R.id.Restaurants_ReservationSummary_SelectedGuests);
		// The summary contains today's date, so the expected text is built at run time with
		// LocalDate.now() and not fixed.
		assertEquals("A table for:\nJane Sailor\non Day 2, At Sea | " + java.time.LocalDate.now() + " at 6:00 PM", summary.getText().toString());
		TextView cancelPolicy = screen.findViewById(R.id.Restaurants_ReservationSummary_AllowCancel);
		// The cancel policy appears only once GetSystemMessage answers, so the test waits for it
		// and then checks which key was asked for.
		waitFor("the cancel policy", () -> cancelPolicy.getVisibility() == View.VISIBLE);
		assertTrue(ship.requests("GetSystemMessage").get(0).body.contains("\"Key\":\"ReservationCancelOption\""));

		screen.findViewById(R.id.Restaurants_ReservationSummary_ReserveButton).performClick();
		waitFor("the thank-you dialog", () -> dialog(R.id.Restaurants_ReservationSummary_ThankYouDialogOkButton) != null);
		String booking = ship.requests("MakeReservation").get(0).body;
		// The time key follows the chosen 6:00 PM slot; the conflict test expects a different key
		// for its 8:00 PM slot.
		assertTrue(booking.contains("\"RestaurantId\":201") && booking.contains("\"GuestIds\":[1001]") && booking.contains("\"ReservationTimePmsKey\":\"CHOPS-2-1800\""));
		Dialog thanks = dialog(R.id.Restaurants_ReservationSummary_ThankYouDialogOkButton);
		assertTrue(texts(thanks.getWindow().getDecorView()).contains("Your table at Chops Grille is reserved for Day 2"));
		thanks.findViewById(R.id.Restaurants_ReservationSummary_ThankYouDialogOkButton).performClick();
		assertTrue(screen.isFinishing());
		leave();
		// A completed booking ends with no EndSession on leave, unlike the abandoned flows in the
		// tests below.
		assertEquals(0, ship.requests("EndSession").size());
	}

	@Test
	public void noGuestPickedKeepsNextOffAndLeavingEndsTheSession()
	{
		Reservation screen = openFromRestaurantGrid();
		GridView guests = roomGuests(screen);
		View next = screen.findViewById(R.id.Restaurants_ReservationGuestAndQuantitySelection_NextButton);
		// Next starts disabled when no guest is picked.
		assertFalse(next.isEnabled());
		guests.getChildAt(1).performClick();
		assertTrue(next.isEnabled());
		// A second click on the same guest deselects it, so a click toggles the pick and Next
		// follows the pick.
		guests.getChildAt(1).performClick();
		assertFalse(next.isEnabled());
		screen.findViewById(R.id.Restaurants_ReservationGuestAndQuantitySelection_CancelButton).performClick();
		assertTrue(screen.isFinishing());
		leave();
		waitFor("the end of the session", () -> ship.requests("EndSession").size() == 1);
		// Cancelling at the guest step never starts a booking, yet leaving still ends the session.
		assertEquals(0, ship.requests("StartBooking").size());
	}

	@Test
	public void ineligibleGuestsAreShownAndLeftOutOnProceed()
	{
		Reservation screen = openFromRestaurantGrid();
		// The answer is set before Next, so StartBooking reports id 1002 as ineligible. Select All
		// picks both room guests, and only 1001 is left for GetAvailability.
		ship.answer("RestaurantService", "StartBooking", "{\"ResponseHeader\":{\"ErrorCode\":0,\"IsSuccess\":true},"
				+ "\"IneligibleGuests\":[{\"Id\":1002,\"FirstName\":\"John\",\"LastName\":\"Sailor\",\"PmsKey\":\"PMS1002\"}]}");
		GridView guests = roomGuests(screen);
		screen.findViewById(R.id.Restaurants_ReservationGuestAndQuantitySelection_SelectAllButton).performClick();
		screen.findViewById(R.id.Restaurants_ReservationGuestAndQuantitySelection_NextButton).performClick();
		waitFor("the ineligible guests", () -> dialog(R.id.Restaurants_IneligibleGuestsDialog_Text) != null);
		Dialog ineligible = dialog(R.id.Restaurants_IneligibleGuestsDialog_Text);
		assertTrue(texts(ineligible.getWindow().getDecorView()).contains("cannot be included in this reservation:\n\nJohn Sailor\n"));
		ineligible.findViewById(R.id.Restaurants_IneligibleGuestsDialog_ProceedButton).performClick();
		waitForTime(screen, "6:00 PM");
		assertTrue(ship.requests("GetAvailability").get(0).body.contains("\"GuestIds\":[1001]"));
	}

	@Test
	public void additionalGuestsFoundByRoomJoinTheBooking()
	{
		Reservation screen = openFromRestaurantGrid();
		GridView guests = roomGuests(screen);
		// Add More opens a dialog, which dialog() finds by its Search button.
		screen.findViewById(R.id.Restaurants_ReservationGuestAndQuantitySelection_AddMoreButton).performClick();
		Dialog more = dialog(R.id.Reservation_AdditionalGuests_Search);
		TextView room = more.findViewById(R.id.Reservation_AdditionalGuests_RoomNumber);
		TextView lastName = more.findViewById(R.id.Reservation_AdditionalGuests_LastName);
		room.requestFocus();
		room.setText("8216");
		lastName.requestFocus();
		lastName.setText("Harbor");
		more.findViewById(R.id.Reservation_AdditionalGuests_Search).performClick();
		GridView found = more.findViewById(R.id.Reservation_AdditionalGuests_Grid);
		waitFor("the guests found", () -> found.getChildCount() == 1);
		String search = ship.requests("GetGuest").get(0).body;
		assertTrue(search.contains("\"LastName\":\"Harbor\"") && search.contains("\"RoomNumber\":\"8216\""));
		found.getChildAt(0).performClick();
		more.findViewById(R.id.Reservation_AdditionalGuests_Save).performClick();
		// Saving appends the found guest as a third row after the two room guests.
		waitFor("the added guest", () -> guests.getChildCount() == 3);
		assertEquals("Ann Harbor\n", texts(guests.getChildAt(2)));
		screen.findViewById(R.id.Restaurants_ReservationGuestAndQuantitySelection_NextButton).performClick();
		waitForTime(screen, "6:00 PM");
		// Only the added guest was picked, so both StartBooking and GetAvailability carry id 1003
		// alone.
		assertTrue(ship.requests("StartBooking").get(0).body.contains("\"Id\":1003"));
		assertTrue(ship.requests("GetAvailability").get(0).body.contains("\"GuestIds\":[1003]"));
	}

	@Test
	public void byTimeFromTheCalendarListsRestaurantsForTheDayAndViewsOtherTimes()
	{
		Reservation screen = openFromCalendar();
		View chops = row(screen, "Chops Grille");
		// The helper waited for 7:30 PM somewhere in the list, while this row offers 5:30 PM, so
		// several restaurants' times share the accordion.
		assertNotNull(withText(chops, "5:30 PM"));
		assertNotNull(row(screen, "Main Dining Room"));
		String request = ship.requests("GetAvailabilityList").get(0).body;
		// The list is asked for with the ticks of tomorrow's midnight, built the same way by
		// ticks(1), and with the picked guest's id.
		assertTrue(request.contains("\"DateTimeTicks\":" + ticks(1)) && request.contains("\"GuestIds\":[1001]"));

		// View Other Times narrows the screen to one restaurant: GetAvailability is sent with the
		// same ticks and that restaurant's id 201.
		chops.findViewById(R.id.Restaurants_ReservationAvailability_ViewOtherTimesButton).performClick();
		waitForTime(screen, "6:30 PM");
		request = ship.requests("GetAvailability").get(0).body;
		assertTrue(request.contains("\"DateTimeTicks\":" + ticks(1)) && request.contains("\"RestaurantId\":201"));
		// The restaurant label shows the name in capitals.
		assertEquals("CHOPS GRILLE\n", texts(screen.findViewById(R.id.Restaurants_ReservationAvailability_RestaurantGraphicLabel)));
	}

	@Test
	public void openSeatingListsVenuesToAddToTheCalendar()
	{
		Reservation screen = openFromCalendar();
		screen.findViewById(R.id.Restaurants_ReservationAvailability_ViewOtherVenuesButton).performClick();
		// Both parts are needed: the venue row can only appear after GetRestaurantList answers.
		waitFor("the open-seating venues", () -> ship.requests("GetRestaurantList").size() == 1 && withText(screen.findViewById(R.id.accordionContainer), "Windjammer Cafe") != null);
		// Open-seating venues are asked for with Bookable set to false.
		assertTrue(ship.requests("GetRestaurantList").get(0).body.contains("\"Bookable\":false"));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.Restaurants_ReservationAvailability_OpenSeatingInstructionsContainer).getVisibility());

		// For a venue that can't be booked, the times button books nothing. It starts the
		// calendar's custom-item screen with the venue name and the day as JSON with Id 3, the
		// dayId the helper opened with.
		row(screen, "Windjammer Cafe").findViewById(R.id.Restaurants_ReservationAvailability_ViewOtherTimesButton).performClick();
		Intent calendar = nextStartedActivity();
		assertEquals(bralaLin.PersonalCalendar.CalendarRestaurantCustomItem.class.getName(), calendar.getComponent().getClassName());
		assertEquals("Windjammer Cafe", calendar.getStringExtra("restaurant_name"));
		assertTrue(calendar.getStringExtra("day").contains("\"Id\":3"));
	}

	@Test
	public void aConflictingTimeShowsTheConflictAndCancelsItWithTheBooking()
	{
		Reservation screen = openFromRestaurantGrid();
		roomGuests(screen).getChildAt(0).performClick();
		screen.findViewById(R.id.Restaurants_ReservationGuestAndQuantitySelection_NextButton).performClick();
		// Picking the 8:00 PM slot makes the screen ask GetConflictList for the picked guest; the
		// answer holds an event at that time.
		waitForTime(screen, "8:00 PM").performClick();
		View times = screen.findViewById(R.id.accordionContainer);
		waitFor("the conflict", () -> withText(times, "Broadway Tonight") != null);
		assertTrue(ship.requests("GetConflictList").get(0).body.contains("\"GuestIds\":[1001]"));
		assertTrue(texts(times).contains("JANE SAILOR Schedule Conflict 8:00 PM"));

		// The first resolution button keeps the booking; MakeReservation then carries the
		// conflicting event's key in ConflictCancelKeys.
		times.findViewById(R.id.Restaurants_ReservationAvailability_HardConflictResolutionButton1).performClick();
		TextView summary = screen.findViewById(R.id.Restaurants_ReservationSummary_SelectedGuests);
		waitFor("the summary", () -> summary.getText().toString().endsWith("at 8:00 PM"));
		screen.findViewById(R.id.Restaurants_ReservationSummary_ReserveButton).performClick();
		waitFor("the booking", () -> ship.requests("MakeReservation").size() == 1);
		String booking = ship.requests("MakeReservation").get(0).body;
		assertTrue(booking.contains("\"ConflictCancelKeys\":[\"EVT-301-2\"]") && booking.contains("\"ReservationTimePmsKey\":\"CHOPS-2-2000\""));
	}

	@Test
	public void removingTheOnlyConflictingGuestEndsTheBooking()
	{
		Reservation screen = openFromRestaurantGrid();
		roomGuests(screen).getChildAt(0).performClick();
		screen.findViewById(R.id.Restaurants_ReservationGuestAndQuantitySelection_NextButton).performClick();
		waitForTime(screen, "8:00 PM").performClick();
		View times = screen.findViewById(R.id.accordionContainer);
		waitFor("the conflict", () -> withText(times, "Broadway Tonight") != null);
		// The second resolution button removes the conflicting guest. That guest was the only one,
		// so the screen finishes without MakeReservation, and leaving ends the session.
		times.findViewById(R.id.Restaurants_ReservationAvailability_HardConflictResolutionButton2).performClick();
		assertTrue(screen.isFinishing());
		leave();
		waitFor("the end of the session", () -> ship.requests("EndSession").size() == 1);
		assertEquals(0, ship.requests("MakeReservation").size());
	}

	@Test
	public void aRefusedBookingShowsTheReasonAndClosesTheScreen()
	{
		Reservation screen = openFromRestaurantGrid();
		roomGuests(screen).getChildAt(0).performClick();
		screen.findViewById(R.id.Restaurants_ReservationGuestAndQuantitySelection_NextButton).performClick();
		waitForTime(screen, "6:00 PM").performClick();
		// The refusal is set after the time was picked, so only MakeReservation gets the error.
		// The dialog joins code and description as "4101: " plus the text.
		ship.answer("RestaurantService", "MakeReservation", "{\"ResponseHeader\":{\"ErrorCode\":4101,\"ErrorDescription\":\"The table is no longer available.\",\"IsSuccess\":false},\"Reserved\":false}");
		screen.findViewById(R.id.Restaurants_ReservationSummary_ReserveButton).performClick();
		waitFor("the error", () -> dialog(R.id.ErrorDialogMessage) != null);
		Dialog error = dialog(R.id.ErrorDialogMessage);
		assertEquals("4101: The table is no longer available.\n", texts(error.findViewById(R.id.ErrorDialogMessage)));
		// A refused booking shows no thank-you dialog.
		assertEquals(null, dialog(R.id.Restaurants_ReservationSummary_ThankYouDialogOkButton));
		error.findViewById(R.id.ErrorDialogButton).performClick();
		assertTrue(screen.isFinishing());
		leave();
		waitFor("the end of the session", () -> ship.requests("EndSession").size() == 1);
	}

	/** Opens the booking as the calendar's "find a restaurant" button does for day 3, and moves on with Jane. */
	private Reservation openFromCalendar()
	{
		connect(true);
		Reservation screen = open(new Intent(app(), Reservation.class).putExtra("module_code", "Restaurants").putExtra("module_name", "Dining")
				.putExtra("ModuleNameOverride", "Dining").putExtra("dayId", 3));
		roomGuests(screen).getChildAt(0).performClick();
		screen.findViewById(R.id.Restaurants_ReservationGuestAndQuantitySelection_NextButton).performClick();
		// 7:30 PM is a time known to be listed on that day, so its row shows the day's list has
		// loaded.
		waitFor("the restaurants of the day", () -> withText(screen.findViewById(R.id.accordionContainer), "7:30 PM") != null);
		return screen;
	}

	/** The accordion row that shows the text. */
	private static View row(Reservation screen, String text)
	{
		// The rows are the children of the accordion container's first child, not of the container
		// itself.
		ViewGroup accordion = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.accordionContainer)).getChildAt(0);
		for (int i = 0; i < accordion.getChildCount(); i++)
		{
			if (withText(accordion.getChildAt(i), text) != null)
			{
				return accordion.getChildAt(i);
			}
		}
		// Null when no row holds the text; callers either assert not-null or use the row straight
		// away.
		return null;
	}

	/** .NET ticks of the ship's midnight, days from today, as the stand-in writes them. */
	private static long ticks(int days)
	{
		// A day is 864000000000 ticks (24 × 3600 × 10,000,000 ticks of 100 ns). The constant is
		// the tick count at the Unix epoch. For example, epoch day 1 gives 621355968000000000 +
		// 864000000000 = 621356832000000000.
		return java.time.LocalDate.now().plusDays(days).toEpochDay() * 864000000000L + 621355968000000000L;
	}

	/** Opens the booking as the restaurant grid's Reserve button does, for Chops Grille. */
	private Reservation openFromRestaurantGrid()
	{
		connect(true);
		// The graphic URL is built on the ship server's address, so the image request goes to that
		// server; IsClassicVenue is false for this restaurant.
		Intent intent = new Intent(app(), Reservation.class).putExtra("id", 201).putExtra("RestaurantName", "Chops Grille")
				.putExtra("RestaurantGraphic", ship.address() + "/img/chops.png").putExtra("option2", "$49 per person").putExtra("IsClassicVenue", false);
		return open(intent);
	}

	private Reservation open(Intent intent)
	{
		// setup() takes the activity through create, start and resume; idling the main looper then
		// runs the posted work before the screen is returned.
		mController = Robolectric.buildActivity(Reservation.class, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return mController.get();
	}

	/** The guest grid once the room's two guests show. */
	private GridView roomGuests(Reservation screen)
	{
		// The condition checks for exactly two children, so the grid is looked up again after the
		// wait instead of being taken from the lambda.
		waitFor("the room's guests", () -> {
			GridView guests = screen.findViewById(R.id.Restaurants_ReservationGuestAndQuantitySelection_GuestSelector);
			return guests != null && guests.getChildCount() == 2;
		});
		return screen.findViewById(R.id.Restaurants_ReservationGuestAndQuantitySelection_GuestSelector);
	}

	/** The host's part once the activity has finished. */
	private void leave()
	{
		// Needs open to have run first; it finishes the lifecycle of the activity open built,
		// after the test has seen it finishing.
		mController.pause().stop().destroy();
	}

	private TextView waitForTime(Reservation screen, String time)
	{
		View times = screen.findViewById(R.id.accordionContainer);
		// The time text also serves as the wait's description.
		waitFor(time, () -> withText(times, time) != null);
		return withText(times, time);
	}

	/** The showing dialog that holds the view, or null. */
	public static Dialog dialog(int viewId)
	{
		// Robolectric's list of shown dialogs also holds dialogs since dismissed, hence the
		// isShowing check.
		for (Dialog dialog : ShadowDialog.getShownDialogs())
		{
			if (dialog.isShowing() && dialog.findViewById(viewId) != null)
			{
				return dialog;
			}
		}
		return null;
	}
}
