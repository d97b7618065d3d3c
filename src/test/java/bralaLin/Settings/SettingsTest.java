/*
 * Opens the Settings screen and checks that its list shows four labels in order. It then clicks
 * each row and expects that click to start the activity at the same index in opens.
 */
package bralaLin.Settings;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.taldevel.iq.AppTest;
import com.taldevel.iq.R;

import org.junit.Test;

public class SettingsTest extends AppTest
{
	@Test
	public void listsTheSettingsScreensAndOpensEach()
	{
		Settings screen = open(Settings.class, new Intent(app(), Settings.class));
		ListView list = screen.findViewById(R.id.Settings_Settings_List);
		assertEquals("Languages\nAbout\nTerms & Conditions\nRegister\n", texts(list));
		Class<?>[] opens = { Languages.class, About.class, Terms.class, Register.class };
		for (int i = 0; i < opens.length; i++)
		{
			list.performItemClick(list.getChildAt(i), i, 0);
			// Each click is checked against the class name of the activity it started, before the
			// next row is clicked.
			assertEquals(opens[i].getName(), nextStartedActivity().getComponent().getClassName());
		}
	}
}
