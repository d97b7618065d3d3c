package bralaLin.DailyActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.taldevel.iq.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import bralaLin.FlexPage.LandingTest;

public class AddToCalendarTest extends LandingTest
{
	/** The activity's details, opened as the side scroller opens them, with the add-to-calendar dialog open on its guests. */
	private Dialog addDialog(Details[] details)
	{
		connected();
		details[0] = open(Details.class, new Intent(app(), Details.class).putExtra("id", 401)
				.putExtra("module_name", "Cruise Compass").putExtra("module_code", "DailyActivities"));
		View add = details[0].findViewById(R.id.DailyActivities_DailyActivityDetails_ButtonAddToCalendar);
		waitFor("the activity", () -> add.getVisibility() == View.VISIBLE);
		add.performClick();
		waitFor("the add-to-calendar dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		waitFor("the guests", () -> guests(dialog).getAdapter() != null && guests(dialog).getChildCount() == 2);
		return dialog;
	}

	private static GridView guests(Dialog dialog)
	{
		return dialog.findViewById(R.id.DailyActivities_AddToCalendar_GuestSelection_GuestSelector);
	}

	private static Dialog shown()
	{
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void pickedGuestsGetTheActivityAndTheSuccessDialogNamesIt()
	{
		Details[] details = new Details[1];
		Dialog dialog = addDialog(details);
		assertTrue(texts(dialog.getWindow().getDecorView()).contains("Sunrise Yoga\n" + details[0].getString(R.string.DailyActivities_AddToCalendar_GuestSelection) + "\n"));
		assertEquals("Jane Sailor\nJohn Sailor\n", texts(guests(dialog)));
		View addButton = dialog.findViewById(R.id.DailyActivities_AddToCalendar_GuestSelection_AddButton);
		// no guest picked yet
		assertFalse(addButton.isEnabled());

		LandingTest.tappable(guests(dialog), "John Sailor").performClick();
		assertTrue(addButton.isEnabled());
		addButton.performClick();
		waitFor("the success dialog", () -> shown() != dialog && shown().isShowing());
		assertTrue(ship.requests("AddToCalendar").get(0).body.contains("\"ActivityId\":401,\"AddToAllGuests\":false,\"DisplayOrder\":1,\"ItineraryDayId\":2,\"GuestIds\":[1002]"));
		assertFalse(dialog.isShowing());
		assertTrue(texts(shown().getWindow().getDecorView()).contains("\"Sunrise Yoga\" " + details[0].getString(R.string.DailyActivities_AddToCalendar_DialogBody)));
	}
}
