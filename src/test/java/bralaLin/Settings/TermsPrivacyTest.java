/*
 * Opens the Terms and Privacy screens with the module code and name extras they are launched with.
 * It checks that each screen's WebView last loaded its bundled raw HTML page through an
 * android_res URL. raw reads the same resource from the app's resources as UTF-8, so the test also
 * confirms that each page file holds its expected heading.
 */
package bralaLin.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.taldevel.iq.AppTest;
import com.taldevel.iq.R;

import org.junit.Test;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class TermsPrivacyTest extends AppTest
{
	private static String raw(int id) throws IOException
	{
		// try-with-resources closes the raw stream even when reading throws.
		try (InputStream in = app().getResources().openRawResource(id))
		{
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void showTheBundledPages() throws IOException
	{
		Terms terms = open(Terms.class, new Intent(app(), Terms.class).putExtra("module_code", "TermsAndConditions").putExtra("module_name", "Terms & Conditions"));
		assertEquals("file:///android_res/raw/royaliq_terms.htm", shadowOf((WebView) terms.findViewById(R.id.Settings_Terms_Terms)).getLastLoadedUrl());
		assertTrue(raw(R.raw.royaliq_terms).contains("Terms of Use"));

		Privacy privacy = open(Privacy.class, new Intent(app(), Privacy.class).putExtra("module_code", "PrivacyPolicy").putExtra("module_name", "Privacy Policy"));
		assertEquals("file:///android_res/raw/royaliq_privacypolicy.htm", shadowOf((WebView) privacy.findViewById(R.id.Settings_Privary_Privary)).getLastLoadedUrl());
		assertTrue(raw(R.raw.royaliq_privacypolicy).contains("Privacy Policy"));
	}
}
