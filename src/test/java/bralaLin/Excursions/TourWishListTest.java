/*
 * Opens the tour wish list screen the way the wish-list button does and checks that it lists the
 * wished tours from GetPortWithTourInterestList. It also checks that removing a tour goes through
 * a confirmation dialog and then reloads the list. The reply for the list call is swapped to an
 * empty one before removal, so the reload shows the no-results view.
 */
package bralaLin.Excursions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.taldevel.iq.R;

import org.junit.Test;

public class TourWishListTest extends ExcursionsTest
{
	@Test
	public void listsTheWishedToursAndRemovingReloads()
	{
		connect(true);
		// as the wish-list button opens it
		TourWishList screen = open(TourWishList.class, new Intent(app(), TourWishList.class));
		GridView grid = screen.findViewById(R.id.Excursions_TourWishList_TourListPlaceholder).findViewById(R.id.GridViewWidget_LinearLayout_GridView);
		// The grid fills after the reply arrives, so children are read only once the one wished
		// tour is there.
		waitFor("the wished tours", () -> grid.getChildCount() == 1);
		assertTrue(texts(grid).contains("MAYAN RUINS EXPLORER"));
		// The no-results view stays hidden while at least one tour is listed.
		assertEquals(View.GONE, screen.findViewById(R.id.Excursions_TourWishList_NoResultsFound).getVisibility());
		assertEquals(1, ship.requests("GetPortWithTourInterestList").size());

		// Replaces the list reply before removing, so the reload after removal comes back empty.
		ship.answer("ExcursionService", "GetPortWithTourInterestList", "{\"ResponseHeader\":{\"IsSuccess\":true},\"Ports\":{\"TotalCount\":0,\"Items\":[]}}");
		// cancelling keeps the tour
		grid.getChildAt(0).findViewById(R.id.GridView_LinearLayout_GridView_Item_btnAction1).performClick();
		dialog().findViewById(R.id.Excursions_WishList_RemoveConfirmDialogCancelButton).performClick();
		// Cancel sends nothing and triggers no reload, so the list count stays at one until OK.
		assertEquals(0, ship.requests("RemoveTourInterest").size());
		grid.getChildAt(0).findViewById(R.id.GridView_LinearLayout_GridView_Item_btnAction1).performClick();
		assertTrue(dialogTexts().contains("Remove Mayan Ruins Explorer from your Wish List?"));
		dialog().findViewById(R.id.Excursions_WishList_RemoveConfirmDialogOkButton).performClick();
		waitFor("the emptied wish list", () -> screen.findViewById(R.id.Excursions_TourWishList_NoResultsFound).getVisibility() == View.VISIBLE);
		assertTrue(ship.requests("RemoveTourInterest").get(0).body.contains("\"TourId\":102"));
		// Exactly two list requests are made: the first load and the reload after the confirmed
		// removal.
		assertEquals(2, ship.requests("GetPortWithTourInterestList").size());
		assertFalse(shown(screen).contains("MAYAN RUINS EXPLORER"));
	}
}
