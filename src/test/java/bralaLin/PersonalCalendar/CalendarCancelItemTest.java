/*
 * Drives the cancel screen that an expanded calendar item's cancel link starts, checking what it
 * shows, which service call it sends for each item type, and how success and refusal end it. Each
 * test opens the calendar through the shared base, expands an item, opens the started cancel
 * screen and submits it. The request bodies recorded by the fake ship are then searched for the
 * expected cancel keys and guest ids. Pausing and resuming the calendar's controller around a
 * cancel mirrors leaving the calendar and coming back, which is where a reload is or is not
 * expected.
 */
package bralaLin.PersonalCalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.taldevel.iq.R;

import org.junit.Test;

public class CalendarCancelItemTest extends CalendarTest
{
	/** The cancel screen as the item's cancel link opens it. */
	private CalendarCancelItem cancelScreen(CalendarLanding calendar, String title)
	{
		tap(expand(calendar, title).findViewById(R.id.CalendarDetailCancel));
		Intent intent = nextStartedActivity();
		// Checks the started intent's target before opening it, so a link that started some other
		// screen fails here rather than at a later view lookup.
		assertEquals(CalendarCancelItem.class.getName(), intent.getComponent().getClassName());
		return open(CalendarCancelItem.class, intent);
	}

	/** Submits and returns the dialog that answers. */
	private Dialog submit(CalendarCancelItem screen)
	{
		tap(screen.findViewById(R.id.Calendar_CancelItem_Submit));
		// The answering dialog only exists once the submit's call returns, so this waits until a
		// latest dialog is present and showing instead of reading it straight after the tap.
		waitFor("the answer", () -> latestDialog() != null && latestDialog().isShowing());
		return latestDialog();
	}

	@Test
	public void cancelsTheExcursionAndTheCalendarShowsTheChange()
	{
		CalendarLanding calendar = openCalendar();
		CalendarCancelItem screen = cancelScreen(calendar, "Reef Snorkel Adventure");
		// The calendar is paused while the cancel screen is on top, as leaving it would; the
		// resume near the end lets it react to the cancel.
		mController.pause();
		assertEquals("Are you sure you want to cancel Reef Snorkel Adventure?\n", texts(screen.findViewById(R.id.Calendar_CancelItem_ConfirmQuestion)));
		assertEquals("Guests:\n", texts(screen.findViewById(R.id.Calendar_CancelItem_GuestsLabel)));
		assertEquals("Jane Sailor, John Sailor\n", texts(screen.findViewById(R.id.Calendar_CancelItem_Guests)));
		assertEquals("Day 2 / At Sea\n", texts(screen.findViewById(R.id.Calendar_CancelItem_Day)));
		assertEquals("9:00 AM - 12:00 PM\n", texts(screen.findViewById(R.id.Calendar_CancelItem_Time)));
		assertEquals("$158.00\n", texts(screen.findViewById(R.id.Calendar_CancelItem_TotalRefund)));

		// Queues the reply the calendar reload gets after the cancel: a calendar holding only the
		// dinner item, which the final wait looks for.
		ship.answer("PersonalCalendarService", "GetPersonalCalendarAllGrouped", "{\"ResponseHeader\":{\"ErrorCode\":0,\"IsSuccess\":true},\"Calendars\":[{\"GuestId\":0,\"Days\":[{\"Name\":\"At Sea\","
				+ "\"ActualDate\":{\"DayId\":2,\"DayNumber\":2,\"Date\":\"{{today}}\",\"ISOFormat\":\"{{today}}T00:00:00Z\",\"Ticks\":{{ticks}}},"
				+ "\"Items\":[{\"EventShortDescription\":\"Chops Grille\",\"StartDateTime\":{\"Time\":\"7:00 PM\"},\"EndDateTime\":{\"Time\":\"9:00 PM\"},\"ItemDetails\":{\"ItemType\":3}}]}]}]}");
		Dialog success = submit(screen);
		String request = ship.requests("CancelPurchase").get(0).body;
		assertEquals("ExcursionService", ship.requests("CancelPurchase").get(0).service);
		// One cancel key per booked guest, each ending in that guest's id, matching the two Id
		// fields checked next.
		assertTrue(request.contains("\"CancelKeys\":[\"X-101-1001\",\"X-101-1002\"]"));
		assertTrue(request.contains("\"Id\":1001") && request.contains("\"Id\":1002"));
		assertTrue(texts(success.getWindow().getDecorView()).contains("Reef Snorkel Adventure has been cancelled."));
		tap(success.findViewById(R.id.SuccessOkButton));
		// Dismissing the success dialog is what finishes the cancel screen.
		assertTrue(screen.isFinishing());

		mController.resume();
		// The reload after resume is asynchronous, so the result is waited for instead of asserted
		// at once.
		waitFor("the calendar without the excursion", () -> !texts(items(calendar)).contains("Reef Snorkel Adventure") && texts(items(calendar)).contains("Chops Grille"));
	}

	@Test
	public void eachItemTypeIsCancelledThroughItsServiceForTheGuestsAllowedTo()
	{
		CalendarLanding calendar = openCalendar();
		// John may not cancel his show ticket
		tap(submit(cancelScreen(calendar, "Broadway Tonight")).findViewById(R.id.SuccessOkButton));
		// Each item's call is looked up under its own operation name and every dialog is dismissed
		// before the next item is expanded, so index 0 is always the request for the item just
		// submitted.
		String show = ship.requests("CancelPurchase").get(0).body;
		assertEquals("EventService", ship.requests("CancelPurchase").get(0).service);
		assertTrue(show.contains("\"CancelKeys\":[\"X-301-1001\"]") && show.contains("\"GuestIds\":[1001]"));

		CalendarCancelItem dinner = cancelScreen(calendar, "Chops Grille");
		// With a single guest on the item the label is singular.
		assertEquals("Guest:\n", texts(dinner.findViewById(R.id.Calendar_CancelItem_GuestsLabel)));
		tap(submit(dinner).findViewById(R.id.SuccessOkButton));
		String restaurant = ship.requests("ReleaseReservation").get(0).body;
		assertTrue(restaurant.contains("\"CancelKeys\":[\"X-201-1001\"]") && restaurant.contains("\"GuestIds\":[1001]"));

		tap(submit(cancelScreen(calendar, "Stargazing on Deck 12")).findViewById(R.id.SuccessOkButton));
		// Custom items are removed from the personal calendar by item id, guest-calendar id and
		// guest id rather than cancelled as a purchase.
		assertTrue(ship.requests("DeletePersonalCalendarItem").get(0).body.contains("\"CalendarItems\":[{\"CalendarItemId\":\"c-4\",\"GuestCalendarId\":\"gc-1001\",\"GuestId\":1001}]"));
	}

	@Test
	public void aRefusedCancelShowsTheServersMessageAndLeavingCancelsNothing()
	{
		CalendarLanding calendar = openCalendar();
		// The link is kept and tapped twice; the calendar stays open underneath both cancel
		// screens.
		View link = expand(calendar, "Reef Snorkel Adventure").findViewById(R.id.CalendarDetailCancel);
		tap(link);
		CalendarCancelItem left = open(CalendarCancelItem.class, nextStartedActivity());
		// Leaving through the screen's own cancel button finishes it without sending anything,
		// which the single CancelPurchase counted below confirms.
		tap(left.findViewById(R.id.Calendar_CancelItem_Cancel));
		assertTrue(left.isFinishing());

		// Makes the excursion service refuse the cancel; the error dialog joins the code and
		// description as "code: description".
		ship.answer("ExcursionService", "CancelPurchase", "{\"ResponseHeader\":{\"ErrorCode\":4012,\"IsSuccess\":false,\"ErrorDescription\":\"The tour has already departed.\"}}");
		tap(link);
		CalendarCancelItem screen = open(CalendarCancelItem.class, nextStartedActivity());
		Dialog error = submit(screen);
		assertTrue(texts(error.getWindow().getDecorView()).contains("4012: The tour has already departed."));
		tap(error.findViewById(R.id.ErrorDialogButton));
		assertTrue(screen.isFinishing());
		assertEquals(1, ship.requests("CancelPurchase").size());

		// back on the calendar nothing reloads
		mController.pause();
		mController.resume();
		assertEquals(View.VISIBLE, calendar.findViewById(R.id.Calendar_ScrollView).getVisibility());
	}
}
