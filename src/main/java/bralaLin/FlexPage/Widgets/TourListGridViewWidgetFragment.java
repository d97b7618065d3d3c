/*
 * Shows a tour list as a grid widget on a flexible page and handles wishlist and booking actions
 * for its tours. newInstance packs the configuration into arguments, and onCreate reads them back.
 * onActivityCreated builds the adapter with this fragment as its listener, so the adapter's taps
 * come back to addRemoveTourInterest, onBookTourClicked and onTourDetailClicked. Adding or
 * removing interest notifies the host, remembers the tour, and posts a request to the add or
 * remove endpoint through the base class's getItemsInfoAsync. onItemsInfoAsyncComplete then
 * updates the tour's flag and tells the host the call is finished. The host activity must
 * implement TourListGridViewWidgetFragmentListener, while TourListOverrideListener is optional.
 */
package bralaLin.FlexPage.Widgets;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldaro.common.GSON;
import com.daldaro.common.Navigator;
import com.daldaro.common.Settings;
import com.daldaro.common.Utils;
import com.daldaro.common.WebServiceResponse;
import com.daldaro.common.logging.Logger;
import com.daldaro.types.digiglass.core.GetFlexPageResponse;
import com.daldaro.types.digiglass.excursions.AddRemoveTourInterestRequest;
import com.daldaro.types.digiglass.excursions.AddRemoveTourInterestResponse;
import com.daldaro.types.digiglass.excursions.GetPortWithToursListResponse;
import com.daldaro.types.digiglass.excursions.TourWithTimes;
import com.taldevel.iq.R;

import bralaLin.Common.InterportingNotification;
import bralaLin.Excursions.Reservation;
import bralaLin.Excursions.TourDetails2;
import bralaLin.FlexPage.Widgets.Adapter.GridViewTourListWidgetAdapter;

/**
 * Grid View Tour List Widget for Flexible Page
 *
 */
public class TourListGridViewWidgetFragment extends BaseGridViewWidgetFragment implements GridViewTourListWidgetAdapter.GridViewWidgetBaseAdapterListner {

    /**
     * All configuration goes into the argument Bundle so that onCreate can read it back under the
     * same keys. The widget data is stored as a JSON string, and onCreate deserializes it with the
     * same Gson instance.
     */
    static final public TourListGridViewWidgetFragment newInstance(int numColumns, boolean showHeader, boolean showGridListToggle, GetFlexPageResponse.Widget widgetData, String fragment_name_key, String moduleCode, String endPointAdd, String endPointRemove, String serviceClass) {
        Bundle args = new Bundle();

        //GridView Widget Config
        args.putInt("numColumns", numColumns);
        args.putBoolean("showHeader", showHeader);
        args.putBoolean("showGridListToggle", showGridListToggle);

        String widgetDataJson = GSON.getInstance().toJson(widgetData, GetFlexPageResponse.Widget.class);
        args.putString("widgetDataJson", widgetDataJson);

        //Widget Data
        args.putString("fragment_name_key", fragment_name_key);
        args.putString("moduleCode", moduleCode);
        args.putString("endPointAdd", endPointAdd);
        args.putString("endPointRemove", endPointRemove);
        args.putString("serviceClass", serviceClass);

        TourListGridViewWidgetFragment fragment = new TourListGridViewWidgetFragment();

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Service method names for adding and removing interest. The completion handler also compares
     * result.method against them to decide whether an add or a remove finished.
     */
    private String mEndPointAdd;
    private String mEndPointRemove;

    private GridViewTourListWidgetAdapter mGridViewTourListWidgetAdapter1;
    /**
     * Holds only the most recent request and parsed response; each add or remove call overwrites
     * them.
     */
    private AddRemoveTourInterestRequest mAddTourInterestRequest;
    private AddRemoveTourInterestResponse mAddTourInterestResponse;
    /**
     * Localized texts loaded in onCreate. The removal prompt is built as Message1, then the tour
     * name, then Message2, and the Ok and Cancel texts label the confirmation buttons.
     */
    private String mAddTourToWishlistMessage;
    private String mRemoveTourWishlistMessage1;
    private String mRemoveTourWishlistMessage2;
    private String mRemoveTourWishlistOkMessage;
    private String mRemoveTourWishlistCancelMessage;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Strings and arguments are read in one try block. Any exception, such as null arguments,
        // is logged and leaves the fields after the failing line unset.
        try {
            mAddTourToWishlistMessage = Utils.getStringFromResource(getActivity(), R.string.Excursions_TourList_AddTourToWishlistMessage);
            mRemoveTourWishlistOkMessage = Utils.getStringFromResource(getActivity(), R.string.Excursions_TourList_RemoveTourWishlistOkMessage);
            mRemoveTourWishlistCancelMessage = Utils.getStringFromResource(getActivity(), R.string.Excursions_TourList_RemoveTourWishlistCancelMessage);
            mRemoveTourWishlistMessage1 = Utils.getStringFromResource(getActivity(), R.string.Excursions_TourList_RemoveTourWishlistMessage1);
            mRemoveTourWishlistMessage2 = Utils.getStringFromResource(getActivity(), R.string.Excursions_TourList_RemoveTourWishlistMessage2);

            setNumColumns(getArguments().getInt("numColumns"));
            setModuleCode(getArguments().getString("moduleCode"));
            setShowGridListToggle(getArguments().getBoolean("showGridListToggle"));
            // showHeader explicitly defaults to false. The other keys fall back to Bundle
            // defaults: 0, false or null.
            setShowHeader(getArguments().getBoolean("showHeader", false));
            setFragmentNameKey(getArguments().getString("fragment_name_key"));
            mEndPointAdd = getArguments().getString("endPointAdd");
            mEndPointRemove = getArguments().getString("endPointRemove");
            setServiceClass(getArguments().getString("serviceClass"));
            GetFlexPageResponse.Widget widgetData = GSON.getInstance().fromJson(getArguments().getString("widgetDataJson"), GetFlexPageResponse.Widget.class);
            setWidgetData(widgetData);

        } catch (Exception ex) {
            Logger.getInstance().logError(ex);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Clears whatever padding the base view set, so the grid sits flush with its container.
        view.setPadding(0, 0, 0, 0);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {

        try {
            // The host activity is cast to the listener interface. If it does not implement it,
            // the ClassCastException is logged and the listener stays unset.
            setTourListGridViewWidgetFragmentListener((TourListGridViewWidgetFragmentListener) activity);
        } catch (Exception ex) {
            Logger.getInstance().logError(ex);
        }

        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // The adapter is created here with this fragment as its callback target.
        // setGetPortWithToursListResponse and setTourSortList use this field, so they need
        // onActivityCreated to have run.
        mGridViewTourListWidgetAdapter1 = new GridViewTourListWidgetAdapter(getActivity(), this, getArguments().getString("moduleCode"));
        super.setBaseAdapter(mGridViewTourListWidgetAdapter1);

        super.onActivityCreated(savedInstanceState);
    }

    public void setGetPortWithToursListResponse(GetPortWithToursListResponse getPortWithToursListResponse) {
        // The widget is shown only when at least one port is present. With no response or zero
        // ports, the adapter is cleared and the widget is hidden, without refreshing the grid.
        if (getPortWithToursListResponse != null &&
                getPortWithToursListResponse.getPorts() != null &&
                getPortWithToursListResponse.getPorts().getItems().size() > 0) {
            mGridViewTourListWidgetAdapter1.setGetPortWithToursListResponse(getPortWithToursListResponse);
            mGridViewTourListWidgetAdapter1.notifyDataSetChanged();
            super.refreshGridView();
            super.setWidgetVisible(true);
        } else {
            mGridViewTourListWidgetAdapter1.setGetPortWithToursListResponse(null);
            mGridViewTourListWidgetAdapter1.notifyDataSetChanged();
            super.setWidgetVisible(false);
        }
    }

    /**
     * The adapter applies the sort, then the grid is refreshed so it picks up the new row order.
     */
    public void setTourSortList(TourListWidgetFilterHeaderFragment.TourSort tourSort) {
        mGridViewTourListWidgetAdapter1.setTourSortList(tourSort);
        mGridViewTourListWidgetAdapter1.notifyDataSetChanged();
        super.refreshGridView();
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    /**
     * Public entry points that differ only in which endpoint they pass. The message goes to the
     * host before the request is sent.
     */
    public void RemoveTourInterestAsync(TourWithTimes tour, String message) {
        AddRemoveTourInterestAsync(tour, mEndPointRemove, message);
    }

    public void AddTourInterestAsync(TourWithTimes tour, String message) {
        AddRemoveTourInterestAsync(tour, mEndPointAdd, message);
    }

    /**
     * The order is: tell the host the call is starting, remember the tour, build the request from
     * the tour id and a fresh request header, then post it as JSON to the endpoint. Failures are
     * logged, and the finish callback does not fire for them.
     */
    private void AddRemoveTourInterestAsync(TourWithTimes tour, String endpoint, String message) {
        try {
            getTourListGridViewWidgetFragmentListener().onBeforeAddRemoveTourInterst(message);
            mLastTour = tour;
            mAddTourInterestRequest = new AddRemoveTourInterestRequest();
            mAddTourInterestRequest.setTourId(tour.getId());
            mAddTourInterestRequest.setRequestHeader(Utils.buildBralaLinRequestHeader());

            super.getItemsInfoAsync(GSON.getInstance().toJson(mAddTourInterestRequest, AddRemoveTourInterestRequest.class), endpoint);

        } catch (Exception ex) {
            Logger.getInstance().logError(ex);
        }
    }

    /**
     * Tour of the most recent add or remove request. Only this tour is updated on completion, so a
     * second request replaces the first one's target.
     */
    private TourWithTimes mLastTour;

    @Override
    protected void onItemsInfoAsyncComplete(WebServiceResponse result) {

        // The flag changes only when the transport succeeded and the parsed response header
        // reports success. A parse error is logged and leaves the flag unchanged.
        if (result != null && result.isSuccess) {
            if (result.method.equals(mEndPointAdd)) {
                try {
                    mAddTourInterestResponse = GSON.getInstance().fromJson(result.response, AddRemoveTourInterestResponse.class);

                    if (mAddTourInterestResponse.getResponseHeader().IsSuccess) {
                        mLastTour.setOnInterestList(true);
                        mGridViewTourListWidgetAdapter1.notifyDataSetChanged();
                    }

                } catch (Exception ex) {
                    Logger.getInstance().logError(ex);
                }

            } else if (result.method.equals(mEndPointRemove)) {
                try {
                    mAddTourInterestResponse = GSON.getInstance().fromJson(result.response, AddRemoveTourInterestResponse.class);

                    if (mAddTourInterestResponse.getResponseHeader().IsSuccess) {
                        mLastTour.setOnInterestList(false);
                        mGridViewTourListWidgetAdapter1.notifyDataSetChanged();
                    }

                } catch (Exception ex) {
                    Logger.getInstance().logError(ex);
                }

            }
        }

        // Runs for every completion, including a null or failed result, so the host can close
        // whatever it opened in onBeforeAddRemoveTourInterst.
        getTourListGridViewWidgetFragmentListener().onFinishedAddRemoveTourInterst("[Finished]");
    }

    @Override
    public void addRemoveTourInterest(TourWithTimes tour, boolean actionAddRemove) {

        // Adding goes straight to the service with the fixed wishlist message. Removing sends no
        // request here; it asks the host to show a confirmation with the built prompt and the Ok
        // and Cancel texts.
        if (actionAddRemove) {
            AddRemoveTourInterestAsync(tour, mEndPointAdd, mAddTourToWishlistMessage);
        } else {
            String message = mRemoveTourWishlistMessage1 + " " + tour.getName() + " " + mRemoveTourWishlistMessage2;
            getTourListGridViewWidgetFragmentListener().onWishListItemPressed(tour, message, true, mRemoveTourWishlistOkMessage, mRemoveTourWishlistCancelMessage);
        }
    }

    @Override
    public void onBookTourClicked(TourWithTimes tour) {
        // When interporting, the user is sent to the notification screen for the Excursions
        // section instead of booking, ahead of any override listener.
        if (Settings.getInstance().getIsInterporting()) {
            Intent inter = new Intent(getContext(), InterportingNotification.class);
            inter.putExtra("Section", "Excursions");
            Navigator.getInstance().navigate(inter);
        } else if (TourListGridViewWidgetFragment.this.mOverrideListener != null) {
            TourListGridViewWidgetFragment.this.mOverrideListener.onBookTourClicked(tour);
        } else {
            Intent getReservation = new Intent(getActivity(), Reservation.class);
            getReservation.putExtra("tour_id", tour.getId());
            Navigator.getInstance().navigate(getReservation);
        }
    }

    @Override
    public void onTourDetailClicked(TourWithTimes tour) {
        // An override listener, if set, replaces the default Details navigation.
        if (TourListGridViewWidgetFragment.this.mOverrideListener != null) {
            TourListGridViewWidgetFragment.this.mOverrideListener.onTourDetailClicked(tour);
        } else {
            Intent getDetails = new Intent(getActivity(), TourDetails2.class);
            getDetails.putExtra("module_name", "[TourDetails]");
            getDetails.putExtra("id", tour.getId());
            // The module code comes straight from the arguments, the same value that was passed to
            // the adapter.
            getDetails.putExtra("module_code", getArguments().getString("moduleCode"));
            Navigator.getInstance().navigate(getDetails);
        }
    }


    //region Interface
    private TourListOverrideListener mOverrideListener;
    /**
     * Assigned in onAttach from the host activity and called unguarded by the add, remove and
     * completion paths.
     */
    private TourListGridViewWidgetFragmentListener mTourListGridViewWidgetFragmentListener;

    //Action Listener
    public interface TourListOverrideListener {
        void onTourDetailClicked(TourWithTimes tour);

        void onBookTourClicked(TourWithTimes tour);
    }

    public interface TourListGridViewWidgetFragmentListener {

        void onBeforeAddRemoveTourInterst(String message);

        void onFinishedAddRemoveTourInterst(String message);

        //Remove Tour from wishlist - Dialog
        void onWishListItemPressed(TourWithTimes tour, String message, boolean confirmation, String ok, String cancel);

    }

    public TourListGridViewWidgetFragmentListener getTourListGridViewWidgetFragmentListener() {
        return mTourListGridViewWidgetFragmentListener;
    }

    public void setTourListGridViewWidgetFragmentListener(TourListGridViewWidgetFragmentListener _tourListGridViewWidgetFragmentListener) {
        this.mTourListGridViewWidgetFragmentListener = _tourListGridViewWidgetFragmentListener;
    }

    /**
     * Optional. While it stays null, detail and booking taps use the default navigation.
     */
    public void setTourListOverrideListener(TourListOverrideListener listener) {
        this.mOverrideListener = listener;
    }

    //endregion Interface


}
