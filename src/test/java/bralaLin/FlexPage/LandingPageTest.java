/*
 * Covers how landing pages are reached and guarded. The menu maps each landing location code to a
 * FlexPage intent that keeps the module code and overrides the shown name. The home page's
 * full-compass link opens the daily activities landing. Items flagged as needing an app update
 * show a dialog instead of navigating, and an interporting guest gets a notice bar and a notice
 * screen instead of a booking. Before each tap under test, earlier started intents are drained so
 * that the next intent read belongs to that tap.
 */
package bralaLin.FlexPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.taldevel.iq.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import bralaLin.Common.InterportingNotification;
import bralaLin.Controls.SwipeViewPager;
import bralaLin.FullMenu.HomePage;

public class LandingPageTest extends LandingTest
{
	@Test
	public void menuLandingCodesOpenTheLandingPageOfTheirModule() throws Exception
	{
		// Each pair is a location code and a module code, and every pair must map to FlexPage with
		// its module code kept and the shown name overridden by the item name.
		String[][] menu = { { "RestaurantsLanding", "Restaurants" }, { "ExcursionsLanding", "Excursions" }, { "EventsLanding", "Tickets" }, { "DailyActivitiesLanding", "DailyActivities" } };
		for (String[] item : menu)
		{
			// menuIntent only calls the menu's intent builder, so no page is opened inside this
			// loop.
			Intent intent = menuIntent("Landing", item[1], item[0]);
			assertEquals(FlexPage.class.getName(), intent.getComponent().getClassName());
			assertEquals(item[1], intent.getStringExtra("module_code"));
			assertEquals("Landing", intent.getStringExtra("ModuleNameOverride"));
		}

		// The module code with its #1 suffix is sent unchanged to GetFlexPage, yet the header
		// reads Onboard Activities rather than the item name Fun Onboard.
		FlexPage page = landing("Fun Onboard", "Tickets#1", "EventsLanding", "Royal Theater, Deck 4");
		assertTrue(ship.requests("GetFlexPage").get(0).body.contains("\"ModuleCode\":\"Tickets#1\""));
		assertEquals("Onboard Activities", ((TextView) page.findViewById(R.id.Base_Layout_ModuleName)).getText().toString());
		assertTrue(ship.requests("GetEventList").get(0).body.contains("\"TypeId\":2"));
	}

	@Test
	public void homeFullCompassLinkOpensTheDailyActivitiesLanding() throws Exception
	{
		connected();
		// The answer is set after connected and before HomePage opens, so home's GetFlexPage
		// request receives this single activities widget.
		ship.answer("CoreService", "GetFlexPage", "{ \"ResponseHeader\": { \"ErrorCode\": 0, \"IsSuccess\": true }, \"FlexPage\": { \"Widgets\": ["
				+ "{ \"Type\": \"ACTIVITIES\", \"DataType\": \"DAILYACTIVITIES\", \"Header\": \"Happening Now\", \"DataInfo\": {} } ] } }");
		HomePage home = open(HomePage.class, new Intent(app(), HomePage.class));
		String link = home.getString(R.string.DailyActivities_ViewFullCompass);
		waitFor("the full compass link", () -> texts(home.getWindow().getDecorView()).contains(link));
		// Drains the intents started while home loaded, so the intent read after the click is the
		// one the link started.
		while (nextStartedActivity() != null)
		{
		}
		// The link text may sit in a child view without a listener, so tappable climbs to the
		// first ancestor that has one.
		tappable(home.getWindow().getDecorView(), link).performClick();
		Intent compass = nextStartedActivity();
		assertEquals(FlexPage.class.getName(), compass.getComponent().getClassName());
		assertEquals("DailyActivities", compass.getStringExtra("module_code"));
		assertEquals("Cruise Compass", compass.getStringExtra("module_name"));
	}

	@Test
	public void itemsNeedingAnAppUpdateShowTheUpdateDialogInstead() throws Exception
	{
		connected();
		// Both the banner promotion and the menu tile carry UpdateRequired true, and each must
		// bring up the update dialog.
		ship.answer("CoreService", "GetPromotionList", "{ \"ResponseHeader\": { \"ErrorCode\": 0, \"IsSuccess\": true }, \"PromotionItems\": ["
				+ "{ \"ItemType\": 0, \"ItemName\": \"New Tours\", \"UpdateRequired\": true, \"ItemData\": { \"id\": \"101\", \"modulecode\": \"Excursions\", \"modulename\": \"Shore Excursions\" } } ] }");
		ship.answer("CoreService", "GetMenuItemList", "{ \"ResponseHeader\": { \"ErrorCode\": 0, \"IsSuccess\": true }, \"MenuItems\": { \"Items\": ["
				+ "{ \"Name\": \"Chat\", \"ModuleCode\": \"Chat\", \"Available\": true, \"UpdateRequired\": true, \"ModuleData\": {} } ] } }");
		// open is used rather than landing because connected already ran, and waiting for New
		// Tours ensures the replaced promotion list has arrived.
		FlexPage page = open("Cruise Compass", "DailyActivities", "DailyActivitiesLanding", "New Tours");
		View root = page.getWindow().getDecorView();
		SwipeViewPager banner = page.findViewById(R.id.BannerItems_FrameLayout_ViewPager);
		waitFor("the banner", () -> banner.getChildCount() == 1);
		GridView modules = inWidget(root, "My Cruise", R.id.ButtonGridWidget_LinearLayout_GridView);
		waitFor("the module tile", () -> modules.getChildCount() == 1);
		// The side scroller image is looked up next to the New Tours text, which makes it a third
		// tap target for that promotion.
		View scroller = ((ViewGroup) withText(root, "New Tours").getParent()).findViewById(R.id.SideScroller_ImageView);
		while (nextStartedActivity() != null)
		{
		}

		// null stands for the module tile, which is an adapter item and needs performItemClick
		// rather than a view click.
		View[] taps = { ((ViewGroup) banner.getChildAt(0)).getChildAt(0), null, scroller };
		for (View tap : taps)
		{
			if (tap == null)
			{
				modules.performItemClick(modules.getChildAt(0), 0, 0);
			}
			else
			{
				tap.performClick();
			}
			// getLatestDialog returns the last dialog created, so each round checks the dialog its
			// own tap produced after the previous one was dismissed.
			Dialog update = ShadowDialog.getLatestDialog();
			assertTrue(update.isShowing());
			assertTrue(texts(update.getWindow().getDecorView()).contains(page.getString(R.string.Common_AppUpdate_UpdateHeader)));
			update.dismiss();
			// An update-required item must not navigate as well, so any started intent fails the
			// test here.
			assertNull(nextStartedActivity());
		}
	}

	@Test
	public void anInterportingGuestSeesTheNoticeAndCannotBookYet() throws Exception
	{
		connected();
		// The interporting flag and text are set before the pages open, and the excursions page is
		// awaited by that configured text itself.
		settings().setIsInterporting(true);
		settings().setExcursionsLandingPageInterporting("Tours can be booked once you board in Cozumel.");
		FlexPage excursions = open("Shore Excursions", "Excursions", "ExcursionsLanding", "Tours can be booked once you board in Cozumel.");
		assertTrue(excursions.findViewById(R.id.interporting_guest_notification_bar).isShown());

		FlexPage dining = open("Dining", "Restaurants", "RestaurantsLanding", "Main Dining Room");
		GridView restaurants = inWidget(dining.getWindow().getDecorView(), "Restaurants", R.id.GridViewWidget_LinearLayout_GridView);
		// Drains the intents left over from opening both pages.
		while (nextStartedActivity() != null)
		{
		}
		// The first restaurant's action view now starts InterportingNotification, naming the
		// Restaurants section instead of opening a reservation.
		restaurants.getChildAt(0).findViewById(R.id.GridView_LinearLayout_GridView_Item_Action).performClick();
		Intent notice = nextStartedActivity();
		assertEquals(InterportingNotification.class.getName(), notice.getComponent().getClassName());
		assertEquals("Restaurants", notice.getStringExtra("Section"));
	}
}
