/*
 * Checks the side menu shown by HomePage and other screens: the header's guest name, ship day and
 * time, calendar and cruise compass buttons, and which rows are listed for a registered, an
 * unregistered and a disconnected guest. rows builds each adapter view past the header and joins
 * their trimmed texts with '|'. tap finds the row with matching text and clicks it by adapter
 * position and id. Further tests cover the calendar button going through HomePage, a module
 * flagged UpdateRequired showing the update dialog instead of starting anything, and the cached
 * Cruise Compass when off the ship.
 */
package bralaLin.Widgets.SideMenus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.daldaro.service.connect.DigiConnectionService;
import com.taldevel.iq.AppTest;
import com.taldevel.iq.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import bralaLin.DailyActivities.DailyActivitiesCachedLanding;
import bralaLin.FlexPage.FlexPage;
import bralaLin.FullMenu.HomePage;
import bralaLin.PersonalCalendar.CalendarLanding;
import bralaLin.Settings.Register;
import bralaLin.Settings.Terms;

public class UniversalMenuFragmentTest extends AppTest
{
	private static ExpandableListView menu(Activity screen)
	{
		return screen.findViewById(R.id.UniversalMenuFragment_LinearLayout_UniversalMenuListView);
	}

	/** The menu's rows below the header, one line each. */
	private static String rows(ExpandableListView list)
	{
		StringBuilder out = new StringBuilder();
		// The adapter also counts the header views, so the loop starts past them and i stays an
		// adapter position.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++)
		{
			// Trimming drops the trailing newline of each row's text, so every row takes exactly
			// one '|'-ended entry.
			out.append(texts(list.getAdapter().getView(i, null, list)).trim()).append('|');
		}
		return out.toString();
	}

	private static void tap(ExpandableListView list, String name)
	{
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++)
		{
			View row = list.getAdapter().getView(i, null, list);
			if (texts(row).trim().equals(name))
			{
				// The adapter position includes the header views, which matches the position
				// performItemClick takes.
				list.performItemClick(row, i, list.getAdapter().getItemId(i));
				return;
			}
		}
		// A row that was renamed or left out fails here by name, instead of the test going on with
		// nothing clicked.
		fail("no menu row " + name);
	}

	private HomePage openHome()
	{
		HomePage home = open(HomePage.class, new Intent());
		// The menu groups arrive from the ship after the screen opens, so the test waits for the
		// first group, EXPLORE.
		waitFor("the menu groups", () -> rows(menu(home)).startsWith("EXPLORE|"));
		return home;
	}

	@Test
	public void registeredGuestSeesNameDayTimeAndModulesAndOpensOne()
	{
		connect(true);
		HomePage home = openHome();
		ExpandableListView list = menu(home);
		// Child 0 of the list is the header, and the ship's day and time arrive later than the
		// guest's name.
		waitFor("the ship's day and time", () -> texts(list.getChildAt(0)).contains("DAY 2 - AT SEA\n10:30 AM\n"));
		assertTrue(texts(list.getChildAt(0)).startsWith("JANE SAILOR\n"));
		assertEquals(View.VISIBLE, home.findViewById(R.id.UniversalMenu_Header_MyCalendar).getVisibility());
		assertEquals("EXPLORE|SHORE EXCURSIONS|CRUISE COMPASS|DINING|ENTERTAINMENT|ONBOARD ACTIVITIES|"
				+ "MY CRUISE|MY CALENDAR|ONBOARD ACCOUNT|SHIP INFORMATION|LUGGAGE TRACKING|COMMUNICATIONS|CHAT|PHONE|"
				+ "SETTINGS|UNREGISTER|LANGUAGES|TERMS & CONDITIONS|PRIVACY POLICY|ABOUT|", rows(list));

		tap(list, "DINING");
		Intent dining = nextStartedActivity();
		assertEquals(FlexPage.class.getName(), dining.getComponent().getClassName());
		// The DINING row opens FlexPage for the Restaurants module, with module_name "Dining".
		assertEquals("Restaurants", dining.getStringExtra("module_code"));
		assertEquals("Dining", dining.getStringExtra("module_name"));
	}

	@Test
	public void calendarButtonOnAnotherScreenGoesHomeThenOpensTheCalendar()
	{
		connect(true);
		Terms terms = open(Terms.class, new Intent());
		waitFor("the calendar button", () -> terms.findViewById(R.id.UniversalMenu_Header_MyCalendar).getVisibility() == View.VISIBLE);
		terms.findViewById(R.id.UniversalMenu_Header_MyCalendar).performClick();
		// the host hands the started activities back last first
		Intent calendar = nextStartedActivity();
		Intent home = nextStartedActivity();
		assertEquals(HomePage.class.getName(), home.getComponent().getClassName());
		// FLAG_ACTIVITY_CLEAR_TOP brings back the existing HomePage instead of stacking a new one
		// on top of Terms.
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertEquals(CalendarLanding.class.getName(), calendar.getComponent().getClassName());
		assertEquals("PersonalCalendar", calendar.getStringExtra("module_code"));
		// The calendar's module_name is the app's own string resource, not a name sent by the
		// ship.
		assertEquals(terms.getString(R.string.Calendar_ModuleName), calendar.getStringExtra("module_name"));
	}

	@Test
	public void unregisteredGuestSeesNoRegisteredOnlyModulesAndCanRegister()
	{
		connect(false);
		HomePage home = openHome();
		ExpandableListView list = menu(home);
		assertEquals(View.GONE, home.findViewById(R.id.UniversalMenu_Header_GuestName).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.UniversalMenu_Header_MyCalendar).getVisibility());
		// The unregistered list lacks the MY CALENDAR, ONBOARD ACCOUNT, LUGGAGE TRACKING and
		// COMMUNICATIONS rows, and shows REGISTER where UNREGISTER would be.
		assertEquals("EXPLORE|SHORE EXCURSIONS|CRUISE COMPASS|DINING|ENTERTAINMENT|ONBOARD ACTIVITIES|"
				+ "MY CRUISE|SHIP INFORMATION|SETTINGS|REGISTER|LANGUAGES|TERMS & CONDITIONS|PRIVACY POLICY|ABOUT|", rows(list));

		tap(list, "REGISTER");
		Intent register = nextStartedActivity();
		assertEquals(Register.class.getName(), register.getComponent().getClassName());
		assertEquals("Register", register.getStringExtra("module_code"));
	}

	@Test
	public void moduleThatNeedsAnUpdateShowsTheUpdateDialog()
	{
		connect(true);
		// Set before HomePage opens, so the menu holds a single Explore group whose only item,
		// Dining, has UpdateRequired set.
		ship.answer("CoreService", "GetMenuGroupList", "{\"ResponseHeader\":{\"IsSuccess\":true,\"ErrorCode\":0},\"MenuGroups\":{\"Items\":[{\"Name\":\"Explore\",\"MenuItems\":["
				+ "{\"Name\":\"Dining\",\"ModuleCode\":\"Restaurants\",\"LocationCode\":\"RestaurantsLanding\",\"UpdateRequired\":true,\"ModuleData\":{}}]}]}}");
		HomePage home = openHome();
		tap(menu(home), "DINING");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(texts(dialog.getWindow().getDecorView()).contains(home.getString(R.string.Common_AppUpdate_UpdateMessage)));
		// With the update dialog showing, the tap starts no activity at all.
		assertNull(nextStartedActivity());
	}

	@Test
	public void offTheShipARegisteredGuestGetsTheSettingsAndTheCachedCruiseCompass()
	{
		connect(true);
		// as a registration and a sync leave them
		settings().setIsRegistered(true);
		// The check-out date is three days from now (3 × 86,400,000 ms) in MM-dd-yyyy form.
		settings().setCheckOutDate(new SimpleDateFormat("MM-dd-yyyy").format(new Date(System.currentTimeMillis() + 3 * 86400000L)));
		settings().setCruiseCompassCache("{} updated on: 10:00 AM");
		HomePage home = openHome();
		// the ship's server goes out of reach, and the connection service tries again
		settings().setOverrideConnectAddress("http://127.0.0.1:1");
		DigiConnectionService.connectToProperty(app());
		// Waits for both the connection state and the rebuilt menu, since the rows change only
		// after the state does.
		waitFor("the disconnected menu", () -> settings().compareConnectionState(8 | 16) && rows(menu(home)).startsWith("SETTINGS|"));
		assertEquals("SETTINGS|LANGUAGES|TERMS & CONDITIONS|PRIVACY POLICY|ABOUT|", rows(menu(home)));
		// The guest's name still shows in the header while disconnected.
		assertTrue(texts(menu(home).getChildAt(0)).startsWith("JANE SAILOR\n"));
		View cruiseCompass = home.findViewById(R.id.UniversalMenu_Header_CruiseCompass);
		assertEquals(View.VISIBLE, cruiseCompass.getVisibility());
		cruiseCompass.performClick();
		Intent daily = nextStartedActivity();
		// While disconnected, the Cruise Compass button opens the cached landing screen.
		assertEquals(DailyActivitiesCachedLanding.class.getName(), daily.getComponent().getClassName());
		assertEquals("DailyActivities", daily.getStringExtra("module_code"));
	}
}
