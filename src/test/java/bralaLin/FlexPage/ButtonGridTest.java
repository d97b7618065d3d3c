/*
 * Checks the two button-grid widgets on a landing page. Module tiles follow the order of the
 * module codes sent in the menu request and open that module's landing page. Promotion tiles come
 * from the common promotions and open the module they point to. Each grid is found inside the
 * widget under its title, because both share the same grid id.
 */
package bralaLin.FlexPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;

import com.taldevel.iq.R;

import org.junit.Test;

import bralaLin.PersonalCalendar.CalendarLanding;

public class ButtonGridTest extends LandingTest
{
	@Test
	public void moduleTilesFollowTheWidgetOrderAndOpenTheModule() throws Exception
	{
		FlexPage page = landing("Cruise Compass", "DailyActivities", "DailyActivitiesLanding", "CRUISE COMPASS");
		GridView grid = inWidget(page.getWindow().getDecorView(), "My Cruise", R.id.ButtonGridWidget_LinearLayout_GridView);
		// Tile order matches the ModuleCodes order in the request below; the Sip code shows as
		// PHONE.
		assertEquals("LANGUAGES\nCHAT\nMY CALENDAR\nCRUISE COMPASS\nPHONE\n", texts(grid));
		assertTrue(ship.requests("GetMenuItemList").stream().anyMatch(request -> request.body.contains("\"ModuleCodes\":[\"Languages\",\"Chat\",\"PersonalCalendar\",\"DailyActivities\",\"Sip\"]")));

		tapItem(grid, "CRUISE COMPASS");
		Intent compass = nextStartedActivity();
		assertEquals(FlexPage.class.getName(), compass.getComponent().getClassName());
		assertEquals("DailyActivities", compass.getStringExtra("module_code"));
		// The menu item travels as JSON in the "menuItem" extra, carrying the location the landing
		// page opens.
		assertTrue(compass.getStringExtra("menuItem").contains("\"LocationCode\":\"DailyActivitiesLanding\""));
	}

	@Test
	public void promotionTilesOpenTheModuleTheyPromote() throws Exception
	{
		FlexPage page = landing("Cruise Compass", "DailyActivities", "DailyActivitiesLanding", "PLAN YOUR DAY");
		GridView grid = inWidget(page.getWindow().getDecorView(), "Featured", R.id.ButtonGridWidget_LinearLayout_GridView);
		assertEquals("STAY IN TOUCH\nPLAN YOUR DAY\n", texts(grid));
		// Featured tiles come from PromotionType 1 in the Common module.
		assertTrue(ship.requests("GetPromotionList").stream().anyMatch(request -> request.body.contains("\"PromotionType\":1,\"ModuleCode\":\"Common\"")));

		tapItem(grid, "PLAN YOUR DAY");
		Intent calendar = nextStartedActivity();
		assertEquals(CalendarLanding.class.getName(), calendar.getComponent().getClassName());
		assertEquals("PersonalCalendar", calendar.getStringExtra("module_code"));
		// The promoted module's menu item, named Plan Your Day, is passed on as JSON.
		assertTrue(calendar.getStringExtra("menuItem").contains("\"Name\":\"Plan Your Day\""));
	}
}
