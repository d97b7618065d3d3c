/*
 * Checks DigiCurrentInfoService's ship clock: after a GetCurrentInfo sync it broadcasts the time
 * every 10 s of looper time, asks the server again after thirty such ticks, waits for a working
 * connection before its first call, and on an unanswered sync keeps its last day and time but
 * reports them unavailable.
 */
package com.daldaro.service.currentinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.daldaro.common.IntentAction;
import com.daldaro.service.ServiceTest;
import com.daldaro.service.connect.DigiConnectionService;

import org.junit.Test;

import java.time.Duration;
import java.util.List;

public class DigiCurrentInfoServiceTest extends ServiceTest
{
	@Test
	public void theShipClockTicksBetweenSyncsAndAsksTheServerAgainAfterThirtyTicks() throws Exception
	{
		connectAndSettle();
		// Waits for the sync made at connect, so the test's own sync does not race it.
		waitFor("the ship's time", () -> DigiCurrentInfoService.sCurrentInfoAvaliable);
		ship.answer("CoreService", "GetCurrentInfo", "{ \"ResponseHeader\": { \"ErrorCode\": 0, \"IsSuccess\": true }, \"CurrentInfo\": { \"CurrentDayId\": 2, \"DayName\": \"Day 2 - At Sea\", \"PropertyDateTimeTicks\": \"{{ticks}}\", \"PropertyTime\": \"PT10H29M59S\" } }");
		List<Intent> info = record(DigiCurrentInfoService.CURRENTINFO_SERVICE_NOTIFICATION);
		app().startService(new Intent(app(), DigiCurrentInfoService.class));
		waitFor("the sync", () -> info.size() == 1);
		// PropertyTime 10:29:59 is shown as "10:29 AM"; the seconds are dropped.
		assertEquals("10:29 AM", info.get(0).getStringExtra("currentTime"));
		ship.reset();

		// Over a second of real time passes before the next tick, which the test then expects to
		// read "10:30 AM", the minute after 10:29:59.
		Thread.sleep(1100);
		pass(Duration.ofSeconds(10));
		assertEquals(2, info.size());
		assertTrue(info.get(1).getBooleanExtra("currentInfoAvaliable", false));
		assertEquals("10:30 AM", info.get(1).getStringExtra("currentTime"));
		assertEquals("Day 2 - At Sea", info.get(1).getStringExtra("currentInfo"));

		pass(Duration.ofSeconds(290));
		// The sync plus ticks at 10, 20, … 300 s give 1 + 30 = 31 broadcasts, and still no
		// GetCurrentInfo, as the log was reset after the sync; the next 10 s step is the one that
		// asks.
		assertEquals(31, info.size());
		assertEquals(0, ship.requests("GetCurrentInfo").size());
		pass(Duration.ofSeconds(10));
		waitFor("the next sync", () -> ship.requests("GetCurrentInfo").size() == 1);
	}

	@Test
	public void withoutAServerItWaitsAndAsksWithinTenSecondsOfTheConnection()
	{
		settings().setOverrideConnectAddress(CLOSED_PORT);
		List<Intent> lookups = record(IntentAction.Connect.CONNECTION_SERVICE_CORPORATE_CONNECT_NOTIFICATION);
		waitFor("the failed lookup", () -> lookups.size() == 1);
		List<Intent> info = record(DigiCurrentInfoService.CURRENTINFO_SERVICE_NOTIFICATION);
		pass(Duration.ofSeconds(30));
		// With the lookup failed, 30 s pass without a single broadcast.
		assertEquals(0, info.size());

		settings().setOverrideConnectAddress(ship.address());
		DigiConnectionService.corporateConnectToProperty(app());
		waitFor("the lookup", () -> lookups.size() == 2);
		pass(Duration.ofSeconds(10));
		waitFor("the ship's time", () -> info.size() == 1);
		assertTrue(info.get(0).getBooleanExtra("currentInfoAvaliable", false));
		assertEquals(1, ship.requests("GetCurrentInfo").size());
	}

	@Test
	public void aSyncWithoutAnswerMarksTheInfoUnavailable()
	{
		connectAndSettle();
		waitFor("the ship's time", () -> DigiCurrentInfoService.sCurrentInfoAvaliable);
		List<Intent> info = record(DigiCurrentInfoService.CURRENTINFO_SERVICE_NOTIFICATION);
		settings().setServiceAddress(CLOSED_PORT);
		app().startService(new Intent(app(), DigiCurrentInfoService.class));
		waitFor("the failed sync", () -> info.size() == 1);
		assertEquals(false, info.get(0).getBooleanExtra("currentInfoAvaliable", true));
		// The day and time still come from the sync made at connect.
		assertEquals("Day 2 - At Sea", info.get(0).getStringExtra("currentInfo"));
		assertEquals("10:30 AM", info.get(0).getStringExtra("currentTime"));
	}
}
