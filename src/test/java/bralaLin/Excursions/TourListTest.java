/*
 * Drives the tour list screen against scripted service replies and checks both the requests it
 * sends and what its grid shows. openForPort opens the screen the way a port's browse action does
 * and fills mScreen and mGrid. The row, name and heart helpers read grid children by index, so
 * they only work once the grid holds its three tours. Request bodies are matched as JSON
 * fragments, so the field order inside each expected fragment matters. Separate tests cover
 * wish-list toggling, sorting, refining, opening details and booking, and opening by tour type.
 */
package bralaLin.Excursions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taldevel.iq.R;

import org.junit.Test;

import bralaLin.Common.InterportingNotification;

public class TourListTest extends ExcursionsTest
{
	/**
	 * Set by openForPort, so it stays null in a test that opens the screen another way, such as
	 * the tour-type test.
	 */
	private TourList mScreen;
	private GridView mGrid;

	/** As the port details' "browse tours" opens it. */
	private void openForPort()
	{
		connect(true);
		mScreen = open(TourList.class, new Intent(app(), TourList.class).putExtra("id", 11).putExtra("module_code", "Excursions"));
		// The search starts inside the tour list placeholder so that the generic grid id resolves
		// to this list's grid and not to another view on the screen with the same id.
		mGrid = mScreen.findViewById(R.id.Excursions_TourList_TourListPlaceholder).findViewById(R.id.GridViewWidget_LinearLayout_GridView);
		// The grid fills after the replies arrive, and getChildAt returns null for an index that
		// has not been laid out yet, so the helpers below would fail without this wait.
		waitFor("the tours", () -> mGrid.getChildCount() == 3);
	}

	/**
	 * The index is the on-screen child position, which matches the adapter position only while all
	 * three rows fit on screen.
	 */
	private View row(int index)
	{
		return mGrid.getChildAt(index);
	}

	private String name(int index)
	{
		return ((TextView) row(index).findViewById(R.id.GridView_LinearLayout_GridView_Item_Name)).getText().toString();
	}

	/**
	 * Reads which resource the action button's drawable was built from, through the Robolectric
	 * shadow, so a test can tell the wished state from the unwished one by comparing against
	 * button_wishlist_add or button_wishlist_remove.
	 */
	private int heart(int index)
	{
		return shadowOf(((ImageView) row(index).findViewById(R.id.GridView_LinearLayout_GridView_Item_btnAction1)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void listsThePortsToursAndKeepsTheWishList()
	{
		openForPort();
		// Port 11 comes from the "id" extra set in openForPort; the port list and tour type list
		// are each requested once on the first load.
		assertTrue(ship.requests("GetPortWithToursList").get(0).body.contains("\"PortIds\":[11]"));
		assertEquals(1, ship.requests("GetPortList").size());
		assertEquals(1, ship.requests("GetTourTypeList").size());
		String shown = shown(mScreen);
		assertTrue(shown.contains("Refine (3)"));
		assertTrue(shown.contains("Showing 3 tours"));
		assertTrue(shown.contains("Name: A to Z"));
		assertEquals("MAYAN RUINS EXPLORER", name(0));
		assertEquals("REEF SNORKEL ADVENTURE", name(1));
		assertEquals("ZIPLINE CANOPY TOUR", name(2));
		// recommendations
		waitFor("the recommendations", () -> shown(mScreen).contains(mScreen.getString(R.string.Common_Recommendations_Title)));
		assertTrue(ship.requests("GetPromotionList").get(0).body.contains("\"ModuleCode\":\"Excursions\""));

		// add: straight away
		row(1).findViewById(R.id.GridView_LinearLayout_GridView_Item_btnAction1).performClick();
		waitFor("the tour on the wish list", () -> heart(1) == R.drawable.button_wishlist_remove);
		// With the name order, row 1 is Reef Snorkel Adventure, tour 101, so the add request
		// carries that id.
		assertTrue(ship.requests("AddTourInterest").get(0).body.contains("\"TourId\":101"));

		// remove: asks first
		row(0).findViewById(R.id.GridView_LinearLayout_GridView_Item_btnAction1).performClick();
		assertTrue(dialogTexts().contains("Remove Mayan Ruins Explorer from your Wish List?"));
		// No remove request goes out while the confirmation is still open; it is sent only after
		// OK.
		assertEquals(0, ship.requests("RemoveTourInterest").size());
		dialog().findViewById(R.id.Excursions_WishList_RemoveConfirmDialogOkButton).performClick();
		waitFor("the tour off the wish list", () -> heart(0) == R.drawable.button_wishlist_add);
		// Row 0 is Mayan Ruins Explorer, tour 102, which starts on the wish list.
		assertTrue(ship.requests("RemoveTourInterest").get(0).body.contains("\"TourId\":102"));
		assertFalse(dialog().isShowing());
	}

	/**
	 * Opens the sort picker and taps the option at the position, passing the same value as both
	 * view index and position.
	 */
	private void sortBy(int position)
	{
		mScreen.findViewById(R.id.Excursions_TourList_FilterWidget_SortButton).performClick();
		ListView sorts = dialog().findViewById(R.id.Excursions_TourList_SortOrderPicker);
		// Five orders are offered. The wait stops the tap from landing before the list has its
		// rows.
		waitFor("the sort orders", () -> sorts.getChildCount() == 5);
		sorts.performItemClick(sorts.getChildAt(position), position, 0);
		// Waiting for the picker to close lets the caller read the grid only after the choice has
		// been applied.
		waitFor("the sort picker to close", () -> !dialog().isShowing());
	}

	@Test
	public void sortsEachPortsToursByTheChosenOrder()
	{
		openForPort();
		// Position 4 is the price-ascending order, as the next line confirms. Only the first two
		// rows change places between orders, while Zipline stays third.
		sortBy(4);
		assertTrue(shown(mScreen).contains("Price: Low to High"));
		assertEquals("REEF SNORKEL ADVENTURE", name(0));
		assertEquals("MAYAN RUINS EXPLORER", name(1));
		sortBy(3);
		assertEquals("MAYAN RUINS EXPLORER", name(0));
		assertEquals("REEF SNORKEL ADVENTURE", name(1));
		sortBy(1);
		assertEquals("REEF SNORKEL ADVENTURE", name(0));
		// the port's header stays on its first tour
		assertEquals(View.VISIBLE, row(0).findViewById(R.id.GridView_LinearLayout_GridView_Item_Seperator).getVisibility());
		assertEquals(View.INVISIBLE, row(1).findViewById(R.id.GridView_LinearLayout_GridView_Item_Seperator).getVisibility());
		assertEquals("ZIPLINE CANOPY TOUR", name(2));
	}

	@Test
	public void refiningAsksForTheChosenPortsAndTypes()
	{
		openForPort();
		mScreen.findViewById(R.id.Excursions_TourList_FilterWidget_RefineButton).performClick();
		ExpandableListView refine = dialog().findViewById(R.id.RefinePicker);
		waitFor("the groups", () -> refine.getChildCount() > 0);
		// open the port group: the ports that have tours start checked
		refine.performItemClick(refine.getChildAt(1), 1, 0);
		waitFor("the ports", () -> withText(refine, "Day 4/Roatan") != null);
		// The group header counts the checked ports: two start checked, and it drops to one after
		// Roatan is cleared.
		assertTrue(dialogTexts().contains("Port\n2\n"));
		// The checkbox sits in the row beside the label, so the lookup climbs from the text to its
		// row.
		View roatan = (View) withText(refine, "Day 4/Roatan").getParent();
		roatan.findViewById(R.id.TourList_Filter_Refine_Picker_PortCheckbox).performClick();
		waitFor("one port checked", () -> dialogTexts().contains("Port\n1\n"));
		dialog().findViewById(R.id.Excursions_TourList_FilterWidget_FilterUpdateButton).performClick();
		waitFor("the refined tours", () -> ship.requests("GetPortWithToursList").size() == 2);
		// With Roatan cleared, only port 11 is left, and both tour types are still selected,
		// giving TypeIds [1,2].
		assertTrue(ship.requests("GetPortWithToursList").get(1).body.contains("\"PortIds\":[11],\"TypeIds\":[1,2]"));
		waitFor("the picker to close", () -> !dialog().isShowing());
	}

	@Test
	public void aTourOpensItsDetailsAndBookOpensTheReservationUnlessInterporting()
	{
		openForPort();
		row(1).findViewById(R.id.GridView_LinearLayout_GridView_Item_ClickArea).performClick();
		Intent details = nextStartedActivity();
		assertEquals(TourDetails2.class.getName(), details.getComponent().getClassName());
		// Row 1 is tour 101; its id and the module code go to the details screen as extras.
		assertEquals(101, details.getIntExtra("id", 0));
		assertEquals("Excursions", details.getStringExtra("module_code"));
		// back from details where the wish list changed: the list reloads
		shadowOf(mScreen).receiveResult(details, 1, null);
		waitFor("the reload", () -> ship.requests("GetPortWithToursList").size() == 2);

		row(1).findViewById(R.id.GridView_LinearLayout_GridView_Item_btnAction2).performClick();
		Intent book = nextStartedActivity();
		assertEquals(Reservation.class.getName(), book.getComponent().getClassName());
		// The booking screen receives the tour id under "tour_id", not under "id" as the details
		// screen does.
		assertEquals(101, book.getIntExtra("tour_id", 0));

		// Once the interporting flag is set, the same book button opens the interporting notice
		// instead of the reservation, with the module passed as "Section".
		settings().setIsInterporting(true);
		row(1).findViewById(R.id.GridView_LinearLayout_GridView_Item_btnAction2).performClick();
		Intent interporting = nextStartedActivity();
		assertEquals(InterportingNotification.class.getName(), interporting.getComponent().getClassName());
		assertEquals("Excursions", interporting.getStringExtra("Section"));
	}

	@Test
	public void aTourTypeAsksForThatTypeOnly()
	{
		connect(true);
		// as the tour-type button grid opens it
		open(TourList.class, new Intent(app(), TourList.class).putExtra("tourTypeId", 2).putExtra("module_code", "Excursions"));
		waitFor("the tours", () -> ship.requests("GetPortWithToursList").size() == 1);
		// Without an "id" extra no port is asked for, so PortIds is empty and only type 2 from the
		// extra is sent.
		assertTrue(ship.requests("GetPortWithToursList").get(0).body.contains("\"PortIds\":[],\"TypeIds\":[2]"));
	}
}
