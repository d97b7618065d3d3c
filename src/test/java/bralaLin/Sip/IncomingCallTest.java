package bralaLin.Sip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;

import com.daldaro.service.sip.SipEngine;
import com.daldaro.sqlite.CallLogEntry;
import com.daldaro.sqlite.SipCallLogDataSource;
import com.taldevel.iq.R;

import org.junit.Test;
import org.pjsip.pjsua2.Pbx;

public class IncomingCallTest extends SipTest
{
	@Test
	public void ringsAndAnswersAnIncomingCall() throws Exception
	{
		connectSip(true);
		authorize("8216");
		Pbx.callIn("<sip:8216@127.0.0.1:5060>");
		waitFor("the call screen", () -> shadowOf(app()).peekNextStartedActivity() != null);
		Intent started = nextStartedActivity();
		assertEquals("com.digiSipDialer.phone.action.INCALL", started.getAction());
		assertEquals("<sip:8216@127.0.0.1:5060>", started.getStringExtra(SipEngine.INCOMING_NUMBER));
		assertTrue(ringing());

		IncomingCall call = open(IncomingCall.class, started);
		View screen = call.getWindow().getDecorView();
		waitFor("the call to be authorized", () -> texts(screen).contains("Incoming call"));
		assertTrue(texts(screen).startsWith("Unknown\n8216\n"));
		assertTrue(ship.requests("AuthorizeCall").get(0).body.contains("\"IsOutgoingCall\":false,\"PhoneNumber\":\"8216\""));

		screen.findViewById(R.id.Sip_IncomingCall_Answer).performClick();
		waitFor("the call to be answered", () -> Pbx.hearsPhone() && !ringing());
		Pbx.hangUp();
		waitFor("the call screen to close", call::isFinishing);
		CallLogEntry entry = new SipCallLogDataSource(app()).getAll().get(0);
		assertEquals(CallLogEntry.CallType.Incoming, entry.getCallType());
		assertEquals("8216", entry.getContact().getExt());
	}

	private static boolean ringing()
	{
		return shadowOf((Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
	}
}
