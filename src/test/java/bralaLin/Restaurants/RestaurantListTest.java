/*
 * Opens the restaurant grid in picker mode and waits for three restaurants. It checks that the
 * scroll view shows and that the third, open-seating item hides its action. Tapping a name must
 * start Details with that row's id. Tapping an action must start Reservation with the row's id,
 * name and classic-venue flag.
 */
package bralaLin.Restaurants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.taldevel.iq.AppTest;
import com.taldevel.iq.R;

import org.junit.Test;

public class RestaurantListTest extends AppTest
{
	@Test
	public void tapOpensDetailsAndReserveOpensReservation()
	{
		connect(true);
		// as the side menu's "reserve by restaurant" opens it
		Intent intent = new Intent(app(), RestaurantList.class).putExtra("module_code", "Restaurants")
				.putExtra("ModuleNameOverride", "Dining").putExtra("isRestaurantPicker", true);
		RestaurantList list = open(RestaurantList.class, intent);
		GridView grid = list.findViewById(R.id.GridViewWidget_LinearLayout_GridView);
		// The grid fills only after the restaurant list answers, hence the wait for three
		// children.
		waitFor("the restaurants", () -> grid.getChildCount() == 3);
		assertEquals(View.VISIBLE, list.findViewById(R.id.Restaurants_RestaurantList_ScrollView).getVisibility());
		assertTrue(texts(grid).contains("Chops Grille"));
		// the open-seating venue can't be booked straight away
		assertEquals(View.INVISIBLE, grid.getChildAt(2).findViewById(R.id.GridView_LinearLayout_GridView_Item_Action).getVisibility());

		grid.getChildAt(0).findViewById(R.id.GridView_LinearLayout_GridView_Item_Name).performClick();
		Intent details = nextStartedActivity();
		assertEquals(Details.class.getName(), details.getComponent().getClassName());
		// The first item is id 201 and the second 202; getIntExtra's default of 0 makes a missing
		// extra fail the check.
		assertEquals(201, details.getIntExtra("id", 0));

		grid.getChildAt(1).findViewById(R.id.GridView_LinearLayout_GridView_Item_Action).performClick();
		Intent reservation = nextStartedActivity();
		assertEquals(Reservation.class.getName(), reservation.getComponent().getClassName());
		assertEquals(202, reservation.getIntExtra("id", 0));
		assertEquals("Main Dining Room", reservation.getStringExtra("RestaurantName"));
		// The default is false, so true shows the flag was really passed for this venue.
		assertTrue(reservation.getBooleanExtra("IsClassicVenue", false));
	}
}
