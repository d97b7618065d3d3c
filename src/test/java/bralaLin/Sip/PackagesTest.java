package bralaLin.Sip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.taldevel.iq.R;

import org.junit.Test;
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
		waitFor("the package", () -> texts(rates).contains("Chat and Phone Package"));
		rates.findViewById(R.id.Common_System_PurchasePackageVoyageButton).performClick();
		assertTrue(shownDialog().contains("Chat and calls for the whole voyage"));
		ShadowDialog.getLatestDialog().findViewById(R.id.UserDialogPositiveButton).performClick();
		waitFor("the ship's answer", () -> shownDialog() != null && shownDialog().contains("Purchases can only be made at Guest Services."));
		String purchase = ship.requests("PurchasePackage").get(0).body;
		assertTrue(purchase, purchase.startsWith("{\"DurationType\":2,\"ModuleCode\":\"Sip\",\"PackageId\":1,"));
		assertEquals(0, settings().getSipPackageState());
	}
}
