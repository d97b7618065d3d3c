/*
 * Walks the multi-step booking screen for tour 101 through choosing guests, a date and time,
 * per-guest preferences, restriction answers and the summary that makes the purchase. openForTour
 * connects, opens the screen and waits until the room's guests are listed. bookFor then selects
 * guests and advances to the times, so most tests start from one of those two points and share
 * mScreen. Assertions read both the views and the JSON bodies recorded by ship, and a test
 * replaces a server answer with ship.answer before the step that requests it. Dialogs come from
 * the inherited helpers, and the tour list fragment comes from dialogFragmentView.
 */
package bralaLin.Excursions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.taldevel.iq.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.time.LocalDate;

public class ReservationTest extends ExcursionsTest
{
	/**
	 * Set by openForTour or by the lifecycle test; every helper below reads it, so none may run
	 * before one of those has assigned it.
	 */
	private Reservation mScreen;

	/** As the tour details' Book opens it. */
	private void openForTour()
	{
		connect(true);
		mScreen = open(Reservation.class, new Intent(app(), Reservation.class).putExtra("tour_id", 101));
		// Waiting for John Sailor's row ensures the room's guest list has loaded before any tap or
		// assertion touches it.
		waitFor("the room's guests", () -> page(R.id.Excursions_ReservationGuestAndQuantitySelection_GuestSelector) != null && withText(page(R.id.Excursions_ReservationGuestAndQuantitySelection_GuestSelector), "John Sailor") != null);
	}

	private View page(int id)
	{
		return mScreen.findViewById(id);
	}

	private void click(int id)
	{
		mScreen.findViewById(id).performClick();
	}

	private View times()
	{
		return page(R.id.Excursions_ReservationDateTimeSelection_accordionContainer);
	}

	/** Picks the guests on the first step and goes on to the times. */
	private void bookFor(String... guests)
	{
		for (String guest : guests)
		{
			// Tapping a guest toggles the selection, as the disabled-Next test shows, so naming
			// the same guest twice would deselect them.
			tap(page(R.id.Excursions_ReservationGuestAndQuantitySelection_GuestSelector), guest);
		}
		click(R.id.Excursions_ReservationGuestAndQuantitySelection_Next);
		// Waiting for a time slot proves the availability reply has arrived before the caller taps
		// or reads the times.
		waitFor("the times", () -> withText(times(), "1:00 PM") != null);
	}

	private View restrictionRow(int index)
	{
		// Returns null while the container has no row at index, which lets waitFor poll until the
		// rows exist.
		return ((ViewGroup) page(R.id.Excursions_ReservationRestrictions_RestrictionsContainer)).getChildAt(index);
	}

	@Test
	public void booksATourForChosenGuests()
	{
		openForTour();
		// The cancel policy answer is set before the summary asks for GetSystemMessage, so the
		// summary later shows exactly this text.
		ship.answer("CoreService", "GetSystemMessage", "{\"ResponseHeader\":{\"IsSuccess\":true},\"SystemMessage\":\"This tour can't be cancelled once booked.\"}");
		assertTrue(ship.requests("GetTour").get(0).body.contains("\"TourId\":101"));
		View guests = page(R.id.Excursions_ReservationGuestAndQuantitySelection_GuestSelector);
		assertEquals("REEF SNORKEL ADVENTURE", ((TextView) page(R.id.Excursions_ReservationGuestAndQuantitySelection_TourNameLabel)).getText().toString());

		// another guest, found by room and last name
		click(R.id.Excursions_ReservationGuestAndQuantitySelection_AddMoreButton);
		EditText room = dialog().findViewById(R.id.Reservation_AdditionalGuests_RoomNumber);
		EditText lastName = dialog().findViewById(R.id.Reservation_AdditionalGuests_LastName);
		// Each field is focused before it is filled, the way a guest would type into it; the
		// search stays disabled until both fields are filled, as the search test shows.
		room.requestFocus();
		room.setText("8216");
		lastName.requestFocus();
		lastName.setText("Harbor");
		dialog().findViewById(R.id.Reservation_AdditionalGuests_Search).performClick();
		waitFor("the found guest", () -> withText(dialog().getWindow().getDecorView(), "Ann Harbor") != null);
		assertTrue(ship.requests("GetGuest").get(0).body.contains("\"LastName\":\"Harbor\""));
		assertTrue(ship.requests("GetGuest").get(0).body.contains("\"RoomNumber\":\"8216\""));
		tap(dialog().getWindow().getDecorView(), "Ann Harbor");
		dialog().findViewById(R.id.Reservation_AdditionalGuests_Save).performClick();
		waitFor("the added guest", () -> withText(guests, "Ann Harbor") != null);
		tap(guests, "Jane Sailor");
		click(R.id.Excursions_ReservationGuestAndQuantitySelection_Next);

		// date and time
		waitFor("the times", () -> withText(times(), "9:00 AM") != null);
		// Only the chosen guests 1001 and 1003 are sent. TotalGuestCount is 2 because no bulk
		// tickets were added; compare 3 in the tickets test, where one adult and one child are
		// added.
		assertTrue(ship.requests("GetAvailability").get(0).body.contains("\"GuestIds\":[1001,1003],\"TotalGuestCount\":2,\"TourId\":101"));
		tap(times(), "9:00 AM");

		// preferences: each guest starts on the first option
		View preferences = page(R.id.Excursions_ReservationPreferenceSelection_PreferenceContainer);
		waitFor("the preferences", () -> texts(preferences).contains("ANN HARBOR"));
		// Only the first guest's block carries "Apply to all guests", and both guests start on
		// Beginner.
		assertEquals("JANE SAILOR\nApply to all guests\nBeginner\nANN HARBOR\nBeginner\n", texts(preferences));
		tap(preferences, "Beginner");
		ListView options = dialog().findViewById(R.id.Excursions_ReservationPreferenceSelection_Picker);
		waitFor("the options", () -> options.getChildCount() == 2);
		// Position 1 of the two options is Experienced. The following wait shows that only Jane's
		// choice changed while Ann keeps Beginner.
		options.performItemClick(options.getChildAt(1), 1, 0);
		waitFor("the choice", () -> texts(preferences).endsWith("Experienced\nANN HARBOR\nBeginner\n"));
		click(R.id.Excursions_ReservationPreferenceSelection_NextButton);

		// restrictions: every guest must meet them
		View restrictions = page(R.id.Excursions_ReservationRestrictions_RestrictionsContainer);
		waitFor("the restrictions", () -> texts(restrictions).contains("Ann Harbor"));
		// Next stays disabled until every guest's row is accepted; here both rows, 0 and 1, are
		// accepted in turn.
		assertFalse(page(R.id.Excursions_ReservationRestrictions_NextButton).isEnabled());
		for (int i = 0; i < 2; i++)
		{
			((ViewGroup) restrictions).getChildAt(i).findViewById(R.id.Excursions_ReservationRestrictions_AcceptButton).performClick();
		}
		click(R.id.Excursions_ReservationRestrictions_NextButton);

		// summary: the total, the cancel policy, then the purchase
		waitFor("the total", () -> shown(mScreen).contains("A total of $158.00 will be charged to your onboard account."));
		waitFor("the cancel policy", () -> shown(mScreen).contains("This tour can't be cancelled once booked."));
		// The total is computed for the slot tapped above: TourTimeId 1001 with key T101-0900 is
		// the 9:00 AM time.
		assertTrue(ship.requests("ComputePurchaseTotal").get(0).body.contains("\"TourId\":101,\"TourTimeId\":1001,\"TourTimePmsKey\":\"T101-0900\""));
		assertTrue(ship.requests("GetSystemMessage").get(0).body.contains("\"Key\":\"ReservationCancelOption\""));
		assertTrue(shown(mScreen).contains("Tour booked for these guests:\nJane Sailor\nAnn Harbor\non Day 3"));
		// back to the restrictions and on again: the preference choices stay
		mScreen.onBackPressed();
		click(R.id.Excursions_ReservationRestrictions_NextButton);
		waitFor("the total again", () -> ship.requests("ComputePurchaseTotal").size() == 2);
		click(R.id.Excursions_ReservationSummary_ReserveButton);
		waitFor("the thank you", () -> dialog().isShowing() && dialogTexts().contains("Thank you!"));
		assertTrue(dialogTexts().contains("Reef Snorkel Adventure is booked for Day 3"));
		String purchase = ship.requests("MakePurchase").get(0).body;
		assertTrue(purchase.contains("\"TourId\":101,\"TourTimeId\":1001,\"TourTimePmsKey\":\"T101-0900\""));
		// 1002 is John Sailor, who was never selected, so his Id must not appear while Jane (1001)
		// and Ann (1003) must.
		assertTrue(purchase.contains("\"Id\":1001,") && purchase.contains("\"Id\":1003,") && !purchase.contains("\"Id\":1002,"));
		// each guest's preference: Jane's chosen "Experienced", Ann's default "Beginner"
		for (String request : new String[] { ship.requests("ComputePurchaseTotal").get(0).body, ship.requests("ComputePurchaseTotal").get(1).body, purchase })
		{
			// Option 2 is Jane's Experienced and option 1 is Ann's Beginner; the same ids must
			// appear in both totals and in the purchase.
			assertTrue(request.contains("\"Id\":1001,\"LastName\":\"Sailor\",\"PreferenceOptionIds\":[2]"));
			assertTrue(request.contains("\"Id\":1003,\"LastName\":\"Harbor\",\"PreferenceOptionIds\":[1]"));
		}
		// Confirming the thank-you dialog finishes the booking screen.
		dialog().findViewById(R.id.Excursions_Reservation_ConfirmDialogOkButton).performClick();
		assertTrue(mScreen.isFinishing());
	}

	@Test
	public void aStepLeftUndoneHoldsTheBookingAndSaysWhy()
	{
		openForTour();
		View next = page(R.id.Excursions_ReservationGuestAndQuantitySelection_Next);
		// Next starts disabled with no guest chosen. Tapping Jane twice selects and then deselects
		// her, and the button follows the selection each time.
		assertFalse(next.isEnabled());
		tap(page(R.id.Excursions_ReservationGuestAndQuantitySelection_GuestSelector), "Jane Sailor");
		assertTrue(next.isEnabled());
		tap(page(R.id.Excursions_ReservationGuestAndQuantitySelection_GuestSelector), "Jane Sailor");
		assertFalse(next.isEnabled());

		// Jane is then chosen once, so she is the only guest on every later step.
		bookFor("Jane Sailor");
		tap(times(), "9:00 AM");
		waitFor("the preferences", () -> texts(page(R.id.Excursions_ReservationPreferenceSelection_PreferenceContainer)).contains("JANE SAILOR"));
		click(R.id.Excursions_ReservationPreferenceSelection_NextButton);
		waitFor("the restrictions", () -> restrictionRow(0) != null);
		View restrictionsNext = page(R.id.Excursions_ReservationRestrictions_NextButton);
		// Next is disabled before any answer.
		assertFalse(restrictionsNext.isEnabled());
		restrictionRow(0).findViewById(R.id.Excursions_ReservationRestrictions_DeclineButton).performClick();
		assertTrue(texts(restrictionRow(0)).contains("Jane Sailor does not meet the restrictions for this event."));
		// the only guest can't be left out: only leaving is offered
		assertEquals(View.GONE, restrictionRow(0).findViewById(R.id.Excursions_ReservationRestrictions_ConflictResolution1Container).getVisibility());
		assertEquals(View.VISIBLE, restrictionRow(0).findViewById(R.id.Excursions_ReservationRestrictions_ConflictResolution2Container).getVisibility());
		// Declining never enables Next; accepting afterwards enables it and hides the whole
		// conflict resolution block.
		assertFalse(restrictionsNext.isEnabled());
		restrictionRow(0).findViewById(R.id.Excursions_ReservationRestrictions_AcceptButton).performClick();
		assertTrue(restrictionsNext.isEnabled());
		assertEquals(View.GONE, restrictionRow(0).findViewById(R.id.Excursions_ReservationRestrictions_ConflictResolutionContainer).getVisibility());
	}

	@Test
	public void aConflictingTimeCancelsTheGuestsOtherBookingWhenBought()
	{
		openForTour();
		// Select All picks both room guests, so bookFor is called with no names and only advances
		// to the times.
		click(R.id.Excursions_ReservationGuestAndQuantitySelection_SelectAll);
		bookFor();
		tap(times(), "1:00 PM");
		waitFor("the conflict", () -> texts(times()).contains("Chops Grille Lunch"));
		String conflicts = ship.requests("GetConflictList").get(0).body;
		// The conflict check sends both guests and the 1:00 PM time, TourTimeId 1002, unlike 1001
		// for 9:00 AM.
		assertTrue(conflicts.contains("\"GuestIds\":[1001,1002]"));
		assertTrue(conflicts.contains("\"TourId\":101,\"TourTimeId\":1002"));
		assertTrue(texts(times()).contains("JOHN SAILOR Schedule Conflict 1:00 PM"));
		tap(times(), "Choose Another Time");

		View preferences = page(R.id.Excursions_ReservationPreferenceSelection_PreferenceContainer);
		waitFor("the preferences", () -> texts(preferences).contains("JOHN SAILOR"));
		click(R.id.Excursions_ReservationPreferenceSelection_NextButton);
		waitFor("the restrictions", () -> restrictionRow(1) != null);
		// the first guest's answer goes to all
		restrictionRow(0).findViewById(R.id.Excursions_ReservationRestrictions_AcceptButton).performClick();
		// ApplyToAll copies the first row's accept to the second row, so Next can be clicked
		// without touching row 1.
		restrictionRow(0).findViewById(R.id.Excursions_ReservationRestrictions_ApplyToAll).performClick();
		click(R.id.Excursions_ReservationRestrictions_NextButton);
		waitFor("the total", () -> ship.requests("ComputePurchaseTotal").size() == 1);
		click(R.id.Excursions_ReservationSummary_ReserveButton);
		waitFor("the purchase", () -> ship.requests("MakePurchase").size() == 1);
		// Buying sends the key of John's conflicting lunch booking in ConflictCancelKeys together
		// with the 1:00 PM time 1002.
		assertTrue(ship.requests("MakePurchase").get(0).body.contains("\"ConflictCancelKeys\":[\"R201-1230\"]"));
		assertTrue(ship.requests("MakePurchase").get(0).body.contains("\"TourTimeId\":1002"));
	}

	@Test
	public void removingTheConflictingGuestBooksWithoutHim()
	{
		openForTour();
		click(R.id.Excursions_ReservationGuestAndQuantitySelection_SelectAll);
		bookFor();
		tap(times(), "1:00 PM");
		waitFor("the conflict", () -> texts(times()).contains("Chops Grille Lunch"));
		// Removing the conflicting guest drops John, so the preferences list Jane alone.
		tap(times(), "Remove Guest");
		View preferences = page(R.id.Excursions_ReservationPreferenceSelection_PreferenceContainer);
		waitFor("the preferences", () -> texts(preferences).contains("JANE SAILOR"));
		assertFalse(texts(preferences).contains("JOHN SAILOR"));
	}

	@Test
	public void aDayWithoutTimesSaysSoForThatDay()
	{
		openForTour();
		bookFor("Jane Sailor");
		// The expected day is today plus three days, formatted as the full month name and the day
		// of month; java.sql.Date.valueOf turns the LocalDate into the java.util.Date that
		// SimpleDateFormat formats.
		String day5 = new SimpleDateFormat("MMMM d").format(java.sql.Date.valueOf(LocalDate.now().plusDays(3)));
		assertTrue(texts(times()).contains("Reef Snorkel Adventure has no available times on " + day5 + "."));

		// only the chosen day
		click(R.id.Excursions_ReservationDateTimeSelection_EditButton);
		GridView days = dialog().findViewById(R.id.SlideUp_Grid_Dialog_Picker);
		// Three days are offered, and position 2 is the day three days ahead, the one without
		// times.
		waitFor("the days", () -> days.getChildCount() == 3);
		days.performItemClick(days.getChildAt(2), 2, 0);
		// The 9:00 AM slot disappearing shows the list now belongs to the day just picked, whose
		// label and empty message must both name it.
		waitFor("the chosen day", () -> withText(times(), "9:00 AM") == null);
		assertTrue(texts(times()).contains("no available times on " + day5));
		assertTrue(texts(page(R.id.Excursions_ReservationDateTimeSelection_DayLabel)).contains(day5));
	}

	@Test
	public void moreTicketsCountInTheAvailability()
	{
		openForTour();
		// One adult and one child are added as bulk tickets, so with Jane the TotalGuestCount
		// becomes 1 + 1 + 1 = 3 while GuestIds lists only her Id 1001.
		click(R.id.Excursions_ReservationGuestAndQuantitySelection_BulkTicketButtonContainer);
		dialog().findViewById(R.id.Excursions_ReservationGuestAndQuantitySelection_AdultQuantity).findViewById(R.id.Controls_NumberPicker_PlusButton).performClick();
		dialog().findViewById(R.id.Excursions_ReservationGuestAndQuantitySelection_ChildQuantity).findViewById(R.id.Controls_NumberPicker_PlusButton).performClick();
		dialog().findViewById(R.id.Excursions_ReservationGuestAndQuantitySelection_BulkTicketingOk).performClick();
		bookFor("Jane Sailor");
		String availability = ship.requests("GetAvailability").get(0).body;
		assertTrue(availability.contains("\"GuestIds\":[1001],\"TotalGuestCount\":3"));
	}

	@Test
	public void allExcursionsSwitchesToTheBookedTour()
	{
		openForTour();
		bookFor("Jane Sailor");
		click(R.id.Excursions_ReservationDateTimeSelection_ViewAllExcursionsButton);
		// The tour list opens as a dialog fragment inside this screen rather than as another
		// activity, so its view is found through the fragment manager.
		View list = dialogFragmentView();
		GridView grid = list.findViewById(R.id.Excursions_TourList_TourListPlaceholder).findViewById(R.id.GridViewWidget_LinearLayout_GridView);
		waitFor("all the tours", () -> grid.getChildCount() == 3);
		// the wish list works here too; removal needs no confirmation
		grid.getChildAt(0).findViewById(R.id.GridView_LinearLayout_GridView_Item_btnAction1).performClick();
		waitFor("the removal", () -> ship.requests("RemoveTourInterest").size() == 1);
		assertTrue(ship.requests("RemoveTourInterest").get(0).body.contains("\"TourId\":102"));

		// The next GetTour answer is replaced with tour 103 before the switch, so the screen
		// reloads with that tour's name and asks availability for it.
		ship.answer("ExcursionService", "GetTour", "{\"ResponseHeader\":{\"IsSuccess\":true},\"Tour\":{\"Id\":103,\"Name\":\"Zipline Canopy Tour\",\"PortName\":\"Roatan\"}}");
		grid.getChildAt(2).findViewById(R.id.GridView_LinearLayout_GridView_Item_btnAction2).performClick();
		waitFor("the other tour", () -> ship.requests("GetAvailability").size() >= 3);
		assertTrue(ship.requests("GetTour").get(1).body.contains("\"TourId\":103"));
		assertTrue(texts(page(R.id.Excursions_ReservationDateTimeSelection_TourGraphicLabel)).contains("ZIPLINE CANOPY TOUR"));
		// The most recent GetAvailability request is the one made for the switched tour, so it
		// must name 103.
		assertTrue(ship.requests("GetAvailability").get(ship.requests("GetAvailability").size() - 1).body.contains("\"TourId\":103"));
	}

	private View dialogFragmentView()
	{
		// Pending main-looper tasks run first, so a fragment shown by the preceding click is
		// already attached when the list is searched.
		shadowOf(Looper.getMainLooper()).idle();
		for (Fragment fragment : mScreen.getSupportFragmentManager().getFragments())
		{
			if (fragment instanceof TourListDialogFragment)
			{
				return fragment.getView();
			}
		}
		// Fails the test when no TourListDialogFragment is attached.
		throw new AssertionError("no tour list dialog");
	}

	@Test
	public void theGuestSearchSaysWhenNobodyIsFoundOrItFails()
	{
		openForTour();
		click(R.id.Excursions_ReservationGuestAndQuantitySelection_AddMoreButton);
		EditText room = dialog().findViewById(R.id.Reservation_AdditionalGuests_RoomNumber);
		EditText lastName = dialog().findViewById(R.id.Reservation_AdditionalGuests_LastName);
		View search = dialog().findViewById(R.id.Reservation_AdditionalGuests_Search);
		room.requestFocus();
		room.setText("8216");
		// With only the room number filled, the search stays disabled; it becomes enabled once a
		// last name is typed as well.
		assertFalse(search.isEnabled());
		lastName.requestFocus();
		lastName.setText("Nobody");
		assertTrue(search.isEnabled());

		// An empty Items list shows the dialog's "no guests found" label rather than an error.
		ship.answer("CoreService", "GetGuest", "{\"ResponseHeader\":{\"IsSuccess\":true},\"Guests\":{\"TotalCount\":0,\"Items\":[]}}");
		search.performClick();
		View notFound = dialog().findViewById(R.id.Reservation_AdditionalGuests_NoGuestsFound);
		waitFor("nobody found", () -> notFound.getVisibility() == View.VISIBLE);

		// The guest dialog is kept, so the wait can tell when a different dialog, the error,
		// becomes the latest one.
		Dialog guests = dialog();
		ship.answer("CoreService", "GetGuest", "{\"ResponseHeader\":{\"ErrorCode\":1004,\"ErrorDescription\":\"Room not found.\",\"IsSuccess\":false}}");
		search.performClick();
		waitFor("the error", () -> dialog() != guests);
		assertTrue(dialogTexts().contains("1004: Room not found."));
	}

	@Test
	public void leavingWithoutBuyingEndsTheSession()
	{
		connect(true);
		// The screen is built through an ActivityController rather than open, so the test can
		// drive pause, stop and destroy itself.
		ActivityController<Reservation> controller = Robolectric.buildActivity(Reservation.class, new Intent(app(), Reservation.class).putExtra("tour_id", 101)).setup();
		mScreen = controller.get();
		waitFor("the room's guests", () -> page(R.id.Excursions_ReservationGuestAndQuantitySelection_GuestSelector) != null && withText(page(R.id.Excursions_ReservationGuestAndQuantitySelection_GuestSelector), "John Sailor") != null);
		click(R.id.Excursions_ReservationGuestAndQuantitySelection_Cancel);
		assertTrue(mScreen.isFinishing());
		controller.pause().stop().destroy();
		// The session's end is awaited only after the lifecycle has run through destroy.
		waitFor("the session's end", () -> ship.requests("EndSession").size() == 1);
	}
}
