/*
 * Exercises the SIP dialer tab. Dialling and pressing call opens IncomingCall with the number as
 * an extra, and that screen drives a whole call against Pbx: Pbx answers the call, hears the
 * phone's audio and reads the tones sent. The other tests cover the cases where calling is
 * stopped: no number, a failed SIP registration and an unregistered guest. The last test covers
 * the voicemail button and its badges.
 */
package bralaLin.Sip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.daldaro.service.sip.SipEngine;
import com.daldaro.sqlite.CallLogEntry;
import com.daldaro.sqlite.SipCallLogDataSource;
import com.taldevel.iq.R;

import org.junit.Test;
import org.pjsip.pjsua2.Pbx;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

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

		// Set up before the screen opens, because the screen sends AuthorizeCall as it starts, as
		// the assertions below show.
		authorize("8216");
		IncomingCall call = open(IncomingCall.class, started);
		View screen = call.getWindow().getDecorView();
		waitFor("the call to go out", () -> texts(screen).contains("Calling..."));
		// The request body is JSON, and an outgoing call must send IsOutgoingCall true together
		// with the dialled number.
		assertTrue(ship.requests("AuthorizeCall").get(0).body.contains("\"IsOutgoingCall\":true,\"PhoneNumber\":\"8216\""));
		assertEquals(View.GONE, screen.findViewById(R.id.Sip_IncomingCall_Answer).getVisibility());

		Pbx.answer();
		// A timer text beginning 00:0 shows the call is counting, and hearsPhone confirms that
		// audio reaches Pbx from the phone.
		waitFor("the call to be answered", () -> Pbx.hearsPhone() && texts(screen).contains("00:0"));
		screen.findViewById(R.id.Sip_IncomingCall_KeypadButton).performClick();
		screen.findViewById(R.id.Sip_IncomingCall_Button5).performClick();
		screen.findViewById(R.id.Sip_IncomingCall_ButtonPound).performClick();
		// Each keypad key is sent as a tone in the order pressed, so 5 and then # arrive as "5#".
		waitFor("the tones", () -> Pbx.digits().equals("5#"));
		screen.findViewById(R.id.Sip_IncomingCall_MuteButton).performClick();
		waitFor("the microphone to be muted", () -> !Pbx.hearsPhone());

		screen.findViewById(R.id.Sip_IncomingCall_Hangup).performClick();
		// The log entry is written after the hangup completes, so the test polls the log count
		// before it reads the entry.
		waitFor("the call to be logged", () -> new SipCallLogDataSource(app()).getCount() == 1);
		CallLogEntry entry = new SipCallLogDataSource(app()).getAll().get(0);
		assertEquals(CallLogEntry.CallType.Outgoing, entry.getCallType());
		assertEquals("8216", entry.getContact().getExt());
		assertTrue(call.isFinishing());
	}

	@Test
	public void callingNeedsANumberAndTheSipRegistration() throws Exception
	{
		// the ship's Sip module gives no SIP server address
		for (String method : new String[] { "GetMenuGroupList", "GetMenuItemList" })
		{
			// The replaced text must match the stub file's formatting exactly, or replace changes
			// nothing and registration succeeds.
			ship.answer("CoreService", method, new String(Files.readAllBytes(Paths.get("stubs/data/CoreService/" + method + ".json")), StandardCharsets.UTF_8).replace("\"ip\": \"127.0.0.1\",", ""));
		}
		connectShip(true, true);
		waitFor("the failed SIP registration", () -> "Sip server ip address is missing".equals(settings().getSipServerRegisterErrorMessage()));
		SipHome home = openSipHome(null);
		View dialer = tab(home);
		dialer.findViewById(R.id.Sip_Dialer_ButtonCall).performClick();
		// With no number dialled, the call button shows no dialog.
		assertNull(shownDialog());
		dial(dialer, "8216");
		dialer.findViewById(R.id.Sip_Dialer_ButtonCall).performClick();
		// With a number dialled, the failed registration stops the call with a dialog, and no call
		// screen starts.
		assertTrue(shownDialog().contains(home.getString(R.string.Sip_AsteriskRegistrationFailedMessage)));
		assertNull(nextStartedActivity());
	}

	@Test
	public void anUnregisteredGuestIsAskedToRegister() throws Exception
	{
		connectShip(false, false);
		SipHome home = openSipHome(null);
		home._tabHost.getTabWidget().getChildAt(2).performClick();
		dial(tab(home), "8216");
		tab(home).findViewById(R.id.Sip_Dialer_ButtonCall).performClick();
		// The dialog's title comes before its message in the text read back.
		assertTrue(shownDialog().startsWith("Registration Required\n" + home.getString(R.string.Sip_MustRegisterMessage)));
		assertNull(nextStartedActivity());
	}

	@Test
	public void theVoicemailButtonCallsTheMailboxAndClearsTheBadges() throws Exception
	{
		connectSip(true);
		SipHome home = openSipHome(null);
		LocalBroadcastManager.getInstance(app()).sendBroadcast(new Intent("bralaLin.BralaLinService.Sip.SIP_VOICEMAIL_NOTIFICATION").putExtra("UnreadCount", (short) 2));
		waitFor("the voicemail badge", () -> tab(home).findViewById(R.id.Sip_Dialer_VoicemailBadgeContainer).getVisibility() == View.VISIBLE);
		tab(home).findViewById(R.id.Sip_Dialer_VoicemailGraphic).performClick();
		assertEquals("8000", nextStartedActivity().getStringExtra(SipEngine.OUTGOING_NUMBER));
		// Tapping voicemail clears both badges and resets the stored unread count to 0.
		assertEquals(View.GONE, tab(home).findViewById(R.id.Sip_Dialer_VoicemailBadgeContainer).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.Sip_SipHome_UnreadVoicemailBadgeText).getVisibility());
		assertEquals(0, settings().getSipUnreadVoicemails());
	}
}
