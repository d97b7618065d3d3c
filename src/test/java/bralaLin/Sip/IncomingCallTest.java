/*
 * Tests calls arriving from Pbx. Pbx.callIn makes the SIP engine start the in-call screen with the
 * caller's SIP URI while the phone vibrates. The test then opens that screen itself and waits for
 * the ship's AuthorizeCall answer. Next it answers, declines or abandons the call, checking the
 * vibration, the call log and the missed-call notification. The last test stubs a refused
 * authorization and checks that its error dialog closes the screen.
 */
package bralaLin.Sip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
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
import org.robolectric.shadows.ShadowDialog;

public class IncomingCallTest extends SipTest
{
	@Test
	public void ringsAndAnswersAnIncomingCall() throws Exception
	{
		connectSip(true);
		authorize("8216");
		Pbx.callIn("<sip:8216@127.0.0.1:5060>");
		// The screen is started asynchronously; peekNextStartedActivity polls without taking the
		// intent, which nextStartedActivity then consumes.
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
		// Answering must both stop the vibration and connect audio, so both are polled together.
		waitFor("the call to be answered", () -> Pbx.hearsPhone() && !ringing());
		Pbx.hangUp();
		waitFor("the call screen to close", call::isFinishing);
		CallLogEntry entry = new SipCallLogDataSource(app()).getAll().get(0);
		assertEquals(CallLogEntry.CallType.Incoming, entry.getCallType());
		assertEquals("8216", entry.getContact().getExt());
	}

	private static boolean ringing()
	{
		// Ringing is judged by the vibrator shadow alone.
		return shadowOf((Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
	}

	@Test
	public void declinedAndUnansweredCallsAreLoggedMissed() throws Exception
	{
		connectSip(true);
		authorize("8216");
		IncomingCall declined = ring("<sip:8216@127.0.0.1:5060>");
		declined.findViewById(R.id.Sip_IncomingCall_Hangup).performClick();
		waitFor("the ringer to stop", () -> !ringing());
		// A declined call still counts as missed: it is one of the two unread missed calls checked
		// below.
		assertTrue(declined.isFinishing());

		// the caller gives up
		ring("<sip:8216@127.0.0.1:5060>");
		Pbx.hangUp();
		// The missed-call notification is looked up by the id it is posted with, and it appears
		// only after the caller hangs up.
		waitFor("the missed call notification", () -> shadowOf(notifications()).getNotification(5) != null);
		assertFalse(ringing());
		SipCallLogDataSource log = new SipCallLogDataSource(app());
		assertEquals(2, log.getNotReadIncomingMissedCount());
		assertEquals(CallLogEntry.CallType.IncomingMissed, log.getAll().get(0).getCallType());
		Notification missed = shadowOf(notifications()).getNotification(5);
		assertEquals("Missed call (2)", missed.extras.getString(Notification.EXTRA_TEXT));
		// The notification's intent opens SipHome on the call history tab, with the same extra
		// used to open that tab directly.
		Intent opens = shadowOf(missed.contentIntent).getSavedIntent();
		assertEquals(SipHome.class.getName(), opens.getComponent().getClassName());
		assertEquals(SipHome.TAB_TAG_CALL_HISTORY, opens.getStringExtra("tab"));
	}

	@Test
	public void aCallTheShipRefusesShowsItsErrorAndHangsUp() throws Exception
	{
		connectSip(true);
		// The stubbed answer has IsSuccess false, and the screen shows its code and description
		// joined as "2300: ...".
		ship.answer("SipService", "AuthorizeCall", "{\"ResponseHeader\": {\"ErrorCode\": 2300, \"ErrorDescription\": \"Calls to 8216 are not allowed.\", \"IsSuccess\": false}}");
		// as SipHome.makeCall opens it
		IncomingCall call = open(IncomingCall.class, new Intent(app(), IncomingCall.class).putExtra(SipEngine.OUTGOING_NUMBER, "8216").putExtra(SipEngine.OUTGOING_NAME, ""));
		waitFor("the ship's answer", () -> shownDialog() != null);
		assertTrue(shownDialog().contains("2300: Calls to 8216 are not allowed."));
		assertTrue(texts(call.getWindow().getDecorView()).contains("Call not authorized"));
		// Dismissing the error dialog finishes the call screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.ErrorDialogButton).performClick();
		waitFor("the call screen to close", call::isFinishing);
	}

	/** The call arrives; its screen opens as the engine starts it, and the ship authorizes it. */
	private IncomingCall ring(String from)
	{
		Pbx.callIn(from);
		waitFor("the call screen", () -> shadowOf(app()).peekNextStartedActivity() != null);
		IncomingCall call = open(IncomingCall.class, nextStartedActivity());
		waitFor("the call to be authorized", () -> texts(call.getWindow().getDecorView()).contains("Incoming call"));
		return call;
	}

	private static NotificationManager notifications()
	{
		return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
