/*
 * Drives the offline path of the daily activities. A forced sync stores a compass cache stamped
 * with today's date and a time. The home page's side menu offers that cache once the ship's server
 * can't be reached. The cached landing first shows a dialog with the stamp, then the cached
 * schedule without filters, and opens an activity in place. Pointing the connection back at the
 * ship closes the landing.
 */
package bralaLin.DailyActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.daldaro.service.connect.DigiConnectionService;
import com.daldaro.service.currentinfo.DigiCurrentInfoService;

import com.taldevel.iq.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import bralaLin.Common.SyncingService;
import bralaLin.FlexPage.LandingTest;
import bralaLin.FullMenu.HomePage;

public class CachedLandingTest extends LandingTest
{
	@Test
	public void offTheShipTheCachedCompassShowsWithItsTimeAndLeavesOnceOnline()
	{
		connect(true);
		// a registration asks for a sync once the ship's time is known; the sync keeps the first day's schedule
		waitFor("the ship's time", () -> DigiCurrentInfoService.sCurrentInfoAvaliable);
		// The sync is requested by broadcast and not awaited here, so the cache only appears once
		// the service has handled it; the wait below covers that delay.
		LocalBroadcastManager.getInstance(app()).sendBroadcast(new Intent(SyncingService.SYNCING_SERVICE_FORCEREQUEST));
		// The date is formatted with slashes because that is how it must appear inside the cache's
		// text; the check-out date below uses dashes instead.
		String day = new SimpleDateFormat("MM/dd/yyyy").format(new Date());
		// Matching "10:3" accepts any minute from 10:30 to 10:39, so the check doesn't hang on the
		// exact minute of the stamp.
		waitFor("the cached compass", () -> settings().getCruiseCompassCache() != null && settings().getCruiseCompassCache().contains(" updated on: " + day + " at 10:3"));
		// as the registration leaves them
		settings().setIsRegistered(true);
		// Three days of milliseconds (3 × 86,400,000) are added to now, so the check-out date lies
		// after today.
		settings().setCheckOutDate(new SimpleDateFormat("MM-dd-yyyy").format(new Date(System.currentTimeMillis() + 3 * 86400000L)));
		HomePage home = open(HomePage.class, new Intent());

		// the ship's server goes out of reach; the side menu offers the cached compass
		settings().setOverrideConnectAddress("http://127.0.0.1:1");
		DigiConnectionService.connectToProperty(app());
		View button = home.findViewById(R.id.UniversalMenu_Header_CruiseCompass);
		// Connection state 8 and the button's visibility are awaited together, since the button is
		// only expected to show once the state has changed.
		waitFor("the cruise compass button", () -> settings().compareConnectionState(8) && button.getVisibility() == View.VISIBLE);
		button.performClick();
		Intent intent = nextStartedActivity();
		DailyActivitiesCachedLanding landing = open(DailyActivitiesCachedLanding.class, intent);

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The dialog writes the stamp as the date followed directly by the time, without the "at"
		// that the landing's own line uses.
		assertTrue(texts(dialog.getWindow().getDecorView()).contains(day + " 10:3"));
		dialog.findViewById(R.id.CruiseCompassCached_Dialog_OkButton).performClick();
		assertFalse(dialog.isShowing());
		String shown = texts(landing.getWindow().getDecorView());
		assertTrue(shown.contains("Today's Activities"));
		assertTrue(shown.contains(day + " at 10:3"));
		assertTrue(shown.contains("7:00 AM\nSunrise Yoga\nPOOL DECK\n3:00 PM\nTrivia Challenge\nSCHOONER BAR\n"));
		// Offline the filter container stays hidden, so the cached schedule is shown unfiltered.
		assertEquals(View.GONE, landing.findViewById(R.id.DailyActivities_Filter_FilterContainer).getVisibility());

		// offline, an activity opens in place without the calendar button
		tappable(landing.getWindow().getDecorView(), "Sunrise Yoga").performClick();
		waitFor("the activity details", () -> texts(landing.getWindow().getDecorView()).contains("Start the day stretching by the pool."));
		assertEquals(View.GONE, landing.findViewById(R.id.ActivityDetail_AddToCalendarButton).getVisibility());

		// Restoring the ship's address and reconnecting is what makes the landing finish; without
		// it the wait below would time out.
		settings().setOverrideConnectAddress(ship.address());
		DigiConnectionService.connectToProperty(app());
		waitFor("the landing to close", landing::isFinishing);
	}
}
