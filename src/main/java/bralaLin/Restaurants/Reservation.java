/*
 * Hosts a three-step restaurant reservation (guest selection, availability, summary) in a pager
 * that cannot be swiped. onCreate sets up the header and the pager, then requests GetOptions. When
 * the reply arrives, its options and the intent extras seed a freshly reset ReservationState, and
 * only then is the fragment adapter attached, so the fragments start from that state. The
 * fragments drive navigation through the ReservationActionListener callbacks: next moves forward
 * one page, and back moves one page back or leaves the activity from page 0. Back can be switched
 * off while work runs. ReservationState is disposed when the activity is destroyed.
 */
package bralaLin.Restaurants;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.daldaro.common.GSON;
import com.daldaro.common.Settings;
import com.daldaro.common.WebServiceAsync;
import com.daldaro.common.WebServiceRequest;
import com.daldaro.common.WebServiceResponse;
import com.daldaro.common.logging.Logger;
import com.daldaro.types.digiglass.restaurants.Availability;
import com.daldaro.types.digiglass.restaurants.GetOptionsRequest;
import com.daldaro.types.digiglass.restaurants.GetOptionsResponse;
import com.taldevel.iq.R;

import bralaLin.Common.ReservationNavigationListener;
import bralaLin.Controls.DigiNoSwipeViewPager;
import bralaLin.FullMenu.Frame;

import java.util.ArrayList;

public class Reservation extends Frame implements ReservationActionListener, WebServiceAsync.WebServiceListener<WebServiceResponse> {

    private DigiNoSwipeViewPager mVpReservation = null;
    /**
     * When false, both the header back button and the system back key are ignored; set through
     * onBackEnabled.
     */
    private boolean mOnBackEnabled = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        onCreate(savedInstanceState, R.layout.restaurants_reservation);

        setHeaderName(getString(R.string.Restaurants_Reservation_NewReservation));

        setHeaderOnBackButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnBackEnabled)
                    onBackPressed();
            }
        });

        mVpReservation = (DigiNoSwipeViewPager)findViewById(R.id.Restaurants_Reservation_ViewPager);
        // A limit of 4 exceeds the three pages, so every step fragment stays alive while the user
        // moves between steps.
        mVpReservation.setOffscreenPageLimit(4);

        try {
            GetOptionsRequest request = new GetOptionsRequest();
            WebServiceAsync webService = new WebServiceAsync(this);
            WebServiceRequest webServiceRequest = new WebServiceRequest(Settings.getInstance().getServiceAddress(), "RestaurantService", "GetOptions",
                    GSON.getInstance().toJson(request, GetOptionsRequest.class));
            webService.execute(webServiceRequest);
        } catch (Exception ex) {
            Logger.getInstance().logError(ex);
        }
    }

    @Override
    protected void checkState(int currentImageID) {

    }

    @Override
    public void onNextClicked() {
        // Animates forward one step. Asking for a page past the last one leaves ViewPager on the
        // last page.
        mVpReservation.setCurrentItem(mVpReservation.getCurrentItem() + 1, true);
    }

    @Override
    public void onBackPressed() {
        if (mOnBackEnabled) {

            // On the first step, back leaves the activity; on later steps it returns one step, for
            // example from the summary at page 2 to availability at page 1.
            if (mVpReservation.getCurrentItem() == 0)
                super.onBackPressed();
            else
                mVpReservation.setCurrentItem(mVpReservation.getCurrentItem() - 1, true);

        }
    }

    @Override
    public void onBackEnabled(boolean enable) {
        mOnBackEnabled = enable;
        // Also forwards the flag to the frame's own navigation controls.
        enableNavigation(enable);
    }

    @Override
    public void onWebServiceTaskComplete(WebServiceResponse result) {
        try {
            if (result != null && result.isSuccess) {
                GetOptionsResponse optionsResponse = GSON.getInstance().fromJson(result.response, GetOptionsResponse.class);

                // The auto-assignment setting is overwritten only when the reply carries a value,
                // so a null keeps the previous setting.
                if (optionsResponse.getOptions().getAutoAssignment() != null)
                    Settings.getInstance().setAutoAssignment(optionsResponse.getOptions().getAutoAssignment());

                // The state is reset before the instance is fetched, so options and selections
                // from an earlier reservation are not reused.
                ReservationState.newReservation();
                ReservationState reservationState = ReservationState.getInstance();
                reservationState.setOptions(optionsResponse.getOptions());

                Intent intent = getIntent();

                // A missing "id" gives 0, which means no preselected restaurant; a missing "dayId"
                // gives -99.
                int selectedRestaurantId = intent.getIntExtra("id", 0);
                int preselectedDateId = intent.getIntExtra("dayId", -99);
                String selectedRestaurantName = intent.getStringExtra("RestaurantName");
                String selectedRestaurantGraphic = intent.getStringExtra("RestaurantGraphic");
                boolean isClassicVenue = intent.getBooleanExtra("IsClassicVenue", false);

                reservationState.setPreselectedDateId(preselectedDateId);

                if (intent.getStringExtra("option2") != null)
                    reservationState.setOption2(intent.getStringExtra("option2"));

                // For example, id 12 gives reservation type 1 with the restaurant's name, graphic
                // and an Availability that carries only the classic-venue flag, while id 0 gives
                // type 0 and leaves the restaurant unset.
                if (selectedRestaurantId > 0) {
                    reservationState.setReservationType(Byte.valueOf("1"));
                    reservationState.setSelectedRestaurantId(selectedRestaurantId);
                    reservationState.setSelectedRestaurantName(selectedRestaurantName);
                    reservationState.setSelectedRestaurantGraphic(selectedRestaurantGraphic);

                    Availability availability = new Availability();
                    availability.setIsClassicVenue(isClassicVenue);
                    reservationState.setSelectedAvailableRestaurant(availability);
                } else {
                    reservationState.setReservationType(Byte.valueOf("0"));
                }

                // The adapter is attached only after the state is seeded, so the step fragments
                // are created with it already filled.
                mVpReservation.setAdapter(new ReservationAdapter(getSupportFragmentManager()));

                mVpReservation.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // On a FragmentPagerAdapter, instantiateItem returns the fragment that
                        // already exists for the position. Each fragment is cast to
                        // ReservationNavigationListener and told it is now visible.
                        ReservationNavigationListener listener = (ReservationNavigationListener)((FragmentPagerAdapter)mVpReservation.getAdapter()).instantiateItem(mVpReservation, position);
                        listener.onVisible();
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            }
        } catch (Exception ex) {
            Logger.getInstance().logError(ex);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the shared reservation state once this activity is gone.
        ReservationState.dispose(this);
    }

    @Override
    public void onOnLoading(boolean showShip) {
        // The ship loading screen is shown only when the fragment asks for it.
        if (showShip)
            startShipLoadingScreen();
    }

    @Override
    public void onLoadingDone(boolean dissmissShip) {
        if (dissmissShip)
            dismissShipLoadingScreen();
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
        // Jumps straight back to the first step without animation.
        mVpReservation.setCurrentItem(0, false);
    }

    private class ReservationAdapter extends FragmentPagerAdapter {

        /**
         * The three fragments are created once in the constructor, and getItem returns these same
         * instances in this order.
         */
        private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();

        public ReservationAdapter(FragmentManager fm) {
            super(fm);

            mFragments.add(new ReservationGuestSelectionFragment());
            mFragments.add(new ReservationAvailabilityFragment());
            mFragments.add(new ReservationSummaryFragment());
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }
}
