/*
 * Tests the Status screen, which shows connection checks as rows and a block of device and server
 * info below them. Each row has a result image and optional retry and error buttons. A @Before
 * step makes Robolectric report a connected Wifi network. checks flattens all rows into one string
 * so that a whole screen can be compared at once. The second test points the connection service at
 * an unreachable address and waits for the settings state it records. It then reads the failed
 * rows, restores the ship's address and retries the server check.
 */
package bralaLin.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.daldaro.service.connect.DigiConnectionService;
import com.taldevel.iq.AppTest;
import com.taldevel.iq.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

public class StatusTest extends AppTest
{
	@Before
	public void onTheShipsWifi()
	{
		// The ConnectivityManager shadow reports a connected, available Wifi network, so the Wifi
		// check has a network to find; this runs before every test.
		ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** Each check's label with + for a tick, - for a cross, and the buttons it offers. */
	private static String checks(Status status)
	{
		StringBuilder out = new StringBuilder();
		ViewGroup rows = status.findViewById(R.id.Status_StatusContainer);
		for (int i = 0; i < rows.getChildCount(); i++)
		{
			View row = rows.getChildAt(i);
			ImageView image = row.findViewById(R.id.status_item_imageView);
			out.append(texts(row.findViewById(R.id.status_item_textView)).trim());
			// A hidden image means the check has not finished and gives " ...". Otherwise the
			// drawable's resource id decides: check_on gives " +" and any other image gives " -".
			// A passing row without buttons reads, for example, "DNS Resolution +|".
			out.append(image.getVisibility() != View.VISIBLE ? " ..." : shadowOf(image.getDrawable()).getCreatedFromResId() == R.drawable.check_on ? " +" : " -");
			out.append(row.findViewById(R.id.status_item_retryButton).getVisibility() == View.VISIBLE ? " retry" : "");
			out.append(row.findViewById(R.id.status_item_viewErrorButton).getVisibility() == View.VISIBLE ? " error" : "");
			out.append('|');
		}
		return out.toString();
	}

	private static View row(Status status, int index)
	{
		return ((ViewGroup) status.findViewById(R.id.Status_StatusContainer)).getChildAt(index);
	}

	@Test
	public void showsTheChecksAndTheDevice()
	{
		connect(true);
		Status status = open(Status.class, new Intent(app(), Status.class));
		// The DNS check finishes after the screen opens, so the test polls until that row shows a
		// tick before it reads the rest.
		waitFor("the DNS check", () -> checks(status).contains("DNS Resolution +"));
		// The message argument prints the whole row string when the order or a result differs.
		assertTrue(checks(status), checks(status).startsWith("Wifi Connection +|DNS Resolution +|Connected to Server +|Registered with Room +|"));
		assertTrue(checks(status).endsWith("|Push Notifications +|"));
		String info = texts(status.findViewById(R.id.Status_InfoContainer));
		assertTrue(info.contains("Server Version\n14.10.10\n"));
		assertTrue(info.contains("Internal Version\n1.3\n"));
		assertTrue(info.contains("Android Version\n15\n"));
	}

	@Test
	public void failedChecksRetryAndExplain()
	{
		connect(false);
		// the ship's server goes out of reach, and the connection service finds out
		settings().setOverrideConnectAddress("http://127.0.0.1:1");
		DigiConnectionService.connectToProperty(app());
		waitFor("the lost server", () -> settings().compareConnectionState(8));
		Status status = open(Status.class, new Intent(app(), Status.class));
		// With the server unreachable, the server row must show a cross with a retry button, and
		// the room row a cross without one.
		assertTrue(checks(status).contains("Connected to Server - retry|Registered with Room -|"));
		row(status, 5).findViewById(R.id.status_item_viewErrorButton).performClick();
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Device is not registered to room"));

		settings().setOverrideConnectAddress(ship.address());
		// Retrying once the address is restored must turn the server row into a tick and hide its
		// retry button again.
		row(status, 2).findViewById(R.id.status_item_retryButton).performClick();
		waitFor("the server check", () -> checks(status).contains("Connected to Server +|"));
		assertEquals(View.GONE, row(status, 2).findViewById(R.id.status_item_retryButton).getVisibility());
	}
}
