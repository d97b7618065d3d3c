/*
 * Tests device registration and unregistration against the ship server; body() parses the last
 * request of a method with Gson to check what was sent. Registration needs either a last name and
 * room number or a six-digit pin. Server refusals show their description inline, and code 1003
 * also shows the update dialog. An interporting guest triggers a series of system-message calls
 * before a notice screen opens. Unregistering, by the button or by any call answered with code
 * 2003, clears the guest and changes the connection state; a refused unregister keeps the guest.
 */
package bralaLin.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taldevel.iq.AppTest;
import com.taldevel.iq.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import standin.ship.ShipServer;

import bralaLin.Common.InterportingNotification;
import bralaLin.FullMenu.HomePage;
import bralaLin.PersonalCalendar.CalendarLanding;

public class RegisterTest extends AppTest
{
	/**
	 * Each interporting message stored after registration is expected to equal this text.
	 */
	private static final String MESSAGE = "Reservations can be changed or cancelled at Guest Services on Deck 5.";

	/**
	 * An answer that makes any call report the device as not registered, with code 2003.
	 */
	private static final String NOT_REGISTERED = "{\"ResponseHeader\":{\"IsSuccess\":false,\"ErrorCode\":2003,\"ErrorDescription\":\"This device is not registered.\"}}";

	private static String read(String path)
	{
		try
		{
			// The path is read as UTF-8 relative to the working directory; an IOException becomes
			// unchecked so the test fails right there.
			return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
	}

	private static boolean updateDialogShown(Register register)
	{
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Only the latest dialog is checked, so an update dialog with another dialog shown after
		// it would not count.
		return dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(register.getString(R.string.Common_AppUpdate_UpdateMessage));
	}

	private Register openUnregistered()
	{
		connect(false);
		Register register = open(Register.class, new Intent());
		// The button container turns visible only after GetRegisterOptions answers.
		waitFor("the register options", () -> register.findViewById(R.id.Settings_Register_RegisterButtonContainer).getVisibility() == View.VISIBLE);
		return register;
	}

	private static JsonObject body(String method)
	{
		List<ShipServer.Request> requests = ship.requests(method);
		// Uses the last request of the method, so after a retry the newest body is the one
		// checked.
		return JsonParser.parseString(requests.get(requests.size() - 1).body).getAsJsonObject();
	}

	private static void type(Register register, int id, String text)
	{
		((EditText) register.findViewById(id)).setText(text);
	}

	@Test
	public void registersWithPersonalInformationAndGoesHome()
	{
		Register register = openUnregistered();
		assertEquals(View.VISIBLE, register.findViewById(R.id.Settings_Register_UnregisteredPersonalInfoContainer).getVisibility());
		assertEquals("Last name", ((EditText) register.findViewById(R.id.Settings_Register_UnregisteredPersonalInfoField1)).getHint().toString());
		View button = register.findViewById(R.id.Settings_Register_RegisterButton);
		type(register, R.id.Settings_Register_UnregisteredPersonalInfoField1, "SAILOR");
		// The button stays disabled until both personal fields are filled.
		assertFalse(button.isEnabled());
		type(register, R.id.Settings_Register_UnregisteredPersonalInfoField2, "8214");
		assertTrue(button.isEnabled());
		button.performClick();

		// Registration has finished once the state matches flags 4 | 16; only then are the request
		// and the saved guest checked.
		waitFor("the registration", () -> settings().compareConnectionState(4 | 16));
		JsonObject sent = body("RegisterDevice");
		assertEquals("SAILOR", sent.get("LastName").getAsString());
		assertEquals("8214", sent.get("RoomNumber").getAsString());
		assertEquals("Jane Sailor", settings().getGuestName());
		assertEquals("8214", settings().getGuestExtension());
		Intent home = nextStartedActivity();
		assertEquals(HomePage.class.getName(), home.getComponent().getClassName());
		// A successful registration also leads to a GetMenuGroupList request.
		waitFor("the menu refresh", () -> ship.requests("GetMenuGroupList").size() > 0);
	}

	@Test
	public void registersWithAPinCode()
	{
		Register register = openUnregistered();
		register.findViewById(R.id.Settings_Register_UnregisteredPincodeToggle).performClick();
		assertEquals(View.VISIBLE, register.findViewById(R.id.Settings_Register_UnregisteredPincodeContainer).getVisibility());
		type(register, R.id.Settings_Register_UnregisteredPincodeEdit, "12345");
		// Five digits keep the button disabled; six are needed, as the next line's 123456 shows.
		assertFalse(register.findViewById(R.id.Settings_Register_RegisterButton).isEnabled());
		type(register, R.id.Settings_Register_UnregisteredPincodeEdit, "123456");
		register.findViewById(R.id.Settings_Register_RegisterButton).performClick();
		// For a pin registration the state is checked against flag 16 alone.
		waitFor("the registration", () -> settings().compareConnectionState(16));
		assertEquals("123456", body("RegisterDevice").get("PinCode").getAsString());
	}

	@Test
	public void serverRefusalsShowTheServersMessageAndAnOldAppTheUpdateDialog()
	{
		Register register = openUnregistered();
		register.findViewById(R.id.Settings_Register_UnregisteredPincodeToggle).performClick();
		type(register, R.id.Settings_Register_UnregisteredPincodeEdit, "999999");
		// The answer is set just before the click, so only this RegisterDevice call is refused
		// with code 2001.
		ship.answer("CoreService", "RegisterDevice", "{\"ResponseHeader\":{\"IsSuccess\":false,\"ErrorCode\":2001,\"ErrorDescription\":\"The pin code is not valid.\"}}");
		register.findViewById(R.id.Settings_Register_RegisterButton).performClick();
		waitFor("the server's message", () -> texts(register.findViewById(R.id.Settings_Register_InlineErrorContainer)).contains("The pin code is not valid."));
		assertFalse(settings().getIsRegistered());
		// Code 2001 leaves the device unregistered and shows no update dialog.
		assertFalse(updateDialogShown(register));

		// Code 1003 shows the update dialog as well as the inline description.
		ship.answer("CoreService", "RegisterDevice", "{\"ResponseHeader\":{\"IsSuccess\":false,\"ErrorCode\":1003,\"ErrorDescription\":\"Please update the app.\"}}");
		type(register, R.id.Settings_Register_UnregisteredPincodeEdit, "123456");
		register.findViewById(R.id.Settings_Register_RegisterButton).performClick();
		waitFor("the update dialog", () -> updateDialogShown(register));
		assertTrue(texts(register.findViewById(R.id.Settings_Register_InlineErrorContainer)).contains("Please update the app."));
	}

	@Test
	public void withoutPersonalInformationOptionsOnlyThePinCodeIsAsked()
	{
		connect(false);
		// RegisterTypesEnabled 0 turns off the personal-information option, leaving only the pin
		// code.
		ship.answer("CoreService", "GetRegisterOptions", "{\"ResponseHeader\":{\"IsSuccess\":true,\"ErrorCode\":0},\"RegisterOptions\":{\"RegisterTypesEnabled\":0}}");
		Register register = open(Register.class, new Intent());
		waitFor("the register options", () -> register.findViewById(R.id.Settings_Register_RegisterButtonContainer).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, register.findViewById(R.id.Settings_Register_UnregisteredPincodeContainer).getVisibility());
		assertEquals(View.GONE, register.findViewById(R.id.Settings_Register_UnregisteredPersonalInfoContainer).getVisibility());
		View button = register.findViewById(R.id.Settings_Register_RegisterButton);
		assertFalse(button.isEnabled());
		type(register, R.id.Settings_Register_UnregisteredPincodeEdit, "123456");
		assertTrue(button.isEnabled());
	}

	@Test
	public void optionsThatFailToLoadLeaveNoRegisterButton()
	{
		connect(false);
		// the ship's server stops answering
		settings().setServiceAddress("http://127.0.0.1:1");
		Register register = open(Register.class, new Intent());
		waitFor("the page error", () -> texts(register.findViewById(R.id.Settings_Register_InlineErrorContainer)).contains(register.getString(R.string.Settings_PageError)));
		assertEquals(View.GONE, register.findViewById(R.id.Settings_Register_RegisterButton).getVisibility());
	}

	@Test
	public void interportingGuestGetsEachSystemMessageThenTheNotice()
	{
		Register register = openUnregistered();
		// Starts from the stored RegisterDevice answer and sets IsInterporting to true; the
		// replace needs the exact spacing used in that file, or the answer stays unchanged.
		ship.answer("CoreService", "RegisterDevice", read("stubs/data/CoreService/RegisterDevice.json").replace("\"IsInterporting\": false", "\"IsInterporting\": true"));
		type(register, R.id.Settings_Register_UnregisteredPersonalInfoField1, "SAILOR");
		type(register, R.id.Settings_Register_UnregisteredPersonalInfoField2, "8214");
		register.findViewById(R.id.Settings_Register_RegisterButton).performClick();

		// peekNextStartedActivity leaves the intent in place, so nextStartedActivity can take it
		// on the next line.
		waitFor("the notice", () -> shadowOf(app()).peekNextStartedActivity() != null);
		Intent notice = nextStartedActivity();
		assertEquals(InterportingNotification.class.getName(), notice.getComponent().getClassName());
		assertEquals("Mobile", notice.getStringExtra("Section"));
		StringBuilder asked = new StringBuilder();
		for (ShipServer.Request request : ship.requests("GetSystemMessage"))
		{
			JsonObject sent = JsonParser.parseString(request.body).getAsJsonObject();
			asked.append(sent.get("Key").getAsString()).append(' ').append(sent.get("Section").getAsString()).append(", ");
		}
		// One GetSystemMessage is expected per key and section, in this order, each written as
		// "Key Section, ".
		assertEquals("RegisterInterporting Mobile, ReserveInterporting Tickets, LandingPageNoticeInterporting Tickets, "
				+ "ReserveInterporting Excursions, LandingPageNoticeInterporting Excursions, ReserveInterporting Restaurants, "
				+ "LandingPageNoticeInterporting Restaurants, PartialCalendarInterporting PersonalCalendar, ", asked.toString());
		assertTrue(settings().getIsInterporting());
		assertEquals(MESSAGE, settings().getRegisterInterporting());
		assertEquals(MESSAGE, settings().getRestaurantsLandingPageInterporting());
		// The answers to those calls end up in the settings, one per interporting message.
		assertEquals(MESSAGE, settings().getPersonalCalendarInterporting());
	}

	@Test
	public void unregistersAndHomeAsksToRegisterAgain()
	{
		connect(true);
		Register register = open(Register.class, new Intent());
		waitFor("the registered guest", () -> texts(register.findViewById(R.id.Settings_Register_RegisteredContainer)).contains("Jane Sailor"));
		// When registered, the same button reads Unregister.
		assertEquals(register.getString(R.string.Settings_Register_UnregisterButton), ((TextView) register.findViewById(R.id.Settings_Register_RegisterButton)).getText().toString());
		register.findViewById(R.id.Settings_Register_RegisterButton).performClick();
		waitFor("the register form", () -> register.findViewById(R.id.Settings_Register_UnregisteredPersonalInfoContainer).getVisibility() == View.VISIBLE);
		assertEquals(1, ship.requests("UnregisterDevice").size());
		assertFalse(settings().getIsRegistered());
		assertEquals("", settings().getGuestName());
		// After unregistering, the state matches flags 4 | 32, the same as after a 2003 answer
		// below.
		assertTrue(settings().compareConnectionState(4 | 32));

		HomePage home = open(HomePage.class, new Intent());
		waitFor("the register prompt", () -> texts(home.getWindow().getDecorView()).contains(home.getString(R.string.FullMenu_HomePage_PleaseRegisterText)));
	}

	@Test
	public void refusedUnregisterKeepsTheGuest()
	{
		connect(true);
		// A refusal with code 1000 must not change the stored registration.
		ship.answer("CoreService", "UnregisterDevice", "{\"ResponseHeader\":{\"IsSuccess\":false,\"ErrorCode\":1000}}");
		Register register = open(Register.class, new Intent());
		waitFor("the registered guest", () -> texts(register.findViewById(R.id.Settings_Register_RegisteredContainer)).contains("Jane Sailor"));
		register.findViewById(R.id.Settings_Register_RegisterButton).performClick();
		waitFor("the error", () -> texts(register.findViewById(R.id.Settings_Register_InlineErrorContainer)).contains(register.getString(R.string.Settings_Register_UnregisterError)));
		// The state still matches flag 16 alone and the guest name is kept.
		assertTrue(settings().compareConnectionState(16));
		assertEquals("Jane Sailor", settings().getGuestName());
	}

	@Test
	public void answer2003FromAnyCallUnregistersTheDevice()
	{
		connect(true);
		ship.answer("CoreService", "GetSystemMessage", NOT_REGISTERED);
		// Any screen's call will do; here the notice screen's GetSystemMessage gets the 2003
		// answer.
		open(InterportingNotification.class, new Intent(app(), InterportingNotification.class).putExtra("Section", "Excursions"));
		waitFor("the device to be unregistered", () -> settings().compareConnectionState(4 | 32));
		assertEquals("", settings().getGuestName());
		// Being unregistered this way also leads to a GetMenuGroupList request.
		waitFor("the menu refresh", () -> !ship.requests("GetMenuGroupList").isEmpty());
	}

	@Test
	public void errorDialogWith2003ShowsTheMessageAndUnregisters()
	{
		connect(true);
		// When GetRoomGuests is refused with 2003, the error dialog shows "code: description" and
		// the device is unregistered too.
		ship.answer("CoreService", "GetRoomGuests", NOT_REGISTERED);
		open(CalendarLanding.class, new Intent(app(), CalendarLanding.class).putExtra("module_code", "PersonalCalendar"));
		waitFor("the error dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("2003: This device is not registered."));
		assertTrue(settings().compareConnectionState(4 | 32));
	}
}
