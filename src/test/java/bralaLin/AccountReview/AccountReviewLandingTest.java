/*
 * Robolectric tests for the onboard account screen. Each test connects to the test ship server and
 * opens the screen with the same extras the side menu passes. It then reads the visible text and
 * the JSON bodies the ship server recorded. Replies for a service method are set with ship.answer
 * before the tap that sends the request. The first test walks through the guest filter, the day
 * filter and back to all days. It counts GetAccountDataGrouped calls to show that the last step is
 * drawn without a new request.
 */
package bralaLin.AccountReview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taldevel.iq.AppTest;
import com.taldevel.iq.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import standin.ship.ShipServer;

public class AccountReviewLandingTest extends AppTest
{
	/**
	 * Reply for the second guest: one day with one debit. The {{today-1}} and {{ticks-1}} markers
	 * place that day one day back, which is why the day picker's expected label below is built
	 * from LocalDate.now().minusDays(1).
	 */
	private static final String JOHNS_ACCOUNT = "{\"ResponseHeader\":{\"IsSuccess\":true,\"ErrorCode\":0},\"AccountData\":{\"GuestName\":\"John Sailor\","
			+ "\"Total\":{\"Text\":\"$125.00\"},\"Days\":[{\"Day\":{\"DayId\":1,\"DayNumber\":1,\"DayName\":\"Miami, Florida\",\"ISOFormat\":\"{{today-1}}T00:00:00Z\",\"Ticks\":{{ticks-1}}},"
			+ "\"Transactions\":[{\"Description\":\"Chops Grille Dinner\",\"GuestId\":1002,\"DebitAmount\":{\"Text\":\"$125.00\"}}]}]}}";

	/** Opened as the side menu's Onboard Account item opens it. */
	private AccountReviewLanding openAccount()
	{
		// Connecting first gives the screen a session to load with. Waiting for the updated-at
		// time means the first account load has finished before any assertion reads the screen.
		connect(true);
		AccountReviewLanding account = open();
		waitFor("the updated-at line", () -> texts(account.findViewById(R.id.AccountReview_RefreshInfo)).contains("10:30 AM"));
		return account;
	}

	private AccountReviewLanding open()
	{
		// Same three extras as the menu entry: the module code picks the account module, and both
		// name extras carry the same title.
		Intent intent = new Intent(app(), AccountReviewLanding.class);
		intent.putExtra("module_code", "AccountReview");
		intent.putExtra("ModuleNameOverride", "Onboard Account");
		intent.putExtra("module_name", "Onboard Account");
		return open(AccountReviewLanding.class, intent);
	}

	private static String account(AccountReviewLanding screen)
	{
		// All text under the account container as one newline-separated string, used to check
		// which transactions are listed and in what order.
		return texts(screen.findViewById(R.id.AccountReview_WidgetAccountReviewContainer));
	}

	/** Taps a picker button and then the row of its list at position. */
	private void pick(AccountReviewLanding screen, int button, int position, String row)
	{
		screen.findViewById(button).performClick();
		// The button opens a list dialog, so the latest dialog is taken as the picker.
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = dialog.findViewById(R.id.ListPicker);
		// The row's label is checked before clicking, so a shifted list fails here rather than in
		// a later assertion. performItemClick needs the row view, its position and its id, so the
		// adapter supplies each one.
		assertEquals(row, texts(list.getAdapter().getView(position, null, list)).trim());
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
	}

	private static JsonObject lastBody(String method)
	{
		List<ShipServer.Request> requests = ship.requests(method);
		// Only the newest request matters, because earlier calls with other filters stay in the
		// list. get(size - 1) throws if nothing was recorded for the method.
		return JsonParser.parseString(requests.get(requests.size() - 1).body).getAsJsonObject();
	}

	@Test
	public void showsTheAccountByDayAndFiltersByGuestAndDay()
	{
		AccountReviewLanding screen = openAccount();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.AccountReview_ScrollView).getVisibility());
		assertEquals("Jane Sailor", texts(screen.findViewById(R.id.AccountReview_TxtGuestName)).trim());
		assertEquals("Account Balance: $143.75", texts(screen.findViewById(R.id.AccountReview_AccountTotal)).trim());
		assertEquals("Updated at 10:30 AM", texts(screen.findViewById(R.id.AccountReview_RefreshInfo)).trim());
		String legend = texts(screen.findViewById(R.id.AccountReview_WidgetLegendContainer));
		assertTrue(legend, legend.contains("Jane Sailor") && legend.contains("John Sailor") && !legend.contains("All Guests"));
		String days = account(screen);
		// (?s) lets .* cross newlines, so the regex checks the order of days and transactions
		// across the whole text. Each amount sits on the line after its description, and a credit
		// shows as a negative amount.
		assertTrue(days, days.matches("(?s).*Miami, Florida.*Welcome Aboard Cocktail\n\\$18\\.75.*Chops Grille Dinner\n\\$125\\.00.*At Sea.*Spa Treatment.*Onboard Credit\n-\\$25\\.00.*"));
		// The first load carries no guest filter, so no GuestId is sent.
		assertFalse(lastBody("GetAccountDataGrouped").has("GuestId"));

		// Set before the pick so that the filtered request gets the second guest's reply.
		ship.answer("AccountReviewService", "GetAccountDataGrouped", JOHNS_ACCOUNT);
		// Row 2 of the guest list. Its label is shown upper-cased.
		pick(screen, R.id.AccountReview_WidgetFilter_GuestPicker, 2, "JOHN SAILOR");
		waitFor("John's account", () -> !account(screen).contains("Spa Treatment") && account(screen).contains("Chops Grille Dinner"));
		// The filter sends that guest's id, 1002, the same id carried by the reply's transaction.
		assertEquals(1002, lastBody("GetAccountDataGrouped").get("GuestId").getAsInt());
		assertEquals("JOHN SAILOR", texts(screen.findViewById(R.id.AccountReview_WidgetFilter_GuestPicker)).trim());
		assertEquals("John Sailor", texts(screen.findViewById(R.id.AccountReview_TxtGuestName)).trim());

		// The day row's label is yesterday's date as MMM d, a slash and the upper-cased day name
		// from the reply.
		String miami = LocalDate.now().minusDays(1).format(DateTimeFormatter.ofPattern("MMM d")) + " / MIAMI, FLORIDA";
		pick(screen, R.id.AccountReview_WidgetFilter_DayPicker, 1, miami);
		// Three requests by now: the first load, the guest filter and this day filter.
		waitFor("the day's request", () -> ship.requests("GetAccountDataGrouped").size() == 3);
		JsonObject day = lastBody("GetAccountDataGrouped");
		// The day filter sends DayId 1 from the reply under the field name ItinineraryDayID,
		// together with the guest id kept from the earlier guest pick.
		assertEquals(1, day.get("ItinineraryDayID").getAsInt());
		assertEquals(1002, day.get("GuestId").getAsInt());
		waitFor("the day's rows", () -> account(screen).contains("Chops Grille Dinner"));
		assertEquals(miami, texts(screen.findViewById(R.id.AccountReview_WidgetFilter_DayPicker)).trim());

		// all days again: redrawn from the guest's last answer, without asking the server
		pick(screen, R.id.AccountReview_WidgetFilter_DayPicker, 0, "ALL DAYS");
		// The test waits on the button text rather than on a request, because no request is
		// expected here.
		waitFor("the day button", () -> texts(screen.findViewById(R.id.AccountReview_WidgetFilter_DayPicker)).trim().equals("ALL DAYS"));
		assertTrue(account(screen).contains("Chops Grille Dinner"));
		// Still three requests, so returning to all days did not call the server again.
		assertEquals(3, ship.requests("GetAccountDataGrouped").size());
	}

	@Test
	public void aRefusedGuestListShowsTheServersMessageAndClosesTheAccount()
	{
		connect(true);
		// A refused guest list: IsSuccess is false, with an error code and a description.
		ship.answer("CoreService", "GetRoomGuests", "{\"ResponseHeader\":{\"IsSuccess\":false,\"ErrorCode\":3001,\"ErrorDescription\":\"The folio is not available.\"}}");
		AccountReviewLanding screen = open();
		// The dialog must show the server's own description text.
		waitFor("the server's message", () -> ShadowDialog.getLatestDialog().isShowing()
				&& texts(ShadowDialog.getLatestDialog().findViewById(R.id.ErrorDialogMessage)).contains("The folio is not available."));
		// Once the guest list fails, the account data is never requested.
		assertEquals(0, ship.requests("GetAccountDataGrouped").size());
		ShadowDialog.getLatestDialog().findViewById(R.id.ErrorDialogButton).performClick();
		// isFinishing is polled because the screen may finish after the click returns.
		waitFor("the account to close", screen::isFinishing);
	}

	@Test
	public void withoutEmailStatementsTheOptionsButtonStaysHidden()
	{
		connect(true);
		// Email statements are turned off while paperless stays on. The button hides because email
		// is off.
		ship.answer("AccountReviewService", "GetOptions", "{\"ResponseHeader\":{\"IsSuccess\":true,\"ErrorCode\":0},\"Options\":{\"EnableEmailStatement\":false,\"EnablePaperlessStatement\":true}}");
		AccountReviewLanding screen = open();
		waitFor("the updated-at line", () -> texts(screen.findViewById(R.id.AccountReview_RefreshInfo)).contains("10:30 AM"));
		// GetOptions is asked exactly once for this opening.
		assertEquals(1, ship.requests("GetOptions").size());
		assertEquals(View.GONE, screen.findViewById(R.id.AccountReview_StatementOptions).getVisibility());
	}
}
