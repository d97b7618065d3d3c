/*
 * Runs the ticket reservation flow as a non-swiping pager with four pages: guest selection, date
 * and time, restrictions, and summary. onCreate resets the shared ReservationState, stores the
 * event parsed from the intent's JSON, and derives the event type from the keys of the event's
 * types. Pages drive navigation through ReservationActionListener callbacks. Next and back move
 * one page at a time, except that the restrictions page is skipped when the event has none.
 * onDestroy disposes the shared state.
 */
package bralaLin.Tickets;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.daldaro.common.GSON;
import com.daldaro.common.logging.Logger;
import com.daldaro.types.digiglass.tickets.Event;
import com.taldevel.iq.R;

import bralaLin.Common.ReservationNavigationListener;
import bralaLin.Controls.DigiNoSwipeViewPager;
import bralaLin.FullMenu.Frame;

import java.util.ArrayList;

public class Reservation extends Frame implements ReservationActionListener {

	private DigiNoSwipeViewPager mVpReservation = null;

	/**
	 * Pages can block back navigation through onBackEnabled; while this is false, back presses do
	 * nothing.
	 */
	private boolean mOnBackEnabled = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.tickets_reservation);

		try {
			Event event = GSON.getInstance().fromJson(getIntent().getStringExtra("event"), Event.class);

			// A fresh ReservationState is created before any value is set on the instance.
			ReservationState.newReservation();
			ReservationState.getInstance().setSelectedEvent(event);

			if (event != null) {

				// The type defaults to EVENT with id 0, which is kept when no event type key
				// matches below.
				ReservationState.getInstance().setReservationType((byte) 1);
				ReservationState.ReservationEventType reservationEventType = new ReservationState().new ReservationEventType();
				reservationEventType.setId(0);
				reservationEventType.setEnumValue(ReservationState.EventTypeEnum.EVENT);

				// The first type whose key ends in "031" or "041" decides the result. For example,
				// keys X010, Y041, Z031 give ONBOARD_ACTIVITY with Y041's id, because the loop
				// breaks there.
				for (Event.EventType eventType : event.getEventTypes()) {
					if (eventType.getPmsKey().endsWith("031")) {
						reservationEventType.setId(eventType.getId());
						reservationEventType.setEnumValue(ReservationState.EventTypeEnum.SHOW);
						break;
					} else if (eventType.getPmsKey().endsWith("041")) {
						reservationEventType.setId(eventType.getId());
						reservationEventType.setEnumValue(ReservationState.EventTypeEnum.ONBOARD_ACTIVITY);
						break;
					}
				}
				ReservationState.getInstance().setEventType(reservationEventType);
			}

			mVpReservation = (DigiNoSwipeViewPager)findViewById(R.id.Tickets_Reservation_ViewPager);
			// The adapter constructor writes the step count into ReservationState, so it must run
			// after newReservation.
			mVpReservation.setAdapter(new ReservationAdapter(getSupportFragmentManager()));
			mVpReservation.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int index) {
					// instantiateItem returns the fragment the pager holds for each index, so this
					// notifies the live page, which must implement ReservationNavigationListener.
					final ReservationNavigationListener page = (ReservationNavigationListener) ((FragmentPagerAdapter)mVpReservation.getAdapter()).instantiateItem(mVpReservation, index);
					page.onVisible();
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			}); 
		} catch(Exception ex) {
			Logger.getInstance().logError(ex);
			ex.printStackTrace();
		}

		// With four pages, a limit of 4 keeps every page alive, so each page's state survives the
		// two-page jumps.
		mVpReservation.setOffscreenPageLimit(4);
	}

	@Override
	protected void checkState(int state) {
	}

	@Override
	public void onBackEnabled(boolean enable) {
		mOnBackEnabled = enable;
		enableNavigation(enable);
	}

	@Override
	public void onNextClicked() {


		ReservationState reservationState = ReservationState.getInstance();

		// From page 1 (date and time), Next goes to page 2 if the event has restrictions,
		// otherwise to page 3. For example, with an empty restrictions list, 1 + 2 = 3, the
		// summary.
		int newIndex = mVpReservation.getCurrentItem();

		if (mVpReservation.getCurrentItem() == 1)
		{

			if( reservationState.getSelectedEvent().getRestrictions() != null && reservationState.getSelectedEvent().getRestrictions().size() > 0)
				newIndex++;
			else
				newIndex = newIndex + 2;
		}
		else
		{
			newIndex++;
		}


		mVpReservation.setCurrentItem(newIndex, false);
	}

	@Override
	public void onBackPressed() {
		if (mOnBackEnabled)
		{
			// On the first page, back falls through to the default behaviour, which leaves the
			// activity.
			if (mVpReservation.getCurrentItem() == 0) {

				super.onBackPressed();

			} 
			else
			{

				ReservationState reservationState = ReservationState.getInstance();

				int newIndex = mVpReservation.getCurrentItem();

				// This mirrors onNextClicked. From the summary (3), back goes to restrictions (2)
				// if there are any, otherwise to date and time (1).
				if (mVpReservation.getCurrentItem() == 3)
				{
					if( reservationState.getSelectedEvent().getRestrictions() != null && reservationState.getSelectedEvent().getRestrictions().size() > 0)
						newIndex--;
					else
						newIndex = newIndex - 2;
				}
				else
				{
					newIndex--;
				}

				mVpReservation.setCurrentItem(newIndex, false);
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The shared reservation state is released when the hosting activity is destroyed.
		ReservationState.dispose(this);
	}

	@Override
	public void onOnLoading(boolean showShip) {
		if (showShip) {
			startShipLoadingScreen();
		}
	}

	@Override
	public void onLoadingDone(boolean dissmissShip) {
		if (dissmissShip) {
			dismissShipLoadingScreen();
		}
	}

	@Override
	public void onCancelClicked() {
		onBackPressed();
	}

	@Override
	public void onError(String errorMessage) {
		showError(errorMessage);
	}

	@Override
	public void onErrorFinishActivity(String errorMessage) {
		showErrorFinishActivity(errorMessage);
	}
	
	@Override
	public void onRequestGuestSelectionScreen() {
		// Jumps straight back to the guest page without animation.
		mVpReservation.setCurrentItem(0, false);
	}
	/**
	 * Fragments adapter.
	 */
	private class ReservationAdapter extends FragmentPagerAdapter {

		private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();

		public ReservationAdapter(FragmentManager fm) {
			super(fm);

			mFragments.add(new ReservationGuestAndQuantitySelectionFragment());
			mFragments.add(new ReservationDateTimeSelectionFragment());
			// The step count covers guest, date/time and restrictions but not the summary. The
			// guest page uses it to pick its progress drawable: 2 gives 1of2, anything else 1of3.
			int ReservationStepCount = 2;

			// The restrictions page is always present; navigation skips it when the event has none
			mFragments.add(new ReservationRestrictionsFragment());
			ReservationStepCount++;

			ReservationState.getInstance().setReservationStepCount(ReservationStepCount);
			mFragments.add(new ReservationSummaryFragment());

		}

		@Override
		public int getCount() {
			return mFragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the instances built in the constructor; the pager calls this only when it
			// has no fragment yet for that position.
			return mFragments.get(position);
		}
	}
}
