/*
 * Checks the SIP preset-extensions tab. Each test connects with an unpaid package, opens SipHome
 * as the menu does, makes the first tab current and waits for the grid's adapter, then builds item
 * views straight from that adapter. The first test checks the labels and that the not-free overlay
 * is hidden on the first preset and shown on the second, then taps the first preset and expects
 * IncomingCall with its number and name. The second test hides the purchase-required preset in the
 * ship's answer and expects a grid of one.
 */
package bralaLin.Sip;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.daldaro.service.sip.SipEngine;
import com.taldevel.iq.R;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import bralaLin.Controls.DigiAnimateButton;

public class PresetExtensionsTest extends SipTest
{
	@Test
	public void showsThePresetsAndATapCalls() throws Exception
	{
		connectSip(false);
		SipHome home = openSipHome(null);
		// Clicking the first tab makes it current, so tab(home) returns the window that holds the
		// preset grid.
		home._tabHost.getTabWidget().getChildAt(0).performClick();
		GridView grid = tab(home).findViewById(R.id.sip_PresetExtensions_LstPresetExtensions);
		// The adapter is only set once the presets have arrived, so reading it earlier would give
		// null.
		waitFor("the presets", () -> grid.getAdapter() != null);
		// Views are built from the adapter rather than taken from the grid's children, so the test
		// doesn't depend on the grid having been laid out.
		View guestServices = grid.getAdapter().getView(0, null, grid);
		View spa = grid.getAdapter().getView(1, null, grid);
		assertEquals("Guest Services\n", texts(guestServices));
		assertEquals(View.GONE, guestServices.findViewById(R.id.Sip_PresetExtensions_ButtonNotFreeOverlayGraphic).getVisibility());
		// With the package unpaid, only the second preset carries the not-free overlay.
		assertEquals(View.VISIBLE, spa.findViewById(R.id.Sip_PresetExtensions_ButtonNotFreeOverlayGraphic).getVisibility());

		DigiAnimateButton button = guestServices.findViewById(R.id.Sip_PresetExtensions_Button);
		button.performClick();
		// Robolectric draws no frames: the click's animation ends as a draw pass would end it
		button.onAnimationEnd();
		// Only the next started activity is read, so it has to be the call screen that this tap
		// launched.
		Intent started = nextStartedActivity();
		assertEquals(IncomingCall.class.getName(), started.getComponent().getClassName());
		assertEquals("4000", started.getStringExtra(SipEngine.OUTGOING_NUMBER));
		assertEquals("Guest Services", started.getStringExtra(SipEngine.OUTGOING_NAME));
	}

	@Test
	public void anExtensionNotForThePresetListIsLeftOffTheGrid() throws Exception
	{
		connectSip(false);
		// The relative path resolves against the working directory, so the test expects to run
		// from the project root.
		String presets = new String(Files.readAllBytes(Paths.get("stubs/data/SipService/GetPresetExtensions.json")), StandardCharsets.UTF_8);
		// The replace only matches this exact text, spacing included; if the file differs, nothing
		// changes and the count check fails. The answer is set before SipHome opens, so the
		// screen's request gets the edited list.
		ship.answer("SipService", "GetPresetExtensions", presets.replace("\"PurchaseRequired\": true, \"ShowOnPresetList\": true", "\"PurchaseRequired\": true, \"ShowOnPresetList\": false"));
		SipHome home = openSipHome(null);
		home._tabHost.getTabWidget().getChildAt(0).performClick();
		GridView grid = tab(home).findViewById(R.id.sip_PresetExtensions_LstPresetExtensions);
		waitFor("the presets", () -> grid.getAdapter() != null);
		// A count of 1 shows the hidden preset is left out of the grid, not just drawn with its
		// overlay.
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals("Guest Services\n", texts(grid.getAdapter().getView(0, null, grid)));
	}
}
