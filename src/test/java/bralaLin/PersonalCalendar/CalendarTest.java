/*
 * Shared setup for the calendar tests: every test starts connected as a registered guest, and
 * helpers open the calendar, find and expand item rows, tap views and drive list pickers. Each
 * helper that starts asynchronous work waits for a visible result before returning, so callers can
 * assert straight away.
 */
package bralaLin.PersonalCalendar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.taldevel.iq.AppTest;
import com.taldevel.iq.R;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Connects as a registered guest, opens the calendar as the side menu's My Calendar does and finds its rows. */
public abstract class CalendarTest extends AppTest
{
	/**
	 * Set by openCalendar and used by tests to pause and resume the calendar; it holds only the
	 * most recent calendar opened.
	 */
	protected ActivityController<CalendarLanding> mController;

	@Before
	public void connectRegistered()
	{
		connect(true);
	}

	protected CalendarLanding openCalendar()
	{
		Intent intent = new Intent(app(), CalendarLanding.class).putExtra("module_code", "PersonalCalendar")
				.putExtra("ModuleNameOverride", app().getString(R.string.Calendar_ModuleName));
		mController = Robolectric.buildActivity(CalendarLanding.class, intent).setup();
		CalendarLanding calendar = mController.get();
		// A visible scroll view is taken as the sign that loading has finished.
		waitFor("the calendar", () -> calendar.findViewById(R.id.Calendar_ScrollView).getVisibility() == View.VISIBLE);
		return calendar;
	}

	protected static View items(CalendarLanding calendar)
	{
		return calendar.findViewById(R.id.Calendar_WidgetCalendarContainer);
	}

	/** Taps the item's row and returns its details once they show. */
	protected View expand(CalendarLanding calendar, String title)
	{
		View row = withText(items(calendar), title);
		// The matched view may be text inside the row, so the walk climbs to the first clickable
		// ancestor; the title must sit inside one, or the walk runs off the view tree.
		while (!row.hasOnClickListeners())
		{
			row = (View) row.getParent();
		}
		row.performClick();
		// Relies on the details view being a sibling of the row whose id is the row's id plus one.
		ViewGroup details = ((View) row.getParent()).findViewById(row.getId() + 1);
		// Details are filled in after the tap, so an empty container means they are not there yet.
		waitFor("the details of " + title, () -> details.getChildCount() > 0);
		return details;
	}

	/** Taps the view and lets the screen lay out what it opened. */
	protected static void tap(View view)
	{
		view.performClick();
		// Runs everything posted to the main looper so the click's effects are in place when tap
		// returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static Dialog latestDialog()
	{
		return ShadowDialog.getLatestDialog();
	}

	/** Taps the list picker's row at the position and waits for the picker to close. */
	protected void pick(int position)
	{
		Dialog picker = latestDialog();
		ListView list = picker.findViewById(R.id.ListPicker);
		// The item id comes from the list's adapter, as a real row click would pass it.
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
		waitFor("the picker to close", () -> !picker.isShowing());
	}
}
