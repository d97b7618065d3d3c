/*
 * Checks that the language list reads the ship's languages and marks the current one. Picking
 * another must save its code to the settings and to shared preferences, and switch both the
 * default locale and the resources configuration.
 */
package bralaLin.Settings;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.taldevel.iq.AppTest;
import com.taldevel.iq.R;

import org.junit.Test;

import java.util.Locale;

public class LanguagesTest extends AppTest
{
	/**
	 * Writes "Name|" per row and adds " *" before the bar on the row whose check graphic shows,
	 * e.g. "English *|Spanish|" when the first row is current.
	 */
	private static String checked(ListView list)
	{
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++)
		{
			View row = list.getChildAt(i);
			out.append(texts(row.findViewById(R.id.Settings_Languages_Name)).trim());
			out.append(row.findViewById(R.id.Settings_Languages_SelectedLanguageCheckGraphic).getVisibility() == View.VISIBLE ? " *|" : "|");
		}
		return out.toString();
	}

	@Test
	public void listsTheShipsLanguagesAndSavesAndAppliesTheChoice()
	{
		connect(false);
		Languages languages = open(Languages.class, new Intent(app(), Languages.class).putExtra("module_code", "Languages").putExtra("module_name", "Languages"));
		ListView list = languages.findViewById(R.id.Settings_Languages_List);
		assertEquals("English *|Spanish|", checked(list));

		// performItemClick runs the list's item listener just as a tap on row 1 would.
		list.performItemClick(list.getChildAt(1), 1, 0);
		assertEquals("English|Spanish *|", checked(list));
		assertEquals("SPA", settings().getLanguageCode());
		assertEquals("SPA", app().getSharedPreferences("BralaLinConfig", Context.MODE_PRIVATE).getString("languageCode", null));
		// The stored code SPA and the locale language es differ, so the screen converts one into
		// the other when it applies the choice.
		assertEquals("es", Locale.getDefault().getLanguage());
		assertEquals("es", app().getResources().getConfiguration().locale.getLanguage());
	}
}
