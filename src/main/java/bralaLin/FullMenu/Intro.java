/*
 * Runs the intro: a ViewPager of five pages, four info pages then a closing action page, with a
 * circle page indicator. Any page's close icon, or the action button on the last page, calls
 * onActionClicked through IntroClickListener. That call records in Settings that the intro should
 * not be shown again and opens HomePage.
 */
package bralaLin.FullMenu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.daldaro.common.Settings;
import com.taldevel.iq.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class Intro extends FragmentActivity implements IntroClickListener
{

	/**
	 * Set on the first click so repeated taps from the close icons or the action button start
	 * HomePage only once.
	 */
	private boolean isNavigatingToHome = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intro);

		final CirclePageIndicator indicator = (CirclePageIndicator)findViewById(R.id.Intro_List_PageIndicator);

		ViewPager vp = (ViewPager)findViewById(R.id.Intro_List);
		vp.setAdapter(new PagerAdapter(getSupportFragmentManager()));

		vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
			}

			@Override
			public void onPageSelected(int position)
			{
				// Position 4 is the last page, the IntroActionFragment, so the indicator hides
				// there; this depends on the order in which the adapter adds pages.
				if (position == 4)
					indicator.setVisibility(View.GONE);
				else
					indicator.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageScrollStateChanged(int state)
			{
			}
		});

		indicator.setViewPager(vp);
	}

	@Override
	public void onActionClicked()
	{
		try
		{
			if (!isNavigatingToHome)
			{
				isNavigatingToHome = true;
				Settings settings = Settings.getInstance();
				// The flag is set on the in-memory Settings and also stored through saveData under
				// "ShowIntroScreen".
				settings.setShowIntroScreen(false);
				settings.saveData(
						"ShowIntroScreen",
						false);

				Intent mainMenuIntent = new Intent(this, HomePage.class);
				// If a HomePage is already in the task, CLEAR_TOP drops the activities above it;
				// finish() then removes the intro so Back does not return to it.
				mainMenuIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mainMenuIntent);
				finish();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * All five fragments are built once in the constructor and handed back by index; with a count
	 * of 5, index 4 is the last page.
	 */
	private class PagerAdapter extends FragmentPagerAdapter
	{
		private List<Fragment> mItems = new ArrayList<Fragment>();

		public PagerAdapter(FragmentManager fm)
		{
			super(fm);

			mItems.add(IntroInfoFragment.getFragment(
					R.drawable.intro_background_welcome,
					R.drawable.intro_logo_welcome,
					R.string.FullMenu_Intro_TitleWelcome,
					R.string.FullMenu_Intro_DescriptionWelcome));

			mItems.add(IntroInfoFragment.getFragment(
					R.drawable.intro_background_availability,
					R.drawable.intro_logo_availability,
					R.string.FullMenu_Intro_TitleAvailability,
					R.string.FullMenu_Intro_DescriptionAvailability));

			mItems.add(IntroInfoFragment.getFragment(
					R.drawable.intro_background_calendar,
					R.drawable.intro_logo_calendar,
					R.string.FullMenu_Intro_TitleCalendar,
					R.string.FullMenu_Intro_DescriptionCalendar));

			mItems.add(IntroInfoFragment.getFragment(
					R.drawable.intro_background_call_chat,
					R.drawable.intro_logo_call_chat,
					R.string.FullMenu_Intro_TitleCallChat,
					R.string.FullMenu_Intro_DescriptionCallChat));

			mItems.add(IntroActionFragment.getFragment(
					R.drawable.intro_background_connect,
					R.drawable.intro_logo_connect,
					R.string.FullMenu_Intro_TitleConnect,
					R.string.FullMenu_Intro_DescriptionConnect));
		}

		@Override
		public Fragment getItem(int i)
		{
			return mItems.get(i);
		}

		@Override
		public int getCount()
		{
			return mItems.size();
		}
	}
}
