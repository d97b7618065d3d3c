package com.taldevel.iq;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldaro.common.IntentAction;
import com.daldaro.common.Settings;
import com.daldaro.service.connect.DigiConnectionService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import standin.Host;
import standin.chat.ChatServer;
import standin.ship.ShipServer;

/**
 * Test base: the ship-server stand-in and the chat-server replacement run once per JVM; each test
 * points the app at them and plays the host's part (standin.Host).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest
{
	public static final ShipServer ship;
	public static final ChatServer chat;
	/** The app's web calls (AsyncTask.execute) handed on and not yet ended. */
	private static final AtomicInteger sCalls = new AtomicInteger();
	/** Hands the app's web calls on, counting them. */
	private static final Executor sCounting = task -> {
		sCalls.incrementAndGet();
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try
			{
				task.run();
			}
			finally
			{
				sCalls.decrementAndGet();
			}
		});
	};
	private final List<Runnable> mHeldCalls = new ArrayList<>();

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

	protected Host host;

	@Before
	public void pointAppAtStandIns() throws Exception
	{
		// A background thread of the last test may have built this test's LocalBroadcastManager on that test's application.
		Field context = LocalBroadcastManager.class.getDeclaredField("mAppContext");
		context.setAccessible(true);
		context.set(LocalBroadcastManager.getInstance(app()), app());
		ship.reset();
		AsyncTask.setDefaultExecutor(sCounting);
		host = new Host(ship.address());
	}

	@After
	public void resetStatics() throws Exception
	{
		// web calls still under way deliver their results now, not into the next test's app
		settle();
		host.destroy();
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

	protected void runServices()
	{
		host.runServices();
	}

	protected <T extends Service> T service(Class<T> type)
	{
		return host.service(type);
	}

	/** Lets time pass on the main looper (and services start) until the condition holds, or fails after 15 s. */
	protected void waitFor(String what, BooleanSupplier condition)
	{
		if (!host.waitFor(condition, 15000))
		{
			fail("timed out waiting for " + what);
		}
	}

	/** Waits until the web calls made so far have ended and their results are handled, and no new call follows. */
	protected void settle()
	{
		int asked;
		do
		{
			asked = ship.requests().size();
			waitFor("the web calls to end", () -> sCalls.get() == 0 && backgroundLoopersIdle());
			shadowOf(Looper.getMainLooper()).idle();
		}
		while (ship.requests().size() != asked || sCalls.get() != 0);
	}

	/** The intent services' threads (the menu service calls the server on its own) have nothing left to do. */
	private static boolean backgroundLoopersIdle()
	{
		for (Looper looper : ShadowLooper.getAllLoopers())
		{
			if (looper != Looper.getMainLooper() && looper.getThread().isAlive() && !shadowOf(looper).isIdle())
			{
				return false;
			}
		}
		return true;
	}

	/** Holds the app's web calls from now on, as a slow network does, until releaseWebCalls. */
	protected void holdWebCalls()
	{
		AsyncTask.setDefaultExecutor(mHeldCalls::add);
	}

	/** Hands the held web calls on and waits until their results are handled. */
	protected void releaseWebCalls()
	{
		AsyncTask.setDefaultExecutor(sCounting);
		mHeldCalls.forEach(sCounting::execute);
		mHeldCalls.clear();
		settle();
	}

	/** Connects the app to the ship-server stand-in through the connection service, as the launcher asks it to at start-up. */
	protected void connect(boolean registered)
	{
		ship.setRegistered(registered);
		if (registered)
		{
			settings().setGuestExtension("8214");
		}
		boolean[] connected = { false };
		BroadcastReceiver receiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				connected[0] = true;
			}
		};
		LocalBroadcastManager.getInstance(app()).registerReceiver(receiver, new IntentFilter(IntentAction.Connect.CONNECTION_SERVICE_CONNECT_NOTIFICATION));
		settings().checkNetworkState();
		waitFor("the connect reply", () -> {
			if (!connected[0] && DigiConnectionService.isServiceRunning())
			{
				DigiConnectionService.connectToProperty(app());
			}
			return connected[0];
		});
		LocalBroadcastManager.getInstance(app()).unregisterReceiver(receiver);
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

	protected static String texts(View view)
	{
		return Host.texts(view);
	}

	/** The first shown text view under root whose text is exactly text, or null. */
	protected static TextView withText(View root, String text)
	{
		if (root.getVisibility() != View.VISIBLE)
		{
			return null;
		}
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText()))
		{
			return (TextView) root;
		}
		if (root instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
			{
				TextView found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null)
				{
					return found;
				}
			}
		}
		return null;
	}
}
