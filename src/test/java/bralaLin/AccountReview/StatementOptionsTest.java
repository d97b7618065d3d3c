/*
 * Tests the statement options screen as reached from the account screen. The account's options
 * button appears only after GetOptions allows it. Its click starts StatementOptions with both
 * enable flags as extras, and that screen then loads the guest's saved address. One test walks
 * address validation and a successful save through to the saved page and back. The other checks
 * that a refused save shows the server's code and message and re-enables the form.
 */
package bralaLin.AccountReview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taldevel.iq.AppTest;
import com.taldevel.iq.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import bralaLin.Controls.Checkbox;
import bralaLin.Controls.DigiErrorDialog;

public class StatementOptionsTest extends AppTest
{
	/** Opens the account as the menu does and taps Statement Options once GetOptions allows it. */
	private StatementOptions openFromTheAccount()
	{
		connect(true);
		Intent intent = new Intent(app(), AccountReviewLanding.class);
		intent.putExtra("module_code", "AccountReview");
		intent.putExtra("ModuleNameOverride", "Onboard Account");
		intent.putExtra("module_name", "Onboard Account");
		AccountReviewLanding account = open(AccountReviewLanding.class, intent);
		View button = account.findViewById(R.id.AccountReview_StatementOptions);
		// The button becomes visible only once GetOptions has answered, so the click has to wait
		// for it.
		waitFor("the statement options button", () -> button.getVisibility() == View.VISIBLE);
		button.performClick();
		// Robolectric records a started activity instead of launching it, so the intent is taken
		// here and opened by hand.
		Intent options = nextStartedActivity();
		assertEquals(StatementOptions.class.getName(), options.getComponent().getClassName());
		// Both reads default to false, so true proves that the extras were set.
		assertTrue(options.getBooleanExtra("EnableEmail", false));
		assertTrue(options.getBooleanExtra("EnablePaperless", false));
		StatementOptions screen = open(StatementOptions.class, options);
		// Waiting for the loaded address means the options fetch has finished before the test
		// edits anything.
		waitFor("the guest's statement options", () -> email(screen).getText().toString().equals("jane.sailor@example.com"));
		return screen;
	}

	private static EditText email(StatementOptions screen)
	{
		return screen.findViewById(R.id.AccountReview_StatementOptions_EmailAddress);
	}

	private static String shownError()
	{
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Returns an empty string unless the latest dialog is a showing error dialog, so
		// assertions compare text and never get null.
		return dialog instanceof DigiErrorDialog && dialog.isShowing() ? texts(dialog.findViewById(R.id.ErrorDialogMessage)).trim() : "";
	}

	@Test
	public void editsAndSavesTheOptionsAfterRefusingAMalformedAddress()
	{
		StatementOptions screen = openFromTheAccount();
		Checkbox byEmail = screen.findViewById(R.id.AccountReview_StatementOptions_EmailStatement);
		Checkbox paperless = screen.findViewById(R.id.AccountReview_StatementOptions_PaperlessStatement);
		View submit = screen.findViewById(R.id.AccountReview_StatementOptions_SubmitButton);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.AccountReview_StatementOptions_EmailStatementLayout).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.AccountReview_StatementOptions_PaperlessStatementLayout).getVisibility());
		// Loaded state: email on, paperless off, submit enabled.
		assertTrue(byEmail.getIsChecked());
		assertFalse(paperless.getIsChecked());
		assertTrue(submit.isEnabled());

		email(screen).setText("jane.sailor.example.com");
		// An address with no @ disables submit while it is typed.
		assertFalse(submit.isEnabled());
		email(screen).setText("jane.sailor@example");
		// This address has an @ but no dot after it. Submit stays enabled, yet the click is
		// refused with a message and no request is sent.
		submit.performClick();
		assertEquals("Please enter a valid email address.", shownError());
		assertEquals(0, ship.requests("SetStatementOptions").size());
		// Dismissed so that the next dialog check does not read this one.
		ShadowDialog.getLatestDialog().dismiss();

		email(screen).setText("jane@aurora.example.com");
		// Tapping paperless turns it on. Email stays on, so both flags are sent as true.
		paperless.performClick();
		submit.performClick();
		// The test waits for both the request and the next screen's start, since the save
		// completes asynchronously.
		waitFor("the saved page", () -> ship.requests("SetStatementOptions").size() == 1 && shadowOf(app()).peekNextStartedActivity() != null);
		JsonObject sent = JsonParser.parseString(ship.requests("SetStatementOptions").get(0).body).getAsJsonObject();
		assertEquals(1001, sent.get("GuestId").getAsInt());
		// The guest id goes at the top level of the request and the options are nested under
		// StatementOptions.
		JsonObject options = sent.getAsJsonObject("StatementOptions");
		assertEquals("jane@aurora.example.com", options.get("EmailAddress").getAsString());
		assertTrue(options.get("EnableEmail").getAsBoolean());
		assertTrue(options.get("EnablePaperless").getAsBoolean());
		Intent saved = nextStartedActivity();
		assertEquals(StatementOptionsSaved.class.getName(), saved.getComponent().getClassName());

		StatementOptionsSaved done = open(StatementOptionsSaved.class, saved);
		// The saved page's close button returns to the account screen by starting it again.
		done.findViewById(R.id.AccountReview_StatementOptionsSaved_CloseButton).performClick();
		assertEquals(AccountReviewLanding.class.getName(), nextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aRefusedSaveShowsTheServersMessageAndLetsTheGuestTryAgain()
	{
		StatementOptions screen = openFromTheAccount();
		// Set before the click so that the save receives this refusal.
		ship.answer("AccountReviewService", "SetStatementOptions", "{\"ResponseHeader\":{\"IsSuccess\":false,\"ErrorCode\":4001,\"ErrorDescription\":\"Statements cannot be changed after checkout.\"}}");
		View submit = screen.findViewById(R.id.AccountReview_StatementOptions_SubmitButton);
		submit.performClick();
		// Submit is disabled at once while the save is in flight.
		assertFalse(submit.isEnabled());
		// The shown message joins the error code and the description with a colon.
		waitFor("the server's message", () -> shownError().equals("4001: Statements cannot be changed after checkout."));
		// After the refusal the form is usable again and no screen was started.
		assertTrue(submit.isEnabled());
		assertTrue(email(screen).isEnabled());
		assertNull(shadowOf(app()).peekNextStartedActivity());
	}
}
