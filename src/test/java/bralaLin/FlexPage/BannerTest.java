/*
 * Checks the promotion banner on a landing page. It confirms the banner turns by itself and that
 * tapping each promotion type opens the matching screen with the expected extras. tap steps the
 * pager across a window of pages until the page whose promotion has the wanted item type is the
 * one actually on screen.
 */
package bralaLin.FlexPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.daldaro.types.digiglass.core.GetPromotionalListResponse;
import com.taldevel.iq.R;

import org.junit.Test;

import java.time.Duration;

import bralaLin.Controls.SwipeViewPager;
import bralaLin.Excursions.TourDetails2;

public class BannerTest extends LandingTest
{
	/** Turns the banner until the page of the given item type is on screen and taps its picture. */
	static void tap(SwipeViewPager pager, int itemType)
	{
		// Pages 200 to 203 are four consecutive positions. Since the four promotions repeat, each
		// one comes up exactly once in this window.
		for (int page = 200; page < 204; page++)
		{
			// The page changes without animation, and idling the main looper lets the pager lay
			// out the new page before the children are read.
			pager.setCurrentItem(page, false);
			shadowOf(Looper.getMainLooper()).idle();
			for (int i = 0; i < pager.getChildCount(); i++)
			{
				View picture = ((ViewGroup) pager.getChildAt(i)).getChildAt(0);
				// The pager also keeps neighbouring pages laid out. A child whose left edge equals
				// the pager's scroll offset is the page in view, and the picture's tag holds its
				// promotion.
				if (((GetPromotionalListResponse.PromotionalItem) picture.getTag()).getItemType() == itemType && pager.getChildAt(i).getLeft() == pager.getScrollX())
				{
					picture.performClick();
					return;
				}
			}
		}
		// Fails the test when none of the four pages carries the item type.
		throw new AssertionError("no banner page of type " + itemType);
	}

	@Test
	public void turnsAndOpensEachPromotionByItsType() throws Exception
	{
		FlexPage page = landing("Cruise Compass", "DailyActivities", "DailyActivitiesLanding", "Today's Activities");
		SwipeViewPager pager = page.findViewById(R.id.BannerItems_FrameLayout_ViewPager);
		waitFor("the banner pages", () -> pager.getAdapter().getCount() > 0);
		// The banner asks for PromotionType 0 for this page's module.
		assertTrue(ship.requests("GetPromotionList").stream().anyMatch(request -> request.body.contains("\"PromotionType\":0,\"ModuleCode\":\"DailyActivities\"")));
		// four promotions, repeated so that swiping seems endless, starting in the middle
		assertEquals(404, pager.getAdapter().getCount());
		int first = pager.getCurrentItem();
		// Ten seconds of idle time move the banner on by exactly one page.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(first + 1, pager.getCurrentItem());

		// Item types 0, 3, 4 and 6 open tour details, restaurant details, show details and another
		// landing page, each with the id or module extras shown.
		tap(pager, 0);
		Intent tour = nextStartedActivity();
		assertEquals(TourDetails2.class.getName(), tour.getComponent().getClassName());
		assertEquals(101, tour.getIntExtra("id", 0));
		assertEquals("Excursions", tour.getStringExtra("module_code"));
		tap(pager, 3);
		Intent restaurant = nextStartedActivity();
		assertEquals(bralaLin.Restaurants.Details.class.getName(), restaurant.getComponent().getClassName());
		assertEquals(201, restaurant.getIntExtra("id", 0));
		tap(pager, 4);
		Intent show = nextStartedActivity();
		assertEquals(bralaLin.Tickets.Details.class.getName(), show.getComponent().getClassName());
		assertEquals(301, show.getIntExtra("id", 0));
		assertEquals("Tickets", show.getStringExtra("module_code"));
		tap(pager, 6);
		Intent compass = nextStartedActivity();
		assertEquals(FlexPage.class.getName(), compass.getComponent().getClassName());
		assertEquals("DailyActivities", compass.getStringExtra("module_code"));
		assertEquals("Cruise Compass", compass.getStringExtra("module_name"));
	}
}
