/*
 * Shows the tours on the user's wish list. onCreate adds a tour grid in wish-list mode and a
 * recommendations side scroller, then requests GetPortWithTourInterestList itself.
 * onWebServiceTaskComplete parses the reply, switches between the no-results message and the
 * pricing footnote, and hands the data to the grid. The list is reloaded at creation, when a
 * screen returns result code 1, and after each add or remove finishes. Removing an item first asks
 * for confirmation through ConfirmOkCancelTourDialog, whose OK answer calls
 * onConfirmRemoveTourItem.
 */
package bralaLin.Excursions;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.daldaro.common.GSON;
import com.daldaro.common.Settings;
import com.daldaro.common.Utils;
import com.daldaro.common.WebServiceAsync;
import com.daldaro.common.WebServiceRequest;
import com.daldaro.common.WebServiceResponse;
import com.daldaro.common.logging.Logger;
import com.daldaro.types.digiglass.core.GetFlexPageResponse;
import com.daldaro.types.digiglass.excursions.GetPortWithTourInterestListRequest;
import com.daldaro.types.digiglass.excursions.GetPortWithToursListResponse;
import com.daldaro.types.digiglass.excursions.TourWithTimes;
import com.taldevel.iq.R;

import bralaLin.Controls.DigiTextView;
import bralaLin.FlexPage.Widgets.BaseWidgetFragment;
import bralaLin.FlexPage.Widgets.SideScrollerFragment;
import bralaLin.FlexPage.Widgets.TourListGridViewWidgetFragment;
import bralaLin.FullMenu.Frame;

import java.util.HashMap;
import java.util.Objects;

/**
 * Lists the tours on the user's wish list
 *
 */
public class TourWishList extends Frame implements BaseWidgetFragment.WidgetFragmentListener, IConfirmRemoveTourItem, TourListGridViewWidgetFragment.TourListGridViewWidgetFragmentListener, WebServiceAsync.WebServiceListener<WebServiceResponse>
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        try {
            // Frame's two-argument onCreate inflates the layout that findViewById relies on, so it
            // has to come first.
            onCreate(savedInstanceState, R.layout.excursions_tourwishlist);
            mPricingFootnote = Utils.getStringFromResource(this, R.string.Excursions_TourDetails_PricingDisclaimer);
            mLoadingError = Utils.getStringFromResource(this, R.string.Excursions_TourList_LoadingErrorMessage);
            mRemoveTourWishList = Utils.getStringFromResource(this, R.string.Excursions_TourList_RemovingTourMessage);

            mExcursionsPricingFootnoteText = (DigiTextView) findViewById(R.id.Excursions_TourList_PricingFootnoteText);
            mExcursionsPricingFootnoteText.setText(this.mPricingFootnote);

            //Get info from intent. Will use to flag what info comes back for request
            Integer portId = this.getIntent().getIntExtra("id", -1);

            //construct side scroller
            GetFlexPageResponse getFlexPageResponse = new GetFlexPageResponse();
            // Widget is an inner class and needs an enclosing response. This empty one serves both
            // widgets, and requireNonNull on a new object never fails.
            GetFlexPageResponse.Widget widgetdata1 = Objects.requireNonNull(getFlexPageResponse).new Widget();
            HashMap<String, String> dataInfo = new HashMap<>();
            dataInfo.put("promotiontype", String.valueOf(2));
            widgetdata1.setDataInfo(dataInfo);
            widgetdata1.setHeader(getString(R.string.Common_Recommendations_Title));
            widgetdata1.setAutoScroll(false);
            String endPoint1 = "GetPromotionList";
            String serviceClass1 = "CoreService";
            String moduleCode = this.getIntent().getStringExtra("module_code");
            // Recommendations load from GetPromotionList on CoreService. moduleCode is null if the
            // intent has no "module_code" extra.
            mSideScrollerFragment = SideScrollerFragment.newInstance(true, widgetdata1, SideScrollerFragment.class.getName(), moduleCode, endPoint1, serviceClass1);

            //construct tour list listview fragment
            GetFlexPageResponse.Widget widgetdata2 = getFlexPageResponse.new Widget();
            widgetdata2.setHeader(getString(R.string.Widgets_WishList));
            widgetdata2.setAutoScroll(false);
            // Unlike TourList, the port id goes into the grid's own data map, since there is no
            // filter header. A missing "id" extra gives "-1". The map must already exist on the
            // new Widget.
            widgetdata2.getDataInfo().put("portId", portId.toString());
            String endPointAdd = "AddTourInterest";
            String endPointRemove = "RemoveTourInterest";
            String serviceClass2 = "ExcursionService";
            // The second argument is true here and false in TourList. Otherwise the grid is
            // configured the same as in TourList.
            mTourWishListGridViewWidgetFragment = TourListGridViewWidgetFragment.newInstance(1, true, false, widgetdata2, TourListGridViewWidgetFragment.class.getName(), "Excursions", endPointAdd, endPointRemove, serviceClass2);

            //Add the fragments
            FragmentTransaction fragTrans = getSupportFragmentManager().beginTransaction();
            // The class-name tags are what removeWidgetFragment looks up.
            fragTrans.add(R.id.Excursions_TourWishList_TourListPlaceholder, mTourWishListGridViewWidgetFragment, TourListGridViewWidgetFragment.class.getName());
            fragTrans.add(R.id.Excursions_TourList_RecommendationsPlaceholder, mSideScrollerFragment, SideScrollerFragment.class.getName());
            // The fragments are committed before the request is sent. The reply later binds to
            // mTourWishListGridViewWidgetFragment in onWebServiceTaskComplete.
            fragTrans.commitAllowingStateLoss();

            //Load Data from service
            getAllPortsToursInterestAsync();
        }
        catch (Exception ex)
        {
            Logger.getInstance().logError(ex);
            // If setup throws, the loading error is shown and the initial data request may never
            // have been sent.
            this.showError(mLoadingError);
        }
    }

    /**
     * Called when user confirms to remove item from wish list
     *
     * @param tour - Item to remove
     */
    @Override
    public void onConfirmRemoveTourItem(TourWithTimes tour)
    {
        // Reached only through the dialog opened by showConfirmDialog. The grid makes the remove
        // call, and onFinishedAddRemoveTourInterst then reloads the list.
        mTourWishListGridViewWidgetFragment.RemoveTourInterestAsync(tour, mRemoveTourWishList);
    }

    /**
     * Display a confirm dialog asking if users wants to remove this item. Will call callback onConfirmRemoveTourItem when ok pressed.
     *
     * @param tour    - Tour item to remove
     * @param message - message for the dialog box
     * @param Ok      - String for Ok button text
     * @param Cancel  - String for cancel button text
     */
    private void showConfirmDialog(TourWithTimes tour, String message, String Ok, String Cancel)
    {
        // This activity is passed twice: as the dialog's context and as the IConfirmRemoveTourItem
        // that OK calls back.
        ConfirmOkCancelTourDialog confirmOkCancelDialog = new ConfirmOkCancelTourDialog(this, this, tour, message, Ok, Cancel);
        confirmOkCancelDialog.show();
    }

    /**
     * Builds and sends the wish-list request asynchronously. The reply is delivered to
     * onWebServiceTaskComplete because this activity is the WebServiceAsync listener. The class
     * and endpoint come from mServiceClass and mEndPoint.
     */
    public void getAllPortsToursInterestAsync() {
        try
        {
            GetPortWithTourInterestListRequest getPortWithTourInterestListRequest = new GetPortWithTourInterestListRequest();
            // Requests the first page. The page size is set to null rather than a number.
            getPortWithTourInterestListRequest.setPageIndex(0);
            getPortWithTourInterestListRequest.setPageSize(null);
            getPortWithTourInterestListRequest.setRequestHeader(Utils.buildBralaLinRequestHeader());

            WebServiceAsync webservice = new WebServiceAsync(this);
            // The request goes to the configured service address as JSON made from the request
            // object. mEndPoint is also the value matched against result.method when the reply
            // arrives.
            WebServiceRequest webServiceRequest = new WebServiceRequest(Settings.getInstance().getServiceAddress(), mServiceClass, mEndPoint, GSON.getInstance().toJson(getPortWithTourInterestListRequest, GetPortWithTourInterestListRequest.class));
            webservice.execute(webServiceRequest);
        }
        catch (Exception ex)
        {
           // A failure while building or starting the request is only printed. No error is shown,
           // and the screen keeps whatever data it already had.
           ex.printStackTrace();
        }
    }


    /**
     * If user has seen tour details refresh the response and highlight booked icon
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code other than 1 leaves the list as it is.
        if(resultCode == 1)
        {
           getAllPortsToursInterestAsync();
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
        // A tag with no matching fragment does nothing.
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

    /**
     * Called when user hits the X or heart on a tour photo (round trip to webservice to add or remove from wishlist
     * @param tour
     * @param message
     * @param remove - If true this is heart icon call to remove item otherwise this is call to Add Wish List item
     */
    @Override
    public void onWishListItemPressed(TourWithTimes tour, String message, boolean remove, String Ok, String Cancel) {
        // An add press is ignored. Only removal goes through the confirm dialog.
        if (remove)
        {
            showConfirmDialog(tour, message, Ok, Cancel);
        }
    }

    @Override
    public void onBeforeAddRemoveTourInterst(String message) {

    }

    @Override
    public void onFinishedAddRemoveTourInterst(String message) {
        // After any add or remove finishes, the whole list is fetched again so the grid matches
        // the server.
        this.getAllPortsToursInterestAsync();
    }


    @Override
    public void onError(String tag, Exception ex) {

    }

    @Override
    public void onWebServiceTaskComplete(WebServiceResponse result) {
        // A null result or a failed call shows the generic friendly message, and the grid is left
        // unchanged.
        if (result != null && result.isSuccess)
        {
            // Replies for any other method are ignored without a message.
            if (result.method.equals(mEndPoint))
            {
                try
                {
                    GetPortWithToursListResponse getPortWithToursListResponse = GSON.getInstance().fromJson(result.response, GetPortWithToursListResponse.class);

                    //Show the no results message and hide the footnote until results are found
                    findViewById(R.id.Excursions_TourWishList_NoResultsFound).setVisibility(View.VISIBLE);
                    findViewById(R.id.Excursions_TourList_PricingFootnotePlaceholder).setVisibility(View.GONE);
                    // The views are reset to no-results visible and footnote hidden before each
                    // check. Only a successful reply with a positive total count reverses them;
                    // e.g. success with a total count of 0 keeps the no-results message. In both
                    // branches the grid still receives the parsed response.
                    if (getPortWithToursListResponse.getResponseHeader().IsSuccess) {

                        if (getPortWithToursListResponse.getPorts().getTotalCount().intValue() > 0) {
                            findViewById(R.id.Excursions_TourWishList_NoResultsFound).setVisibility(View.GONE);
                            findViewById(R.id.Excursions_TourList_PricingFootnotePlaceholder).setVisibility(View.VISIBLE);
                        }
                    }
                    else
                    {
                        // On failure the header's error description is shown. getErrorDescription
                        // is given the generic friendly message as its argument.
                        this.showError(getPortWithToursListResponse.getResponseHeader().getErrorDescription(getString(R.string.Common_ErrorFriendlyMessage)));
                    }

                    //Call the data binding method
                    mTourWishListGridViewWidgetFragment.setGetPortWithToursListResponse(getPortWithToursListResponse);
                }
                catch (Exception ex)
                {
                    // A parse or view failure, such as getPorts returning null, shows the generic
                    // message, and the grid is not updated.
                    this.showError(getString(R.string.Common_ErrorFriendlyMessage));
                }
            }
        }
        else {
            this.showError(getString(R.string.Common_ErrorFriendlyMessage));
        }
    }

    /** Field members and fixed string resources **/
    private String mLoadingError;
    private String mRemoveTourWishList;
    private String mPricingFootnote;
    private DigiTextView mExcursionsPricingFootnoteText;
    private SideScrollerFragment mSideScrollerFragment;
    private TourListGridViewWidgetFragment mTourWishListGridViewWidgetFragment;
    /**
     * Used both as the endpoint of the outgoing request and as the method name that incoming
     * replies must match.
     */
    private String mEndPoint = "GetPortWithTourInterestList";
    private String mServiceClass = "ExcursionService";
}
