package bralaLin.Sip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.daldaro.service.sip.SipEngine;
import com.daldaro.sqlite.CallLogEntry;
import com.daldaro.sqlite.SipCallLogDataSource;
import com.taldevel.iq.R;

import org.junit.Test;
import org.pjsip.pjsua2.Pbx;


public class DialerTest extends SipTest
{
	@Test
	public void dialsTalksSendsTonesMutesAndHangsUp() throws Exception
	{
		connectSip(true);
		SipHome home = openSipHome(null);
		View dialer = tab(home);
		dial(dialer, "8216");
		assertEquals("8216", ((TextView) dialer.findViewById(R.id.Sip_Dialer_Number)).getText().toString());
		dialer.findViewById(R.id.Sip_Dialer_ButtonCall).performClick();
		Intent started = nextStartedActivity();
		assertEquals(IncomingCall.class.getName(), started.getComponent().getClassName());
		assertEquals("8216", started.getStringExtra(SipEngine.OUTGOING_NUMBER));

		authorize("8216");
		IncomingCall call = open(IncomingCall.class, started);
		View screen = call.getWindow().getDecorView();
		waitFor("the call to go out", () -> texts(screen).contains("Calling..."));
		assertTrue(ship.requests("AuthorizeCall").get(0).body.contains("\"IsOutgoingCall\":true,\"PhoneNumber\":\"8216\""));
		assertEquals(View.GONE, screen.findViewById(R.id.Sip_IncomingCall_Answer).getVisibility());

		Pbx.answer();
		waitFor("the call to be answered", () -> Pbx.hearsPhone() && texts(screen).contains("00:0"));
		screen.findViewById(R.id.Sip_IncomingCall_KeypadButton).performClick();
		screen.findViewById(R.id.Sip_IncomingCall_Button5).performClick();
		screen.findViewById(R.id.Sip_IncomingCall_ButtonPound).performClick();
		waitFor("the tones", () -> Pbx.digits().equals("5#"));
		screen.findViewById(R.id.Sip_IncomingCall_MuteButton).performClick();
		waitFor("the microphone to be muted", () -> !Pbx.hearsPhone());

		screen.findViewById(R.id.Sip_IncomingCall_Hangup).performClick();
		waitFor("the call to be logged", () -> new SipCallLogDataSource(app()).getCount() == 1);
		CallLogEntry entry = new SipCallLogDataSource(app()).getAll().get(0);
		assertEquals(CallLogEntry.CallType.Outgoing, entry.getCallType());
		assertEquals("8216", entry.getContact().getExt());
		assertTrue(call.isFinishing());
	}
}
