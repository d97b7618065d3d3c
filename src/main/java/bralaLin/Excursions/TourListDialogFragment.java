package bralaLin.Excursions;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.daldaro.common.logging.Logger;
import com.daldaro.types.digiglass.core.GetFlexPageResponse;
import com.daldaro.types.digiglass.excursions.GetPortWithToursListResponse;
import com.daldaro.types.digiglass.excursions.TourWithTimes;
import com.taldevel.iq.R;

import bralaLin.Common.Util;
import bralaLin.Controls.DigiErrorDialog;
import bralaLin.Controls.DigiTextView;
import bralaLin.FlexPage.Widgets.TourListGridViewWidgetFragment;
import bralaLin.FlexPage.Widgets.TourListWidgetFilterHeaderFragment;

import java.util.Objects;

/**
 * Fragment for lists that are embedded in a modal fragment
 *
 */
public class TourListDialogFragment extends DialogFragment implements IConfirmRemoveTourItem, TourListWidgetFilterHeaderFragment.PortsWithToursUpdateListener, TourListGridViewWidgetFragment.TourListGridViewWidgetFragmentListener, TourListGridViewWidgetFragment.TourListOverrideListener {
    TourListGridViewWidgetFragment _tourListGridViewWidgetFragment;
    TourListWidgetFilterHeaderFragment _tourListWidgetFilterHeaderFragment;
    DigiTextView mExcursionsPricingFootnoteText;
    ScrollView mTourListScrollView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog style must be set in onCreate, before the dialog is built, for it to take
        // effect.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AddToCalendarDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //Inflate the layout
        View view = inflater.inflate(R.layout.excursions_tourlist_dialog, container);
        mErrorDialog = new DigiErrorDialog(getActivity());
        try
        {
            // Strings come from the host activity, so this must run while the fragment is
            // attached.
            mLoadingError = Util.getStringFromResource(getActivity(), R.string.Excursions_TourList_LoadingErrorMessage);
            mRemoveTourWishList = Util.getStringFromResource(getActivity(), R.string.Excursions_TourList_RemovingTourMessage);
            mPricingFootnote =  Util.getStringFromResource(getActivity(), R.string.Excursions_TourDetails_PricingDisclaimer);

            mExcursionsPricingFootnoteText = (DigiTextView) view.findViewById(R.id.Excursions_TourList_PricingFootnoteText);
            mExcursionsPricingFootnoteText.setText(this.mPricingFootnote);
            mTourListScrollView = (ScrollView) view.findViewById(R.id.TourList_ScrollView);

            //Close button dismisses the dialog
            View closeButton = view.findViewById(R.id.TourList_CloseButton);
            closeButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Dismissing also tears down the child fragments added below, since they live
                    // in this fragment's child manager.
                    dismiss();
                }
            });

            //Get info from intent. Will use to flag what info comes back for request
            Integer portId = getActivity().getIntent().getIntExtra("id", -1);
            Integer tourTypeId = getActivity().getIntent().getIntExtra("tourTypeId", -1);

            //construct tour list listview fragment
            GetFlexPageResponse getFlexPageResponse = new GetFlexPageResponse();
            GetFlexPageResponse.Widget widgetdata2 = Objects.requireNonNull(getFlexPageResponse).new Widget();
            widgetdata2.setHeader("TOURS");
            widgetdata2.setAutoScroll(false);
            String endPointAdd = "AddTourInterest";
            String endPointRemove = "RemoveTourInterest";
            String serviceClass2 = "ExcursionService";
            _tourListGridViewWidgetFragment = TourListGridViewWidgetFragment.newInstance(1, false, false, widgetdata2, TourListGridViewWidgetFragment.class.getName(), "Excursions", endPointAdd, endPointRemove, serviceClass2);
            // Registering this as the override listener routes the book button to
            // onBookTourClicked here rather than the grid's own handling.
            _tourListGridViewWidgetFragment.setTourListOverrideListener(this);
            // the host activity is no grid listener, so this dialog is
            _tourListGridViewWidgetFragment.setTourListGridViewWidgetFragmentListener(this);

            //construct filter header fragment
            GetFlexPageResponse.Widget widgetdata3 = getFlexPageResponse.new Widget();
            widgetdata3.setHeader("TOURS");
            widgetdata3.setAutoScroll(false);
            widgetdata3.getDataInfo().put("portId", portId.toString());
            widgetdata3.getDataInfo().put("tourTypeId", tourTypeId.toString());
            String endPoint3A = "GetPortList";
            String endPoint3B = "GetTourTypeList";
            String endPoint3C = "GetPortWithToursList";
            String serviceClass3 = "ExcursionService";
            _tourListWidgetFilterHeaderFragment = TourListWidgetFilterHeaderFragment.newInstance("Header", widgetdata3, endPoint3A, endPoint3B, endPoint3C, serviceClass3);
            // The listener is set directly because the filter header is a child of this dialog,
            // not of an activity that implements the interface.
            _tourListWidgetFilterHeaderFragment.setPortsWithToursUpdateListener(this);

            //Add the fragments
            FragmentTransaction fragTrans = getChildFragmentManager().beginTransaction();
            fragTrans.add(R.id.Excursions_TourList_FilterControlPlaceholder, _tourListWidgetFilterHeaderFragment, TourListWidgetFilterHeaderFragment.class.getName());
            fragTrans.add(R.id.Excursions_TourList_TourListPlaceholder, _tourListGridViewWidgetFragment, TourListGridViewWidgetFragment.class.getName());
            // State loss is allowed so adding children during view creation does not throw after
            // the host saved its state.
            fragTrans.commitAllowingStateLoss();

        }
        catch (Exception ex)
        {
            Logger.getInstance().logError(ex);
            this.showError(mLoadingError);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);
        // The animation style is set here because getDialog only returns the built dialog once the
        // view and activity exist.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public void onBeforeDataLoaded(String message) {

    }

    /**
     * Called after request for Ports With Tours completed successfully. Update gridview with data.
     * @param getPortWithToursListResponse
     */
    @Override
    public void onFinishedLoading(GetPortWithToursListResponse getPortWithToursListResponse) {
        // The response is dropped if the grid is not yet attached to the child manager.
        if (_tourListGridViewWidgetFragment.isAdded())
        {
            _tourListGridViewWidgetFragment.setGetPortWithToursListResponse(getPortWithToursListResponse);
        }
    }

    /**
     * Set list of sort order by options.
     * @param tourSortList - List that contains possible sort options for the TourList gridview widget
     */
    @Override
    public void setTourSortList(TourListWidgetFilterHeaderFragment.TourSort tourSortList) {
        if (_tourListGridViewWidgetFragment.isAdded())
        {
            _tourListGridViewWidgetFragment.setTourSortList(tourSortList);
        }
    }

    /**
     * Before calling service to update data
     * @param message
     */
    @Override
    public void onBeforeAddRemoveTourInterst(String message) {
    }

    /**
     * Wrap up action complete from adding or removing item from wish list
     * @param messages
     */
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
    public void onWishListItemPressed(TourWithTimes tour, String message, boolean remove, String Ok, String Cancel)
    {
        // Unlike the activity screens, removal here runs at once with no confirmation dialog; add
        // presses do nothing.
        if (remove)
        {
            _tourListGridViewWidgetFragment.RemoveTourInterestAsync(tour, mRemoveTourWishList);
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
        _tourListGridViewWidgetFragment.RemoveTourInterestAsync(tour, mRemoveTourWishList);
    }


    private DigiErrorDialog mErrorDialog = null;

    private void showError(String message) {
       try {
           // The second argument 0 is passed unchanged to DigiErrorDialog; any exception from show
           // is caught and printed.
           mErrorDialog.show(message, 0);
       }
       catch (Exception ex)
       {
           ex.printStackTrace();
       }
    }

    /**
     * Interface for a Tour selection Listener
     */
    public interface TourListDialogListener {
        void onTourSelected(TourWithTimes tour);
    }

    /** Hook to allow other fragments to override interfaces and call back in implemented fragment **/
    private TourListDialogListener mTourListDialogListener;

    /**
     * Allow for callback from Book Button on Tour Item from calling fragment to do custom work there
     * @param listener
     */
    public void setTourListDialogListener(TourListDialogListener listener){mTourListDialogListener = listener;}


    /**
     * If override listener assigned to hook onBookTourClicked call back in calling fragment
     * @param tour - Tour to book
     */
    @Override
    public void onBookTourClicked(TourWithTimes tour) {
       // Without a listener the press just closes the dialog with no tour chosen.
       if (mTourListDialogListener != null)
       {
           mTourListDialogListener.onTourSelected(tour);
       }
       // Dismissal follows the callback so the listener can act on the tour before the dialog is
       // removed.
       this.dismiss();
    }

    @Override
    public void onTourDetailClicked(TourWithTimes tour) {

    }

    /** Field members and fixed string resources **/
    private String mLoadingError;
    private String mRemoveTourWishList;
    private String mPricingFootnote;
}
