/*
 * Shared helpers for landing-page tests, built on AppTest. connected registers a guest and waits
 * for the menus, menuIntent builds the same intent the menu builds, and open starts that intent
 * and waits until a given text renders. The view helpers then walk the rendered tree: tappable and
 * inWidget climb from a text to an ancestor, all collects matching descendants in pre-order, and
 * tapItem clicks an adapter item by its text.
 */
package bralaLin.FlexPage;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.daldaro.types.digiglass.core.MenuItem;
import com.taldevel.iq.AppTest;

import java.util.ArrayList;
import java.util.List;

import bralaLin.FullMenu.Common;

/** Helpers for the landing-page tests: a registered guest on board, and pages opened as the menu opens them. */
public abstract class LandingTest extends AppTest
{
	/** A registered guest on board, with the menus in. */
	protected void connected()
	{
		// The wait ends only once the universal menu JSON has been stored in settings.
		connect(true);
		waitFor("the menus", () -> settings().getUniversalMenuItemsJson() != null);
	}

	/** The first view up from the one with the text that reacts to a tap. */
	protected static View tappable(View root, String text)
	{
		View view = withText(root, text);
		// The loop stops at the first view with a click listener. If none exists up to the window
		// root, the root's parent is not a View and the cast throws ClassCastException.
		while (!view.hasOnClickListeners())
		{
			view = (View) view.getParent();
		}
		return view;
	}

	/** The intent the menu builds for a menu item (FullMenu/Common.getIntentByModule). */
	protected static Intent menuIntent(String name, String moduleCode, String locationCode) throws Exception
	{
		MenuItem item = new MenuItem();
		item.setName(name);
		item.setModuleCode(moduleCode);
		item.setLocationCode(locationCode);
		return Common.getIntentByModule(app(), item);
	}

	/** Connects and opens the landing page the menu item names, waiting until the text shows. */
	protected FlexPage landing(String name, String moduleCode, String locationCode, String shown) throws Exception
	{
		connected();
		return open(name, moduleCode, locationCode, shown);
	}

	/** Opens the landing page the menu item names, waiting until the text shows. */
	protected FlexPage open(String name, String moduleCode, String locationCode, String shown) throws Exception
	{
		FlexPage page = open(FlexPage.class, menuIntent(name, moduleCode, locationCode));
		// The page is returned only after the text appears in its decor view, so callers can look
		// up widgets that fill in asynchronously.
		waitFor(shown, () -> texts(page.getWindow().getDecorView()).contains(shown));
		return page;
	}

	/** The views of the given type under root whose id is the given one, in layout order. */
	protected static <T extends View> List<T> all(View root, int id, Class<T> type)
	{
		List<T> found = new ArrayList<>();
		collect(root, id, type, found);
		return found;
	}

	private static <T extends View> void collect(View view, int id, Class<T> type, List<T> found)
	{
		// A match needs both the id and the type, so a view with the right id but another class is
		// skipped. The search still descends into its children either way.
		if (view.getId() == id && type.isInstance(view))
		{
			found.add(type.cast(view));
		}
		if (view instanceof ViewGroup)
		{
			// Children are visited in index order after their parent, which gives layout order.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				collect(((ViewGroup) view).getChildAt(i), id, type, found);
			}
		}
	}

	/** The view with this id in the widget whose header (or any text) reads the given text. */
	protected static <T extends View> T inWidget(View root, String header, int id)
	{
		View view = withText(root, header);
		// The first ancestor that contains the id is the widget nearest to the header, so a grid
		// with the same id in a sibling widget is not picked.
		while (view.findViewById(id) == null)
		{
			view = (View) view.getParent();
		}
		return view.findViewById(id);
	}

	/** Taps the grid or list item that shows the given text. */
	protected static void tapItem(android.widget.AdapterView<?> list, String text)
	{
		for (int i = 0; i < list.getChildCount(); i++)
		{
			if (withText(list.getChildAt(i), text) != null)
			{
				// The position passed is the adapter position, meaning the child index plus the
				// first visible position, because only on-screen rows are children; for example,
				// child 2 with first visible 5 is position 7.
				list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
				return;
			}
		}
		// Reached only when no on-screen child shows the text.
		throw new AssertionError("no item " + text);
	}
}
