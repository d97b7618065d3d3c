/*
 * Checks the menu service that Util.callMenuItemService starts: it asks GetMenuItemList for a
 * fixed list of module codes, stores the universal and communication menu JSON in settings and
 * broadcasts each, then the general menu action, and applies module data to the SIP settings and
 * package states, clearing the SIP settings when the Sip module comes back unpurchased.
 */
package com.daldaro.service.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.daldaro.service.ServiceTest;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import bralaLin.Common.Util;

public class MenuItemServiceTest extends ServiceTest
{
	@Test
	public void theMenusGoToSettingsAndTheSideMenuIsTold()
	{
		connectAndSettle();
		List<Intent> sent = record("com.daldaro.menu.items.universal_menu", "com.daldaro.menu.items.communication_menu", "com.daldaro.menu.items");

		Util.callMenuItemService(app());
		waitFor("the menus", () -> sent.size() == 3);
		assertEquals(Arrays.asList("com.daldaro.menu.items.universal_menu", "com.daldaro.menu.items.communication_menu", "com.daldaro.menu.items"), actions(sent));
		// The ModuleCodes list in the request body is compared as exact JSON, order included.
		assertEquals("[\"PersonalCalendar\",\"Sip\",\"Chat\",\"Languages\"]",
				JsonParser.parseString(ship.requests("GetMenuItemList").get(0).body).getAsJsonObject().get("ModuleCodes").toString());
		assertTrue(settings().getUniversalMenuItemsJson().contains("Shore Excursions"));
		assertTrue(settings().getUniversalMenuItemsJson().contains("Luggage Tracking"));
		assertTrue(settings().getCommunicationMenuItemsJson().contains("Languages"));
	}

	@Test
	public void moduleExtrasSetTheSipSettingsAndPackageStatesAndASipModuleWithoutDataClearsThem()
	{
		connectAndSettle();
		registered();
		// With the server set paid, the module data in its answer yields package state 2 for Chat
		// and Sip and fills in the SIP settings checked below.
		ship.setPaid(true);
		List<Intent> sent = record("com.digiSipDialer.phone.action.REGISTER", "com.daldaro.menu.items");

		Util.callMenuItemService(app());
		waitFor("the menus", () -> actions(sent).contains("com.daldaro.menu.items"));
		assertEquals("com.digiSipDialer.phone.action.REGISTER", sent.get(0).getAction());
		assertEquals(2, settings().getChatPackageState());
		assertEquals(2, settings().getSipPackageState());
		assertEquals("127.0.0.1", settings().getSipIp());
		assertEquals("5060", settings().getSipPort());
		assertEquals("sip8214", settings().getSipPassword());
		assertTrue(settings().getIsSipProvisioned());
		assertEquals("$2.99 per minute", settings().getSipOffPropertyBillingRate());
		assertEquals(2.99f, settings().getSipOffPropertyBillingRateValue(), 0.001f);
		assertEquals("8000", settings().getSipVoicemailDialInNumber());
		assertTrue(settings().getSipVoicemailEnabled());
		assertTrue(settings().getSipOffPropertyCallingRequiresPackage());
		// The module data fields are not copied into the stored communication menu JSON.
		assertFalse(settings().getCommunicationMenuItemsJson().contains("ispurchased"));

		// A single Sip module with ispurchased "0" and no other data.
		ship.answer("CoreService", "GetMenuItemList", "{ \"ResponseHeader\": { \"ErrorCode\": 0, \"IsSuccess\": true }, \"MenuItems\": { \"Items\": [ { \"Name\": \"Phone\", \"ModuleCode\": \"Sip\", \"Available\": true, \"ModuleData\": { \"ispurchased\": \"0\" } } ] } }");
		// Earlier broadcasts are dropped so the wait below needs a new menu broadcast.
		sent.clear();
		Util.callMenuItemService(app());
		waitFor("the menus", () -> actions(sent).contains("com.daldaro.menu.items"));
		assertEquals(0, settings().getSipPackageState());
		assertNull(settings().getSipIp());
		assertNull(settings().getSipPassword());
		assertNull(settings().getSipVoicemailDialInNumber());
		assertFalse(settings().getIsSipProvisioned());
		// Of the values checked, only the SIP port keeps its earlier value.
		assertEquals("5060", settings().getSipPort());
	}
}
