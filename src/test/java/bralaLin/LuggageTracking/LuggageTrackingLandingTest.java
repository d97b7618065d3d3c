/*
 * Drives the luggage tracking screen through registration, the side menu and the home page's
 * luggage button. It runs against the ship server and a second server, started from the same data,
 * that serves as the shore-side outbound address. It checks the bag list and its progress rows,
 * adding a bag tag with format checks and server refusals, and the empty and refused list states.
 * It also checks which server is used, or which page takes over, once the ship becomes
 * unreachable. registerAndGoHome is the shared start: it sets the checkout day, registers through
 * the screen, and waits until the outbound address and ship code are stored.
 */
package bralaLin.LuggageTracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.daldaro.service.connect.DigiConnectionService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taldevel.iq.AppTest;
import com.taldevel.iq.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import standin.ship.ShipServer;

import bralaLin.Controls.DigiErrorDialog;
import bralaLin.FullMenu.DisconnectPage;
import bralaLin.FullMenu.HomePage;
import bralaLin.Settings.Register;

public class LuggageTrackingLandingTest extends AppTest
{
	/** The shore-side luggage server that GetOutboundURL names, answering from the same data. */
	private static final ShipServer outbound;

	/**
	 * A static initializer cannot throw the checked IOException, so it is wrapped, and a failure
	 * stops the class from loading.
	 */
	static
	{
		try
		{
			outbound = ShipServer.start(new File("stubs/data"));
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
	}

	/** Registers through the Register screen with checkOutDay in place of the data's checkout day, then opens home, which fetches the outbound address. */
	private HomePage registerAndGoHome(String checkOutDay) throws IOException
	{
		// The outbound server is shared across tests, so its recorded requests are cleared first;
		// otherwise later counts would include earlier tests.
		outbound.reset();
		connect(false);
		String guest = new String(Files.readAllBytes(Paths.get("stubs/data/CoreService/RegisterDevice.json")), StandardCharsets.UTF_8);
		// The reply's checkout-day placeholder is replaced by the caller's value. Passing
		// {{today+5}} leaves the reply as stored, while the checkout-day test passes {{today}}.
		ship.answer("CoreService", "RegisterDevice", guest.replace("{{today+5}}", checkOutDay));
		// Both answers are set before registering because home fetches the outbound address
		// afterward; it names the second server and ship code AB.
		ship.answer("LuggageTrackingService", "GetOutboundURL", "{\"ResponseHeader\":{\"IsSuccess\":true,\"ErrorCode\":0},\"OutboundURL\":\"" + outbound.address() + "\",\"ShipCode\":\"AB\"}");
		// Register is built through an ActivityController so it can be paused and stopped when
		// home takes over.
		ActivityController<Register> registering = Robolectric.buildActivity(Register.class, new Intent()).setup();
		Register register = registering.get();
		waitFor("the register options", () -> register.findViewById(R.id.Settings_Register_RegisterButtonContainer).getVisibility() == View.VISIBLE);
		((EditText) register.findViewById(R.id.Settings_Register_UnregisteredPersonalInfoField1)).setText("SAILOR");
		((EditText) register.findViewById(R.id.Settings_Register_UnregisteredPersonalInfoField2)).setText("8214");
		register.findViewById(R.id.Settings_Register_RegisterButton).performClick();
		// The connection-state bits 4 and 16 together are awaited as the end of registration.
		waitFor("the registration", () -> settings().compareConnectionState(4 | 16));
		Intent toHome = nextStartedActivity();
		assertEquals(HomePage.class.getName(), toHome.getComponent().getClassName());
		// home comes on top of the register screen
		registering.pause().stop();
		HomePage home = open(HomePage.class, toHome);
		// The stored URL must equal the second server's address.
		waitFor("the outbound address", () -> "AB".equals(settings().getLuggageShipcode()));
		assertEquals(outbound.address(), settings().getOutboundLuggageURL());
		return home;
	}

	private LuggageTrackingLanding openFromTheMenu(HomePage home)
	{
		ExpandableListView menu = home.findViewById(R.id.UniversalMenuFragment_LinearLayout_UniversalMenuListView);
		waitFor("the Luggage Tracking menu item", () -> position(menu, "LUGGAGE TRACKING") >= 0);
		int at = position(menu, "LUGGAGE TRACKING");
		menu.performItemClick(menu.getAdapter().getView(at, null, menu), at, menu.getAdapter().getItemId(at));
		Intent intent = nextStartedActivity();
		assertEquals(LuggageTrackingLanding.class.getName(), intent.getComponent().getClassName());
		return open(LuggageTrackingLanding.class, intent);
	}

	private static int position(ExpandableListView menu, String name)
	{
		for (int i = menu.getHeaderViewsCount(); i < menu.getAdapter().getCount(); i++)
		{
			if (texts(menu.getAdapter().getView(i, null, menu)).trim().equals(name))
			{
				return i;
			}
		}
		return -1;
	}

	private static ViewGroup bags(LuggageTrackingLanding screen)
	{
		// The container's children are the bag views, one per bag.
		return screen.findViewById(R.id.LuggageTracking_BagStatusContainer);
	}

	private static String visibleRow(ViewGroup bag)
	{
		// Each bag view has three progress rows. The text of each shown row is trimmed and its
		// lines are joined by spaces, so "1\nChecked in at the terminal" yields "1 Checked in at
		// the terminal".
		int[] rows = { R.id.LuggageTracking_BagStatus_Progress1, R.id.LuggageTracking_BagStatus_Progress2, R.id.LuggageTracking_BagStatus_Progress3 };
		StringBuilder shown = new StringBuilder();
		for (int row : rows)
		{
			if (bag.findViewById(row).getVisibility() == View.VISIBLE)
			{
				shown.append(texts(bag.findViewById(row)).trim().replace('\n', ' '));
			}
		}
		return shown.toString();
	}

	private static EditText tagField(LuggageTrackingLanding screen)
	{
		return screen.findViewById(R.id.AddBagWidget_BarcodeField);
	}

	@Test
	public void showsTheBagsAndAddsABagTagAfterRefusingAMalformedOne() throws IOException
	{
		LuggageTrackingLanding screen = openFromTheMenu(registerAndGoHome("{{today+5}}"));
		// Waits for both the three bag views and the visible scroll view.
		waitFor("the bags", () -> bags(screen).getChildCount() == 3 && screen.findViewById(R.id.LuggageTracking_ScrollView).getVisibility() == View.VISIBLE);
		assertEquals("Stateroom 8214", texts(screen.findViewById(R.id.LuggageTracking_RoomNumber)).trim());
		assertEquals("3 Bags", texts(screen.findViewById(R.id.LuggageTracking_BagTotal)).trim());
		assertEquals("1 Checked in at the terminal", visibleRow((ViewGroup) bags(screen).getChildAt(0)));
		assertEquals("2 On your deck", visibleRow((ViewGroup) bags(screen).getChildAt(1)));
		assertEquals("3 Delivered to stateroom 8214", visibleRow((ViewGroup) bags(screen).getChildAt(2)));
		JsonObject asked = JsonParser.parseString(ship.requests("GetBagStatus").get(0).body).getAsJsonObject();
		assertEquals("PMS1001", asked.get("GuestPMSKey").getAsString());
		assertEquals("AB", asked.get("ShipCode").getAsString());
		// Before checkout day the list comes from the ship server, and the outbound server
		// receives nothing.
		assertEquals(0, outbound.requests().size());

		View add = screen.findViewById(R.id.AddBagWidget_AddBagButton);
		screen.findViewById(R.id.AddBagWidget_AddABagButton).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.AddBagWidget_ExpandedLayout).getVisibility());
		tagField(screen).setText("LAB1234567");
		// LAB followed by seven digits is one digit short of L, AB and 8 digits, so the add button
		// stays disabled.
		assertFalse(add.isEnabled());
		// XAB12345678 has the full length but the wrong first letter, so the tap shows the format
		// error and no AddBag is sent.
		tagField(screen).setText("XAB12345678");
		add.performClick();
		assertEquals("PLEASE ENTER A VALID BAG TAG: THE LETTER L, THEN AB AND 8 DIGITS.", texts(screen.findViewById(R.id.AddBagWidget_ErrorMessage)).trim());
		assertEquals(0, ship.requests("AddBag").size());

		// typed key by key: the field upper-cases and drops the space as it goes
		tagField(screen).setText("");
		for (char key : "lab 12345678".toCharArray())
		{
			tagField(screen).append(String.valueOf(key));
		}
		// Typing "lab 12345678" key by key yields LAB12345678.
		assertEquals("LAB12345678", tagField(screen).getText().toString());
		add.performClick();
		// A successful add causes a second GetBagStatus, after which the form hides its error,
		// collapses and clears.
		waitFor("the bags again", () -> ship.requests("GetBagStatus").size() == 2 && bags(screen).getChildCount() == 3);
		assertEquals("LAB12345678", JsonParser.parseString(ship.requests("AddBag").get(0).body).getAsJsonObject().get("BagTag").getAsString());
		assertEquals(View.GONE, screen.findViewById(R.id.AddBagWidget_ErrorMessage).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.AddBagWidget_ExpandedLayout).getVisibility());
		assertEquals("", tagField(screen).getText().toString());
	}

	@Test
	public void onCheckoutDayAshoreHomeOpensTheBagsFromTheOutboundServer() throws IOException
	{
		HomePage home = registerAndGoHome("{{today}}");
		// ashore: the ship's server is out of reach
		settings().setOverrideConnectAddress("http://127.0.0.1:1");
		// This connect tries the now unreachable address, moving the state to the bits 8 and 16
		// awaited below.
		DigiConnectionService.connectToProperty(app());
		View luggage = home.findViewById(R.id.HomePage_LuggageButton);
		// Waits for both that state and the luggage button being on screen.
		waitFor("the luggage button", () -> settings().compareConnectionState(8 | 16) && luggage.isShown());
		luggage.performClick();
		Intent intent = nextStartedActivity();
		assertEquals(LuggageTrackingLanding.class.getName(), intent.getComponent().getClassName());
		LuggageTrackingLanding screen = open(LuggageTrackingLanding.class, intent);
		waitFor("the bags", () -> bags(screen).getChildCount() == 3);
		assertFalse(screen.isFinishing());
		// Nothing else is started, so on checkout day the luggage screen stays instead of giving
		// way to another page.
		assertNull(shadowOf(app()).peekNextStartedActivity());
		// The bags came from the outbound server, with one GetBagStatus request there.
		assertEquals(1, outbound.requests("GetBagStatus").size());

		screen.findViewById(R.id.AddBagWidget_AddABagButton).performClick();
		tagField(screen).setText("LAB12345678");
		screen.findViewById(R.id.AddBagWidget_AddBagButton).performClick();
		waitFor("the bags again", () -> outbound.requests("GetBagStatus").size() == 2);
		assertEquals(1, outbound.requests("AddBag").size());
		// The ship server received neither request.
		assertEquals(0, ship.requests("GetBagStatus").size() + ship.requests("AddBag").size());
	}

	/** Opened with the extras the side menu puts, for a guest connected as registered. */
	private LuggageTrackingLanding openLuggage()
	{
		Intent intent = new Intent(app(), LuggageTrackingLanding.class);
		intent.putExtra("module_code", "LuggageTracking");
		intent.putExtra("ModuleNameOverride", "Luggage Tracking");
		intent.putExtra("module_name", "Luggage Tracking");
		return open(LuggageTrackingLanding.class, intent);
	}

	@Test
	public void aRefusedOrUnsentBagTagShowsWhyAndKeepsTheForm()
	{
		connect(true);
		// AddBag is refused with 6001, while the bag list answer stays as stored.
		ship.answer("LuggageTrackingService", "AddBag", "{\"ResponseHeader\":{\"IsSuccess\":false,\"ErrorCode\":6001,\"ErrorDescription\":\"This tag belongs to another guest.\"}}");
		LuggageTrackingLanding screen = openLuggage();
		waitFor("the bags", () -> bags(screen).getChildCount() == 3);
		View add = screen.findViewById(R.id.AddBagWidget_AddBagButton);
		View error = screen.findViewById(R.id.AddBagWidget_ErrorMessage);
		screen.findViewById(R.id.AddBagWidget_AddABagButton).performClick();
		tagField(screen).setText("LAB12345678");
		add.performClick();
		// Right after the tap the button is disabled, and it is enabled again once the reply is
		// shown.
		assertFalse(add.isEnabled());
		// The error is shown upper-cased: the code, a colon, then the description.
		waitFor("the server's reason", () -> texts(error).trim().equals("6001: THIS TAG BELONGS TO ANOTHER GUEST."));
		assertTrue(add.isEnabled());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.AddBagWidget_ExpandedLayout).getVisibility());
		assertEquals("LAB12345678", tagField(screen).getText().toString());
		// A refused add leaves the form filled and does not reload the list, so there is still one
		// GetBagStatus.
		assertEquals(1, ship.requests("GetBagStatus").size());

		// the ship's server stops answering
		settings().setServiceAddress("http://127.0.0.1:1");
		// With the service address unreachable, the tap fails to connect and the screen shows its
		// connection error string, upper-cased.
		add.performClick();
		waitFor("the connection error", () -> texts(error).trim().equals(screen.getString(R.string.LuggageTracking_Landing_ConnectionError).toUpperCase()));
		assertTrue(add.isEnabled());
	}

	@Test
	public void noBagsShowTheNoBagsTextAndARefusedListTheServersMessage() throws IOException
	{
		connect(true);
		// An empty Bags array shows the no-bags text and hides the bags header.
		ship.answer("LuggageTrackingService", "GetBagStatus", "{\"ResponseHeader\":{\"IsSuccess\":true,\"ErrorCode\":0},\"IsOutbound\":false,\"Bags\":[]}");
		LuggageTrackingLanding empty = openLuggage();
		waitFor("the bag list", () -> empty.findViewById(R.id.LuggageTracking_ScrollView).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, empty.findViewById(R.id.LuggageTracking_NoBags).getVisibility());
		assertEquals(View.GONE, empty.findViewById(R.id.LuggageTracking_BagsHeader).getVisibility());
		// the guest adds a bag and the list comes back with bags
		ship.answer("LuggageTrackingService", "GetBagStatus", new String(Files.readAllBytes(Paths.get("stubs/data/LuggageTrackingService/GetBagStatus.json")), StandardCharsets.UTF_8));
		empty.findViewById(R.id.AddBagWidget_AddABagButton).performClick();
		tagField(empty).setText("LAB12345678");
		empty.findViewById(R.id.AddBagWidget_AddBagButton).performClick();
		waitFor("the bags", () -> bags(empty).getChildCount() == 3);
		assertEquals(View.VISIBLE, empty.findViewById(R.id.LuggageTracking_BagsHeader).getVisibility());
		assertEquals(View.GONE, empty.findViewById(R.id.LuggageTracking_NoBags).getVisibility());

		// A second screen is opened whose list request is refused with 6002.
		ship.answer("LuggageTrackingService", "GetBagStatus", "{\"ResponseHeader\":{\"IsSuccess\":false,\"ErrorCode\":6002,\"ErrorDescription\":\"Luggage tracking starts at embarkation.\"}}");
		LuggageTrackingLanding refused = openLuggage();
		waitFor("the server's message", () -> ShadowDialog.getLatestDialog() instanceof DigiErrorDialog && ShadowDialog.getLatestDialog().isShowing()
				&& texts(ShadowDialog.getLatestDialog().findViewById(R.id.ErrorDialogMessage)).contains("6002: Luggage tracking starts at embarkation."));
		ShadowDialog.getLatestDialog().findViewById(R.id.ErrorDialogButton).performClick();
		// Idling the main looper runs whatever the dismissal posted before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		// The refused list keeps the screen open but hides the scroll view.
		assertFalse(refused.isFinishing());
		assertEquals(View.GONE, refused.findViewById(R.id.LuggageTracking_ScrollView).getVisibility());
	}

	@Test
	public void offTheShipBeforeCheckoutDayTheScreenGivesWayToTheDisconnectedPage() throws IOException
	{
		// Unlike the checkout-day test, losing the ship before checkout day makes the disconnect
		// page take over.
		LuggageTrackingLanding screen = openFromTheMenu(registerAndGoHome("{{today+5}}"));
		waitFor("the bags", () -> bags(screen).getChildCount() == 3);
		settings().setOverrideConnectAddress("http://127.0.0.1:1");
		DigiConnectionService.connectToProperty(app());
		waitFor("the disconnected page", () -> {
			// peekNextStartedActivity leaves the intent in place, so the poll can look again
			// without consuming it.
			Intent next = shadowOf(app()).peekNextStartedActivity();
			return next != null && next.getComponent().getClassName().equals(DisconnectPage.class.getName());
		});
		assertTrue(settings().compareConnectionState(8 | 16));
	}
}
