/*
 * Runs a tour reservation flow as pages in a ViewPager, sharing a ReservationState singleton with
 * the page fragments. onCreate starts a new reservation and, when a tour_id extra is present, asks
 * the server for that tour. Only a successful reply stores the tour in ReservationState and
 * attaches the pager with its five pages. onNextClicked and onBackPressed make the page changes
 * and skip the preference and restriction pages when the selected tour has none. Pages call back
 * here for errors, loading screens and turning back navigation on or off, and onDestroy disposes
 * the shared state.
 */
package bralaLin.Excursions;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.daldaro.common.GSON;
import com.daldaro.common.Settings;
import com.daldaro.common.WebServiceAsync;
import com.daldaro.common.WebServiceRequest;
import com.daldaro.common.WebServiceResponse;
import com.daldaro.common.logging.Logger;
import com.daldaro.types.digiglass.excursions.GetPortWithToursListResponse;
import com.daldaro.types.digiglass.excursions.GetTourRequest;
import com.daldaro.types.digiglass.excursions.GetTourResponse;
import com.taldevel.iq.R;

import bralaLin.Common.ReservationActionListener;
import bralaLin.Common.ReservationNavigationListener;
import bralaLin.Controls.DigiNoSwipeViewPager;
import bralaLin.FlexPage.Widgets.BaseWidgetFragment;
import bralaLin.FlexPage.Widgets.TourListWidgetFilterHeaderFragment;
import bralaLin.FullMenu.Frame;

import java.util.ArrayList;

public class Reservation extends Frame implements ReservationActionListener, WebServiceAsync.WebServiceListener<WebServiceResponse>, BaseWidgetFragment.WidgetFragmentListener, TourListWidgetFilterHeaderFragment.PortsWithToursUpdateListener
{

    private static final String LOG_TAG = "bralaLin.Excursions.Reservation";
    private ReservationState mReservationState;
    private DigiNoSwipeViewPager mVpReservation = null;
    String Loading;
    /**
     * Gates onBackPressed; it is set through onBackEnabled, and while it is false the back key is
     * ignored entirely.
     */
    private boolean mOnBackEnabled = true;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        try
        {
            super.onCreate(savedInstanceState, R.layout.excursions_reservation);

            // newReservation runs before getInstance, and onDestroy later calls dispose,
            // bracketing the shared state to this activity's life.
            ReservationState.newReservation();
            mReservationState = ReservationState.getInstance();
            Loading = getResources().getString(R.string.Excursions_Reservation_Loading);

            // Check to see a tour_id was passed in
            GetTourRequest mGetTourRequest = new GetTourRequest();
            // -1 marks an absent tour_id. With an id the reservation type is 1 and GetTour is
            // requested; otherwise the type is 0, no request is sent, and the pager built in
            // onWebServiceTaskComplete is not set up.
            int id = getIntent().getIntExtra("tour_id", -1);
            if (id != -1)
            {
                mReservationState.setReservationType((byte) 1);
                mGetTourRequest.setTourId(id);
                WebServiceAsync webService = new WebServiceAsync(this);
                WebServiceRequest webServiceRequest = new WebServiceRequest(Settings.getInstance().getServiceAddress(), "ExcursionService", "GetTour", GSON.getInstance().toJson(mGetTourRequest, GetTourRequest.class));
                webService.execute(webServiceRequest);
            }
            else
            {
                mReservationState.setReservationType((byte) 0);
            }
        }
        catch (Exception ex)
        {
            // Any failure here is only logged, and the activity stays open without a pager.
            Logger.getInstance().logError(ex);
        }

    }

    @Override
    public void onNextClicked()
    {
        // Page positions, in the order the adapter adds them: 0 guest and quantity, 1 date and
        // time, 2 preferences, 3 restrictions, 4 summary.
        int oldItem = mVpReservation.getCurrentItem();
        int newItem;
        if (oldItem == 1)
        {
            // Leaving the date page always clears earlier preference picks. Then it goes to the
            // first page the tour needs: a tour with restrictions but no preferences goes to 1 + 2
            // = 3, and one with neither goes to 1 + 3 = 4.
            mReservationState.getSelectedPreferenceOptions().clear();
            if (mReservationState.getSelectedTour().getPreferences() != null && mReservationState.getSelectedTour().getPreferences().size() > 0)
            {
                newItem = oldItem + 1;
            }
            else if (mReservationState.getSelectedTour().getRestrictions() != null && mReservationState.getSelectedTour().getRestrictions().size() > 0)
            {
                newItem = oldItem + 2;
            }
            else
            {
                newItem = oldItem + 3;
            }
        }
        else if (oldItem == 2)
        {
            // From the preferences page, an empty restrictions list skips to the summary at 2 + 2
            // = 4.
            if (mReservationState.getSelectedTour().getRestrictions() != null && mReservationState.getSelectedTour().getRestrictions().size() > 0)
            {
                newItem = oldItem + 1;
            }
            else
            {
                newItem = oldItem + 2;
            }
        }
        else
        {
            newItem = oldItem + 1;
        }

        // Passing true animates the scroll; the page change listener then calls onVisible on the
        // page that is shown.
        mVpReservation.setCurrentItem(newItem, true);
    }

    @Override
    protected void checkState(int token)
    {

    }

    private class ReservationAdapter extends FragmentPagerAdapter
    {

        /**
         * Pages are created once in the constructor and kept in this list, so getItem returns the
         * same instance for a position each time.
         */
        private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();

        public ReservationAdapter(FragmentManager fm)
        {
            super(fm);

            // The step count starts at 2 and is raised twice, once after the date page and once
            // after the preference page, so 4 is stored in ReservationState; the restrictions and
            // summary pages are added without raising it.
            int TOUR_RESERVATION_STEP_COUNT = 2;
            ReservationState reservationState = ReservationState.getInstance();

            mFragments.add(new ReservationGuestAndQuantitySelectionFragment());
            mFragments.add(new ReservationDateTimeSelectionFragment());
            TOUR_RESERVATION_STEP_COUNT += 1;
            mFragments.add(new ReservationPreferenceSelectionFragment());
            TOUR_RESERVATION_STEP_COUNT += 1;

            mFragments.add(new ReservationRestrictionsFragment());
            mFragments.add(new ReservationSummaryFragment());

            reservationState.setReservationStepCount(TOUR_RESERVATION_STEP_COUNT);
        }

        @Override
        public int getCount()
        {
            return mFragments.size();
        }

        @Override
        public Fragment getItem(int position)
        {
            return mFragments.get(position);
        }
    }

    /**
     * This callback and the other widget and port-list callbacks below have empty bodies, so calls
     * to them have no effect here.
     */
    @Override
    public void removeWidgetFragment(String fragment_name_key)
    {

    }

    @Override
    public void dataWidgetLoadingFinished(boolean showHeader)
    {

    }

    @Override
    public void onError(String message, Exception ex)
    {

    }

    @Override
    public void onBeforeDataLoaded(String message)
    {

    }

    @Override
    public void onFinishedLoading(GetPortWithToursListResponse getPortWithToursListResponse)
    {

    }

    @Override
    public void setTourSortList(TourListWidgetFilterHeaderFragment.TourSort tourSortList)
    {

    }

    @Override
    public void onBackPressed()
    {
        // While the pages have disabled back navigation, the key does nothing, not even closing
        // the activity.
        if (mOnBackEnabled)
        {
            // On the first page, or before the pager exists, back closes the activity as usual.
            if (mVpReservation != null && mVpReservation.getCurrentItem() == 0)
            {
                super.onBackPressed();
            }
            else if (mVpReservation != null)
            {
                int oldItem = mVpReservation.getCurrentItem();
                int newItem;
                // This mirrors onNextClicked: from the summary page (4), it steps back past any
                // empty restrictions or preferences page. For example, with neither, it goes to 4
                // - 3 = 1. The preference choices are cleared only when it lands on their page.
                if (oldItem == 4)
                {
                    if (mReservationState.getSelectedTour().getRestrictions() != null && mReservationState.getSelectedTour().getRestrictions().size() > 0)
                    {
                        newItem = oldItem - 1;
                    }
                    else if (mReservationState.getSelectedTour().getPreferences() != null && mReservationState.getSelectedTour().getPreferences().size() > 0)
                    {
                        mReservationState.getSelectedPreferenceOptions().clear();
                        newItem = oldItem - 2;
                    }
                    else
                    {
                        newItem = oldItem - 3;
                    }

                }
                else if (oldItem == 3)
                {
                    // Leaving the restrictions page always clears preference picks, then steps to
                    // 2 when the tour has preferences or skips to 1 when it has none.
                    mReservationState.getSelectedPreferenceOptions().clear();
                    if (mReservationState.getSelectedTour().getPreferences() != null && mReservationState.getSelectedTour().getPreferences().size() > 0)
                    {
                        newItem = oldItem - 1;
                    }
                    else
                    {
                        newItem = oldItem - 2;
                    }
                }
                else
                {
                    // Pages 1 and 2 step back by one.
                    newItem = oldItem - 1;
                }

                mVpReservation.setCurrentItem(newItem, true);
            }
            else
            {
                super.onBackPressed();
            }
        }

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // ReservationState.dispose is given this activity after the base teardown, matching
        // newReservation in onCreate.
        ReservationState.dispose(this);
    }

    @Override
    public void onOnLoading(boolean showShipOrButtonLoading)
    {

        // Only a true flag starts the ship loading screen; a false flag is ignored here, and
        // onLoadingDone mirrors this for dismissal.
        if (showShipOrButtonLoading)
        {
            startShipLoadingScreen();
        }

    }

    @Override
    public void onLoadingDone(boolean showShipOrButtonLoading)
    {
        if (showShipOrButtonLoading)
        {
            dismissShipLoadingScreen();
        }
    }

    @Override
    public void onWebServiceTaskComplete(WebServiceResponse result)
    {
        GetTourResponse tourResponse;
        try
        {
            tourResponse = GSON.getInstance().fromJson(result.response, GetTourResponse.class);
            if (tourResponse.getResponseHeader().IsSuccess)
            {
                // The tour is stored before the adapter is built, because onNextClicked and
                // onBackPressed read its preferences and restrictions from ReservationState.
                ReservationState.getInstance().setSelectedTour(tourResponse.getTour());
                mVpReservation = (DigiNoSwipeViewPager) findViewById(R.id.Excursions_Reservation_ViewPager);
                mVpReservation.setAdapter(new ReservationAdapter(getSupportFragmentManager()));
                mVpReservation.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
                {
                    @Override
                    public void onPageScrollStateChanged(int arg0)
                    {
                    }

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2)
                    {
                    }

                    @Override
                    public void onPageSelected(int position)
                    {
                        // instantiateItem returns the fragment already held for that position, and
                        // each page must implement ReservationNavigationListener for this cast to
                        // succeed.
                        ReservationNavigationListener listener = (ReservationNavigationListener) ((FragmentPagerAdapter) mVpReservation.getAdapter()).instantiateItem(mVpReservation, position);
                        listener.onVisible();
                    }
                });
            }
            else
            {
                // A reply whose header is not successful shows the header's error description,
                // with the common friendly message as the fallback, and leaves the pager unset.
                showError(tourResponse.getResponseHeader().getErrorDescription(getString(R.string.Common_ErrorFriendlyMessage)));
            }
        }
        catch (Exception ex)
        {
            // Parse or setup failures are logged, printed and shown to the user with the common
            // friendly message.
            Logger.getInstance().logError(ex);
            ex.printStackTrace();
            showError(getString(R.string.Common_ErrorFriendlyMessage));
        }
    }

    @Override
    public void onCancelClicked()
    {
        // Cancel goes through onBackPressed, so it obeys the back gate and moves back exactly as
        // the back key would.
        onBackPressed();
    }

    @Override
    public void onError(String errorMessage)
    {
        showError(errorMessage);
    }

    @Override
    public void onBackEnabled(boolean enable)
    {
        // The flag gates onBackPressed, and the same setting is passed on to enableNavigation.
        mOnBackEnabled = enable;
        enableNavigation(enable);
    }
}
