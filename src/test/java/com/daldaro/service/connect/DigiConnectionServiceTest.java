/*
 * Exercises the connection service's connect, corporate lookup, network change, retry and
 * stop/start paths. It observes the service through the broadcasts it sends, the requests the ship
 * server records and the connection values kept in Settings. record gathers intents of the given
 * actions from the moment it is called, so each test calls it just before the step it watches.
 * lastConnect parses the newest Connect request body. Connection states are compared as numbers,
 * and the tests only check which value follows each step.
 */
package com.daldaro.service.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.daldaro.common.IntentAction;
import com.daldaro.service.ServiceTest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import standin.ship.ShipServer;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

public class DigiConnectionServiceTest extends ServiceTest
{
	private static JsonObject lastConnect()
	{
		List<ShipServer.Request> connects = ship.requests("Connect");
		// The last entry is the newest request. With no Connect request recorded, get throws.
		return JsonParser.parseString(connects.get(connects.size() - 1).body).getAsJsonObject();
	}

	@Test
	public void connectToPropertyAsksForSipChatAndPackagesAndRefreshesTheMenus()
	{
		connectAndSettle();
		// Recording starts after the first connect has settled, so the broadcasts from start-up
		// are left out.
		List<Intent> sent = record("com.digiSipDialer.phone.action.REGISTER", "bralaLin.BralaLinService.Chat.CHAT_REGISTRATION_NOTIFICATION",
				IntentAction.ModulePackage.MODULEPACKAGE_PACKEAGE_CHECK, IntentAction.Connect.CONNECTION_SERVICE_CONNECT_NOTIFICATION, "com.daldaro.menu.items");

		reconnect();
		// The menu broadcast comes last, so waiting for it means all the expected broadcasts have
		// arrived.
		waitFor("the menus", () -> actions(sent).contains("com.daldaro.menu.items"));

		// The first four broadcasts must arrive in this exact order.
		assertEquals(Arrays.asList("com.digiSipDialer.phone.action.REGISTER", "bralaLin.BralaLinService.Chat.CHAT_REGISTRATION_NOTIFICATION",
				IntentAction.ModulePackage.MODULEPACKAGE_PACKEAGE_CHECK, IntentAction.Connect.CONNECTION_SERVICE_CONNECT_NOTIFICATION), actions(sent).subList(0, 4));
		assertEquals("AURORA", lastConnect().get("PropertyCode").getAsString());
		assertEquals(settings().getDeviceId(), lastConnect().get("DeviceId").getAsString());
		assertEquals(1, ship.requests("GetMenuItemList").size());
	}

	@Test
	public void corporateConnectStoresTheServiceAddressAndNoAnswerMarksTheServerUnavailable()
	{
		List<Intent> replies = record(IntentAction.Connect.CONNECTION_SERVICE_CORPORATE_CONNECT_NOTIFICATION);
		// The service already made a corporate lookup at start, so that first reply has to be
		// counted before the explicit call.
		waitFor("the corporate lookup at start", () -> replies.size() == 1);
		// The {{address}} in the answer becomes the server's own address, as the expected value
		// below shows.
		ship.answer("ConnectService", "CorporateConnect", "{ \"ResponseHeader\": { \"ErrorCode\": 0, \"IsSuccess\": true }, \"ServiceAddress\": \"{{address}}/fleet\" }");

		DigiConnectionService.corporateConnectToProperty(app());
		waitFor("the corporate reply", () -> replies.size() == 2);
		assertEquals(ship.address() + "/fleet", settings().getServiceAddress());
		assertTrue(settings().compareConnectionState(4));
		// Request index 1 is the explicit lookup, the one after the one made at start-up.
		assertEquals("14.10.10", JsonParser.parseString(ship.requests("CorporateConnect").get(1).body).getAsJsonObject().get("ClientVersion").getAsString());

		// A closed port makes the lookup fail. The state moves to 8 and the address stored earlier
		// is kept.
		settings().setOverrideConnectAddress(CLOSED_PORT);
		DigiConnectionService.corporateConnectToProperty(app());
		waitFor("the failed lookup", () -> replies.size() == 3);
		assertTrue(settings().compareConnectionState(8));
		assertEquals(ship.address() + "/fleet", settings().getServiceAddress());
	}

	@Test
	public void aLostNetworkMarksTheServerUnavailableAndItsReturnConnects()
	{
		connectAndSettle();
		ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();

		// Clearing the active network and sending the connectivity broadcast runs the service's
		// network check. After 100 ms the state reads 128 combined with 8.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		pass(Duration.ofMillis(100));
		assertFalse(settings().getWifiConnected());
		assertTrue(settings().compareConnectionState(128 | 8));

		List<Intent> replies = record(IntentAction.Connect.CONNECTION_SERVICE_CONNECT_NOTIFICATION);
		// Restoring the network triggers exactly one Connect request.
		shadowOf(connectivity).setActiveNetworkInfo(network);
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor("the connect reply", () -> !replies.isEmpty());
		assertTrue(settings().getWifiConnected());
		assertTrue(settings().compareConnectionState(64 | 4));
		assertEquals(1, ship.requests("Connect").size());
	}

	@Test
	public void whenTheServerDoesNotAnswerItRetriesFiveMinutesLater()
	{
		connectAndSettle();
		// With the connect address on a closed port, the reconnect reaches no server, so no
		// Connect request is recorded.
		settings().setOverrideConnectAddress(CLOSED_PORT);
		reconnect();
		assertTrue(settings().compareConnectionState(8));
		assertEquals(0, ship.requests("Connect").size());

		settings().setOverrideConnectAddress(ship.address());
		List<Intent> replies = record(IntentAction.Connect.CONNECTION_SERVICE_CONNECT_NOTIFICATION);
		// Five minutes of scheduled time bring the retry, which now reaches the server.
		pass(Duration.ofMinutes(5));
		waitFor("the retry", () -> !replies.isEmpty());
		assertTrue(settings().compareConnectionState(4));

		// connected: the next scheduled run does not connect again
		pass(Duration.ofMinutes(5));
		assertEquals(1, ship.requests("Connect").size());
	}

	@Test
	public void aStoppedServiceNoLongerConnectsAndStartsAgain()
	{
		connectAndSettle();
		// After the service is stopped and destroyed, a connect request and five minutes of
		// scheduled time produce no Connect.
		DigiConnectionService.stopService(app());
		// the system ends the stopped service
		host.destroy();
		DigiConnectionService.connectToProperty(app());
		pass(Duration.ofMinutes(5));
		settle();
		assertEquals(0, ship.requests("Connect").size());

		List<Intent> replies = record(IntentAction.Connect.CONNECTION_SERVICE_CONNECT_NOTIFICATION);
		// A new start of the service connects once.
		DigiConnectionService.startService(app());
		waitFor("the new service's connect", () -> !replies.isEmpty());
		assertEquals(1, ship.requests("Connect").size());
	}

	@Test
	public void anOlderServerOrARefusedConnectKeepsTheStoredProperty()
	{
		connectAndSettle();
		// The answer names another property and an older server version. The stored property name
		// and address stay, the version state becomes 2 and the connection state becomes 8.
		ship.answer("ConnectService", "Connect", "{ \"ResponseHeader\": { \"ErrorCode\": 0, \"IsSuccess\": true, \"PropertyCode\": \"OTHER\" }, \"ServerVersion\": \"13.0\", \"ServiceAddress\": \"http://other\", \"PropertyName\": \"Other Ship\" }");
		reconnect();
		assertEquals(2, settings().getVersionState());
		assertEquals("Aurora Breeze", settings().getPropertyName());
		assertEquals(ship.address(), settings().getServiceAddress());
		assertTrue(settings().compareConnectionState(8));

		// A refused connect sets the version state to 1 and leaves the connection state at 8.
		ship.answer("ConnectService", "Connect", "{ \"ResponseHeader\": { \"ErrorCode\": 1003, \"IsSuccess\": false } }");
		reconnect();
		assertEquals(1, settings().getVersionState());
		assertTrue(settings().compareConnectionState(8));
	}
}
