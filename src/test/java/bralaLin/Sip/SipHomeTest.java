/*
 * Opens the phone home screen with SIP registered and checks that its tabs, badges and hosted tab
 * activities follow the data and the lifecycle around them. A missed call written to the call log
 * appears as a count on the History tab. A voicemail broadcast sent after opening fills both the
 * screen's badge and the Call tab's badge. mHome, set by openSipHome, drives the lifecycle, and
 * the dialer tab activity must follow each step.
 */
package bralaLin.Sip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.daldaro.sqlite.CallLogEntry;
import com.daldaro.sqlite.SipCallLogDataSource;
import com.taldevel.iq.R;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.junit.Test;

import java.util.GregorianCalendar;

public class SipHomeTest extends SipTest
{
	@Test
	public void showsTheTabsWithMissedCallAndVoicemailBadges() throws Exception
	{
		connectSip(true);
		// The missed call is inserted before the screen opens, so it is already in the log when
		// the tabs are built.
		new SipCallLogDataSource(app()).insert("", "8216", new GregorianCalendar(), CallLogEntry.CallType.IncomingMissed, 0L);
		SipHome home = openSipHome(null);
		// the History tab carries the count of missed calls
		assertEquals("Extensions\nContacts\nCall\nRates\nHistory\n1\nHelp\n", texts(home._tabHost.getTabWidget()));
		assertEquals("Call", home._tabHost.getCurrentTabTag());
		assertEquals(View.GONE, home.findViewById(R.id.Sip_SipHome_UnreadVoicemailBadgeText).getVisibility());

		// the chat engine hands on the ship's count of unread voicemails
		LocalBroadcastManager.getInstance(app()).sendBroadcast(new Intent("bralaLin.BralaLinService.Sip.SIP_VOICEMAIL_NOTIFICATION").putExtra("UnreadCount", (short) 3));
		// The broadcast is handled through the main looper, so the test waits for the badge
		// instead of reading it at once.
		waitFor("the voicemail badge", () -> home.findViewById(R.id.Sip_SipHome_UnreadVoicemailBadgeText).getVisibility() == View.VISIBLE);
		assertEquals("3", ((TextView) home.findViewById(R.id.Sip_SipHome_UnreadVoicemailBadgeText)).getText().toString());
		// The Call tab's badge sits in the tab's own window and is reached through tab().
		assertEquals("3\n", texts(tab(home).findViewById(R.id.Sip_Dialer_VoicemailBadgeContainer)));

		// the tab activities are resumed, paused and destroyed with the screen
		Dialer dialer = home._dialerInstance;
		assertEquals(Stage.RESUMED, ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(dialer));
		mHome.pause();
		assertEquals(Stage.PAUSED, ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(dialer));
		// Destroying the host screen must also destroy the dialer tab activity.
		mHome.stop().destroy();
		assertTrue(dialer.isDestroyed());
	}
}
