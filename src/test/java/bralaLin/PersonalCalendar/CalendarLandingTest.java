/*
 * Drives the personal calendar screen through its guest, day and type filters and its load
 * sequence, using answers the ship server gives for each test, and checks the rendered texts of
 * the legend, the filter buttons and the item list. toggleTypes is the shared step for the
 * multi-select type picker, and the tests call it before they read the refiltered list. The
 * request log that the ship server keeps shows which calls the screen made, in what order and how
 * often. openCalendar, items, tap, pick and latestDialog are inherited helpers.
 */
package bralaLin.PersonalCalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.taldevel.iq.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import bralaLin.Controls.DigiListPickerDialog;

public class CalendarLandingTest extends CalendarTest
{
	/** Opens the type picker, toggles the rows at the positions and closes it with Back; returns the rows offered. */
	private String toggleTypes(CalendarLanding calendar, int... positions)
	{
		tap(calendar.findViewById(R.id.Calendar_WidgetFilter_TypePicker));
		Dialog types = latestDialog();
		ListView list = types.findViewById(R.id.ListPicker);
		// The rows are read before any click, so the returned text shows the rows as first offered
		// and not their state after toggling.
		String offered = texts(list);
		for (int position : positions)
		{
			// performItemClick takes the row's child view, and getChildAt counts from the first
			// laid-out row, so each position is both the child index and the adapter position.
			list.performItemClick(list.getChildAt(position), position, position);
		}
		// Back dismisses the picker. The wait below makes sure the dialog has closed before the
		// caller reads the filter button or the list.
		types.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitFor("the types picked", () -> !types.isShowing());
		return offered;
	}

	@Test
	public void showsEveryonesItemsAndFiltersThemByGuestDayAndType()
	{
		CalendarLanding calendar = openCalendar();
		// The legend lists one line per guest in the cabin. texts joins every shown text with a
		// newline, which is why each expected string ends in one.
		assertEquals("Jane Sailor\nJohn Sailor\n", texts(calendar.findViewById(R.id.Calendar_WidgetLegendContainer)));
		String all = texts(items(calendar));
		assertTrue(all.contains("At Sea\n"));
		// The three items of one day appear as start, dash, end and name. A single contains check
		// therefore verifies their times and their order together.
		assertTrue(all.contains("9:00 AM\n-\n12:00 PM\nReef Snorkel Adventure\n7:00 PM\n-\n9:00 PM\nChops Grille\n9:30 PM\n-\n10:45 PM\nBroadway Tonight\n"));
		assertTrue(all.contains("Cozumel, Mexico\n") && all.contains("Chef's Table\n"));

		tap(calendar.findViewById(R.id.Calendar_WidgetFilter_GuestPicker));
		// The guest picker offers three rows against two legend names. Row 2 selects John Sailor
		// here, and row 0 is picked later to clear the guest filter.
		assertEquals(3, ((ListView) latestDialog().findViewById(R.id.ListPicker)).getCount());
		pick(2);
		assertEquals("JOHN SAILOR\n", texts(calendar.findViewById(R.id.Calendar_WidgetFilter_GuestPicker)));
		// Chops Grille belongs only to the other guest, so it disappears while John's show stays.
		assertFalse(texts(items(calendar)).contains("Chops Grille"));
		assertTrue(texts(items(calendar)).contains("Broadway Tonight"));

		tap(calendar.findViewById(R.id.Calendar_WidgetFilter_DayPicker));
		// The day picker offers eight rows. Row 3 is the Cozumel day, and the button label ends
		// with the port in capitals.
		assertEquals(8, ((ListView) latestDialog().findViewById(R.id.ListPicker)).getCount());
		pick(3);
		assertTrue(texts(calendar.findViewById(R.id.Calendar_WidgetFilter_DayPicker)).endsWith(" / COZUMEL, MEXICO\n"));
		// The guest filter still applies, so John's show on another day drops out while Chef's
		// Table on this day stays.
		assertFalse(texts(items(calendar)).contains("Broadway Tonight"));
		assertTrue(texts(items(calendar)).contains("Chef's Table"));

		// Both filters are reset to row 0 so that the type filter is checked on its own across
		// every day and guest.
		tap(calendar.findViewById(R.id.Calendar_WidgetFilter_GuestPicker));
		pick(0);
		tap(calendar.findViewById(R.id.Calendar_WidgetFilter_DayPicker));
		pick(0);
		// Toggling row 1 leaves more than one type selected, so the button shows the
		// multiple-types string rather than a type name.
		assertEquals("ALL TYPES\nSHORE EXCURSIONS\nRESTAURANTS\nCRUISE COMPASS\nSHOWS\nONBOARD ACTIVITIES\n", toggleTypes(calendar, 1));
		assertEquals(calendar.getString(R.string.Calendar_Calendar_TypeFilterMultiple) + "\n", texts(calendar.findViewById(R.id.Calendar_WidgetFilter_TypePicker)));
		String picked = texts(items(calendar));
		assertTrue(picked.contains("Chops Grille") && picked.contains("Broadway Tonight") && picked.contains("Chef's Table"));
		// excursions are left out, and custom items show under all types only
		assertFalse(picked.contains("Reef Snorkel Adventure") || picked.contains("Stargazing on Deck 12"));
	}

	@Test
	public void eachEventTypeIsAskedForSoItsEventsCanBePicked()
	{
		// Only one event type is answered. The second calendar request is then the one made for
		// that type, and it carries the type's Id as ItemSubType.
		ship.answer("EventService", "GetEventTypes", "{\"ResponseHeader\":{\"ErrorCode\":0,\"IsSuccess\":true},\"Types\":[{\"Id\":1,\"Name\":\"Shows\"}]}");
		CalendarLanding calendar = openCalendar();
		String asked = ship.requests("GetPersonalCalendarAllGrouped").get(1).body;
		assertTrue(asked.contains("\"ItemSubType\":1,\"ItemType\":2"));

		// leaves Shows alone
		toggleTypes(calendar, 1, 2, 3);
		// After the three toggles a single type remains selected, so the button names it.
		assertEquals("SHOWS\n", texts(calendar.findViewById(R.id.Calendar_WidgetFilter_TypePicker)));
		String picked = texts(items(calendar));
		assertTrue(picked.contains("Broadway Tonight"));
		assertFalse(picked.contains("Reef Snorkel Adventure") || picked.contains("Chops Grille") || picked.contains("Stargazing on Deck 12"));
	}

	@Test
	public void aReplyWhilePausedGoesOnAtResumeAndABookingReloadsTheSameCalendar()
	{
		holdWebCalls();
		// Web calls are held, so setup runs create, start and resume without any reply arriving.
		mController = Robolectric.buildActivity(CalendarLanding.class, new Intent(app(), CalendarLanding.class).putExtra("module_code", "PersonalCalendar")).setup();
		CalendarLanding calendar = mController.get();
		// the guest leaves for a moment and the room's guests come in meanwhile
		mController.pause();
		// The replies are released while the screen is paused. The room guests request has been
		// made, but the event types step has not been asked yet, so the load chain continues only
		// at resume.
		releaseWebCalls();
		assertEquals(1, ship.requests("GetRoomGuests").size());
		assertEquals(0, ship.requests("GetEventTypes").size());
		mController.resume();
		// The scroll view becomes visible once the load has finished.
		waitFor("the calendar", () -> calendar.findViewById(R.id.Calendar_ScrollView).getVisibility() == View.VISIBLE);

		// a booking marks every calendar for a reload, as the reservation screens do
		settings().getCalendarState().replaceAll((calendarId, dirty) -> true);
		// This count is taken before the pause and resume, so a higher count afterwards proves the
		// screen reloaded.
		int asked = ship.requests("GetPersonalCalendarAllGrouped").size();
		mController.pause().resume();
		waitFor("the reload", () -> calendar.findViewById(R.id.Calendar_ScrollView).getVisibility() == View.VISIBLE);
		assertTrue(ship.requests("GetPersonalCalendarAllGrouped").size() > asked);
		// One child and a single Chops Grille show that the reload replaced the list rather than
		// appending a second copy.
		assertEquals(1, ((ViewGroup) items(calendar)).getChildCount());
		assertEquals(texts(items(calendar)).indexOf("Chops Grille"), texts(items(calendar)).lastIndexOf("Chops Grille"));
	}

	@Test
	public void failedLoadStepsEndTheScreenOrLeaveOutOnlyTheirPart()
	{
		// With the event types failing, the calendar still loads from one grouped request with no
		// per-type requests, and tapping the type picker opens no list picker.
		ship.answer("EventService", "GetEventTypes", "{\"ResponseHeader\":{\"ErrorCode\":500,\"IsSuccess\":false}}");
		CalendarLanding calendar = openCalendar();
		assertTrue(texts(items(calendar)).contains("Broadway Tonight"));
		assertEquals(1, ship.requests("GetPersonalCalendarAllGrouped").size());
		tap(calendar.findViewById(R.id.Calendar_WidgetFilter_TypePicker));
		assertFalse(latestDialog() instanceof DigiListPickerDialog);

		// A failed guest lookup shows the error code and description joined by a colon. The
		// dialog's button finishes the screen.
		ship.answer("CoreService", "GetRoomGuests", "{\"ResponseHeader\":{\"ErrorCode\":1500,\"IsSuccess\":false,\"ErrorDescription\":\"Guest lookup is unavailable.\"}}");
		CalendarLanding failed = open(CalendarLanding.class, new Intent(app(), CalendarLanding.class).putExtra("module_code", "PersonalCalendar"));
		waitFor("the error", () -> latestDialog() != null && latestDialog().isShowing()
				&& texts(latestDialog().getWindow().getDecorView()).contains("1500: Guest lookup is unavailable."));
		tap(latestDialog().findViewById(R.id.ErrorDialogButton));
		assertTrue(failed.isFinishing());
		// The count is still 1, from the first screen, so the failed screen never reached the
		// event types step.
		assertEquals(1, ship.requests("GetEventTypes").size());

		// the server can't be reached: the itinerary days are asked for once
		settings().setServiceAddress("http://127.0.0.1:1");
		// Nothing listens on port 1 of the loopback address, so the connection fails and the
		// generic friendly message is shown instead of a server description.
		CalendarLanding unreachable = open(CalendarLanding.class, new Intent(app(), CalendarLanding.class).putExtra("module_code", "PersonalCalendar"));
		waitFor("the error", () -> latestDialog() != null && latestDialog().isShowing()
				&& texts(latestDialog().getWindow().getDecorView()).contains(app().getString(R.string.Common_ErrorFriendlyMessage)));
		tap(latestDialog().findViewById(R.id.ErrorDialogButton));
		assertTrue(unreachable.isFinishing());
	}
}
