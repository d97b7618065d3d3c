package bralaLin.Settings;

import static org.junit.Assert.assertNotNull;

import android.widget.ListView;

import com.taldevel.iq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest
{
	@Test
	public void opensInFrame()
	{
		Settings screen = Robolectric.buildActivity(Settings.class).setup().get();
		ListView list = screen.findViewById(R.id.Settings_Settings_List);
		assertNotNull(list);
		System.out.println("rows " + list.getAdapter().getCount());
	}
}
