/*
 * Checks application start-up and the boot receiver. Both start the same six services and schedule
 * an alarm aimed at BootCompletedIntentReceiver. The second test connects and checks the settings
 * the connect fills in, and the current-info text shown for the ship's time and place.
 */
package bralaLin.Application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.daldaro.service.chat.DigiChatService;
import com.daldaro.service.connect.DigiConnectionService;
import com.daldaro.service.currentinfo.DigiCurrentInfoService;
import com.daldaro.service.modulepackage.DigiPurchasedPackagesService;
import com.daldaro.service.sip.DigiSipService;
import com.taldevel.iq.AppTest;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

import bralaLin.BralaLinService.Startup.BootCompletedIntentReceiver;
import bralaLin.Common.SyncingService;

public class StartupTest extends AppTest
{
	private Set<String> startedServices()
	{
		// Drains Robolectric's queue of started-service intents, so each call sees only the
		// services started since the previous call.
		Set<String> names = new HashSet<>();
		Intent intent;
		while ((intent = shadowOf(app()).getNextStartedService()) != null)
		{
			names.add(intent.getComponent().getClassName());
		}
		return names;
	}

	@Test
	public void appStartAndBootStartTheServicesAndTheAlarm()
	{
		Set<String> expected = new HashSet<>();
		for (Class<?> type : new Class<?>[] { DigiConnectionService.class, DigiCurrentInfoService.class, DigiChatService.class, DigiSipService.class, SyncingService.class, DigiPurchasedPackagesService.class })
		{
			expected.add(type.getName());
		}
		AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
		// Application start-up has already run by now, so its services and alarm are present
		// before the test starts anything itself.
		assertEquals(expected, startedServices());
		assertEquals(BootCompletedIntentReceiver.class.getName(), shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());

		// Clearing the alarms lets the size check after the boot broadcast count only the alarm
		// the receiver sets.
		shadowOf(alarms).getScheduledAlarms().clear();
		new BootCompletedIntentReceiver().onReceive(app(), new Intent(Intent.ACTION_BOOT_COMPLETED));
		// The first drain emptied the queue, so an equal set here comes from the boot receiver
		// alone.
		assertEquals(expected, startedServices());
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
	}

	@Test
	public void connectingFillsSettingsAndTheShipTimeIsKept()
	{
		connect(true);
		assertEquals(ship.address(), settings().getServiceAddress());
		assertEquals("Aurora Breeze", settings().getPropertyName());
		assertEquals("Jane Sailor", settings().getGuestName());
		assertTrue(settings().compareConnectionState(4 | 16));

		// The flag is polled because the current-info service fills it in after connect returns.
		waitFor("the ship's time and place", () -> DigiCurrentInfoService.sCurrentInfoAvaliable);
		assertEquals("Day 2 - At Sea", DigiCurrentInfoService.sCurrentInfoString);
	}
}
