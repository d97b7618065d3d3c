/*
 * Checks that the disconnect page stays open while the connect address is unreachable. It must
 * finish itself once a connect to the working server succeeds.
 */
package bralaLin.FullMenu;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.taldevel.iq.AppTest;
import com.taldevel.iq.R;

import org.junit.Test;

public class DisconnectPageTest extends AppTest
{
	@Test
	public void leavesOnceTheServerIsReachableAgain()
	{
		// Pointing the connect override where nothing answers makes the connect fail before the
		// page opens.
		settings().setOverrideConnectAddress("http://127.0.0.1:1");
		waitFor("the failed connect", () -> settings().compareConnectionState(8));
		DisconnectPage page = open(DisconnectPage.class, new Intent());
		assertTrue(texts(page.getWindow().getDecorView()).contains(page.getString(R.string.FullMenu_HomePage_DisconnectedText)));
		assertFalse(page.isFinishing());

		settings().setOverrideConnectAddress(ship.address());
		// the service drops a request made while an earlier connect is still in flight, so ask again until one goes
		waitFor("the page to go back", () -> {
			com.daldaro.service.connect.DigiConnectionService.connectToProperty(app());
			return page.isFinishing();
		});
	}
}
