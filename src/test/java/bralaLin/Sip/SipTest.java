package bralaLin.Sip;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.daldaro.service.connect.DigiConnectionService;
import com.taldevel.iq.AppTest;
import com.taldevel.iq.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Collections;

import bralaLin.Common.Util;

/**
 * SIP screens on an Arm device (the only one DigiSipService runs the engine on), with SipHome's tabs
 * hosted as a device hosts them.
 */
@Config(shadows = {HostedTabs.RealTabHost.class, HostedTabs.RealTabSpec.class, HostedTabs.RealParent.class, HostedTabs.NoSdkSandbox.class})
public abstract class SipTest extends AppTest
{
	private String mArch;
	protected ActivityController<SipHome> mHome;

	@Before
	public void onArmDevice()
	{
		mArch = System.getProperty("os.arch");
		System.setProperty("os.arch", "aarch64");
		// the device's sounds: the app's notification tone and the phone's ringtone
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), Uri.parse("android.resource://" + app().getPackageName() + "/" + R.raw.notification)), new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), android.provider.Settings.System.DEFAULT_RINGTONE_URI), new ShadowMediaPlayer.MediaInfo(3000, 0));
		// the device's task list: the app's task, the call screen on top
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app(), IncomingCall.class);
		shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	@After
	public void restoreArch()
	{
		System.setProperty("os.arch", mArch);
	}

	/** A registered guest (extension 8214) connected to the ship as at start-up, SIP registered; paid is what the ship says of the package. */
	protected void connectSip(boolean paid)
	{
		connectShip(true, paid);
		waitFor("the SIP registration", () -> settings().getIsSipRegistered());
	}

	protected void connectShip(boolean registered, boolean paid)
	{
		ship.setRegistered(registered);
		ship.setPaid(paid);
		settings().setGuestExtension("8214");
		// with no property known yet the service looks the ship up first; the app's start then asks it to connect
		waitFor("the ship's address", () -> settings().compareConnectionState(4));
		DigiConnectionService.connectToProperty(app());
		// and the start's package check is done, so its refresh doesn't switch the tabs of a screen opened later
		// (an unregistered device drops the packages it got)
		waitFor("the connection", () -> settings().compareConnectionState(registered ? 20 : 36) && settings().getSipPackageState() == (paid ? 2 : 0)
				&& (settings().getModulePackages() != null || !registered));
		settle();
	}

	/** SipHome as the menu opens it (module code Sip through Util). */
	protected SipHome openSipHome(Intent extras) throws Exception
	{
		Intent intent = new Intent(app(), Util.getClassByModuleCode("Sip")).putExtra("module_code", "Sip").putExtra("ModuleNameOverride", "Phone");
		if (extras != null)
		{
			intent.putExtras(extras);
		}
		mHome = Robolectric.buildActivity(SipHome.class, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return mHome.get();
	}

	/** The ship authorizes a call to number. */
	protected static void authorize(String number)
	{
		ship.answer("SipService", "AuthorizeCall", "{\"ResponseHeader\": {\"ErrorCode\": 0, \"IsSuccess\": true}, \"PhoneNumber\": \"" + number + "\"}");
	}

	protected static void dial(View dialer, String number)
	{
		for (char digit : number.toCharArray())
		{
			dialer.findViewById(DIALER_KEYS[digit - '0']).performClick();
		}
	}

	private static final int[] DIALER_KEYS = { R.id.Sip_Dialer_Button0, R.id.Sip_Dialer_Button1, R.id.Sip_Dialer_Button2, R.id.Sip_Dialer_Button3, R.id.Sip_Dialer_Button4,
			R.id.Sip_Dialer_Button5, R.id.Sip_Dialer_Button6, R.id.Sip_Dialer_Button7, R.id.Sip_Dialer_Button8, R.id.Sip_Dialer_Button9 };

	/** The texts of the dialog shown last, or null when none shows. */
	protected static String shownDialog()
	{
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog == null || !dialog.isShowing() ? null : texts(dialog.getWindow().getDecorView());
	}

	/** The shown tab's own window (a tab activity's views are not found from SipHome's). */
	protected static View tab(SipHome home)
	{
		return home._tabHost.getCurrentView();
	}
}
