/*
 * Gives the excursion tests helpers that read all the text of a screen or of the latest dialog and
 * that tap a view found by its text.
 */
package bralaLin.Excursions;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldevel.iq.AppTest;

import org.robolectric.shadows.ShadowDialog;

/** Helpers of the excursion screens' tests: finding views by their text and tapping them as a user would. */
abstract class ExcursionsTest extends AppTest
{
	static String shown(Activity screen)
	{
		return texts(screen.getWindow().getDecorView());
	}

	static Dialog dialog()
	{
		return ShadowDialog.getLatestDialog();
	}

	static String dialogTexts()
	{
		// This fails with a NullPointerException when no dialog has been shown yet, so the waits
		// check dialog() for null first.
		return texts(dialog().getWindow().getDecorView());
	}

	/** Taps the view showing text: the tap lands on the nearest view that listens for clicks. */
	static void tap(View root, String text)
	{
		View view = withText(root, text);
		assertNotNull("no view shows " + text, view);
		// The climb expects some ancestor to listen. A text inside a row reaches the row's
		// clickable container.
		while (!view.hasOnClickListeners())
		{
			view = (View) view.getParent();
		}
		view.performClick();
	}
}
