/*
 * Waits until SipHome has its SIP options, then opens the sixth tab and checks that the help body
 * shows the ship's help text.
 */
package bralaLin.Sip;

import static org.junit.Assert.assertEquals;

import com.taldevel.iq.R;

import org.junit.Test;

public class HelpTest extends SipTest
{
	@Test
	public void showsTheShipsHelpText() throws Exception
	{
		connectSip(true);
		SipHome home = openSipHome(null);
		waitFor("the SIP options", () -> home.getOptions() != null);
		home._tabHost.getTabWidget().getChildAt(5).performClick();
		assertEquals("Dial a cabin number to call another guest.\nTap a preset to call ship services.\n", texts(tab(home).findViewById(R.id.Sip_Help_Body)));
	}
}
