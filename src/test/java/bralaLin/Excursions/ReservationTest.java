package bralaLin.Excursions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.taldevel.iq.R;

import org.junit.Test;

public class ReservationTest extends ExcursionsTest
{
	private Reservation mScreen;

	/** As the tour details' Book opens it. */
	private void openForTour()
	{
		connect(true);
		mScreen = open(Reservation.class, new Intent(app(), Reservation.class).putExtra("tour_id", 101));
		waitFor("the room's guests", () -> withText(page(R.id.Excursions_ReservationGuestAndQuantitySelection_GuestSelector), "John Sailor") != null);
	}

	private View page(int id)
	{
		return mScreen.findViewById(id);
	}

	private void click(int id)
	{
		mScreen.findViewById(id).performClick();
	}

	@Test
	public void booksATourForChosenGuests()
	{
		openForTour();
		assertTrue(ship.requests("GetTour").get(0).body.contains("\"TourId\":101"));
		View guests = page(R.id.Excursions_ReservationGuestAndQuantitySelection_GuestSelector);
		assertEquals("REEF SNORKEL ADVENTURE", ((android.widget.TextView) page(R.id.Excursions_ReservationGuestAndQuantitySelection_TourNameLabel)).getText().toString());

		// another guest, found by room and last name
		click(R.id.Excursions_ReservationGuestAndQuantitySelection_AddMoreButton);
		EditText room = dialog().findViewById(R.id.Reservation_AdditionalGuests_RoomNumber);
		EditText lastName = dialog().findViewById(R.id.Reservation_AdditionalGuests_LastName);
		room.requestFocus();
		room.setText("9120");
		lastName.requestFocus();
		lastName.setText("Voyager");
		dialog().findViewById(R.id.Reservation_AdditionalGuests_Search).performClick();
		waitFor("the found guest", () -> withText(dialog().getWindow().getDecorView(), "Mary Voyager") != null);
		assertTrue(ship.requests("GetGuest").get(0).body.contains("\"LastName\":\"Voyager\""));
		assertTrue(ship.requests("GetGuest").get(0).body.contains("\"RoomNumber\":\"9120\""));
		tap(dialog().getWindow().getDecorView(), "Mary Voyager");
		dialog().findViewById(R.id.Reservation_AdditionalGuests_Save).performClick();
		waitFor("the added guest", () -> withText(guests, "Mary Voyager") != null);
		tap(guests, "Jane Sailor");
		click(R.id.Excursions_ReservationGuestAndQuantitySelection_Next);

		// date and time
		waitFor("the times", () -> withText(page(R.id.Excursions_ReservationDateTimeSelection_accordionContainer), "9:00 AM") != null);
		assertTrue(ship.requests("GetAvailability").get(0).body.contains("\"GuestIds\":[1001,1003],\"TotalGuestCount\":2,\"TourId\":101"));
		tap(page(R.id.Excursions_ReservationDateTimeSelection_accordionContainer), "9:00 AM");

		// preferences: each guest starts on the first option
		View preferences = page(R.id.Excursions_ReservationPreferenceSelection_PreferenceContainer);
		waitFor("the preferences", () -> texts(preferences).contains("MARY VOYAGER"));
		assertEquals("JANE SAILOR\nApply to all guests\nBeginner\nMARY VOYAGER\nBeginner\n", texts(preferences));
		tap(preferences, "Beginner");
		ListView options = dialog().findViewById(R.id.Excursions_ReservationPreferenceSelection_Picker);
		waitFor("the options", () -> options.getChildCount() == 2);
		options.performItemClick(options.getChildAt(1), 1, 0);
		waitFor("the choice", () -> texts(preferences).endsWith("Experienced\nMARY VOYAGER\nBeginner\n"));
		click(R.id.Excursions_ReservationPreferenceSelection_NextButton);

		// restrictions: every guest must meet them
		View restrictions = page(R.id.Excursions_ReservationRestrictions_RestrictionsContainer);
		waitFor("the restrictions", () -> texts(restrictions).contains("Mary Voyager"));
		assertFalse(page(R.id.Excursions_ReservationRestrictions_NextButton).isEnabled());
		for (int i = 0; i < 2; i++)
		{
			((android.view.ViewGroup) restrictions).getChildAt(i).findViewById(R.id.Excursions_ReservationRestrictions_AcceptButton).performClick();
		}
		click(R.id.Excursions_ReservationRestrictions_NextButton);

		// summary: the total, the cancel policy, then the purchase
		waitFor("the total", () -> shown(mScreen).contains("A total of $158.00 will be charged to your onboard account."));
		waitFor("the cancel policy", () -> shown(mScreen).contains("Reservations can be changed or cancelled at Guest Services on Deck 5."));
		assertTrue(ship.requests("ComputePurchaseTotal").get(0).body.contains("\"TourId\":101,\"TourTimeId\":1001,\"TourTimePmsKey\":\"T101-0900\""));
		assertTrue(ship.requests("GetSystemMessage").get(0).body.contains("\"Key\":\"ReservationCancelOption\""));
		assertTrue(shown(mScreen).contains("Tour booked for these guests:\nJane Sailor\nMary Voyager\non Day 3"));
		click(R.id.Excursions_ReservationSummary_ReserveButton);
		waitFor("the thank you", () -> dialog().isShowing() && dialogTexts().contains("Thank you!"));
		assertTrue(dialogTexts().contains("Reef Snorkel Adventure is booked for Day 3"));
		String purchase = ship.requests("MakePurchase").get(0).body;
		assertTrue(purchase.contains("\"TourId\":101,\"TourTimeId\":1001,\"TourTimePmsKey\":\"T101-0900\""));
		assertTrue(purchase.contains("\"Id\":1001,") && purchase.contains("\"Id\":1003,") && !purchase.contains("\"Id\":1002,"));
		dialog().findViewById(R.id.Excursions_Reservation_ConfirmDialogOkButton).performClick();
		assertTrue(mScreen.isFinishing());
	}
}
