/*
 * Walks the five-page intro to its last page, where the page indicator hides and an action view
 * appears. It then checks that the action starts HomePage and turns off the intro flag in both
 * settings and the stored preferences.
 */
package bralaLin.FullMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.taldevel.iq.AppTest;
import com.taldevel.iq.R;

import org.junit.Test;

public class IntroTest extends AppTest
{
	@Test
	public void lastPageStartsTheAppAndIsNotShownAgain()
	{
		Intro intro = open(Intro.class, new Intent());
		ViewPager pages = intro.findViewById(R.id.Intro_List);
		assertEquals(5, pages.getAdapter().getCount());
		assertEquals(View.VISIBLE, intro.findViewById(R.id.Intro_List_PageIndicator).getVisibility());
		pages.setCurrentItem(4);
		// The action view exists only once the pager has built the last page, so it is awaited
		// after setCurrentItem.
		waitFor("the action page", () -> pages.findViewById(R.id.Intro_Item_Action) != null);
		assertEquals(View.GONE, intro.findViewById(R.id.Intro_List_PageIndicator).getVisibility());

		pages.findViewById(R.id.Intro_Item_Action).performClick();
		assertEquals(HomePage.class.getName(), nextStartedActivity().getComponent().getClassName());
		assertFalse(settings().isShowIntroScreen());
		// The default of true makes this assertion fail if the key was never written.
		assertFalse(app().getSharedPreferences("BralaLinConfig", Context.MODE_PRIVATE).getBoolean("ShowIntroScreen", true));
	}
}
