/*
 * Forces a SyncingService run by local broadcast once the ship's current info has arrived, with
 * guest and schedule answers set beforehand. It then checks what the run stores: the guest's
 * dining text, the module packages and the cruise compass cache with its update stamp.
 */
package bralaLin.Common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.daldaro.common.IntentAction;
import com.daldaro.service.ServiceTest;
import com.daldaro.service.currentinfo.DigiCurrentInfoService;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SyncingServiceTest extends ServiceTest
{
	/**
	 * The cache is checked with startsWith, because the service appends an update stamp after this
	 * text.
	 */
	private static final String SCHEDULE = "{ \"ResponseHeader\": { \"ErrorCode\": 0, \"IsSuccess\": true }, \"ScheduledActivities\": { \"TotalCount\": 1, \"Items\": [ { \"Id\": 401, \"Name\": \"Sunrise Yoga\" } ] } }";

	@Test
	public void aForcedSyncStoresTheDiningTextThePackagesAndTheCruiseCompass()
	{
		connectAndSettle();
		// The sync is forced only after the current info service has its data.
		waitFor("the ship's time", () -> DigiCurrentInfoService.sCurrentInfoAvaliable);
		ship.answer("CoreService", "GetGuestByFolioNumber", "{ \"ResponseHeader\": { \"ErrorCode\": 0, \"IsSuccess\": true }, \"Guest\": { \"Id\": 1001, \"DiningText\": \"Ocean Grill, Deck 5, 8:30 PM\" } }");
		ship.answer("DailyActivityService", "GetActivityScheduleWithTimesByDay", SCHEDULE);
		// Cleared, so the package read below can only come from this sync.
		settings().setModulePackages(null);
		// Recording starts before the broadcast so a quick refresh is not missed.
		List<Intent> refreshed = record(IntentAction.ModulePackage.PACKAGE_REFRESH);

		LocalBroadcastManager.getInstance(app()).sendBroadcast(new Intent(SyncingService.SYNCING_SERVICE_FORCEREQUEST));
		waitFor("the cruise compass", () -> settings().getCruiseCompassCache() != null && settings().getCruiseCompassCache().startsWith(SCHEDULE));
		waitFor("the packages", () -> !refreshed.isEmpty());
		assertEquals("Ocean Grill, Deck 5, 8:30 PM", settings().getGuestDiningText());
		assertEquals("Chat and Phone Package", settings().getModulePackages().get(0).getName());
		// The schedule request asks for itinerary day 1.
		assertEquals(1, JsonParser.parseString(ship.requests("GetActivityScheduleWithTimesByDay").get(0).body).getAsJsonObject().get("ItineraryDayId").getAsInt());
		// The stamp has today's date as MM/dd/yyyy and a fixed 10:30 AM.
		assertTrue(settings().getCruiseCompassCache().endsWith(" updated on: " + new SimpleDateFormat("MM/dd/yyyy").format(new Date()) + " at 10:30 AM"));
	}
}
