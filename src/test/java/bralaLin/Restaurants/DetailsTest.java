/*
 * Checks the restaurant details screen in both ways it is opened: by numeric id from the
 * restaurant grid and by pmskey from a calendar entry. Each test waits until the options text
 * appears, then checks the recorded requests, which parts are shown or hidden, and the intent that
 * the menu or reservation button starts.
 */
package bralaLin.Restaurants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.daldaro.types.digiglass.restaurants.Menu;
import com.google.gson.Gson;
import com.taldevel.iq.AppTest;
import com.taldevel.iq.R;

import org.junit.Test;

public class DetailsTest extends AppTest
{
	@Test
	public void showsRestaurantByIdWithOptionsAndOpensMenus()
	{
		connect(true);
		// as the restaurant grid opens it
		Details details = open(Details.class, new Intent(app(), Details.class).putExtra("id", 201).putExtra("module_code", "Restaurants"));
		View screen = details.getWindow().getDecorView();
		// Waits for the single options request and its Cuisine text so the screen is fully filled
		// before anything is read.
		waitFor("the options", () -> ship.requests("GetOptions").size() == 1 && texts(screen).contains("Cuisine"));
		assertTrue(ship.requests("GetRestaurant").get(0).body.contains("\"RestaurantId\":201"));
		String shown = texts(screen);
		// The restaurant name is shown upper-cased.
		assertTrue(shown.contains("CHOPS GRILLE"));
		assertTrue(shown.contains("Steakhouse"));
		assertTrue(shown.contains("Prime steaks and seafood."));
		// This venue has no arrive-any-time text and still offers reservations.
		assertEquals(View.GONE, details.findViewById(R.id.Restaurants_RestaurantDetails_CosmopolitanText).getVisibility());
		assertEquals(View.VISIBLE, details.findViewById(R.id.Restaurants_RestaurantDetails_ButtonMakeReservation).getVisibility());

		details.findViewById(R.id.Restaurants_RestaurantDetails_ButtonViewMenu).performClick();
		Intent menus = nextStartedActivity();
		assertEquals(MenuSelection.class.getName(), menus.getComponent().getClassName());
		// Menus travel to the menu screen as a JSON array in the Menus extra; this restaurant has
		// two, dinner first.
		Menu[] sent = new Gson().fromJson(menus.getStringExtra("Menus"), Menu[].class);
		assertEquals(2, sent.length);
		assertEquals("Dinner", sent[0].getName());
	}

	@Test
	public void classicVenueByPmsKeyShowsArriveAnyTimeAndReserves()
	{
		connect(true);
		// as a calendar entry opens it
		Details details = open(Details.class, new Intent(app(), Details.class).putExtra("pmskey", "MDR-1")
				.putExtra("module_code", "Restaurants").putExtra("module_name", "My Calendar"));
		TextView arrive = details.findViewById(R.id.Restaurants_RestaurantDetails_CosmopolitanText);
		// The arrive-any-time text depends on a fetched system message, so the wait covers both
		// its visibility and the filled screen.
		waitFor("the arrive-any-time message", () -> arrive.getVisibility() == View.VISIBLE && texts(details.getWindow().getDecorView()).contains("Cuisine"));
		assertTrue(ship.requests("GetRestaurantByPMSKey").get(0).body.contains("\"PmsKey\":\"MDR-1\""));
		assertTrue(ship.requests("GetSystemMessage").get(0).body.contains("\"Key\":\"ArriveAnyTime\""));
		assertTrue(arrive.getText().toString().startsWith("Reservations can be changed"));
		// The classic venue hides the menu button.
		assertEquals(View.GONE, details.findViewById(R.id.Restaurants_RestaurantDetails_ButtonViewMenu).getVisibility());

		details.findViewById(R.id.Restaurants_RestaurantDetails_ButtonMakeReservation).performClick();
		Intent reservation = nextStartedActivity();
		assertEquals(Reservation.class.getName(), reservation.getComponent().getClassName());
		// The reservation gets id 202 although the screen was opened by pmskey, so the id comes
		// from the restaurant that the key looked up.
		assertEquals(202, reservation.getIntExtra("id", 0));
		assertTrue(reservation.getBooleanExtra("IsClassicVenue", false));
	}
}
