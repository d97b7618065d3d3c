/*
 * Tests the call history tab of SipHome against a real SipCallLogDataSource. Entries are inserted
 * first, and then the tab is opened with a "tab" extra of CallHistory. Rows are built through the
 * list adapter and checked for their text and their call-type icon. One test logs a call while the
 * empty log is open, which reaches the screen through a CALL_PROCESSED local broadcast. Another
 * taps a row, which must start a call to that row's number.
 */
package bralaLin.Sip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.daldaro.service.sip.SipEngine;
import com.daldaro.sqlite.CallLogEntry;
import com.daldaro.sqlite.SipCallLogDataSource;
import com.taldevel.iq.R;

import org.junit.Test;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class CallLogTest extends SipTest
{
	@Test
	public void listsCallsByTypeAndMarksMissedCallsRead() throws Exception
	{
		connectSip(true);
		SipCallLogDataSource log = new SipCallLogDataSource(app());
		// The three calls are 10 minutes apart, and the list is expected newest first, so the
		// 10-minute-old outgoing call comes first. The last argument is shown as mm:ss seconds:
		// 125 gives 02:05 and 42 gives 00:42.
		log.insert("", "8216", minutesAgo(30), CallLogEntry.CallType.Incoming, 125);
		log.insert("", "8218", minutesAgo(20), CallLogEntry.CallType.IncomingMissed, 0);
		log.insert("", "4000", minutesAgo(10), CallLogEntry.CallType.Outgoing, 42);

		// as the missed-call notification opens it
		SipHome home = openSipHome(new Intent().putExtra("tab", "CallHistory"));
		assertEquals(SipHome.TAB_TAG_CALL_HISTORY, home._tabHost.getCurrentTabTag());
		ListView list = tab(home).findViewById(R.id.Sip_List);
		assertEquals(3, list.getAdapter().getCount());
		assertRow(list, 0, "00:42\nUnknown\nExt: \n4000\n", R.drawable.outgoing_call);
		assertRow(list, 1, "00:00\nUnknown\nExt: \n8218\n", R.drawable.missed_call);
		assertRow(list, 2, "02:05\nUnknown\nExt: \n8216\n", R.drawable.received_call);
		// Opening the tab marks the one unread missed call as read, so the count drops to 0 and
		// the tab badge hides.
		assertEquals(0, log.getNotReadIncomingMissedCount());
		assertEquals(View.GONE, home.findViewById(R.id.Sip_SipHome_MissedCallsTabBadgeText).getVisibility());
	}

	@Test
	public void aCallEndedWhileTheEmptyLogIsOpenShowsInIt() throws Exception
	{
		connectSip(true);
		SipHome home = openSipHome(new Intent().putExtra("tab", "CallHistory"));
		View noCalls = tab(home).findViewById(R.id.Sip_CallLog_NoCalls);
		assertEquals(View.VISIBLE, noCalls.getVisibility());
		// as the SIP service logs a call and tells the open screens
		new SipCallLogDataSource(app()).insert("", "8216", minutesAgo(1), CallLogEntry.CallType.Outgoing, 42);
		LocalBroadcastManager.getInstance(app()).sendBroadcast(new Intent(Common.CALL_PROCESSED));
		// LocalBroadcastManager delivers on the main looper, so the looper must be idled before
		// the list can reflect the new entry.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = tab(home).findViewById(R.id.Sip_List);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, noCalls.getVisibility());
		assertRow(list, 0, "00:42\nUnknown\nExt: \n8216\n", R.drawable.outgoing_call);
	}

	private static GregorianCalendar minutesAgo(int minutes)
	{
		GregorianCalendar time = new GregorianCalendar();
		time.add(Calendar.MINUTE, -minutes);
		return time;
	}

	private static void assertRow(ListView list, int position, String texts, int callTypeImage)
	{
		View row = list.getAdapter().getView(position, null, list);
		// the first text is the time of the call
		assertEquals(texts, texts(row).replaceFirst("^[^\\n]*\\n", ""));
		assertEquals(callTypeImage, shadowOf(((ImageView) row.findViewById(R.id.Sip_CallLog_CallTypeImage)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void tappingACallCallsBack() throws Exception
	{
		connectSip(true);
		new SipCallLogDataSource(app()).insert("", "8216", minutesAgo(5), CallLogEntry.CallType.IncomingMissed, 0);
		SipHome home = openSipHome(new Intent().putExtra("tab", "CallHistory"));
		ListView list = tab(home).findViewById(R.id.Sip_List);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals("8216", nextStartedActivity().getStringExtra(SipEngine.OUTGOING_NUMBER));
	}
}
