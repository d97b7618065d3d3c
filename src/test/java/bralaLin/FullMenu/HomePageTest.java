/*
 * Covers the home page in four situations: a registered guest with current info known, current
 * info arriving after home opened, an unregistered guest, and an unreachable server. Each test
 * sets answers or addresses before opening HomePage, then waits on text or visibility because the
 * data arrives asynchronously.
 */
package bralaLin.FullMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.daldaro.service.currentinfo.DigiCurrentInfoService;
import com.taldevel.iq.AppTest;
import com.taldevel.iq.R;

import org.junit.Test;

import java.time.Duration;

import bralaLin.Settings.Register;

public class HomePageTest extends AppTest
{
	@Test
	public void registeredGuestSeesOrientationBarAndWidgets()
	{
		connect(true);
		// Waiting on the service's flag before opening means current info is already available
		// when home opens.
		waitFor("the ship's time and place", () -> DigiCurrentInfoService.sCurrentInfoAvaliable);
		HomePage home = open(HomePage.class, new Intent());
		waitFor("the home widgets", () -> texts(home.findViewById(R.id.HomePage_FragmentMiddleContainer)).contains("Chops Grille"));
		assertEquals(View.VISIBLE, home.findViewById(R.id.HomePage_OrientationBarFragmentContainer).getVisibility());
		assertTrue(((ViewGroup) home.findViewById(R.id.HomePage_FragmentMiddleContainer)).getChildCount() >= 4);
		// Exactly one GetFlexPage request is allowed, so opening home must fetch its page only
		// once.
		assertEquals(1, ship.requests("GetFlexPage").size());
		assertTrue(texts(home.findViewById(R.id.HomePage_OrientationBarFragmentContainer)).contains("DAY 2 - AT SEA"));
	}

	@Test
	public void orientationBarShowsWhenCurrentInfoArrivesAfterHomeOpened()
	{
		connect(true);
		// the ship's time is not known yet when Home opens
		ship.answer("CoreService", "GetCurrentInfo", "{\"ResponseHeader\":{\"ErrorCode\":0,\"IsSuccess\":true}}");
		// Waiting for the empty reply and settling make sure it is consumed before home opens, so
		// the bar starts hidden.
		waitFor("the first current info reply", () -> ship.requests("GetCurrentInfo").size() == 1);
		settle();
		HomePage home = open(HomePage.class, new Intent());
		View bar = home.findViewById(R.id.HomePage_OrientationBarFragmentContainer);
		settle();
		assertEquals(View.GONE, bar.getVisibility());
		// the service asks again on its next tick, 10 s on
		ship.answer("CoreService", "GetCurrentInfo", "{\"ResponseHeader\":{\"ErrorCode\":0,\"IsSuccess\":true},\"CurrentInfo\":{\"DayName\":\"Day 2 - At Sea\",\"PropertyDateTimeTicks\":\"{{ticks}}\",\"PropertyTime\":\"PT10H30M0S\",\"Temperature\":\"82°F\"}}");
		// Advancing the main looper clock by 10 seconds runs the service's next tick without real
		// waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		waitFor("the bar", () -> bar.getVisibility() == View.VISIBLE && texts(bar).contains("DAY 2 - AT SEA"));
		assertTrue(texts(bar).contains("10:30 AM") && texts(bar).contains("82°F"));
	}

	@Test
	public void unregisteredGuestIsAskedToRegister()
	{
		// connect(false) leaves the guest unregistered, yet the property name still appears and
		// the connect button leads to Register.
		connect(false);
		HomePage home = open(HomePage.class, new Intent());
		waitFor("the property name", () -> texts(home.getWindow().getDecorView()).contains("AURORA BREEZE"));
		assertEquals(View.VISIBLE, home.findViewById(R.id.FullMenu_HomePage_PleaseRegisterText).getVisibility());
		home.findViewById(R.id.HomePage_ButtonConnected).performClick();
		assertEquals(Register.class.getName(), nextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void unreachableServerShowsTheDisconnectedView()
	{
		settings().setOverrideConnectAddress("http://127.0.0.1:1");
		HomePage home = open(HomePage.class, new Intent());
		waitFor("the disconnected view", () -> home.findViewById(R.id.HomePage_ContainerDisconnected).getVisibility() == View.VISIBLE);
		assertTrue(texts(home.getWindow().getDecorView()).contains(home.getString(R.string.FullMenu_HomePage_DisconnectedText)));
		// With no connection, home must not request its FlexPage at all.
		assertEquals(0, ship.requests("GetFlexPage").size());
	}
}
