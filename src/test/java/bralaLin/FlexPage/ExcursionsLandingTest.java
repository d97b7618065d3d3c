/*
 * Checks the Shore Excursions landing page, which the inherited landing helper builds; each test
 * covers one widget. The widgets are the tour type and port button grids, the wish list button,
 * the ports of call grid and the recommendations side scroller. Each test taps an item, then reads
 * the intent started next to check the target screen and its extras, such as the tour type Id, the
 * port Id or the port JSON. excursions passes landing a text that the tested widget displays.
 */
package bralaLin.FlexPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.taldevel.iq.R;
import com.viewpagerindicator.CirclePageIndicator;

import org.junit.Test;

import bralaLin.Controls.SwipeViewPager;
import bralaLin.Excursions.PortDetails2;
import bralaLin.Excursions.TourDetails2;
import bralaLin.Excursions.TourList;
import bralaLin.Excursions.TourWishList;

public class ExcursionsLandingTest extends LandingTest
{
	private FlexPage excursions(String shown) throws Exception
	{
		// The same title, module code and page name are used for every test; only the awaited text
		// differs.
		return landing("Shore Excursions", "Excursions", "ExcursionsLanding", shown);
	}

	@Test
	public void tourTypeAndPortTilesOpenTheTourList() throws Exception
	{
		FlexPage page = excursions("Costa Maya");
		View root = page.getWindow().getDecorView();
		// inWidget looks up the view with the given id inside the widget that has this title,
		// since both button grids share one id.
		GridView types = inWidget(root, "Tours by Type", R.id.ButtonGridWidget_LinearLayout_GridView);
		assertEquals("Water Adventures\nLand Tours\n", texts(types));
		tapItem(types, "Land Tours");
		Intent byType = nextStartedActivity();
		assertEquals(TourList.class.getName(), byType.getComponent().getClassName());
		// Land Tours sends tourTypeId 2, while a port tile sends the key id (12 for Roatan), so
		// both open TourList with different extras.
		assertEquals(2, byType.getIntExtra("tourTypeId", 0));
		assertEquals("Excursions", byType.getStringExtra("module_code"));

		GridView ports = inWidget(root, "Tours by Port", R.id.ButtonGridWidget_LinearLayout_GridView);
		tapItem(ports, "Roatan");
		Intent byPort = nextStartedActivity();
		assertEquals(TourList.class.getName(), byPort.getComponent().getClassName());
		assertEquals(12, byPort.getIntExtra("id", 0));
		assertEquals("Excursions", byPort.getStringExtra("module_code"));
	}

	@Test
	public void wishListButtonOpensTheWishList() throws Exception
	{
		FlexPage page = excursions("My Wish List");
		page.findViewById(R.id.Excursions_TourWishList_Button).performClick();
		assertEquals(TourWishList.class.getName(), nextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void portGridOpensThePortDetails() throws Exception
	{
		FlexPage page = excursions("All Aboard: 4:30 PM");
		GridView ports = inWidget(page.getWindow().getDecorView(), "Ports of Call", R.id.GridViewWidget_LinearLayout_GridView);
		// Each port tile shows the name, arrival and all-aboard lines, and Roatan follows Cozumel.
		assertTrue(texts(ports).startsWith("Cozumel\nArrive: 8:00 AM\nAll Aboard: 5:00 PM\nRoatan\n"));
		withText(ports, "Roatan").performClick();
		Intent details = nextStartedActivity();
		assertEquals(PortDetails2.class.getName(), details.getComponent().getClassName());
		assertEquals("Excursions", details.getStringExtra("module_code"));
		// The whole port entry is passed as a JSON string under port, the same form
		// PortDetailsTest builds by hand.
		assertTrue(details.getStringExtra("port").contains("\"Id\":12"));
	}

	@Test
	public void sideScrollerShowsTheRecommendationsWithItsPageIndicator() throws Exception
	{
		FlexPage page = excursions("Recommended");
		View root = page.getWindow().getDecorView();
		SwipeViewPager pager = inWidget(root, "Recommended", R.id.SideScroller_LinearLayout_FrameLayout_ViewPager);
		CirclePageIndicator indicator = inWidget(root, "Recommended", R.id.SideScroller_LinearLayout_CirclePageIndicator);
		// The scroller's contents come from a promotion list request with PromotionType 2 and
		// ModuleCode Excursions.
		assertTrue(ship.requests("GetPromotionList").stream().anyMatch(request -> request.body.contains("\"PromotionType\":2,\"ModuleCode\":\"Excursions\"")));
		assertEquals(3, pager.getAdapter().getCount());
		assertTrue(indicator.isShown());
		assertTrue(texts(pager).contains("Reef Snorkel Adventure"));

		((ViewGroup) withText(pager, "Reef Snorkel Adventure").getParent()).findViewById(R.id.SideScroller_ImageView).performClick();
		Intent tour = nextStartedActivity();
		assertEquals(TourDetails2.class.getName(), tour.getComponent().getClassName());
		assertEquals(101, tour.getIntExtra("id", 0));

		// Page 2 is the third promotion; idling the main looper lets the pager build that page
		// before its text is searched.
		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		((ViewGroup) withText(pager, "Broadway Tonight").getParent()).findViewById(R.id.SideScroller_ImageView).performClick();
		Intent show = nextStartedActivity();
		// A tickets promotion on the excursions page opens the Tickets details screen with module
		// code Tickets and its own Id, 301.
		assertEquals(bralaLin.Tickets.Details.class.getName(), show.getComponent().getClassName());
		assertEquals(301, show.getIntExtra("id", 0));
		assertEquals("Tickets", show.getStringExtra("module_code"));
	}
}
