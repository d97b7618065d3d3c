/*
 * Checks EventList, the grid of events of one type. The eventtype extra is sent as TypeId in the
 * GetEventList request. With one show, the grid has one item: its name opens Details and its
 * action opens Reservation, each carrying the event. With an empty Items list, the no-results text
 * shows while the scroll view stays visible.
 */
package bralaLin.Tickets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.taldevel.iq.AppTest;
import com.taldevel.iq.R;

import org.junit.Test;

public class EventListTest extends AppTest
{
	@Test
	public void listsTheShowsAndOpensDetailsAndReservation()
	{
		connect(true);
		// as the calendar's "find shows" button opens it
		EventList list = open(EventList.class, new Intent(app(), EventList.class).putExtra("module_code", "Tickets").putExtra("eventtype", "1")
				.putExtra("module_name", "Entertainment").putExtra("ModuleNameOverride", "Entertainment"));
		// The grid may not exist until the list has loaded, so the check guards against null and
		// waits for exactly one item.
		waitFor("the shows", () -> {
			GridView grid = list.findViewById(R.id.GridViewWidget_LinearLayout_GridView);
			return grid != null && grid.getChildCount() == 1;
		});
		GridView grid = list.findViewById(R.id.GridViewWidget_LinearLayout_GridView);
		// The string extra "1" goes to the ship as the number TypeId 1.
		assertTrue(ship.requests("GetEventList").get(0).body.contains("\"TypeId\":1"));
		assertEquals(View.VISIBLE, list.findViewById(R.id.Tickets_EventList_ScrollView).getVisibility());
		assertEquals(View.GONE, list.findViewById(R.id.Tickets_EventList_NoResults).getVisibility());
		assertTrue(texts(grid).startsWith("Broadway Tonight\nRoyal Theater, Deck 4\n75 minutes\n"));

		// Tapping the name passes the id, the module code and the full event JSON, so Details can
		// render without fetching the event again.
		grid.getChildAt(0).findViewById(R.id.GridView_LinearLayout_GridView_Item_Name).performClick();
		Intent details = nextStartedActivity();
		assertEquals(Details.class.getName(), details.getComponent().getClassName());
		assertEquals(301, details.getIntExtra("id", 0));
		assertEquals("Tickets", details.getStringExtra("module_code"));
		assertTrue(details.getStringExtra("event").contains("\"Name\":\"Broadway Tonight\""));

		// The item's action button skips Details and opens Reservation directly with the event.
		grid.getChildAt(0).findViewById(R.id.GridView_LinearLayout_GridView_Item_Action).performClick();
		Intent reservation = nextStartedActivity();
		assertEquals(Reservation.class.getName(), reservation.getComponent().getClassName());
		assertTrue(reservation.getStringExtra("event").contains("\"Id\":301"));
	}

	@Test
	public void noEventsShowsTheNoResultsText()
	{
		connect(true);
		// Set before the screen opens, so its first request gets the empty list.
		ship.answer("EventService", "GetEventList", "{\"ResponseHeader\":{\"ErrorCode\":0,\"IsSuccess\":true},\"Events\":{\"DataHash\":\"none\",\"Items\":[]}}");
		// The module code "Tickets#1" is passed as it stands, and eventtype "2" must reach the
		// request as TypeId 2.
		EventList list = open(EventList.class, new Intent(app(), EventList.class).putExtra("module_code", "Tickets#1").putExtra("eventtype", "2")
				.putExtra("module_name", "Onboard Activities").putExtra("ModuleNameOverride", "Onboard Activities"));
		waitFor("the empty list", () -> list.findViewById(R.id.Tickets_EventList_NoResults).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, list.findViewById(R.id.Tickets_EventList_ScrollView).getVisibility());
		assertTrue(ship.requests("GetEventList").get(0).body.contains("\"TypeId\":2"));
	}
}
