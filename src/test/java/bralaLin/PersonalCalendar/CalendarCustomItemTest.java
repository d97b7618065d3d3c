/*
 * Drives the screens that add a personal item to the calendar: the generic one started from the
 * calendar's add button and the dining variant started with a venue's name and description. Each
 * test fills in the title, description and times through taps and the time pickers, submits, and
 * checks the AddPersonalCalendarItem request body for the texts, guest ids and full start and end
 * timestamps. Expected dates are computed from today, since the third itinerary day is the day
 * after today in both tests.
 */
package bralaLin.PersonalCalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.daldaro.common.GSON;
import com.daldaro.types.digiglass.core.ItineraryDay;
import com.taldevel.iq.R;

import org.junit.Test;

import java.time.LocalDate;

public class CalendarCustomItemTest extends CalendarTest
{
	/** Sets the time through the picker the selector opens. */
	private void setTime(AbstractCalendarCustomItem screen, int selector, int hour, int minute)
	{
		tap(screen.findViewById(selector));
		TimePickerDialog picker = (TimePickerDialog) latestDialog();
		picker.updateTime(hour, minute);
		tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
	}

	private Dialog add(AbstractCalendarCustomItem screen)
	{
		tap(screen.findViewById(R.id.Calendar_CustomActivity_AddToCalendar));
		// Waits for a dialog that carries the success button, so a dialog showing without it is
		// not mistaken for the answer.
		waitFor("the item added", () -> latestDialog() != null && latestDialog().isShowing() && latestDialog().findViewById(R.id.SuccessOkButton) != null);
		return latestDialog();
	}

	private GridView guests(AbstractCalendarCustomItem screen)
	{
		GridView guests = screen.findViewById(R.id.Calendar_CustomActivity_GuestsGrid);
		// The grid is filled only after the room's guests arrive, so callers go through this
		// before reading it; the second test calls it just to wait.
		waitFor("the room's guests", () -> guests.getChildCount() > 0);
		return guests;
	}

	@Test
	public void addsAnActivityForTheDayWithTheGuestsPicked()
	{
		CalendarLanding calendar = openCalendar();
		tap(calendar.findViewById(R.id.Calendar_WidgetFilter_DayPicker));
		// Picking day row 3 first makes the add button start the screen for that day, whose name
		// the header shows.
		pick(3);
		tap(items(calendar).findViewById(R.id.Calendar_Calendar_AddItemButton));
		Intent intent = nextStartedActivity();
		assertEquals(CalendarCustomItem.class.getName(), intent.getComponent().getClassName());
		mController.pause();
		CalendarCustomItem screen = open(CalendarCustomItem.class, intent);
		assertEquals("Cozumel, Mexico\n", texts(screen.findViewById(R.id.Calendar_CustomActivity_HeaderDayLabel)));
		// the guest using the app is always in; the others are offered
		GridView guests = guests(screen);
		// Only the other guest is offered; clicking that row adds guest 1002 to 1001, giving the
		// two ids checked below.
		assertEquals("John Sailor\n", texts(guests));
		guests.getChildAt(0).performClick();

		((TextView) screen.findViewById(R.id.Calendar_CustomActivity_Title)).setText("Pick up snorkel gear");
		((TextView) screen.findViewById(R.id.Calendar_CustomActivity_Description)).setText("Deck 2 tour desk");
		setTime(screen, R.id.Calendar_CustomActivity_StartTimeSelector, 8, 30);
		setTime(screen, R.id.Calendar_CustomActivity_EndTimeSelector, 9, 15);
		assertEquals("8:30 AM\n", texts(screen.findViewById(R.id.Calendar_CustomActivity_StartTimeSelector)));
		Dialog success = add(screen);
		// The picked day is one day after today, and times are sent as local date-times with no
		// offset, for example 08:30 becomes that date followed by T08:30:00.
		String day = LocalDate.now().plusDays(1).toString();
		String request = ship.requests("AddPersonalCalendarItem").get(0).body;
		assertTrue(request.contains("\"ShortDescription\":\"Pick up snorkel gear\"") && request.contains("\"Description\":\"Deck 2 tour desk\""));
		assertTrue(request.contains("\"GuestIds\":[1001,1002]"));
		assertTrue(request.contains("\"StartDateTime\":\"" + day + "T08:30:00\"") && request.contains("\"EndDateTime\":\"" + day + "T09:15:00\""));
		assertTrue(texts(success.getWindow().getDecorView()).contains("Pick up snorkel gear has been added to your calendar."));
		tap(success.findViewById(R.id.SuccessOkButton));
		assertTrue(screen.isFinishing());

		mController.resume();
		// The calendar reloads on resume, which sends GetEventTypes a second time; that count is
		// how the wait tells the reload happened.
		waitFor("the calendar to reload", () -> ship.requests("GetEventTypes").size() == 2);
	}

	@Test
	public void addsTheOpenSeatingVenueEndingPastMidnightAndNotWithAnEmptyTitle()
	{
		// Builds the itinerary day the dining list would pass, serialized as JSON in the "day"
		// extra.
		ItineraryDay cozumel = new ItineraryDay();
		cozumel.setId(3);
		cozumel.setDisplayDay(3);
		cozumel.setName("Cozumel, Mexico");
		cozumel.setDayDate(LocalDate.now().plusDays(1).toString());
		// The ticks are derived from the same date as DayDate, so the two fields agree.
		cozumel.setDayDateTicks(LocalDate.now().plusDays(1).toEpochDay() * 864000000000L + 621355968000000000L);
		// as the open-seating dining list opens it
		Intent intent = new Intent(app(), CalendarRestaurantCustomItem.class).putExtra("day", GSON.getInstance().toJson(cozumel, ItineraryDay.class))
				.putExtra("module_code", "PersonalCalendar").putExtra("module_name", app().getString(R.string.Calendar_ModuleName))
				.putExtra("restaurant_name", "Windjammer Cafe").putExtra("restaurant_desc", "Casual buffet on Deck 11.");
		CalendarRestaurantCustomItem screen = open(CalendarRestaurantCustomItem.class, intent);
		guests(screen);
		TextView title = screen.findViewById(R.id.Calendar_CustomActivity_Title);
		// The title starts out filled with the venue name from the extras.
		assertEquals("Windjammer Cafe", title.getText().toString());
		assertEquals("Cozumel, Mexico\n", texts(screen.findViewById(R.id.Calendar_CustomActivity_HeaderDayLabel)));
		title.setText("");
		// An empty title disables the add button; the title is restored afterwards so the add can
		// go ahead.
		assertFalse(screen.findViewById(R.id.Calendar_CustomActivity_AddToCalendar).isEnabled());
		title.setText("Windjammer Cafe");

		setTime(screen, R.id.Calendar_CustomActivity_StartTimeSelector, 23, 0);
		// An end time earlier on the clock than the start is taken as the next day: 23:00 to 00:30
		// spans midnight.
		setTime(screen, R.id.Calendar_CustomActivity_EndTimeSelector, 0, 30);
		assertEquals("12:30 AM\n", texts(screen.findViewById(R.id.Calendar_CustomActivity_EndTimeSelector)));
		add(screen);
		String request = ship.requests("AddPersonalCalendarItem").get(0).body;
		assertTrue(request.contains("\"ShortDescription\":\"Windjammer Cafe\"") && request.contains("\"Description\":\"Casual buffet on Deck 11.\""));
		// No guest was picked this time, so only the app's own guest 1001 is sent.
		assertTrue(request.contains("\"GuestIds\":[1001]"));
		// The start falls on the picked day at 23:00 and the end on the day after at 00:30.
		assertTrue(request.contains("\"StartDateTime\":\"" + LocalDate.now().plusDays(1) + "T23:00:00\"")
				&& request.contains("\"EndDateTime\":\"" + LocalDate.now().plusDays(2) + "T00:30:00\""));
	}
}
