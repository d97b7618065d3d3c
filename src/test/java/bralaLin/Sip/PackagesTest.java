/*
 * Tests the paid-calling paths. With connectSip(false), pressing call switches SipHome to the
 * Rates tab instead of starting a call screen. Buying the voyage package there sends
 * PurchasePackage, and the ship's refusal leaves the package state at 0. With connectSip(true), an
 * off-ship number first asks the guest to accept the per-minute rate. An incoming off-ship call
 * under connectSip(false) shows the rate, and answering it opens the package offer instead of
 * connecting audio.
 */
package bralaLin.Sip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.daldaro.service.sip.SipEngine;
import com.taldevel.iq.R;

import org.junit.Test;
import org.pjsip.pjsua2.Pbx;
import org.robolectric.shadows.ShadowDialog;

public class PackagesTest extends SipTest
{
	@Test
	public void aCallThatNeedsAPackageOpensTheRatesAndBuyingIsRefused() throws Exception
	{
		connectSip(false);
		SipHome home = openSipHome(null);
		home._tabHost.getTabWidget().getChildAt(2).performClick();
		dial(tab(home), "8216");
		tab(home).findViewById(R.id.Sip_Dialer_ButtonCall).performClick();
		assertEquals("Rates", home._tabHost.getCurrentTabTag());
		assertNull(nextStartedActivity());

		View rates = home.findViewById(R.id.Sip_Rates_RatesPackage);
		// The package offer arrives after the tab opens, so the test waits for its name before
		// pressing the voyage button.
		waitFor("the package", () -> texts(rates).contains("Chat and Phone Package"));
		rates.findViewById(R.id.Common_System_PurchasePackageVoyageButton).performClick();
		assertTrue(shownDialog().contains("Chat and calls for the whole voyage"));
		ShadowDialog.getLatestDialog().findViewById(R.id.UserDialogPositiveButton).performClick();
		waitFor("the ship's answer", () -> shownDialog() != null && shownDialog().contains("Purchases can only be made at Guest Services."));
		String purchase = ship.requests("PurchasePackage").get(0).body;
		// Only the start of the body is checked: DurationType, ModuleCode and PackageId in that
		// key order, with the rest of the request left open.
		assertTrue(purchase, purchase.startsWith("{\"DurationType\":2,\"ModuleCode\":\"Sip\",\"PackageId\":1,"));
		assertEquals(0, settings().getSipPackageState());
	}

	@Test
	public void anOffShipCallAsksToAcceptTheRate() throws Exception
	{
		connectSip(true);
		SipHome home = openSipHome(null);
		waitFor("the SIP options", () -> home.getOptions() != null);
		dial(tab(home), "3055550123");
		tab(home).findViewById(R.id.Sip_Dialer_ButtonCall).performClick();
		assertTrue(shownDialog().contains("Calls off the ship cost $2.99 per minute, charged to your onboard account."));
		// No call screen starts until the rate is accepted with the positive button.
		assertNull(nextStartedActivity());
		ShadowDialog.getLatestDialog().findViewById(R.id.UserDialogPositiveButton).performClick();
		assertEquals("3055550123", nextStartedActivity().getStringExtra(SipEngine.OUTGOING_NUMBER));
	}

	@Test
	public void anOffShipCallInNeedsAPackageBeforeItIsAnswered() throws Exception
	{
		connectSip(false);
		authorize("3055550123");
		Pbx.callIn("<sip:13055550123@127.0.0.1:5060>");
		waitFor("the call screen", () -> shadowOf(app()).peekNextStartedActivity() != null);
		IncomingCall call = open(IncomingCall.class, nextStartedActivity());
		View screen = call.getWindow().getDecorView();
		// The wait ends once exactly one AuthorizeCall has been sent and the Authorizing text is
		// gone.
		waitFor("the call to be authorized", () -> ship.requests("AuthorizeCall").size() == 1 && !texts(screen).contains("Authorizing"));
		assertTrue(texts(screen).contains("Calls off the ship cost $2.99 per minute and need a calling package."));
		screen.findViewById(R.id.Sip_IncomingCall_Answer).performClick();
		waitFor("the package", () -> texts(screen.findViewById(R.id.Sip_Rates_RatesPackage)).contains("Chat and Phone Package"));
		// Answering opens the offer but must not connect audio; the call is then ended from the
		// Pbx side.
		assertFalse(Pbx.hearsPhone());
		Pbx.hangUp();
	}
}
