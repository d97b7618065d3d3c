package com.taldevel.iq;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldaro.common.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowScanResult;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.chat.ChatServer;
import standin.ship.ShipServer;

/**
 * Test base: the ship-server stand-in and the chat-server replacement run once per JVM; each test
 * points the app at them and plays the host's part (starting the services the app asks for,
 * advancing the main looper as time passes).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest
{
	public static final ShipServer ship;
	public static final ChatServer chat;

	static
	{
		try
		{
			chat = new ChatServer(0);
			chat.start();
			ship = ShipServer.start(new File("stubs/data"));
			ship.setChat("127.0.0.1", chat.port());
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	private final Map<Class<?>, ServiceController<? extends Service>> mServices = new HashMap<>();

	@Before
	public void pointAppAtStandIns()
	{
		ship.reset();
		// the device is on the ship's Wi-Fi (R.string.Common_PropertySSIDs)
		WifiManager wifi = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi).setScanResults(Collections.singletonList(ShadowScanResult.newInstance(app().getString(R.string.Common_PropertySSIDs), "00:11:22:33:44:55", "", -50, 2412)));
		Settings.getInstance().setOverrideConnectAddress(ship.address());
		Settings.getInstance().setUseOverrideConnectAddress(true);
	}

	@After
	public void resetStatics() throws Exception
	{
		for (ServiceController<? extends Service> service : mServices.values())
		{
			service.destroy();
		}
		// The app's singletons outlive a Robolectric application; the next test's application builds them again.
		String[] fields = {
				"com.daldaro.common.Settings#instance", "com.daldaro.common.GSON#mInstance",
				"com.daldaro.common.logging.Logger#_instance", "com.daldaro.common.Navigator#mNavigator",
				"com.daldaro.common.Navigator#sCurrentActivity", "android.support.v4.content.LocalBroadcastManager#mInstance",
				"com.daldaro.service.connect.DigiConnectionService#sServiceRunning",
				"com.daldaro.service.chat.DigiChatService#sServiceRunning",
				"com.daldaro.service.sip.DigiSipService#sServiceRunning",
				"com.daldaro.service.currentinfo.DigiCurrentInfoService#sServiceRunning",
				"com.daldaro.service.currentinfo.DigiCurrentInfoService#sCurrentInfoAvaliable",
				"bralaLin.Common.SyncingService#sServiceRunning",
				"bralaLin.Excursions.ReservationState#_instance", "bralaLin.Restaurants.ReservationState#_instance",
				"bralaLin.Tickets.ReservationState#_instance", "bralaLin.DailyActivities.AddToCalendarState#mInstance",
				"bralaLin.Tickets.Common#_options" };
		for (String name : fields)
		{
			String[] parts = name.split("#");
			Field field = Class.forName(parts[0]).getDeclaredField(parts[1]);
			field.setAccessible(true);
			field.set(null, field.getType() == boolean.class ? (Object) false : field.getType() == Boolean.class ? Boolean.FALSE : null);
		}
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().destroy();
	}

	protected static Application app()
	{
		return RuntimeEnvironment.getApplication();
	}

	protected static Settings settings()
	{
		return Settings.getInstance();
	}

	/** The host's part: starts (or hands the intent to) each service the app asked the system to start. */
	protected void runServices()
	{
		Intent intent;
		while ((intent = shadowOf(app()).getNextStartedService()) != null)
		{
			try
			{
				@SuppressWarnings("unchecked")
				Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
				ServiceController<? extends Service> service = mServices.get(type);
				if (service == null)
				{
					service = Robolectric.buildService(type, intent).create();
					mServices.put(type, service);
				}
				service.withIntent(intent).startCommand(0, mServices.size());
			}
			catch (ClassNotFoundException e)
			{
				throw new RuntimeException(e);
			}
		}
	}

	protected <T extends Service> T service(Class<T> type)
	{
		runServices();
		ServiceController<? extends Service> service = mServices.get(type);
		return service == null ? null : type.cast(service.get());
	}

	/** Lets time pass on the main looper (and services start) until the condition holds, or fails after 15 s. */
	protected void waitFor(String what, BooleanSupplier condition)
	{
		long end = System.currentTimeMillis() + 15000;
		while (true)
		{
			runServices();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean())
			{
				return;
			}
			if (System.currentTimeMillis() > end)
			{
				fail("timed out waiting for " + what);
			}
			try
			{
				Thread.sleep(20);
			}
			catch (InterruptedException e)
			{
				throw new RuntimeException(e);
			}
		}
	}

	/** Connects the app to the ship-server stand-in as the connection service does at start-up. */
	protected void connect(boolean registered)
	{
		ship.setRegistered(registered);
		if (registered)
		{
			settings().setGuestExtension("8214");
		}
		// as the Router asks at start-up, once the service runs
		runServices();
		com.daldaro.service.connect.DigiConnectionService.connectToProperty(app());
		waitFor("the connect reply", () -> settings().compareConnectionState(4 | (registered ? 16 : 32)));
		ship.reset();
		ship.setRegistered(registered);
	}

	protected <T extends Activity> T open(Class<T> type, Intent intent)
	{
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	protected Intent nextStartedActivity()
	{
		return shadowOf(app()).getNextStartedActivity();
	}

	/** The texts of the shown text views under the view, in layout order. */
	protected static String texts(View view)
	{
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out)
	{
		if (view.getVisibility() != View.VISIBLE)
		{
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
		{
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
