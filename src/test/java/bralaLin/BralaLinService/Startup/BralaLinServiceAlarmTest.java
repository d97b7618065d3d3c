/*
 * Checks that the repeating alarm restores a lost connection. The test breaks the connection by
 * pointing it at a closed port, restores the ship address and fires the alarm, expecting one
 * Connect request. It then fires the alarm again while connected and expects no further request.
 */
package bralaLin.BralaLinService.Startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.daldaro.common.IntentAction;
import com.daldaro.service.ServiceTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

public class BralaLinServiceAlarmTest extends ServiceTest
{
	@Test
	public void theRepeatingAlarmReconnectsAfterTheServerWasLost()
	{
		connectAndSettle();
		settings().setOverrideConnectAddress(CLOSED_PORT);
		// Reconnecting against the closed port leaves connection state 8. The address is restored
		// before the alarm fires, so the alarm's attempt can succeed.
		reconnect();
		assertTrue(settings().compareConnectionState(8));
		settings().setOverrideConnectAddress(ship.address());

		ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// The alarm repeats every 60000 ms, one minute.
		assertEquals(60000, alarm.getIntervalMs());
		// Recording starts before the alarm fires, so the connect notification cannot be missed.
		List<Intent> replies = record(IntentAction.Connect.CONNECTION_SERVICE_CONNECT_NOTIFICATION);
		alarms.fireAlarm(alarm);
		waitFor("the reconnect", () -> !replies.isEmpty());
		assertTrue(settings().compareConnectionState(4));
		assertEquals(1, ship.requests("Connect").size());

		// connected: the alarm stays scheduled and firing again connects no more
		assertEquals(1, alarms.getScheduledAlarms().size());
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		// The condition is already true. It is used only so that the alarm's work gets a turn
		// before the request count is checked.
		waitFor("the alarm's check", () -> true);
		assertEquals(1, ship.requests("Connect").size());
	}
}
