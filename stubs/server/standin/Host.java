// Stand-in for the Android host around the app under Robolectric: the device on the ship's Wi-Fi, the
// services the app asks the system to start, the sticky connectivity broadcast, and time passing on the main looper. Used by the start and the tests.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldaro.common.Settings;
import com.taldevel.iq.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowScanResult;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

public class Host
{
	private final Map<Class<?>, ServiceController<? extends Service>> mServices = new HashMap<>();

	/** Puts the device on the ship's Wi-Fi and points the app at the ship's server (About's connect-address override). */
	public Host(String connectAddress)
	{
		Application app = RuntimeEnvironment.getApplication();
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi).setScanResults(Collections.singletonList(ShadowScanResult.newInstance(
				app.getString(R.string.Common_PropertySSIDs), "00:11:22:33:44:55", "", -50, 2412)));
		Settings.getInstance().setOverrideConnectAddress(connectAddress);
		Settings.getInstance().setUseOverrideConnectAddress(true);
		// the system's sticky connectivity broadcast, delivered to each receiver that registers for it
		app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/** Starts (or hands the intent to) each service the app asked the system to start. */
	public void runServices()
	{
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
		{
			try
			{
				@SuppressWarnings("unchecked")
				Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
				ServiceController<? extends Service> service = mServices.get(type);
				// A controller is kept per service class, so a service that stopped itself is
				// started again as the same object, while Android would destroy it and create a
				// new one.
				if (service == null)
				{
					service = Robolectric.buildService(type, intent).create();
					mServices.put(type, service);
				}
				// The start id is the count of known service classes, not a per-service counter as
				// Android gives, so repeated starts of one service can share an id.
				service.withIntent(intent).startCommand(0, mServices.size());
			}
			catch (ClassNotFoundException e)
			{
				throw new RuntimeException(e);
			}
		}
	}

	public <T extends Service> T service(Class<T> type)
	{
		runServices();
		ServiceController<? extends Service> service = mServices.get(type);
		return service == null ? null : type.cast(service.get());
	}

	/** Lets time pass on the main looper, running services, until the condition holds; false after the timeout. */
	public boolean waitFor(BooleanSupplier condition, long timeoutMillis)
	{
		long end = System.currentTimeMillis() + timeoutMillis;
		while (true)
		{
			runServices();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean())
			{
				return true;
			}
			if (System.currentTimeMillis() > end)
			{
				return false;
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

	public void destroy()
	{
		for (ServiceController<? extends Service> service : mServices.values())
		{
			try
			{
				service.destroy();
			}
			catch (RuntimeException e)
			{
				// the app's own onDestroy failing is no reason to stop the host
				e.printStackTrace();
			}
		}
		mServices.clear();
	}

	/** The texts of the shown text views under the view, in layout order ("" for no view). */
	public static String texts(View view)
	{
		StringBuilder out = new StringBuilder();
		if (view != null)
		{
			collect(view, out);
		}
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
