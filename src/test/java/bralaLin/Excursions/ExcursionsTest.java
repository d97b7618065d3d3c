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
		return texts(dialog().getWindow().getDecorView());
	}

	/** The first shown text view under root whose text is text. */
	static TextView withText(View root, String text)
	{
		if (root.getVisibility() != View.VISIBLE)
		{
			return null;
		}
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(text))
		{
			return (TextView) root;
		}
		if (root instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
			{
				TextView found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null)
				{
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the view showing text: the tap lands on the nearest view that listens for clicks. */
	static void tap(View root, String text)
	{
		View view = withText(root, text);
		assertNotNull("no view shows " + text, view);
		while (!view.hasOnClickListeners())
		{
			view = (View) view.getParent();
		}
		view.performClick();
	}
}
