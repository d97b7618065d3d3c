/*
 * Checks the accordion-style widgets on the Cruise Compass landing page: the day-filtered activity
 * list, the by-day list, the ship information list, and how widgets behave when their data is
 * empty or fails. Each widget is located by climbing two parents from its title text, and later
 * lookups stay inside that subtree. Where a later reply has to differ, it is swapped in before the
 * action that triggers the request, and requests are matched by JSON fragments in their bodies.
 */
package bralaLin.FlexPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.taldevel.iq.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AccordionTest extends LandingTest
{
	private FlexPage compass(String shown) throws Exception
	{
		// Every test here opens the same module and location; only the text passed along differs.
		return landing("Cruise Compass", "DailyActivities", "DailyActivitiesLanding", shown);
	}

	@Test
	public void activitiesFilterByDayAndTypeAndAnActivityOpensInPlace() throws Exception
	{
		FlexPage page = compass("SCHOONER BAR");
		// Climbing two parents from the title reaches the widget container, so texts and lookups
		// below cover only this widget.
		View activities = (View) withText(page.getWindow().getDecorView(), "Today's Activities").getParent().getParent();
		assertTrue(texts(activities).contains("Viewing: ALL ACTIVITIES\n"));
		assertTrue(texts(activities).contains("7:00 AM\nSunrise Yoga\nPOOL DECK\n3:00 PM\nTrivia Challenge\nSCHOONER BAR\n"));
		// The first load asks for all types on day 1.
		assertTrue(ship.requests("GetActivityScheduleWithTimesByDay").stream().anyMatch(request -> request.body.contains("\"AllTypes\":true,\"ItineraryDayId\":1")));

		// Tapping a row expands its details inside the widget instead of starting another screen.
		tappable(activities, "Sunrise Yoga").performClick();
		waitFor("the activity details", () -> texts(activities).contains("Start the day stretching by the pool."));

		activities.findViewById(R.id.DailyActivities_Filter_FilterButton).performClick();
		Dialog filter = ShadowDialog.getLatestDialog();
		assertTrue(filter.isShowing());
		GridView days = filter.findViewById(R.id.DailyActivities_FilterDialog_DayFilter_ListView);
		GridView types = filter.findViewById(R.id.DailyActivities_FilterDialog_TypeFilter_GridView);
		// The day filter offers seven days. The type filter has three entries: the two types plus
		// the one the widget adds.
		assertEquals(7, days.getCount());
		// Fitness, Games and the "all activities" entry the widget adds
		assertEquals(3, types.getCount());
		// Day position 2 is the third day, sent as ItineraryDayId 3. Type position 0 is Fitness,
		// sent as ActivityTypeIds [1], and it also sets the label.
		days.performItemClick(null, 2, 0);
		types.performItemClick(null, 0, 0);
		// The dialog's apply button shares its id with the widget's filter button, so it is looked
		// up on the dialog.
		filter.findViewById(R.id.DailyActivities_Filter_FilterButton).performClick();
		waitFor("the filtered day", () -> ship.requests("GetActivityScheduleWithTimesByDay").stream().anyMatch(request -> request.body.contains("\"ActivityTypeIds\":[1],\"ItineraryDayId\":3")));
		waitFor("the filter label", () -> texts(activities).contains("Viewing: FITNESS\n"));
	}

	@Test
	public void dayAccordionPicksItsDayFromTheItinerary() throws Exception
	{
		FlexPage page = compass("Miami, Florida");
		View byDay = (View) withText(page.getWindow().getDecorView(), "Activities by Day").getParent().getParent();
		assertTrue(texts(byDay).contains("Miami, Florida\n[ALL SHOWS & NIGHTLIFE]\n"));
		// the header's day, sent with the request, and the activities as rows
		waitFor("the activities", () -> texts(byDay).contains("Sunrise Yoga\n7:00 AM\nPool Deck, Deck 11\nTrivia Challenge\n"));
		assertTrue(ship.requests("GetActivityListByType").stream().anyMatch(request -> request.body.contains("\"ItineraryDayId\":1,")));
		// The request count is kept so the request made after picking a day can be read at index
		// asked.
		int asked = ship.requests("GetActivityListByType").size();
		// Swapped in before the pick so that the next load returns only the day 3 talk. The later
		// check that Sunrise Yoga is gone relies on this reply.
		ship.answer("DailyActivityService", "GetActivityListByType", "{\"ResponseHeader\":{\"ErrorCode\":0,\"IsSuccess\":true},\"Activities\":{\"Items\":["
				+ "{\"Id\":403,\"Name\":\"Mayan Ruins Talk\",\"VenueName\":\"Theater, Deck 4\",\"DisplayTime\":\"8:00 AM\",\"Description\":\"The ruins of Tulum, explained.\",\"CanAddToCalendar\":true,\"DisplayDate\":{\"DayId\":3},\"Graphic\":{\"Default\":\"{{address}}/img/talk.png\"}}]}}");

		withText(byDay, "Miami, Florida").performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		assertEquals("Activities by Day", ((TextView) picker.findViewById(R.id.SlideUp_Dialog_Title)).getText().toString());
		ListView days = picker.findViewById(R.id.ListPicker);
		assertEquals(7, days.getCount());
		// Position 2 is Cozumel, sent as ItineraryDayId 3.
		days.performItemClick(null, 2, 0);
		waitFor("the picked day", () -> texts(byDay).contains("Cozumel, Mexico\n"));
		waitFor("the day's activities", () -> ship.requests("GetActivityListByType").size() > asked);
		assertTrue(ship.requests("GetActivityListByType").get(asked).body.contains("\"ItineraryDayId\":3,"));
		waitFor("the day's rows", () -> texts(byDay).contains("Mayan Ruins Talk\n8:00 AM\nTheater, Deck 4\n") && !texts(byDay).contains("Sunrise Yoga"));
		// a row opens in place with the activity's time and description
		tappable(byDay, "Mayan Ruins Talk").performClick();
		waitFor("the activity details", () -> texts(byDay).contains("8:00 AM\nThe ruins of Tulum, explained.\n"));
		View addToCalendar = byDay.findViewById(R.id.ActivityDetail_AddToCalendarButton);
		assertEquals(View.VISIBLE, addToCalendar.getVisibility());
		// Add to Calendar takes the activity, its day and the picked guest
		addToCalendar.performClick();
		// The day picker is still the latest dialog until the guest list opens, so the wait needs
		// a different dialog that is showing.
		waitFor("the guest list", () -> ShadowDialog.getLatestDialog() != picker && ShadowDialog.getLatestDialog().isShowing());
		Dialog add = ShadowDialog.getLatestDialog();
		GridView guests = add.findViewById(R.id.DailyActivities_AddToCalendar_GuestSelection_GuestSelector);
		// The guest grid gets its adapter later, so both the adapter and its two rows are awaited
		// before tapping.
		waitFor("the guests", () -> guests.getAdapter() != null && guests.getChildCount() == 2);
		tappable(guests, "John Sailor").performClick();
		add.findViewById(R.id.DailyActivities_AddToCalendar_GuestSelection_AddButton).performClick();
		waitFor("the added activity", () -> !ship.requests("AddToCalendar").isEmpty());
		// Picking one guest sends AddToAllGuests false with that guest's id, 1002 for John Sailor,
		// together with the activity and day from the reply.
		assertTrue(ship.requests("AddToCalendar").get(0).body.contains("\"ActivityId\":403,\"AddToAllGuests\":false,\"ItineraryDayId\":3,\"GuestIds\":[1002]"));
		// Adding to the calendar keeps the landing page open.
		assertFalse(page.isFinishing());
	}

	@Test
	public void generalInformationItemOpensInPlace() throws Exception
	{
		FlexPage page = compass("Medical Center");
		View info = (View) withText(page.getWindow().getDecorView(), "Ship Information").getParent().getParent();
		assertTrue(texts(info).contains("Guest Services\nOpen 24 hours on Deck 5.\nMedical Center\n"));
		// The information list is requested for topic 1.
		assertTrue(ship.requests("GetItemList").get(0).body.contains("\"TopicId\":1"));

		tappable(info, "Medical Center").performClick();
		// The description view exists only once the item has expanded, so its presence is what the
		// wait checks.
		waitFor("the item details", () -> info.findViewById(R.id.GeneralInformation_ItemDetails_DescriptionText) != null);
		assertEquals("Deck 2, forward.", ((TextView) info.findViewById(R.id.GeneralInformation_ItemDetails_DescriptionText)).getText().toString());
	}

	@Test
	public void emptyOrFailedListsTakeTheirWidgetsOffThePage() throws Exception
	{
		String failed = "{ \"ResponseHeader\": { \"ErrorCode\": 1, \"ErrorDescription\": \"Not available\", \"IsSuccess\": false } }";
		// Connection and replies are set before the page opens, so the first load already gets the
		// empty promotions and the failed lists.
		connected();
		ship.answer("CoreService", "GetPromotionList", "{ \"ResponseHeader\": { \"ErrorCode\": 0, \"IsSuccess\": true }, \"PromotionItems\": [] }");
		ship.answer("DailyActivityService", "GetActivityListByType", failed);
		ship.answer("GeneralInformationService", "GetItemList", failed);
		FlexPage page = open("Cruise Compass", "DailyActivities", "DailyActivitiesLanding", "SCHOONER BAR");
		// The page makes one item-list request and two activity-list requests. All three must have
		// failed before the settle and the checks run.
		waitFor("the lists", () -> ship.requests("GetItemList").size() == 1 && ship.requests("GetActivityListByType").size() == 2);
		settle();
		String shown = texts(page.getWindow().getDecorView());
		// Featured, Recommended, Popular Activities and Ship Information have no data and are
		// gone, while the My Cruise grid stays and the page itself does not close.
		assertFalse(shown.contains("Featured"));
		assertFalse(shown.contains("Recommended"));
		assertFalse(shown.contains("Popular Activities"));
		assertFalse(shown.contains("Ship Information"));
		assertTrue(shown.contains("My Cruise"));
		assertFalse(page.isFinishing());
		// the banner falls back to the module's picture
		View banner = page.findViewById(R.id.BannerItems_FrameLayout);
		assertEquals(R.drawable.mosaic_cruise_compass, shadowOf(banner.getBackground()).getCreatedFromResId());
	}
}
