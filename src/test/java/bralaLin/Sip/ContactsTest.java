/*
 * Opens the address book, which is the second tab of SipHome, and waits for the list the app fills
 * from the ship's GetGuestExtensions answer. It then checks that the third row's action button
 * starts IncomingCall with that row's number and the guest's name as extras.
 */
package bralaLin.Sip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.daldaro.service.sip.SipEngine;
import com.taldevel.iq.R;

import org.junit.Test;

public class ContactsTest extends SipTest
{
	@Test
	public void callsAShipmateFromTheAddressBook() throws Exception
	{
		connectSip(true);
		SipHome home = openSipHome(null);
		home._tabHost.getTabWidget().getChildAt(1).performClick();
		ListView list = tab(home).findViewById(R.id.Common_System_AddressBookContactsList);
		// The adapter can still be null before the list is filled, so it is checked before its
		// count.
		waitFor("the guests' extensions", () -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		assertTrue(ship.requests("GetGuestExtensions").size() == 1);
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("Harbor Family\n8216\n", texts(row));
		row.findViewById(R.id.Common_System_AddressBookListItemActionButton).performClick();
		Intent started = nextStartedActivity();
		assertEquals(IncomingCall.class.getName(), started.getComponent().getClassName());
		assertEquals("8216", started.getStringExtra(SipEngine.OUTGOING_NUMBER));
		assertEquals("Tom Harbor", started.getStringExtra(SipEngine.OUTGOING_NAME));
	}
}
