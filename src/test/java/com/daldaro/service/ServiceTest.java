/*
 * Builds on AppTest with helpers for the service tests: record collects local broadcasts from the
 * moment it is called, pass moves the main looper clock, and connectAndSettle, registered and
 * reconnect put the app into a known connection state. connectAndSettle ends by resetting the ship
 * server's request log, so tests that call it first count only the requests they cause themselves.
 */
package com.daldaro.service;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.daldaro.common.IntentAction;
import com.daldaro.service.connect.DigiConnectionService;
import com.taldevel.iq.AppTest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Helpers for the tests of the background services: local broadcasts they send, time passing, a reconnect. */
public abstract class ServiceTest extends AppTest
{
	/** A port nothing listens on: the server does not answer. */
	protected static final String CLOSED_PORT = "http://127.0.0.1:1";

	/** The local broadcasts of these actions, in the order they arrive from now on. */
	protected static List<Intent> record(String... actions)
	{
		// A copy-on-write list, so the receiver can add while a test iterates the list inside a
		// waitFor condition without a ConcurrentModificationException.
		List<Intent> received = new CopyOnWriteArrayList<>();
		IntentFilter filter = new IntentFilter();
		for (String action : actions)
		{
			filter.addAction(action);
		}
		// The receiver is never unregistered; it lives until AppTest clears the
		// LocalBroadcastManager instance after the test.
		LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				received.add(intent);
			}
		}, filter);
		return received;
	}

	protected static List<String> actions(List<Intent> intents)
	{
		List<String> actions = new ArrayList<>();
		for (Intent intent : intents)
		{
			actions.add(intent.getAction());
		}
		return actions;
	}

	/** Lets this much time pass on the main looper at once. */
	protected static void pass(Duration time)
	{
		// All tasks due within the span run in this one call, so pass(Duration.ofMinutes(5)) runs
		// a job scheduled five minutes ahead.
		shadowOf(Looper.getMainLooper()).idleFor(time);
	}

	/**
	 * Connects as at start-up, waits until the menus that Connect asks for are in, then clears the
	 * stand-in's log. The device is not registered: chat stays off.
	 */
	protected void connectAndSettle()
	{
		// Recording starts before connect so the menu broadcast that follows the connect reply
		// cannot be missed.
		List<Intent> menus = record("com.daldaro.menu.items");
		connect(false);
		waitFor("the menus", () -> !menus.isEmpty());
		settle();
		ship.reset();
	}

	/** The registered state as the Register screen leaves it (connection state 16), without starting chat. */
	protected static void registered()
	{
		settings().setIsRegistered(true);
		settings().setConnectionState(16, false);
	}

	/** Asks the running connection service to connect (CONNECT_TO_PROPERTY) and waits for its reply. */
	protected void reconnect()
	{
		List<Intent> done = record(IntentAction.Connect.CONNECTION_SERVICE_CONNECT_NOTIFICATION);
		DigiConnectionService.connectToProperty(app());
		waitFor("the connect reply", () -> !done.isEmpty());
	}
}
