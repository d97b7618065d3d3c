/*
 * Drives the Excursions port details screen from a port entry passed as JSON in its intent, then
 * checks what the screen shows, what it asks the server and which screens its buttons start. Each
 * test connects first, opens the screen with openPort and waits for the GetPort reply to be
 * rendered before asserting. Request bodies and, where needed, a replaced answer come from the
 * inherited ship helper. The port in the extra has Id 11, which is why the GetPort body and the
 * tour list intent both carry 11.
 */
package bralaLin.Excursions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.taldevel.iq.R;

import org.junit.Test;

import bralaLin.BaseClasses.BaseVideoActivity;

public class PortDetailsTest extends ExcursionsTest
{

	/** As the port grid opens it (GridViewPortListWidgetAdapter): the list entry as JSON. */
	private PortDetails2 openPort()
	{
		Intent intent = new Intent(app(), PortDetails2.class);
		intent.putExtra("module_name", "[PortDetails]");
		intent.putExtra("module_code", "Excursions");
		// The graphic URL is built from ship.address(), so it points at the same test server that
		// answers the service calls.
		intent.putExtra("port", "{\"Id\":11,\"Name\":\"Cozumel\",\"CountryName\":\"Mexico\",\"Graphic\":{\"Default\":\"" + ship.address() + "/img/cozumel.png\"}}");
		return open(PortDetails2.class, intent);
	}

	@Test
	public void showsPortThenBrowsesToursAndPlaysVideo()
	{
		connect(true);
		PortDetails2 screen = openPort();
		// The wait polls until the GetPort reply is on screen; asserting at once would run before
		// the asynchronous answer arrives.
		waitFor("the port", () -> shown(screen).contains("COZUMEL"));
		assertTrue(ship.requests("GetPort").get(0).body.contains("\"PortId\":11"));
		assertTrue(shown(screen).contains("Arrive: 8:00 AM"));
		assertTrue(shown(screen).contains("All Aboard: 5:00 PM"));
		assertTrue(shown(screen).contains("Turquoise water and coral reefs."));
		// the first kind of points of interest is listed
		assertTrue(shown(screen).contains("Beaches\nPlaya Palancar"));

		screen.findViewById(R.id.Excursions_PortDetails2_ButtonBrowseTours).performClick();
		Intent tours = nextStartedActivity();
		assertEquals(TourList.class.getName(), tours.getComponent().getClassName());
		// The tour list receives the port's Id, 11 from the extra, under the key id, the same key
		// a port tile on the landing page uses.
		assertEquals(11, tours.getIntExtra("id", -1));
		assertEquals("Excursions", tours.getStringExtra("module_code"));

		screen.findViewById(R.id.Excursions_PortDetails2_VideoPlayGraphic).performClick();
		Intent video = nextStartedActivity();
		assertEquals(BaseVideoActivity.class.getName(), video.getComponent().getClassName());
		assertEquals(ship.address() + "/video/cozumel.mp4", video.getStringExtra("VideoUrl"));
	}

	@Test
	public void pickingAnotherKindListsItsPlacesAndARowOpensItsDetails()
	{
		connect(true);
		PortDetails2 screen = openPort();
		waitFor("the points of interest", () -> shown(screen).contains("Playa Palancar"));
		screen.findViewById(R.id.Widgets_Excursions_PointsOfInterestPicker).performClick();
		ListView kinds = dialog().findViewById(R.id.ListPicker);
		waitFor("the kinds", () -> dialogTexts().contains("Shopping"));
		assertEquals("Points of Interest\nBeaches\nShopping\n", dialogTexts());
		// Position 1 is Shopping: the dialog text starts with its title, and the list rows are
		// Beaches then Shopping.
		kinds.performItemClick(kinds.getChildAt(1), 1, 0);
		waitFor("the shops", () -> shown(screen).contains("San Miguel Market"));
		assertFalse(shown(screen).contains("Playa Palancar"));

		// Picking Shopping replaced the beach rows, so the place is tapped by its text in the
		// whole window.
		tap(screen.getWindow().getDecorView(), "San Miguel Market");
		waitFor("the place's details", () -> screen.findViewById(R.id.Excursions_PortItemDetails_Name) != null);
		// The details are located through the parent of their name label, and that parent's text
		// is what gets checked.
		View details = (View) screen.findViewById(R.id.Excursions_PortItemDetails_Name).getParent();
		assertTrue(texts(details).contains("Crafts and silver by the pier."));
		assertEquals(View.GONE, screen.findViewById(R.id.Excursions_PortItemDetails_ButtonContactMe).getVisibility());
		// this place has no video
		assertEquals(View.GONE, screen.findViewById(R.id.Excursions_PortItemDetails_VideoPlayGraphic).getVisibility());
	}

	@Test
	public void aFailedPortShowsTheServersError()
	{
		connect(true);
		// Replacing the GetPort answer before opening makes the very first request fail; the
		// dialog joins ErrorCode and ErrorDescription as "1001: Port not found.".
		ship.answer("ExcursionService", "GetPort", "{\"ResponseHeader\":{\"ErrorCode\":1001,\"ErrorDescription\":\"Port not found.\",\"IsSuccess\":false}}");
		PortDetails2 screen = openPort();
		waitFor("the error", () -> dialog() != null && dialog().isShowing());
		assertTrue(dialogTexts().contains("1001: Port not found."));
		// Nothing from the failed port may be shown, not even the name that the JSON extra already
		// supplies.
		assertFalse(shown(screen).contains("COZUMEL"));
	}
}
