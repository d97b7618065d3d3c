package bralaLin.PersonalCalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.ListView;

import com.taldevel.iq.R;

import org.junit.Test;

public class CalendarLandingTest extends CalendarTest
{
	@Test
	public void showsEveryonesItemsAndFiltersThemByGuestDayAndType()
	{
		CalendarLanding calendar = openCalendar();
		assertEquals("Jane Sailor\nJohn Sailor\n", texts(calendar.findViewById(R.id.Calendar_WidgetLegendContainer)));
		String all = texts(items(calendar));
		assertTrue(all.contains("At Sea\n"));
		assertTrue(all.contains("9:00 AM\n-\n12:00 PM\nReef Snorkel Adventure\n7:00 PM\n-\n9:00 PM\nChops Grille\n9:30 PM\n-\n10:45 PM\nBroadway Tonight\n"));
		assertTrue(all.contains("Cozumel, Mexico\n") && all.contains("Chef's Table\n"));

		tap(calendar.findViewById(R.id.Calendar_WidgetFilter_GuestPicker));
		assertEquals(3, ((ListView) latestDialog().findViewById(R.id.ListPicker)).getCount());
		pick(2);
		assertEquals("JOHN SAILOR\n", texts(calendar.findViewById(R.id.Calendar_WidgetFilter_GuestPicker)));
		assertFalse(texts(items(calendar)).contains("Chops Grille"));
		assertTrue(texts(items(calendar)).contains("Broadway Tonight"));

		tap(calendar.findViewById(R.id.Calendar_WidgetFilter_DayPicker));
		assertEquals(8, ((ListView) latestDialog().findViewById(R.id.ListPicker)).getCount());
		pick(3);
		assertTrue(texts(calendar.findViewById(R.id.Calendar_WidgetFilter_DayPicker)).endsWith(" / COZUMEL, MEXICO\n"));
		assertFalse(texts(items(calendar)).contains("Broadway Tonight"));
		assertTrue(texts(items(calendar)).contains("Chef's Table"));

		tap(calendar.findViewById(R.id.Calendar_WidgetFilter_GuestPicker));
		pick(0);
		tap(calendar.findViewById(R.id.Calendar_WidgetFilter_DayPicker));
		pick(0);
		tap(calendar.findViewById(R.id.Calendar_WidgetFilter_TypePicker));
		Dialog types = latestDialog();
		ListView list = types.findViewById(R.id.ListPicker);
		assertEquals("ALL TYPES\nSHORE EXCURSIONS\nRESTAURANTS\nCRUISE COMPASS\nSHOWS\nONBOARD ACTIVITIES\n", texts(list));
		list.performItemClick(list.getChildAt(1), 1, 1);
		types.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitFor("the types picked", () -> !types.isShowing());
		assertEquals(calendar.getString(R.string.Calendar_Calendar_TypeFilterMultiple) + "\n", texts(calendar.findViewById(R.id.Calendar_WidgetFilter_TypePicker)));
		String picked = texts(items(calendar));
		assertTrue(picked.contains("Chops Grille") && picked.contains("Broadway Tonight") && picked.contains("Chef's Table"));
		// excursions are left out, and custom items show under all types only
		assertFalse(picked.contains("Reef Snorkel Adventure") || picked.contains("Stargazing on Deck 12"));
	}
}
