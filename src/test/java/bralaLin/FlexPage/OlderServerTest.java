/*
 * Lowers the server version in the Connect reply and checks the effect on newer modules. Modules
 * whose server needs more than that version drop out of the stored menus, the module button grid
 * and the promotion banner, while the other modules stay.
 */
package bralaLin.FlexPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.taldevel.iq.R;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;

import bralaLin.Controls.SwipeViewPager;

public class OlderServerTest extends LandingTest
{
	@Test
	public void menusAndWidgetsLeaveOutModulesTheServerIsTooOldFor() throws Exception
	{
		// the Cruise Compass needs server 14.10.7
		ship.answer("ConnectService", "Connect", new String(Files.readAllBytes(Paths.get("stubs/data/ConnectService/Connect.json")), "UTF-8").replace("14.10.10", "14.10.5"));
		connected();
		// The communication menu is stored separately and may arrive after the universal menu that
		// connected waits for.
		waitFor("the communication menu", () -> settings().getCommunicationMenuItemsJson() != null);
		assertTrue(settings().getUniversalMenuItemsJson().contains("\"ModuleCode\":\"Excursions\""));
		assertFalse(settings().getUniversalMenuItemsJson().contains("\"ModuleCode\":\"DailyActivities\""));
		assertTrue(settings().getCommunicationMenuItemsJson().contains("\"ModuleCode\":\"Chat\""));

		FlexPage page = open("Cruise Compass", "DailyActivities", "DailyActivitiesLanding", "PHONE");
		GridView modules = inWidget(page.getWindow().getDecorView(), "My Cruise", R.id.ButtonGridWidget_LinearLayout_GridView);
		// The exact, ordered tile list shows that no daily activities tile was added.
		assertEquals("LANGUAGES\nCHAT\nMY CALENDAR\nPHONE\n", texts(modules));
		SwipeViewPager banner = page.findViewById(R.id.BannerItems_FrameLayout_ViewPager);
		// The banner adapter fills after the page's wait text, so its count is awaited on its own.
		waitFor("the banner", () -> banner.getAdapter().getCount() > 0);
		// the tour, dining and show promotions stay, the daily activity one goes: 3 repeated 101 times
		assertEquals(303, banner.getAdapter().getCount());
	}
}
