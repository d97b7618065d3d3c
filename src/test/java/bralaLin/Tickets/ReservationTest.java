/*
 * Drives the Tickets Reservation flow against the ship's EventService answers: choosing guests,
 * then a showtime, then restrictions, then the summary and the purchase. open connects and builds
 * the activity with the event JSON, and keeps its controller so that leave can run pause, stop and
 * destroy once the screen finishes. The tests check request bodies, the summary and total,
 * conflict cancellation, restriction gating and error handling. They also check that EndSession is
 * sent on leaving after a cancel or a refused purchase, but not after a completed purchase.
 */
package bralaLin.Tickets;

import static bralaLin.Restaurants.ReservationTest.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

public class ReservationTest extends AppTest
{
	/**
	 * Id 301 and the single event type with Id 1 are the values the request assertions below look
	 * for. AllowCancel is false and there are no restrictions, so the flow goes from the showtime
	 * straight to the summary.
	 */
	private static final String SHOW = "{\"Id\":301,\"Name\":\"Broadway Tonight\",\"Bookable\":true,\"AllowCancel\":false,\"Restrictions\":[],"
			+ "\"EventTypes\":[{\"Id\":1,\"PmsKey\":\"ET031\",\"Name\":\"Shows\"}],\"Graphic\":{\"Default\":\"http://127.0.0.1:9/img/broadway.png\"}}";

	/**
	 * Set by each open call and used by leave, so each test must call open before leave.
	 */
	private ActivityController<Reservation> mController;

	@Test
	public void booksTicketsForAShow()
	{
		Reservation screen = open(SHOW);
		assertEquals("Broadway Tonight\n", texts(screen.findViewById(R.id.Tickets_ReservationGuestAndQuantitySelection_EventNameLabel)));
		// Clicking the first guest selects them, and Next is enabled only while at least one guest
		// is selected.
		roomGuests(screen).getChildAt(0).performClick();
		screen.findViewById(R.id.Tickets_ReservationGuestAndQuantitySelection_NextBottom).performClick();
		TextView time = waitForTime(screen, "9:30 PM");
		// "All Days" is searched: a day without showtimes names its own date
		String tomorrow = LocalDate.now().plusDays(1).format(DateTimeFormatter.ofPattern("MMMM d"));
		assertTrue(texts(screen.findViewById(R.id.Tickets_ReservationDateTimeSelection_accordionContainer)).contains("Broadway Tonight has no available showtimes on " + tomorrow + "."));
		String request = ship.requests("GetAvailability").get(0).body;
		// The request must carry event type 1 and event 301 from SHOW, and 1001 for the selected
		// guest.
		assertTrue(request.contains("\"EventTypeIds\":[1]") && request.contains("\"EventId\":301") && request.contains("\"GuestIds\":[1001]"));
		time.performClick();

		TextView summary = screen.findViewById(R.id.Tickets_ReservationSummary_SummaryText);
		// The expected date is LocalDate.now() in ISO form, so this only passes if the summary
		// shows the day in that form.
		assertEquals("Ticket reserved for:\nJane Sailor\non Day 2, At Sea | " + java.time.LocalDate.now() + " at 9:30 PM", summary.getText().toString());
		TextView price = screen.findViewById(R.id.Tickets_ReservationSummary_SummaryPrice);
		TextView cancelPolicy = screen.findViewById(R.id.Tickets_ReservationSummary_AllowCancel);
		// The total and the cancel policy come from separate requests, so both are waited for
		// together.
		waitFor("the total and the cancel policy", () -> texts(price).equals("Total: $25.00\n") && cancelPolicy.getVisibility() == View.VISIBLE);
		// The chosen showtime's PmsKey is the one sent when pricing the purchase.
		assertTrue(ship.requests("ComputePurchaseTotal").get(0).body.contains("\"EventTimePmsKey\":\"EVT-301-2-2130\""));
		assertTrue(ship.requests("GetSystemMessage").get(0).body.contains("\"Key\":\"ReservationCancelOption\",\"Section\":\"Tickets\""));

		screen.findViewById(R.id.Tickets_ReservationSummary_ReserveButton).performClick();
		// The thank-you dialog only appears after the MakePurchase answer, so the test waits until
		// dialog() finds it.
		waitFor("the confirmation", () -> dialog(R.id.Tickets_ReservationSummary_ThankYouDialogOkButton) != null);
		String purchase = ship.requests("MakePurchase").get(0).body;
		// 3012 is the EventTimeId of the 9:30 PM slot picked above.
		assertTrue(purchase.contains("\"EventId\":301") && purchase.contains("\"EventTimeId\":3012") && purchase.contains("\"GuestIds\":[1001]"));
		Dialog thanks = dialog(R.id.Tickets_ReservationSummary_ThankYouDialogOkButton);
		assertTrue(texts(thanks.getWindow().getDecorView()).contains("Broadway Tonight is reserved for Day 2"));
		thanks.findViewById(R.id.Tickets_ReservationSummary_ThankYouDialogOkButton).performClick();
		waitFor("the screen to close", screen::isFinishing);
		leave();
		// No EndSession is sent after a completed purchase, in contrast with the cancel and
		// refusal tests.
		assertEquals(0, ship.requests("EndSession").size());
	}

	@Test
	public void noGuestPickedKeepsNextOffAndLeavingEndsTheSession()
	{
		Reservation screen = open(SHOW);
		GridView guests = roomGuests(screen);
		View next = screen.findViewById(R.id.Tickets_ReservationGuestAndQuantitySelection_NextBottom);
		// Next starts disabled because no guest is selected yet.
		assertFalse(next.isEnabled());
		guests.getChildAt(0).performClick();
		// A second click on the same guest deselects them, leaving no guest selected, so Next
		// stays off.
		guests.getChildAt(0).performClick();
		assertFalse(next.isEnabled());
		screen.findViewById(R.id.Tickets_ReservationGuestAndQuantitySelection_CancelBottom).performClick();
		// Cancel finishes the screen at once, before any availability is requested.
		assertTrue(screen.isFinishing());
		leave();
		// EndSession is sent as a result of leaving and arrives later, so the test waits for it.
		waitFor("the end of the session", () -> ship.requests("EndSession").size() == 1);
		assertEquals(0, ship.requests("GetAvailability").size());
	}

	@Test
	public void aConflictingShowtimeShowsTheConflictAndCancelsItWithThePurchase()
	{
		Reservation screen = open(SHOW);
		roomGuests(screen).getChildAt(0).performClick();
		screen.findViewById(R.id.Tickets_ReservationGuestAndQuantitySelection_NextBottom).performClick();
		// The 7:30 PM slot is one the ship marks as conflicting, so choosing it brings up the
		// conflict instead of the summary.
		waitForTime(screen, "7:30 PM").performClick();
		View times = screen.findViewById(R.id.Tickets_ReservationDateTimeSelection_accordionContainer);
		waitFor("the conflict", () -> withText(times, "Chops Grille") != null);
		assertTrue(ship.requests("GetConflictList").get(0).body.contains("\"EventId\":301"));
		// The conflict header shows the guest's name in capitals along with the clashing time.
		assertTrue(texts(times).contains("JANE SAILOR Schedule Conflict 7:30 PM"));

		// The first hard-conflict button, whose id comes from the restaurants layout, accepts
		// cancelling the clashing reservation and moves on to the summary.
		times.findViewById(R.id.Restaurants_ReservationAvailability_HardConflictResolutionButton1).performClick();
		TextView summary = screen.findViewById(R.id.Tickets_ReservationSummary_SummaryText);
		waitFor("the summary", () -> summary.getText().toString().endsWith("at 7:30 PM"));
		screen.findViewById(R.id.Tickets_ReservationSummary_ReserveButton).performClick();
		waitFor("the purchase", () -> ship.requests("MakePurchase").size() == 1);
		// The clashing reservation's key is sent with the purchase so that it gets cancelled
		// together with it.
		assertTrue(ship.requests("MakePurchase").get(0).body.contains("\"ConflictCancelKeys\":[\"RES-5001\"]"));
	}

	@Test
	public void restrictionsMustBeMetByEveryGuestBeforeTheSummary()
	{
		// The string is left without its closing brace so it can serve both as the event passed to
		// open and as the start of the availability item, which gets DaySlots appended.
		String activity = "{\"Id\":303,\"Name\":\"FlowRider Surf Session\",\"Bookable\":true,\"AllowCancel\":true,\"AdultPriceText\":\"$30.00\","
				+ "\"EventTypes\":[{\"Id\":2,\"PmsKey\":\"ET041\",\"Name\":\"Onboard Activities\"}],\"Graphic\":{\"Default\":\"http://127.0.0.1:9/img/flowrider.png\"},"
				+ "\"Restrictions\":[{\"Id\":1,\"Question\":\"Is at least 52 inches (132 cm) tall\"}]";
		Reservation screen = open(activity + "}");
		// The answer is set after open but before Next, since availability is only requested after
		// Next is pressed.
		ship.answer("EventService", "GetAvailability", "{\"ResponseHeader\":{\"ErrorCode\":0,\"IsSuccess\":true},\"Availability\":{\"Items\":[" + activity
				+ ",\"DaySlots\":[{\"DisplayDate\":{\"Date\":\"{{today}}\",\"DayId\":2,\"DayName\":\"At Sea\",\"DayNumber\":2,\"Ticks\":{{ticks}}},"
				+ "\"TimeSlots\":[{\"Id\":3031,\"PmsKey\":\"EVT-303-2-1000\",\"EventStatus\":1,\"HasConflict\":false,\"StartDateTime\":{\"Time\":\"10:00 AM\",\"Ticks\":{{ticks}}}}]}]}]}}");
		// Called only to wait until both guests are shown, so Select All has two guests to select.
		roomGuests(screen);
		screen.findViewById(R.id.Tickets_ReservationGuestAndQuantitySelection_SelectAll).performClick();
		screen.findViewById(R.id.Tickets_ReservationGuestAndQuantitySelection_NextBottom).performClick();
		waitForTime(screen, "10:00 AM").performClick();
		assertTrue(ship.requests("GetAvailability").get(0).body.contains("\"EventTypeIds\":[2]"));

		ViewGroup rows = screen.findViewById(R.id.Tickets_ReservationRestrictions_RestrictionsContainer);
		assertTrue(texts(screen.findViewById(R.id.Tickets_ReservationRestrictions_RestrictionList)).contains(" - Is at least 52 inches (132 cm) tall\n"));
		// There is a restriction row for each selected guest, two in all, and the second asks
		// about John Sailor.
		assertEquals(2, rows.getChildCount());
		assertTrue(texts(rows.getChildAt(1)).startsWith("Does John Sailor meet all of the restrictions for this event?"));
		View next = screen.findViewById(R.id.Tickets_ReservationRestrictions_NextButton);
		rows.getChildAt(0).findViewById(R.id.Tickets_ReservationRestrictions_AcceptButton).performClick();
		// Accepting for only one guest leaves Next disabled; it turns on only once every guest has
		// accepted.
		assertFalse(next.isEnabled());
		rows.getChildAt(1).findViewById(R.id.Tickets_ReservationRestrictions_AcceptButton).performClick();
		assertTrue(next.isEnabled());
		next.performClick();
		TextView summary = screen.findViewById(R.id.Tickets_ReservationSummary_SummaryText);
		// With two guests the summary uses the plural "Tickets" and lists both names.
		assertTrue(summary.getText().toString().startsWith("Tickets reserved for:\nJane Sailor\nJohn Sailor\n"));
		waitFor("the total", () -> ship.requests("ComputePurchaseTotal").size() == 1);
		assertTrue(ship.requests("ComputePurchaseTotal").get(0).body.contains("\"EventId\":303"));
	}

	@Test
	public void aRefusedPurchaseShowsTheReasonAndClosesTheScreen()
	{
		Reservation screen = open(SHOW);
		roomGuests(screen).getChildAt(0).performClick();
		screen.findViewById(R.id.Tickets_ReservationGuestAndQuantitySelection_NextBottom).performClick();
		waitForTime(screen, "9:30 PM").performClick();
		// The refusal is set after the showtime is chosen, so only the purchase itself fails.
		ship.answer("EventService", "MakePurchase", "{\"ResponseHeader\":{\"ErrorCode\":5102,\"ErrorDescription\":\"The show is sold out.\",\"IsSuccess\":false},\"Confirmed\":false}");
		screen.findViewById(R.id.Tickets_ReservationSummary_ReserveButton).performClick();
		waitFor("the error", () -> dialog(R.id.ErrorDialogMessage) != null);
		Dialog error = dialog(R.id.ErrorDialogMessage);
		// The error dialog shows the ship's ErrorCode and ErrorDescription joined by ": ".
		assertEquals("5102: The show is sold out.\n", texts(error.findViewById(R.id.ErrorDialogMessage)));
		// A refused purchase must never bring up the thank-you dialog.
		assertEquals(null, dialog(R.id.Tickets_ReservationSummary_ThankYouDialogOkButton));
		error.findViewById(R.id.ErrorDialogButton).performClick();
		assertTrue(screen.isFinishing());
		leave();
		waitFor("the end of the session", () -> ship.requests("EndSession").size() == 1);
	}

	/** Opens the booking as the event details' Reserve button does. */
	private Reservation open(String event)
	{
		connect(true);
		// setup() takes the activity through create, start and resume, and idling the main looper
		// then runs the work that was posted during them.
		mController = Robolectric.buildActivity(Reservation.class, new Intent(app(), Reservation.class).putExtra("event", event)).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return mController.get();
	}

	private GridView roomGuests(Reservation screen)
	{
		GridView guests = screen.findViewById(R.id.Tickets_ReservationGuestAndQuantitySelection_GuestSelector);
		// Waits until the room's two guests are shown.
		waitFor("the room's guests", () -> guests.getChildCount() == 2);
		return guests;
	}

	private TextView waitForTime(Reservation screen, String time)
	{
		View times = screen.findViewById(R.id.Tickets_ReservationDateTimeSelection_accordionContainer);
		waitFor(time, () -> withText(times, time) != null);
		// waitFor doesn't pass back the view it found, so the view is looked up again once it
		// exists.
		return withText(times, time);
	}

	/** The host's part once the activity has finished. */
	private void leave()
	{
		// Finishing the activity doesn't take it through the rest of its lifecycle here, so the
		// controller does it to run the screen's clean-up.
		mController.pause().stop().destroy();
	}
}
