/*
 * Drives the add-to-calendar dialog from an activity's Details screen on LandingTest's connected
 * ship. The guest grid holds two guests, and Add is enabled only while one is picked. The tests
 * check the bodies sent to AddToCalendar and AddPersonalCalendarItem, the success and error
 * dialogs that replace the guest dialog, and, for a free-time activity, the start and end time
 * pickers.
 */
package bralaLin.DailyActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.taldevel.iq.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import bralaLin.FlexPage.LandingTest;

public class AddToCalendarTest extends LandingTest
{
	/** The activity's details, opened as the side scroller opens them, with the add-to-calendar dialog open on its guests (after connected()). */
	private Dialog addDialog(int id)
	{
		Details details = open(Details.class, new Intent(app(), Details.class).putExtra("id", id)
				.putExtra("module_name", "Cruise Compass").putExtra("module_code", "DailyActivities"));
		View add = details.findViewById(R.id.DailyActivities_DailyActivityDetails_ButtonAddToCalendar);
		// The add button turns visible only once the activity has loaded.
		waitFor("the activity", () -> add.getVisibility() == View.VISIBLE);
		add.performClick();
		waitFor("the add-to-calendar dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog is returned only once its grid has an adapter and both guests' cells.
		waitFor("the guests", () -> guests(dialog).getAdapter() != null && guests(dialog).getChildCount() == 2);
		return dialog;
	}

	private static GridView guests(Dialog dialog)
	{
		return dialog.findViewById(R.id.DailyActivities_AddToCalendar_GuestSelection_GuestSelector);
	}

	/**
	 * Returns the newest dialog, so comparing it with an earlier one shows when another has
	 * opened.
	 */
	private static Dialog shown()
	{
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void pickedGuestsGetTheActivityAndTheSuccessDialogNamesIt()
	{
		connected();
		Dialog dialog = addDialog(401);
		// The dialog shows the activity name above the guest selection label.
		assertTrue(texts(dialog.getWindow().getDecorView()).contains("Sunrise Yoga\n" + app().getString(R.string.DailyActivities_AddToCalendar_GuestSelection) + "\n"));
		assertEquals("Jane Sailor\nJohn Sailor\n", texts(guests(dialog)));
		View addButton = dialog.findViewById(R.id.DailyActivities_AddToCalendar_GuestSelection_AddButton);
		// no guest picked yet
		assertFalse(addButton.isEnabled());

		tappable(guests(dialog), "John Sailor").performClick();
		assertTrue(addButton.isEnabled());
		addButton.performClick();
		// The success dialog is a new one, not the guest dialog.
		waitFor("the success dialog", () -> shown() != dialog && shown().isShowing());
		// Only the picked guest, John (1002), is sent, with AddToAllGuests false and day 2.
		assertTrue(ship.requests("AddToCalendar").get(0).body.contains("\"ActivityId\":401,\"AddToAllGuests\":false,\"DisplayOrder\":1,\"ItineraryDayId\":2,\"GuestIds\":[1002]"));
		// The guest dialog closes on success.
		assertFalse(dialog.isShowing());
		assertTrue(texts(shown().getWindow().getDecorView()).contains("\"Sunrise Yoga\" " + app().getString(R.string.DailyActivities_AddToCalendar_DialogBody)));
	}

	@Test
	public void unpickingTheLastGuestTurnsAddOffAndCancelSendsNothing()
	{
		connected();
		Dialog dialog = addDialog(401);
		View addButton = dialog.findViewById(R.id.DailyActivities_AddToCalendar_GuestSelection_AddButton);
		tappable(guests(dialog), "John Sailor").performClick();
		// A second tap unpicks the guest, leaving none picked.
		tappable(guests(dialog), "John Sailor").performClick();
		assertFalse(addButton.isEnabled());

		dialog.findViewById(R.id.DailyActivities_AddToCalendar_GuestSelection_CancelButton).performClick();
		waitFor("the dialog to close", () -> !dialog.isShowing());
		assertTrue(ship.requests("AddToCalendar").isEmpty());
	}

	@Test
	public void refusedAddShowsTheServersMessage()
	{
		connected();
		// Answered before the dialog opens, so the add meets this refusal.
		ship.answer("DailyActivityService", "AddToCalendar", "{ \"ResponseHeader\": { \"ErrorCode\": 3001, \"ErrorDescription\": \"Sunrise Yoga is full.\", \"IsSuccess\": false } }");
		Dialog dialog = addDialog(401);
		// Select all picks both guests, hence GuestIds [1001,1002].
		dialog.findViewById(R.id.DailyActivities_AddToCalendar_GuestSelection_SelectAllButton).performClick();
		dialog.findViewById(R.id.DailyActivities_AddToCalendar_GuestSelection_AddButton).performClick();
		waitFor("the answer", () -> shown() != dialog && shown().isShowing());
		assertTrue(ship.requests("AddToCalendar").get(0).body.contains("\"GuestIds\":[1001,1002]"));
		// The error dialog joins code and description with ": ".
		assertTrue(texts(shown().getWindow().getDecorView()).contains("3001: Sunrise Yoga is full."));
	}

	@Test
	public void freeTimeActivityTakesTheChosenTimesToThePersonalCalendar()
	{
		connected();
		// hour is 36,000,000,000 ticks and a day is 24 of them (864,000,000,000); today's epoch
		// day times that, plus the fixed offset, gives today's midnight.
		long midnight = LocalDate.now().toEpochDay() * 864000000000L + 621355968000000000L;
		long hour = 36000000000L;
		ship.answer("DailyActivityService", "GetActivityScheduleWithTimesByDay", "{ \"ResponseHeader\": { \"ErrorCode\": 0, \"IsSuccess\": true }, \"ScheduledActivities\": { \"Items\": [ "
				+ "{ \"Id\": 403, \"Name\": \"Spa Afternoon\", \"CanAddToCalendar\": true, \"IsFreeTimeActivity\": true, \"Time\": { \"DisplayTime\": \"2:00 PM\", \"VenueName\": \"Spa, Deck 12\", "
				+ "\"DisplayDate\": { \"DayId\": 2, \"Ticks\": \"{{ticks}}\" }, \"ActualStartDateTime\": { \"Ticks\": " + (midnight + 14 * hour) + " }, \"ActualEndDateTime\": { \"Ticks\": " + (midnight + 17 * hour) + " } } } ] } }");
		Dialog dialog = addDialog(403);
		// A free-time activity shows the time selection label and start and end buttons.
		assertTrue(texts(dialog.getWindow().getDecorView()).contains(app().getString(R.string.DailyActivities_AddToCalendar_TimeSelection)));
		Button start = dialog.findViewById(R.id.DailyActivities_AddToCalendar_GuestSelection_StartTimeSelector);
		assertTrue(start.isShown());

		start.performClick();
		waitFor("the time picker", () -> shown() instanceof TimePickerDialog && shown().isShowing());
		TimePickerDialog picker = (TimePickerDialog) shown();
		// 15:30 shows as 3:30 PM.
		picker.updateTime(15, 30);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the start time", () -> start.getText().toString().equals("3:30 PM"));
		// the end can't be set before the chosen start
		Button end = dialog.findViewById(R.id.DailyActivities_AddToCalendar_GuestSelection_EndTimeSelector);
		end.performClick();
		waitFor("the end time picker", () -> shown() != picker && shown() instanceof TimePickerDialog && shown().isShowing());
		TimePickerDialog endPicker = (TimePickerDialog) shown();
		endPicker.updateTime(15, 0);
		endPicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// 15:00 is before the 3:30 PM start, so the end becomes 3:31 PM, one minute after the
		// start.
		waitFor("the end time", () -> end.getText().toString().equals("3:31 PM"));
		tappable(guests(dialog), "Jane Sailor").performClick();
		dialog.findViewById(R.id.DailyActivities_AddToCalendar_GuestSelection_AddButton).performClick();
		waitFor("the success dialog", () -> shown() != endPicker && shown() != dialog && shown().isShowing());
		// Times go out as ISO local date-times on today's date, with a one-space description and
		// only Jane (1001).
		assertTrue(ship.requests("AddPersonalCalendarItem").get(0).body.contains("\"Description\":\" \",\"EndDateTime\":\"" + LocalDate.now() + "T15:31:00\",\"GuestIds\":[1001],"
				+ "\"ShortDescription\":\"Spa Afternoon\",\"StartDateTime\":\"" + LocalDate.now() + "T15:30:00\""));
		assertTrue(texts(shown().getWindow().getDecorView()).contains("\"Spa Afternoon\" "));
	}
}
