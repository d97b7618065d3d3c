/*
 * Drives the menu flow from start to finish. A selection screen opens with a JSON list of two
 * menus, and tapping the first row's button must start the pager screen with menu id 1. That same
 * intent then opens the pager. The test checks the pager's GetMenu request, its title, its three
 * pages, whether the first page can zoom, and that the page indicator moves the pager.
 */
package bralaLin.Restaurants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.daldaro.types.digiglass.restaurants.Menu;
import com.taldevel.iq.AppTest;
import com.taldevel.iq.R;
import com.viewpagerindicator.CirclePageIndicator;

import org.junit.Test;

import uk.co.senab.photoview.PhotoView;

public class MenuTest extends AppTest
{
	@Test
	public void picksAMenuAndPagesThroughZoomablePages()
	{
		connect(true);
		// as the details' View Menu button opens it
		Intent intent = new Intent(app(), MenuSelection.class).putExtra("Menus", "[{\"Id\":1,\"Name\":\"Dinner\"},{\"Id\":2,\"Name\":\"Desserts\"}]")
				.putExtra("RestaurantName", "Chops Grille");
		MenuSelection selection = open(MenuSelection.class, intent);
		ListView list = selection.findViewById(R.id.Restaurant_MenuSelection_MenuList);
		assertEquals("Dinner\nDesserts\n", texts(list));
		list.getChildAt(0).findViewById(R.id.Restaurant_MenuSelection_MenuButton).performClick();
		Intent pagerIntent = nextStartedActivity();
		assertEquals(MenuPager.class.getName(), pagerIntent.getComponent().getClassName());
		// The extra is read back as a serialized Menu, so the id check shows that the first row's
		// menu was passed on, not just any menu.
		assertEquals(1, ((Menu) pagerIntent.getSerializableExtra("menu_lite")).getId());

		MenuPager pager = open(MenuPager.class, pagerIntent);
		ViewPager pages = pager.findViewById(R.id.MenuViewPager);
		// The adapter is set only after GetMenu answers, so the page count and the first page
		// can't be read before this wait.
		waitFor("the menu pages", () -> pages.getAdapter() != null);
		assertTrue(ship.requests("GetMenu").get(0).body.contains("\"MenuId\":1"));
		assertEquals("Dinner\n", texts(pager.findViewById(R.id.Base_Layout_ModuleName)));
		assertEquals(3, pages.getAdapter().getCount());
		assertTrue(((PhotoView) pages.getChildAt(0)).canZoom());
		// the page indicator is bound to the pager
		((CirclePageIndicator) pager.findViewById(R.id.MenuViewPager_CirclePageIndicator)).setCurrentItem(2);
		// Moving the indicator to item 2 and seeing the pager follow proves the two are bound; 2
		// is the last of the three pages.
		assertEquals(2, pages.getCurrentItem());
	}
}
