package bralaLin.Sip;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.daldaro.service.connect.DigiConnectionService;
import com.taldevel.iq.AppTest;
import com.taldevel.iq.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import bralaLin.Common.Util;

/**
 * SIP screens on an Arm device (the only one DigiSipService runs the engine on), with SipHome's tabs
 * hosted as a device hosts them.
 */
@Config(shadows = {HostedTabs.RealTabHost.class, HostedTabs.RealTabSpec.class, HostedTabs.RealParent.class, HostedTabs.NoSdkSandbox.class})
public abstract class SipTest extends AppTest
{
	private String mArch;

	@Before
	public void onArmDevice()
	{
		mArch = System.getProperty("os.arch");
		System.setProperty("os.arch", "aarch64");
		// the device's sounds: the app's notification tone and the phone's ringtone
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), Uri.parse("android.resource://" + app().getPackageName() + "/" + R.raw.notification)), new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), android.provider.Settings.System.DEFAULT_RINGTONE_URI), new ShadowMediaPlayer.MediaInfo(3000, 0));
	}

	@After
	public void restoreArch()
	{
		System.setProperty("os.arch", mArch);
	}

	/** A registered guest (extension 8214) on the ship, SIP registered; paid is what the ship says of the package. */
	protected void connectSip(boolean paid)
	{
		ship.setRegistered(true);
		// with no property known yet the service looks the ship up first; the app's start then asks it to connect
		waitFor("the ship's address", () -> settings().compareConnectionState(4));
		DigiConnectionService.connectToProperty(app());
		connect(true);
		ship.setPaid(paid);
		waitFor("the SIP registration", () -> settings().getIsSipRegistered() && settings().getSipPackageState() == (paid ? 2 : 0));
	}

	/** SipHome as the menu opens it (module code Sip through Util). */
	protected SipHome openSipHome(Intent extras) throws Exception
	{
		Intent intent = new Intent(app(), Util.getClassByModuleCode("Sip")).putExtra("module_code", "Sip").putExtra("ModuleNameOverride", "Phone");
		if (extras != null)
		{
			intent.putExtras(extras);
		}
		return open(SipHome.class, intent);
	}

	/** The shown tab's own window (a tab activity's views are not found from SipHome's). */
	protected static View tab(SipHome home)
	{
		return home._tabHost.getCurrentView();
	}
}
