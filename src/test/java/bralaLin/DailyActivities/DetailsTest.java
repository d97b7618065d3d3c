/*
 * Checks the activity details screen along three paths. In the first it is opened from a side
 * scroller of recommendations. In the second it is opened by an id for which the server returns no
 * schedule. In the third it expands in place inside the landing's list and leads on to adding the
 * activity to a calendar. Each path is checked both by the text on screen and by the JSON bodies
 * the fake ship recorded. Those bodies are matched as substrings, so the key order and the
 * neighbouring fields in each expected fragment matter.
 */
package bralaLin.DailyActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.taldevel.iq.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import bralaLin.Controls.SwipeViewPager;
import bralaLin.FlexPage.FlexPage;
import bralaLin.FlexPage.LandingTest;

public class DetailsTest extends LandingTest
{
	@Test
	public void activityFromTheSideScrollerShowsItsDetails() throws Exception
	{
		FlexPage page = landing("Cruise Compass", "DailyActivities", "DailyActivitiesLanding", "Recommended");
		SwipeViewPager pager = inWidget(page.getWindow().getDecorView(), "Recommended", R.id.SideScroller_LinearLayout_FrameLayout_ViewPager);
		// Page 3 of the pager is expected to hold the yoga item. Idling the main looper lets the
		// pager lay out that page before its views are searched.
		pager.setCurrentItem(3);
		shadowOf(Looper.getMainLooper()).idle();
		((ViewGroup) withText(pager, "Sunrise Yoga").getParent()).findViewById(R.id.SideScroller_ImageView).performClick();
		Details details = open(Details.class, nextStartedActivity());

		View screen = details.getWindow().getDecorView();
		waitFor("the activity", () -> texts(screen).contains("Start the day stretching by the pool."));
		// The newline-joined texts fix the order of the lines: title, place, time, then
		// description.
		assertTrue(texts(screen).contains("Sunrise Yoga\nPool Deck\n7:00 AM\nStart the day stretching by the pool.\n"));
		// the activity on the first day of the itinerary
		assertTrue(ship.requests("GetActivityScheduleWithTimesByDay").stream().anyMatch(request -> request.body.contains("\"ActivityId\":401,\"ActivityTypeIds\":[],\"AllTypes\":true,\"ItineraryDayId\":1,")));
		// Once an activity is loaded from the server, the add-to-calendar button is visible.
		assertEquals(View.VISIBLE, details.findViewById(R.id.DailyActivities_DailyActivityDetails_ButtonAddToCalendar).getVisibility());
		// its own recommendations are the module's
		waitFor("the recommendations", () -> ship.requests("GetPromotionList").stream().anyMatch(request -> request.body.contains("\"PromotionType\":2,\"ModuleCode\":\"DailyActivities\"")));
	}

	@Test
	public void activityTheServerDoesNotFindShowsTheError() throws Exception
	{
		connected();
		// An empty Items list makes the screen find nothing for id 499, which ends in the general
		// error dialog rather than a details view.
		ship.answer("DailyActivityService", "GetActivityScheduleWithTimesByDay", "{ \"ResponseHeader\": { \"ErrorCode\": 0, \"IsSuccess\": true }, \"ScheduledActivities\": { \"Items\": [] } }");
		// The extras are set directly, as another screen would set them, so no list or pager is
		// involved.
		Details details = open(Details.class, new Intent(app(), Details.class).putExtra("id", 499).putExtra("module_name", "[Daily Activity]"));
		waitFor("the error", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog error = ShadowDialog.getLatestDialog();
		assertTrue(texts(error.getWindow().getDecorView()).contains(details.getString(R.string.DailyActivities_Landing_GeneralException)));
		// With no activity loaded the calendar button stays hidden.
		assertEquals(View.GONE, details.findViewById(R.id.DailyActivities_DailyActivityDetails_ButtonAddToCalendar).getVisibility());
	}

	@Test
	public void activityInTheListShowsItsOtherTimesByDayThreeARowAndGoesToTheCalendar() throws Exception
	{
		FlexPage page = landing("Cruise Compass", "DailyActivities", "DailyActivitiesLanding", "SCHOONER BAR");
		// Two parents up from the section heading is the container that holds both the list and,
		// after the tap, the expanded details.
		View activities = (View) withText(page.getWindow().getDecorView(), "Today's Activities").getParent().getParent();
		tappable(activities, "Trivia Challenge").performClick();
		waitFor("the activity details", () -> texts(activities).contains("Test your knowledge."));
		// The other times are grouped by day with one time per line: four on Day 3 and one on Day
		// 6.
		assertTrue(texts(activities).contains("3:00 PM\nTest your knowledge.\nDay 3:\n11:00 AM\n3:00 PM\n8:00 PM\n10:00 PM\nDay 6:\n3:00 PM\n"));

		// and goes to the calendar from there
		activities.findViewById(R.id.ActivityDetail_AddToCalendarButton).performClick();
		waitFor("the add-to-calendar dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog add = ShadowDialog.getLatestDialog();
		waitFor("the guests", () -> texts(add.getWindow().getDecorView()).contains("John Sailor"));
		// Select-all followed by Add sends both guest ids, 1001 and 1002, with AddToAllGuests
		// false, as the check on the request below shows.
		add.findViewById(R.id.DailyActivities_AddToCalendar_GuestSelection_SelectAllButton).performClick();
		add.findViewById(R.id.DailyActivities_AddToCalendar_GuestSelection_AddButton).performClick();
		// The success dialog is told apart from the add dialog by identity, because both are read
		// through the latest dialog.
		waitFor("the success dialog", () -> ShadowDialog.getLatestDialog() != add && ShadowDialog.getLatestDialog().isShowing());
		assertTrue(ship.requests("AddToCalendar").get(0).body.contains("\"ActivityId\":402,\"AddToAllGuests\":false,\"DisplayOrder\":2,\"ItineraryDayId\":2,\"GuestIds\":[1001,1002]"));
		// The confirmation quotes the activity's title in front of the string resource's body.
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("\"Trivia Challenge\" " + page.getString(R.string.DailyActivities_AddToCalendar_DialogBody)));
	}
}
