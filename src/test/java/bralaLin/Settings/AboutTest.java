/*
 * Covers the About screen: its version text, and a hidden configuration dialog reached by holding
 * the title for five seconds and entering a password. hold() dispatches a down event, advances the
 * main looper's clock, then sends an up event with the same down time, so the press length is
 * exact; four seconds opens nothing. The configuration dialog shows the versions, the server
 * address and the error log. It can also override the server address, which resets registration. A
 * wrong password clears the field and shows an error, and one special input throws the test crash
 * exception.
 */
package bralaLin.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.daldaro.common.CrashlyticsTestException;
import com.daldaro.common.logging.Logger;
import com.taldevel.iq.AppTest;
import com.taldevel.iq.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class AboutTest extends AppTest
{
	private About openAbout()
	{
		return open(About.class, new Intent(app(), About.class).putExtra("module_code", "About").putExtra("module_name", "About"));
	}

	/** Presses the title, lets the time pass, and lets go. */
	private static void hold(About about, int seconds)
	{
		View title = about.findViewById(R.id.Settings_About_AboutTitle);
		long now = SystemClock.uptimeMillis();
		// Both events share the down time, so the gesture lasts exactly the idled span; 0,0 lies
		// inside the title.
		title.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// idleFor advances the paused main looper's clock and runs whatever falls due in that
		// span, such as a delayed long-press callback.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		title.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
	}

	private static Dialog enterPassword(About about, String password)
	{
		hold(about, 5);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The latest dialog must be the password dialog, which its title proves before typing.
		assertTrue(texts(dialog.getWindow().getDecorView()).contains(about.getString(R.string.Settings_About_ConfigurationPasswordDialogTitle)));
		((EditText) dialog.findViewById(R.id.Settings_About_ConfigurationPasswordEdit)).setText(password);
		dialog.findViewById(R.id.UserDialogPositiveButton).performClick();
		return dialog;
	}

	@Test
	public void showsTheAppVersion()
	{
		About about = openAbout();
		assertEquals("Version 1.0", texts(about.findViewById(R.id.Settings_About_AboutVersion)).trim());
	}

	@Test
	public void theWrittenPasswordOpensTheConfigurationWithTheErrorLog()
	{
		About about = openAbout();
		// a crash an earlier run wrote to the error log
		Logger.getInstance().logUnhandledError(new IllegalStateException("Chat server refused the login"));
		Dialog password = enterPassword(about, "<CONFIG_PASSWORD>");
		// A correct password closes its own dialog and leaves the configuration dialog as the
		// latest one.
		assertFalse(password.isShowing());
		Dialog config = ShadowDialog.getLatestDialog();
		assertTrue(config.isShowing());
		String shown = texts(config.getWindow().getDecorView());
		assertTrue(shown.contains(about.getString(R.string.Settings_About_ConfigurationDialogTitle)));
		assertTrue(shown.contains("Internal Version : 1.3"));
		assertTrue(shown.contains(ship.address()));
		String log = texts(config.findViewById(R.id.Settings_About_ConfigurationErrorLog));
		// Log entries are numbered, so the only entry starts with "1 - ".
		assertTrue(log.startsWith("1 - "));
		assertTrue(log.contains("Chat server refused the login"));
	}

	@Test
	public void configurationPointsTheAppAtAnotherServerAndUnregisters()
	{
		connect(true);
		About about = openAbout();
		enterPassword(about, "<CONFIG_PASSWORD>");
		Dialog config = ShadowDialog.getLatestDialog();
		View useOverride = config.findViewById(R.id.Settings_About_UseOverride);
		EditText address = config.findViewById(R.id.Settings_About_ConfigurationConnectAddressEdit);

		// The override starts on. The first click turns it off, disables the address field and
		// stores false at once; reading with a default of true proves the value was written.
		useOverride.performClick();
		assertFalse(address.isEnabled());
		assertFalse(app().getSharedPreferences("BralaLinConfig", Context.MODE_PRIVATE).getBoolean("useOverrideConnectAddress", true));
		useOverride.performClick();
		assertTrue(address.isEnabled());
		address.setText("http://10.0.0.9:8080");
		// The negative button applies the typed address. Afterwards the settings hold it, the
		// connection state matches flags 8 | 32, and the guest name is emptied.
		config.findViewById(R.id.UserDialogNegativeButton).performClick();

		assertFalse(config.isShowing());
		assertEquals("http://10.0.0.9:8080", settings().getConnectAddress());
		assertTrue(settings().compareConnectionState(8 | 32));
		assertEquals("", settings().getGuestName());
	}

	@Test
	public void shortPressOrWrongPasswordOpensNoConfiguration()
	{
		About about = openAbout();
		hold(about, 4);
		// After only four seconds no dialog was ever shown, so the latest dialog is still null.
		assertEquals(null, ShadowDialog.getLatestDialog());

		Dialog password = enterPassword(about, "secret");
		// A wrong password leaves its dialog open, shows an error dialog as the latest one, and
		// empties the field.
		assertTrue(password.isShowing());
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(about.getString(R.string.Settings_About_ConfigurationPasswordError)));
		assertEquals("", ((EditText) password.findViewById(R.id.Settings_About_ConfigurationPasswordEdit)).getText().toString());

		((EditText) password.findViewById(R.id.Settings_About_ConfigurationPasswordEdit)).setText("crash");
		// The special input makes the positive button throw the test crash exception from inside
		// performClick.
		assertThrows(CrashlyticsTestException.class, () -> password.findViewById(R.id.UserDialogPositiveButton).performClick());
	}
}
