/*
 * Shows the tours for one port, filtered by tour type. The port id, tour type id and module code
 * come from the launching intent. onCreate builds three widget fragments (a filter header, a tour
 * grid and a recommendations side scroller), each described by a Widget plus endpoint and service
 * names, and adds them in one transaction. The filter-header callbacks onFinishedLoading and
 * setTourSortList pass their data to the grid, but only while the grid is attached. Removing a
 * wish-list item first opens a confirm dialog, and its OK answer comes back through
 * onConfirmRemoveTourItem.
 */
package bralaLin.Excursions;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.daldaro.common.logging.Logger;
import com.daldaro.types.digiglass.core.GetFlexPageResponse;
import com.daldaro.types.digiglass.excursions.GetPortWithToursListResponse;
import com.daldaro.types.digiglass.excursions.TourWithTimes;
import com.taldevel.iq.R;

import bralaLin.Common.Util;
import bralaLin.Controls.DigiTextView;
import bralaLin.FlexPage.Widgets.BaseWidgetFragment;
import bralaLin.FlexPage.Widgets.SideScrollerFragment;
import bralaLin.FlexPage.Widgets.TourListGridViewWidgetFragment;
import bralaLin.FlexPage.Widgets.TourListWidgetFilterHeaderFragment;
import bralaLin.FullMenu.Frame;

import java.util.HashMap;
import java.util.Objects;

/**
 * Lists tours for a port filtered by tour type
 *
 */
public class TourList extends Frame implements BaseWidgetFragment.WidgetFragmentListener, IConfirmRemoveTourItem, TourListWidgetFilterHeaderFragment.PortsWithToursUpdateListener, TourListGridViewWidgetFragment.TourListGridViewWidgetFragmentListener
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        try {
            // Frame's two-argument onCreate inflates this layout, so it must run before
            // findViewById below, which looks views up in that layout.
            onCreate(savedInstanceState, R.layout.excursions_tourlist);
            mLoadingError = Util.getStringFromResource(this, R.string.Excursions_TourList_LoadingErrorMessage);
            mRemoveTourWishList = Util.getStringFromResource(this, R.string.Excursions_TourList_RemovingTourMessage);
            mPricingFootnote =  Util.getStringFromResource(this, R.string.Excursions_TourDetails_PricingDisclaimer);

            mExcursionsPricingFootnoteText = (DigiTextView) findViewById(R.id.Excursions_TourList_PricingFootnoteText);
            mExcursionsPricingFootnoteText.setText(this.mPricingFootnote);

            // The module code is only passed to the side scroller. It is null when the intent
            // lacks the extra.
            String moduleCode = this.getIntent().getStringExtra("module_code");

            //Get info from intent. Will use to flag what info comes back for request
            Integer portId = this.getIntent().getIntExtra("id", -1);
            // Both ids default to -1 when the intent lacks the extra. They are boxed to Integer so
            // toString can be called on them for the filter header's data map, e.g. a missing "id"
            // becomes "-1".
            Integer tourTypeId = this.getIntent().getIntExtra("tourTypeId", -1);

            //construct side scroller
            GetFlexPageResponse getFlexPageResponse = new GetFlexPageResponse();
            // Widget is an inner class, so each one needs an enclosing GetFlexPageResponse. This
            // single empty response is the outer instance for all three widgets. requireNonNull on
            // a freshly constructed object cannot fail.
            GetFlexPageResponse.Widget widgetdata1 = Objects.requireNonNull(getFlexPageResponse).new Widget();
            HashMap<String, String> dataInfo = new HashMap<>();
            dataInfo.put("promotiontype", String.valueOf(2));
            widgetdata1.setDataInfo(dataInfo);
            widgetdata1.setHeader(getString(R.string.Common_Recommendations_Title));
            widgetdata1.setAutoScroll(false);
            String endPoint1 = "GetPromotionList";
            String serviceClass1 = "CoreService";
            // The recommendations scroller loads from GetPromotionList on CoreService, using the
            // data map and module code given here.
            mSideScrollerFragment = SideScrollerFragment.newInstance(true, widgetdata1, SideScrollerFragment.class.getName(), moduleCode, endPoint1, serviceClass1);

            //construct tour list listview fragment
            GetFlexPageResponse.Widget widgetdata2 = getFlexPageResponse.new Widget();
            widgetdata2.setHeader("TOURS");
            widgetdata2.setAutoScroll(false);
            String endPointAdd = "AddTourInterest";
            String endPointRemove = "RemoveTourInterest";
            String serviceClass2 = "ExcursionService";
            // Grid for the tour results, wired to the add and remove tour-interest endpoints.
            // TourWishList passes true for the second argument where this screen passes false.
            mTourListGridViewWidgetFragment = TourListGridViewWidgetFragment.newInstance(1, false, false, widgetdata2, TourListGridViewWidgetFragment.class.getName(), "Excursions", endPointAdd, endPointRemove, serviceClass2);

            //construct filter header fragment
            GetFlexPageResponse.Widget widgetdata3 = getFlexPageResponse.new Widget();
            widgetdata3.setHeader("TOURS");
            widgetdata3.setAutoScroll(false);
            // getDataInfo is written to directly, so the Widget must already hold a map.
            // widgetdata1 instead installs its own map with setDataInfo.
            widgetdata3.getDataInfo().put("portId", portId.toString());
            widgetdata3.getDataInfo().put("tourTypeId", tourTypeId.toString());
            String endPoint3A = "GetPortList";
            String endPoint3B = "GetTourTypeList";
            String endPoint3C = "GetPortWithToursList";
            String serviceClass3 = "ExcursionService";
            // The header receives three endpoints: ports, tour types and ports-with-tours. It
            // loads the ports-with-tours data that reaches the grid through onFinishedLoading.
            mTourListWidgetFilterHeaderFragment = TourListWidgetFilterHeaderFragment.newInstance("Header", widgetdata3, endPoint3A, endPoint3B, endPoint3C, serviceClass3);

            //Add the fragments
            FragmentTransaction fragTrans = getSupportFragmentManager().beginTransaction();
            // Each fragment is tagged with its class name. removeWidgetFragment later finds
            // fragments by these same tags.
            fragTrans.add(R.id.Excursions_TourList_FilterControlPlaceholder, mTourListWidgetFilterHeaderFragment, TourListWidgetFilterHeaderFragment.class.getName());
            fragTrans.add(R.id.Excursions_TourList_TourListPlaceholder, mTourListGridViewWidgetFragment, TourListGridViewWidgetFragment.class.getName());
            fragTrans.add(R.id.Excursions_TourList_RecommendationsPlaceholder, mSideScrollerFragment, SideScrollerFragment.class.getName());
            // Allowing state loss lets the commit go ahead instead of throwing if the activity
            // state has already been saved.
            fragTrans.commitAllowingStateLoss();
        }
        catch (Exception ex)
        {
            Logger.getInstance().logError(ex);
            // Any failure while building the screen is logged and shown as the generic loading
            // error. Fragments not yet added stay absent.
            this.showError(mLoadingError);
        }
    }

    /**
     * If user has seen tour details refresh the response and highlighed booked icon
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1 from the returning screen starts a refresh. The filter header
        // reloads, and the new data arrives again through onFinishedLoading.
        if(resultCode == 1)
        {
            mTourListWidgetFilterHeaderFragment.refreshRefinedPortsToursAsync();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void checkState(int function) {

    }

    @Override
    public void removeWidgetFragment(String fragment_name_key) {
        // A tag with no matching fragment is a no-op, so repeated removal requests are harmless.
        Fragment frag = getSupportFragmentManager().findFragmentByTag(fragment_name_key);
        if (frag != null) {
            FragmentTransaction fragTrans = getSupportFragmentManager().beginTransaction();
            fragTrans.remove(frag);
            fragTrans.commitAllowingStateLoss();
        }
    }

    @Override
    public void dataWidgetLoadingFinished(boolean resetScreenTop) {

    }

    @Override
    public void onBeforeDataLoaded(String message) {

    }

    @Override
    public void onFinishedLoading(GetPortWithToursListResponse getPortWithToursListResponse) {
        // Data that arrives before the grid is attached, or after it was removed, is dropped
        // rather than passed to a detached fragment.
        if (mTourListGridViewWidgetFragment.isAdded())
        {
            mTourListGridViewWidgetFragment.setGetPortWithToursListResponse(getPortWithToursListResponse);
        }
    }

    @Override
    public void setTourSortList(TourListWidgetFilterHeaderFragment.TourSort tourSortList) {
        // Same guard as onFinishedLoading: sort options are only handed over while the grid is
        // attached.
        if (mTourListGridViewWidgetFragment.isAdded())
        {
            mTourListGridViewWidgetFragment.setTourSortList(tourSortList);
        }
    }


    @Override
    public void onBeforeAddRemoveTourInterst(String message) {

    }

    @Override
    public void onFinishedAddRemoveTourInterst(String messages) {

    }

    /**
     * Called when user hits the X or heart on a tour photo (round trip to webservice to add or remove from wish list
     * @param tour
     * @param message
     * @param remove - If true this is heart icon call to remove item otherwise this is call to Add Wish List item
     */
    @Override
    public void onWishListItemPressed(TourWithTimes tour, String message, boolean remove, String Ok, String Cancel) {
        // Only removal is handled here; an add press does nothing in this activity. The dialog
        // receives this activity both as its context and as its IConfirmRemoveTourItem, so
        // pressing OK calls onConfirmRemoveTourItem.
        if (remove) {
            ConfirmOkCancelTourDialog confirmOkCancelDialog = new ConfirmOkCancelTourDialog(this, this, tour, message, Ok, Cancel);
            confirmOkCancelDialog.show();
        }
    }

    @Override
    public void onConfirmRemoveTourItem(TourWithTimes tour)
    {
        // The grid performs the remove call and shows the removing message loaded in onCreate.
        mTourListGridViewWidgetFragment.RemoveTourInterestAsync(tour, mRemoveTourWishList);
    }

    @Override
    public void onError(String tag, Exception ex) {

    }


    /** Field members and fixed string resources **/
    private String mLoadingError;
    private String mRemoveTourWishList;
    private String mPricingFootnote;
    private DigiTextView mExcursionsPricingFootnoteText;
    private SideScrollerFragment mSideScrollerFragment;
    /**
     * Assigned in onCreate and used by the callbacks below. It stays null if onCreate failed
     * before reaching its assignment.
     */
    private TourListGridViewWidgetFragment mTourListGridViewWidgetFragment;
    private TourListWidgetFilterHeaderFragment mTourListWidgetFilterHeaderFragment;
}
