/*
 * Full-screen dialog that walks the user through adding an activity to the calendar. onCreate
 * resets the shared AddToCalendarState and stores in it the activity decoded from the arguments.
 * The dialog's pages sit in a view pager and report back through the ReservationActionListener
 * methods. onAddToCalendar passes the result to the AddToCalendarDialogListener and closes the
 * dialog, and onDestroy drops the shared state.
 */
package bralaLin.DailyActivities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.daldaro.common.GSON;
import com.daldaro.types.digiglass.common.BaseResponse;
import com.daldaro.types.digiglass.dailyactivities.ActivityNonScheduled;
import com.daldaro.types.digiglass.dailyactivities.GetActivityScheduleWithTimesByDayResponse;
import com.taldevel.iq.R;

import bralaLin.Common.ReservationNavigationListener;
import bralaLin.Controls.DigiNoSwipeViewPager;

import java.util.ArrayList;

public class AddToCalendarDialogFragment extends DialogFragment implements
        ReservationActionListener
{

	private DigiNoSwipeViewPager mViewPager;
	private AddToCalendarDialogListener mAddToCalendarListener;

	/**
	 * Supplies the pager's pages from a list built in the constructor; only the guest selection
	 * page is added, with this dialog as its reservation listener so its actions reach the
	 * callbacks below.
	 */
	private class AddToCalendarAdapter extends FragmentPagerAdapter
	{
		private ArrayList<Fragment> nFragments;

		public AddToCalendarAdapter( FragmentManager fm )
		{
			super( fm );
			nFragments = new ArrayList<>();
			AddToCalendarGuestSelectionFragment guestSelectionFragment = new AddToCalendarGuestSelectionFragment();
			guestSelectionFragment
			        .setReservationListener( AddToCalendarDialogFragment.this );
			nFragments.add( guestSelectionFragment );
		}

		@Override
		public int getCount()
		{
			return nFragments.size();
		}

		@Override
		public Fragment getItem( int position )
		{
			return nFragments.get( position );
		}

	}

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setStyle( DialogFragment.STYLE_NORMAL, R.style.AddToCalendarDialog );
		// start a fresh add-to-calendar state
		AddToCalendarState.newAddToCalendar();
		// read the activity passed in the arguments
		String str = getArguments().getString( "itemString" );
		// "itemString" holds a ScheduledActivity as JSON; when it is absent, "itemString2" holds
		// an ActivityNonScheduled. If neither key is present or parsing throws, the state keeps no
		// activity.
		if ( str != null )
		{
			try
			{
				GetActivityScheduleWithTimesByDayResponse.ScheduledActivity activity = GSON
				        .getInstance()
				        .fromJson(
				                str,
				                GetActivityScheduleWithTimesByDayResponse.ScheduledActivity.class );
				AddToCalendarState.getInstance().setActivity( activity );
			}
			catch ( Exception e )
			{
				e.printStackTrace();
			}
		}
		else
		{
			str = getArguments().getString( "itemString2" );
			if ( str != null )
			{
				try
				{
					// Rebuilds the non-scheduled activity as a ScheduledActivity so the state
					// holds a single type: its display time, display date and venue go into a new
					// Time, and the other fields are copied across directly.
					GetActivityScheduleWithTimesByDayResponse.ScheduledActivity activity = new GetActivityScheduleWithTimesByDayResponse()
					        .new ScheduledActivity();
					GetActivityScheduleWithTimesByDayResponse.Time time = new GetActivityScheduleWithTimesByDayResponse()
					        .new Time();
					ActivityNonScheduled activityNonScheduled = GSON
					        .getInstance().fromJson(
					                str,
					                ActivityNonScheduled.class );
					time.setDisplayTime( activityNonScheduled.getDisplayTime() );
					time.setDisplayDate( activityNonScheduled.getDisplayDate() );
					time.setVenueName( activityNonScheduled.getVenueName() );
					activity.setTime( time );
					activity.setBannerGraphic( activityNonScheduled
					        .getBannerGraphic() );
					activity.setGraphic( activityNonScheduled.getGraphic() );
					activity.setCanAddToCalendar( activityNonScheduled
					        .getCanAddToCalendar() );
					activity.setDescription( activityNonScheduled
					        .getDescription() );
					activity.setIsFreeTimeActivity( activityNonScheduled
					        .isFreeTimeActivity() );
					activity.setName( activityNonScheduled.getName() );
					AddToCalendarState.getInstance().setActivity( activity );
				}
				catch ( Exception e )
				{
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public View onCreateView( LayoutInflater inflator,
	        @Nullable ViewGroup container, @Nullable Bundle savedInstanceState )
	{
		View view = inflator.inflate( R.layout.dailyactivity_addtocalendar_main,
		        container );
		LinearLayout closeButton = (LinearLayout) view
		        .findViewById( R.id.DailyActivities_AddToCalendar_CloseButton );
		closeButton.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				dismiss();
			}
		} );

		mViewPager = (DigiNoSwipeViewPager) view
		        .findViewById( R.id.DailyActivities_AddToCalendar_ViewPager );
		mViewPager.setOffscreenPageLimit( 4 );
		mViewPager.setAdapter( new AddToCalendarAdapter(
		        getChildFragmentManager() ) );

		mViewPager.setOnPageChangeListener( new ViewPager.OnPageChangeListener()
		{

			@Override
			public void onPageScrolled( int position, float positionOffset,
			        int positionOffsetPixels )
			{
			}

			@Override
			public void onPageSelected( int position )
			{
			}

			// Runs on every scroll state change; instantiateItem returns the fragment already made
			// for the current page, which must implement ReservationNavigationListener or the cast
			// throws, and tells it that it is now shown.
			@Override
			public void onPageScrollStateChanged( int state )
			{
				( (ReservationNavigationListener) ( (FragmentPagerAdapter) mViewPager
				        .getAdapter() ).instantiateItem( mViewPager, mViewPager.getCurrentItem() ) )
				        .onVisible();
			}
		} );

		this.getDialog().setOnKeyListener( new DialogInterface.OnKeyListener()
		{
			@Override
			public boolean onKey( DialogInterface dialog, int keyCode,
			        KeyEvent event )
			{
				boolean handled = false;

				// The back key is consumed on both press and release but acts only on events other
				// than ACTION_DOWN, so one press calls onCancelClicked once in place of the
				// dialog's own cancel.
				if ( keyCode == KeyEvent.KEYCODE_BACK )
				{
					if ( event.getAction() != KeyEvent.ACTION_DOWN )
					{
						onCancelClicked();
					}
					handled = true;
				}
				return handled;
			}
		} );
		return view;
	}

	@Override
	public void onActivityCreated( Bundle savedInstanceState )
	{
		super.onActivityCreated( savedInstanceState );
		// Applies the enter and exit animations from R.style.DialogAnimation to the dialog's
		// window.
		this.getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		Dialog dialog = getDialog();
		// getDialog returns null when the fragment is not shown as a dialog; otherwise the window
		// is stretched to fill the screen.
		if ( dialog != null )
		{
			// set the size of the dialog
			int width = ViewGroup.LayoutParams.MATCH_PARENT;
			int height = ViewGroup.LayoutParams.MATCH_PARENT;
			dialog.getWindow().setLayout( width, height );
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Drops the shared state so nothing from this flow stays in it; the next onCreate starts a
		// fresh one.
		AddToCalendarState.dispose();
	}

	@Override
	public void onNextClicked()
	{
	}

	@Override
	public void onCancelClicked()
	{
		// Back steps one page back with animation; on the first page it closes the dialog.
		if ( mViewPager.getCurrentItem() == 0 )
			dismiss();
		else
		{
			mViewPager.setCurrentItem( mViewPager.getCurrentItem() - 1, true );
		}
	}

	@Override
	public void onOnLoading( boolean shouldShowProgress )
	{
	}

	@Override
	public void onLoadingDone( boolean animated )
	{
	}

	@Override
	public void onError( String message )
	{
	}

	@Override
	public void onBackEnabled( boolean isBackEnabled )
	{
	}

	@Override
	public void onAddToCalendar(
	        GetActivityScheduleWithTimesByDayResponse.ScheduledActivity activity,
	        boolean result, BaseResponse response )
	{
		// The listener is optional; the dialog closes whether or not one is set and whatever the
		// result.
		if(mAddToCalendarListener != null)
		{
			mAddToCalendarListener.onAddToCalendar( activity, result, response );
		}
		dismiss();
	}
	
	public void setAddToCalendarListener( AddToCalendarDialogListener addToCalendarListener )
	{
		mAddToCalendarListener = addToCalendarListener;
	}
}
