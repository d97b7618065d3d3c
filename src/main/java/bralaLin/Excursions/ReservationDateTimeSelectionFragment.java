/*
 * Runs the date-and-time step of an excursion reservation. It asks a web service which days and
 * times are available for the searched guests, fills an accordion widget with tours and their
 * times, and offers a full-screen grid dialog for picking a day. Every service call goes through
 * WebServiceAsync with this fragment as listener, and onWebServiceTaskComplete picks the handler
 * by the response's method name: GetAvailability, GetConflictList or GetTour. Picking a time
 * either moves the flow on at once or, when the time has conflicts, keeps the tour and time in the
 * widget's pending conflict bundle until each guest's conflict is resolved in ContentAction. The
 * shared ReservationState supplies the guests, reservation type and step count, and receives the
 * chosen day, time, guests and conflicts to cancel; the host activity gets the loading, error and
 * next-step signals.
 */
package bralaLin.Excursions;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daldaro.common.GSON;
import com.daldaro.common.Navigator;
import com.daldaro.common.Settings;
import com.daldaro.common.Utils;
import com.daldaro.common.WebServiceAsync;
import com.daldaro.common.WebServiceRequest;
import com.daldaro.common.WebServiceResponse;
import com.daldaro.common.logging.Logger;
import com.daldaro.types.digiglass.common.Conflict;
import com.daldaro.types.digiglass.common.DateInfo;
import com.daldaro.types.digiglass.common.GuestInfo;
import com.daldaro.types.digiglass.excursions.GetAvailabilityRequest;
import com.daldaro.types.digiglass.excursions.GetAvailabilityResponse;
import com.daldaro.types.digiglass.excursions.GetConflictListRequest;
import com.daldaro.types.digiglass.excursions.GetConflictListResponse;
import com.daldaro.types.digiglass.excursions.GetConflictListResponse.GuestConflict;
import com.daldaro.types.digiglass.excursions.GetTourRequest;
import com.daldaro.types.digiglass.excursions.GetTourResponse;
import com.daldaro.types.digiglass.excursions.TourWithTimes;
import com.daldaro.types.digiglass.excursions.TourWithTimes.AvailabilityDay;
import com.daldaro.types.digiglass.excursions.TourWithTimes.TourTime;
import com.taldevel.iq.R;

import bralaLin.BaseClasses.BaseFragment;
import bralaLin.Common.ReservationActionListener;
import bralaLin.Common.ReservationNavigationListener;
import bralaLin.Common.Util;
import bralaLin.Controls.DigiButton;
import bralaLin.Controls.DigiTextView;
import bralaLin.Controls.MessageDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as listener for four things: its own web service calls, the host's navigation, the
 * accordion widget's time and conflict callbacks, and the tour list dialog. The fields below carry
 * state from a request to its response, and from one visit of the page to the next.
 */
public class ReservationDateTimeSelectionFragment extends BaseFragment implements WebServiceAsync.WebServiceListener<WebServiceResponse>,
        ReservationNavigationListener, TourAvailabilityAccordionWidget.ContentCallBack, TourListDialogFragment.TourListDialogListener {

    // Other
    private LayoutInflater mInflater;
    /**
     * Shared reservation state, fetched in onCreateView with getInstance(). Every method below
     * reads from it and writes to it.
     */
    ReservationState mReservationState;
    /**
     * Snapshot of the searched guests as they were at the last onVisible. isNewGuestsSelected
     * compares against it to decide whether availability must be fetched again. It starts empty,
     * so the first comparison reports a change.
     */
    private ArrayList<GuestInfo> mCurrentSearchedGuests;
    /**
     * The host activity, cast in onAttach. It receives the loading, error and next-step signals.
     */
    private ReservationActionListener mReservationListener;
    /**
     * The most recent parsed GetAvailability response. refreshAvailability rebuilds the widget
     * from the first tour in it.
     */
    private GetAvailabilityResponse mAvailabilityReponse;
    /**
     * Built once in onCreateView and handed to every day picker dialog. A day selection stores the
     * searched day, updates the label and rebuilds the widget, in that order.
     */
    private ListPickerListener<AvailabilityDay> mListPickerDayListener;
    private TourAvailabilityAccordionWidget mTourAvailabilityWidget;
    /**
     * Rebuilt on every GetAvailability response. It stays null until the first response arrives,
     * so a tap on the day button before then does nothing.
     */
    private GridDayPickerDialog mGridDayPickerDialog;
    private View mViewContainer;
    private MessageDialog mMessageDialog;
    /**
     * Set by getConflicts and read by GetInfoResult when the GetConflictList response arrives.
     * Only the latest request is tracked, so a second request sent before the first one returns
     * replaces this value.
     */
    private View mLastConflictExpanderView;
    /**
     * Name of the time button tied to mLastConflictExpanderView. It is passed to the widget's
     * updateContent together with the conflict list.
     */
    private String mLastTimeButtonName;
    /**
     * The soft-conflict button container shown most recently. It is hidden again when a new time
     * is picked and when the fragment becomes visible.
     */
    private LinearLayout mCurrentSoftConflictButtonContainer;
    private DigiTextView mDtvByVenueFooter;
    private DigiButton mBtnByVenueFooter;
    private LinearLayout conflictLegendContainer;
    /**
     * Conflict content views reported by the widget through onConflictViewBuilt. onVisible empties
     * their parent views.
     */
    private ArrayList<ViewGroup> mConflictViews;

    private DigiTextView mDayLabel = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment manager attaches the view that
        // onCreateView returns.
        mViewContainer = inflater.inflate(R.layout.excursions_fragment_reservationdatetimeselection, container, false);
        mInflater = inflater;
        mReservationState = ReservationState.getInstance();
        mCurrentSearchedGuests = new ArrayList<GuestInfo>();

        // region GET VIEWS
        // Get the container for the tour
        View graphicContainer = mViewContainer.findViewById(R.id.Excursions_ReservationDateTimeSelection_TourGraphicContainer);

        // Set the visibility of the graphic depending if we have a tour or not
        switch (mReservationState.getReservationType()) {
            // Type 0 hides the tour graphic and does not read the selected tour here. Type 1 shows
            // the graphic and fills its label from the selected tour through updateHeader, so a
            // selected tour must exist before this view is created. Any other type leaves the
            // graphic as inflated.
            case 0: {
                graphicContainer.setVisibility(View.GONE);

                break;
            }
            case 1: {
                graphicContainer.setVisibility(View.VISIBLE);
                updateHeader();

                break;
            }
        }

        ScrollView topScroller = (ScrollView) mViewContainer.findViewById(R.id.Excursions_ReservationDateTimeSelection_topScroller);

        // Create the widget
        LinearLayout accordionContainer = (LinearLayout) mViewContainer
                .findViewById(R.id.Excursions_ReservationDateTimeSelection_accordionContainer);
        // The widget gets the scroller, inflater and container. It reports time picks, conflict
        // lookups and built conflict views back through this fragment's ContentCallBack methods.
        mTourAvailabilityWidget = new TourAvailabilityAccordionWidget(getActivity(), topScroller, mInflater, accordionContainer, this);

        // Get the button that will launch the dialog for the selection
        DigiTextView btnDayPicker = (DigiTextView) mViewContainer.findViewById(R.id.Excursions_ReservationDateTimeSelection_EditButton);

        // Get the view that will display the day
        mDayLabel = (DigiTextView) mViewContainer.findViewById(R.id.Excursions_ReservationDateTimeSelection_DayLabel);
        // endregion

        // region SET EVENT HANDLERS
        btnDayPicker.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is built only when a GetAvailability response arrives, so taps are
                // ignored until then. The same instance is shown again and again, so the slide-up
                // animation is restarted on every show.
                if (mGridDayPickerDialog != null) {
                    mGridDayPickerDialog.show();
                    mGridDayPickerDialog.startUpAnimation();
                }
            }
        });

        mListPickerDayListener = new ListPickerListener<AvailabilityDay>() {

            // Runs when a day is picked in the grid, and also from the dialog constructor for the
            // day chosen first. The label shows the all-days text when the day number is -1.
            @Override
            public void onItemSelected(AvailabilityDay value) {
                // Store the new selected day
                mReservationState.setSearchedDay(value);

                // Update the label
                updateDayLabel(value);

                // Reset the widget
                refreshAvailability();
            }
        };
        // endregion

        int reservationStepCount = mReservationState.getReservationStepCount();
        // Set the images according to the Step Count
        FrameLayout progressbar = ((FrameLayout) mViewContainer.findViewById(R.id.Excursions_ReservationDateTimeSelection_Progressbar));

        // Picks the progress background that marks step 2 out of the flow's step count. A count
        // other than 2, 3 or 4 keeps the background from the layout.
        switch (reservationStepCount) {
            case 2: {
                progressbar.setBackgroundResource(R.drawable.bg_progress_2of2);
                break;
            }
            case 3: {
                progressbar.setBackgroundResource(R.drawable.bg_progress_2of3);
                break;
            }
            case 4: {
                progressbar.setBackgroundResource(R.drawable.bg_progress_2of4);
                break;
            }
        }

        // A count above 2 shows the normal label row. A count of 2 or less shows the labels for
        // two steps.
        if (reservationStepCount > 2) {
            // Show the real labels
            mViewContainer.findViewById(R.id.Excursions_ReservationDateTimeSelection_ProgressbarLabel).setVisibility(View.VISIBLE);
            mViewContainer.findViewById(R.id.Excursions_ReservationDateTimeSelection_ProgressbarLabel2Step).setVisibility(View.GONE);
        } else {
            // Show labels for 2 step
            mViewContainer.findViewById(R.id.Excursions_ReservationDateTimeSelection_ProgressbarLabel).setVisibility(View.GONE);
            mViewContainer.findViewById(R.id.Excursions_ReservationDateTimeSelection_ProgressbarLabel2Step).setVisibility(View.VISIBLE);
        }

        mDtvByVenueFooter = (DigiTextView) mViewContainer.findViewById(R.id.Excursions_ReservationDateTimeSelection_ViewListText);
        mBtnByVenueFooter = (DigiButton) mViewContainer.findViewById(R.id.Excursions_ReservationDateTimeSelection_ViewAllExcursionsButton);

        // Opens the tour list dialog with this fragment as its listener and refreshes availability
        // at the same time. Picking a tour in that dialog leads to onTourSelected and a GetTour
        // request.
        mBtnByVenueFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TourListDialogFragment fragment = new TourListDialogFragment();
                fragment.setTourListDialogListener(ReservationDateTimeSelectionFragment.this);
                fragment.show(getFragmentManager(), "");

                getAvailability();
            }
        });

        // The footer text and button are visible only for type 1.
        updateFooterView();

        return mViewContainer;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Throws again with a readable message if the host does not implement
            // ReservationActionListener, so the error shows up at attach time and not at the first
            // callback.
            mReservationListener = (ReservationActionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ReservationActionListener");
        }
    }

    @Override
    protected void checkState(int state) {

    }

    /* (non-Javadoc)
         * @see com.daldaro.common.WebServiceAsync.WebServiceListener#onWebServiceTaskComplete(java.lang.Object)
         */
    @Override
    public void onWebServiceTaskComplete(WebServiceResponse result) {
        // A null or failed result gets the generic friendly error and ends the loading indicator.
        // Any exception thrown while a result is handled gets the same treatment, after logging. A
        // successful result with some other method name falls through without a call to
        // onLoadingDone.
        try {
            if (result != null && result.isSuccess) {

                if (result.method.equals("GetAvailability")) {

                    // Convert the response to GetAvailabilityResponse object
                    mAvailabilityReponse = GSON.getInstance().fromJson(result.response, GetAvailabilityResponse.class);

                    // Collects the days offered in the day picker. How it is filled depends on the
                    // reservation type.
                    List<AvailabilityDay> days = new ArrayList<AvailabilityDay>();

                    switch (mReservationState.getReservationType()) {
                        // Type 0 merges the days of every tour in first-seen order and skips any
                        // day already in the list, using contains and so AvailabilityDay.equals.
                        // For example, tours with days [A, B] and [B, C] give [A, B, C].
                        case 0: {
                            List<TourWithTimes> tours = mAvailabilityReponse.getAvailability().getItems();

                            for (TourWithTimes tour : tours) {
                                List<AvailabilityDay> retrievedDays = tour.getDays();

                                for (AvailabilityDay availDay : retrievedDays) {
                                    if (!days.contains(availDay)) {
                                        days.add(availDay);
                                    }
                                }
                            }
                            break;
                        }
                        // Type 1 takes the days of the first tour only. days then refers to that
                        // tour's own list, so the All Days entry the dialog inserts at index 0
                        // ends up in it and in the list stored below.
                        case 1: {
                            List<TourWithTimes> tours = mAvailabilityReponse.getAvailability().getItems();
                            TourWithTimes selectedTour = tours.get(0);
                            days = selectedTour.getDays();
                            break;
                        }
                    }

                    // A preselected day id other than -99 is looked up among the retrieved days.
                    // On a match that day becomes the searched day and the id is set back to -99,
                    // so later responses do not apply it again. Without a match the id is kept and
                    // tried again on the next response.
                    int preselectedDayId = mReservationState.getPreselectedDateId();
                    if (preselectedDayId != -99) {
                        for (AvailabilityDay retrievedDay : days) {
                            if (retrievedDay.getDate().getDayId() == preselectedDayId) {
                                mReservationState.setSearchedDay(retrievedDay);
                                mReservationState.setPreselectedDateId(-99);

                                break;
                            }
                        }
                    }

                    // Create the Grid Picker for the days
                    String title = getString(R.string.Restaurants_ReservationAvailability_DatePickerInstructionLabel);
                    // The constructor calls the day listener at once. That stores a searched day,
                    // updates the label and runs refreshAvailability on the response just parsed.
                    // The widget is cleared again two steps later, so its final content is every
                    // tour in this response.
                    mGridDayPickerDialog = new GridDayPickerDialog(getActivity(), mListPickerDayListener, days, title);

                    // Store the days
                    mReservationState.setAvailabilityDays(days);
                    mTourAvailabilityWidget.clearAllItems();

                    // Initialize the widget
                    for (TourWithTimes tour : mAvailabilityReponse.getAvailability().getItems()) {
                        // Adds one expander per tour, in the order of the response.
                        mTourAvailabilityWidget.addExpanderHelper(tour);
                    }

                    // The search stops at the first time flagged with a conflict in any tour. The
                    // legend is only ever made visible here, never hidden, so once shown it stays
                    // for later responses.
                    boolean hasConflict = false;
                    for (TourWithTimes tour : mAvailabilityReponse.getAvailability().getItems()) {
                        if (hasConflict) {
                            break;
                        }
                        for (TourTime time : tour.getAvailableTimes()) {
                            if (time.getHasConflict()) {
                                hasConflict = true;
                                break;
                            }
                        }
                    }

                    if (hasConflict) {
                        // Show the conflict legend
                        conflictLegendContainer = (LinearLayout) mViewContainer
                                .findViewById(R.id.Excursions_ReservationDateTimeSelection_LegendContainer);
                        conflictLegendContainer.setVisibility(View.VISIBLE);
                    }

                    mReservationListener.onLoadingDone(true);
                } else if (result.method.equals("GetConflictList")) {
                    final GetConflictListResponse conflictsReponse = GSON.getInstance().fromJson(result.response,
                            GetConflictListResponse.class);

                    // The conflict count returned by GetInfoResult is not used here.
                    GetInfoResult(conflictsReponse);
                    mReservationListener.onLoadingDone(true);
                } else if (result.method.equals("GetTour")) {

                    GetTourResponse response = GSON.getInstance().fromJson(result.response, GetTourResponse.class);
                    // The response header has its own success flag, checked apart from the
                    // transport result. On failure the header's error description is reported,
                    // with the friendly message string passed to getErrorDescription.
                    if (response.getResponseHeader().IsSuccess) {
                        // Store the tour object for later
                        mReservationState.setSelectedTour(response.getTour());

                        // Select First Item in the Dialog
                        mGridDayPickerDialog.resetToFirstItem();
                        updateHeader();
                        getAvailability();
                    } else {
                        mReservationListener.onError(response.getResponseHeader().getErrorDescription(getString(R.string.Common_ErrorFriendlyMessage)));
                        mReservationListener.onLoadingDone(true);
                    }
                }
            } else {
                mReservationListener.onError(getString(R.string.Common_ErrorFriendlyMessage));
                mReservationListener.onLoadingDone(true);
            }
        } catch (Exception ex) {
            Logger.getInstance().logError(ex);
            ex.printStackTrace();

            mReservationListener.onError(getString(R.string.Common_ErrorFriendlyMessage));
            mReservationListener.onLoadingDone(true);
        }
    }

    /**
     * Puts the conflict list into the expander stored by getConflicts and returns the count the
     * widget reports. It returns 0 and touches no view when no expander was stored or the response
     * is null. The expander is the view three parents above the stored one. The soft-conflict
     * button appears only when the pending bundle reports a soft conflict and no hard conflict.
     * Tapping it moves to the next step.
     */
    private int GetInfoResult(GetConflictListResponse getConflictListResponse) {
        int conflictCount = 0;

        if (mLastConflictExpanderView != null && getConflictListResponse != null) {
            conflictCount = mTourAvailabilityWidget.updateContent(mLastConflictExpanderView, getConflictListResponse,
                    mLastTimeButtonName);
            View expanderView = (View) mLastConflictExpanderView.getParent().getParent().getParent();
            mTourAvailabilityWidget.OpenExpanderView(expanderView);

            if (mTourAvailabilityWidget.getPendingConflictBundle().hasSoftConflict() && !mTourAvailabilityWidget.getPendingConflictBundle().hasHardConflict()) {
                // Container for the Soft Conflict Button
                ViewGroup expanderViewGroup = (ViewGroup) mLastConflictExpanderView.getParent().getParent().getParent();
                LinearLayout softConflictButtonContainer = (LinearLayout) expanderViewGroup
                        .findViewById(R.id.Restaurants_ReservationAvailability_SoftConflictButtonContainer);
                DigiButton softConflictResolutionButton = (DigiButton) expanderViewGroup
                        .findViewById(R.id.Restaurants_ReservationAvailability_SoftConflictResolutionButton);
                softConflictButtonContainer.setVisibility(View.VISIBLE);

                // Kept so that onVisible and ContentTimeAction can hide this button again.
                mCurrentSoftConflictButtonContainer = softConflictButtonContainer;

                softConflictResolutionButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mReservationListener.onNextClicked();
                    }
                });
            }
        }
        return conflictCount;
    }

    /**
     * Rebuilds the widget after a day is picked. For type 0 only the clearing happens. For type 1
     * the widget gets just the first tour of the last response. Any exception is logged and leaves
     * the widget cleared.
     */
    private void refreshAvailability() {
        try {
            // Remove all items
            mTourAvailabilityWidget.clearAllItems();

            // Only do this if this is a By-Tour
            switch (mReservationState.getReservationType()) {
                case 0: {

                    break;
                }
                case 1: {
                    // >> MUST have at least 1 item
                    mTourAvailabilityWidget.clearAllItems();
                    // Throws, and is caught below, if no response has been stored yet or the
                    // response has no items.
                    mTourAvailabilityWidget.addExpanderHelper(mAvailabilityReponse.getAvailability().getItems().get(0));

                    break;
                }
            }
        } catch (Exception ex) {
            Logger.getInstance().logError(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Sends a GetTour request for the tour id. onWebServiceTaskComplete handles the reply: it
     * stores the tour, resets the day picker, updates the header and fetches availability for that
     * tour.
     */
    private void getTour(int tourId) {
        // 1. Get the tour details
        // 1.1 Create the request object
        GetTourRequest request = new GetTourRequest();
        request.setTourId(tourId);

        // 1.2 Call the service to get the tour
        WebServiceAsync webService = new WebServiceAsync(this);
        WebServiceRequest webServiceRequest = new WebServiceRequest(Settings.getInstance().getServiceAddress(), "ExcursionService",
                "GetTour", GSON.getInstance().toJson(request, GetTourRequest.class));
        webService.execute(webServiceRequest);

        // 1.3 Set the loading indicator
        mReservationListener.onOnLoading(true);
    }

    /**
     * Builds the availability request from the searched guests, whose ids are the SparseArray keys
     * in ascending order. Type 1 also sends the selected tour's id. The total guest count adds the
     * adult and child quantities to the number of guest ids: 3 guests, 2 adults and 1 child give
     * 6. An exception is only printed, so no request is sent and the loading indicator does not
     * start.
     */
    private void getAvailability() {
        try {
            // 1. Get the guests from the ReservationState object
            List<Integer> selectedGuestIds = new ArrayList<Integer>();
            int guestSize = mReservationState.getSearchedGuests().size();
            for (int i = 0; i < guestSize; i++) {
                selectedGuestIds.add(mReservationState.getSearchedGuests().keyAt(i));
            }

            // 2. Create the request object
            GetAvailabilityRequest request = new GetAvailabilityRequest();
            if (mReservationState.getReservationType() == 1) {
                request.setTourId(mReservationState.getSelectedTour().getId());
            }
            request.setGuestIds(selectedGuestIds);
            request.setTotalGuestCount(selectedGuestIds.size() + mReservationState.getAdultQuantity()
                    + mReservationState.getChildQuantity());

            // 3. Asynchronous call to service
            WebServiceAsync webservice = new WebServiceAsync(this);
            WebServiceRequest webServiceRequest = new WebServiceRequest(Settings.getInstance().getServiceAddress(), "ExcursionService",
                    "GetAvailability", GSON.getInstance().toJson(request, GetAvailabilityRequest.class));

            webservice.execute(webServiceRequest);

            // 4. Set the loading indicator
            mReservationListener.onOnLoading(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stores the view and button name before sending, so that GetInfoResult can find them when the
     * response arrives. The request carries the tour id, the time id, the start tick and the
     * searched guest ids. An exception before execute is logged and no request is sent.
     */
    private void getConflicts(View v, ConflictTimeActionHolder buttonActionHolder) {
        try {
            mLastConflictExpanderView = v;
            mLastTimeButtonName = buttonActionHolder.getItemName();

            // 1. Get the guests from the ReservationState object
            List<Integer> selectedGuestIds = new ArrayList<Integer>();
            int guestSize = mReservationState.getSearchedGuests().size();
            for (int i = 0; i < guestSize; i++) {
                selectedGuestIds.add(mReservationState.getSearchedGuests().keyAt(i));
            }

            // 2. Create the request object
            GetConflictListRequest request = new GetConflictListRequest();
            request.setTourId(buttonActionHolder.getTour().getId());
            request.setTourTimeId(buttonActionHolder.getTourTime().getId());
            request.setDateTimeTicks(buttonActionHolder.getTourTime().getStartDateTime().getTicks());
            request.setGuestIds(selectedGuestIds);

            // 3. Asynchronous call to service
            WebServiceAsync webservice = new WebServiceAsync(this);
            WebServiceRequest webServiceRequest = new WebServiceRequest(Settings.getInstance().getServiceAddress(), "ExcursionService",
                    "GetConflictList", GSON.getInstance().toJson(request, GetConflictListRequest.class));

            webservice.execute(webServiceRequest);

            // 4. Set the loading indicator
            mReservationListener.onOnLoading(true);

        } catch (Exception ex) {
            Logger.getInstance().logError(ex);
        }
    }

    /**
     * Day number -1 marks the All Days entry that the grid dialog builds. Every other day is shown
     * as a long date built from its ticks.
     */
    private void updateDayLabel(AvailabilityDay value) {
        // Check if this is an empty day
        if (value.getDate().getDayNumber() == -1) {
            // Set to all days
            mDayLabel.setText(R.string.Restaurants_ReservationAvailability_DayLabel);
        } else {
            mDayLabel.setText(Util.retrieveDayDateLong(value.getDate().getTicks()));
        }
    }

    /**
     * Needs a selected tour in ReservationState. The no-argument toUpperCase follows the device's
     * default locale.
     */
    private void updateHeader() {
        // Get the Tour Name TextView
        DigiTextView tourNameView = (DigiTextView) mViewContainer.findViewById(R.id.Excursions_ReservationDateTimeSelection_TourGraphicLabel);

        // Set the Tour name
        tourNameView.setText(mReservationState.getSelectedTour().getName().toUpperCase());
    }

    /**
     * Reuses the summary thank-you dialog layout with the sold-out text. OK dismisses the dialog
     * and finishes the activity through the Navigator.
     */
    private void showSoldOutDialog() {
        View contentView = mInflater.inflate(R.layout.restaurants_fragment_reservationsummary_thankyoudialog, null);
        contentView.setBackgroundResource(R.drawable.dialog_background);

        DigiButton dbOkButton = (DigiButton) contentView.findViewById(R.id.Restaurants_ReservationSummary_ThankYouDialogOkButton);
        dbOkButton.initialize(R.color.DarkBlue2, R.color.DarkBlue2, R.color.DarkBlue2, R.color.Transparent, R.color.Transparent,
                R.color.Transparent);
        dbOkButton.setText(Utils.getSpannedFromHtml(getString(R.string.Restaurants_ReservationSummary_ThankYouDialogOkButton)));
        dbOkButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismiss the dialog
                mMessageDialog.dismiss();

                // Close the Reservations module
                Navigator.getInstance().finishActivity();
            }
        });

        DigiTextView dialogText = (DigiTextView) contentView.findViewById(R.id.Restaurants_ReservationSummary_ThankYouDialogText);
        dialogText.setText(getString(R.string.Excursions_ReservationDateTimeSelection_SoldOutDesc));

        mMessageDialog = new MessageDialog(getActivity(), contentView);
        mMessageDialog.show();
    }

    /**
     * The footer text and tour list button are shown only for type 1 and hidden for type 0. Any
     * other type leaves them as inflated.
     */
    private void updateFooterView() {
        switch (mReservationState.getReservationType()) {
            case 0: {
                mDtvByVenueFooter.setVisibility(View.GONE);
                mBtnByVenueFooter.setVisibility(View.GONE);

                break;
            }
            case 1: {
                mDtvByVenueFooter.setVisibility(View.VISIBLE);
                mBtnByVenueFooter.setVisibility(View.VISIBLE);

                break;
            }
        }
    }

    // Check if the 2 lists are exactly the same
    // If the 2 lists are different, return true
    private boolean isNewGuestsSelected() {
        // Compares by guest value and ignores order. With a snapshot of [A, B]: searched guests
        // {1:A, 2:B} give false, {1:A, 3:C} give true at C, and any change in size gives true. An
        // empty snapshot always gives true, even when no guests are searched now.
        boolean newGuestsSelected = false;

        SparseArray<GuestInfo> searchedGuests = mReservationState.getSearchedGuests();

        // if first initialization, return true
        if (mCurrentSearchedGuests == null || mCurrentSearchedGuests.size() <= 0) {
            return true;
        }

        // Check how many selected guests
        if (searchedGuests.size() == mCurrentSearchedGuests.size()) {
            for (int i = 0; i < searchedGuests.size(); i++) {
                if (!mCurrentSearchedGuests.contains(searchedGuests.valueAt(i))) {
                    // if a different guests found from added this fragment, return true
                    return true;
                }
            }
        } else {
            return true;
        }

        return newGuestsSelected;
    }

    /**
     * Replaces the snapshot with the current searched guest values, in key order.
     */
    private void updateCurrentSearchedGuests() {
        mCurrentSearchedGuests.clear();

        SparseArray<GuestInfo> searchedGuests = mReservationState.getSearchedGuests();
        for (int i = 0; i < searchedGuests.size(); i++) {
            mCurrentSearchedGuests.add(searchedGuests.valueAt(i));
        }
    }

    /**
     * Order matters. The pending conflict state is reset first, then availability is fetched if
     * the guests changed, and only then is the snapshot updated. Updating it before the comparison
     * would hide every change. onCreateView sends no request, so with the snapshot starting empty,
     * the first call here loads the availability.
     */
    @Override
    public void onVisible() {
        // if return back from conflict page, then reset confict bundle and time buttons
        mTourAvailabilityWidget.getPendingConflictBundle().clear();

        if (mCurrentSoftConflictButtonContainer != null) {
            mCurrentSoftConflictButtonContainer.setVisibility(View.GONE);
        }

        // clear pre-added Exbandable View
        if (mConflictViews != null) {
            for (ViewGroup eachConflictView : mConflictViews) {
                // removeAllViews empties the whole parent of each conflict view, siblings
                // included. An Android view can have only one parent, so detaching these views
                // lets them be added somewhere again.
                if (eachConflictView.getParent() != null) {
                    ((ViewGroup) eachConflictView.getParent()).removeAllViews();
                }
            }
        }

        // pre-loading the list again, when the guests list changed from back or exit this page
        if (isNewGuestsSelected()) {
            getAvailability();
        }

        // update the guests list added each time visible coming back to this page
        updateCurrentSearchedGuests();
    }

    /**
     * Records one guest's decision on the pending conflicts. Button 1 adds the guest's conflict to
     * the remove-conflict collection; button 2 adds it to the remove-guest collection. Both lower
     * the pending count. Once the count reaches 0, all decisions are applied together. Example:
     * count 2, guest A taps 2, guest B taps 1. A is removed from the selected guests, B's
     * conflicts go into the cancel list, the parked time is selected and the flow moves on.
     */
    @Override
    public void ContentAction(int buttonid, GuestConflict guestConflict) {
        if (buttonid == 1) {
            // select another time and reject
            mTourAvailabilityWidget.getPendingConflictBundle().decrementConflictCount();
            mTourAvailabilityWidget.getPendingConflictBundle().getRemoveConflictCollection().add(guestConflict);
        }

        if (buttonid == 2) {
            // remove from booking and accept
            mTourAvailabilityWidget.getPendingConflictBundle().decrementConflictCount();
            mTourAvailabilityWidget.getPendingConflictBundle().getRemoveGuestCollection().add(guestConflict);
        }

        if (mTourAvailabilityWidget.getPendingConflictBundle().getCurrentConflictCount() == 0) {
            // take RemoveGuestCollection remove them from Selected Guest
            // take RemoveConflictCollection into cancel conflict list
            // take TourTime set into Selected Timeup For next click (if any)

            for (GuestConflict gconflict : mTourAvailabilityWidget.getPendingConflictBundle().getRemoveGuestCollection()) {
                // remove from guest list
                mReservationState.getSelectedGuests().delete(gconflict.getGuestId());
            }

            // If every guest has been removed, the activity finishes. Otherwise the cancel list is
            // cleared before it is refilled, so decisions from earlier rounds do not pile up. Then
            // the parked time is selected and the flow moves on.
            if (mReservationState.getSelectedGuests().size() == 0) {
                // if no guests selected current time, then go back to rebook
                Navigator.getInstance().finishActivity();
            } else {
                // reset cancel Conflicts list then add again
                mReservationState.getCancelConflicts().clear();

                for (GuestConflict gconflict : mTourAvailabilityWidget.getPendingConflictBundle().getRemoveConflictCollection()) {
                    for (Conflict conflict : gconflict.getConflicts()) {
                        mReservationState.getCancelConflicts().add(conflict);
                    }
                }
                mReservationState.setSelectedTime(mTourAvailabilityWidget.getPendingConflictBundle().getTourTime());

                mReservationListener.onNextClicked();
            }
        }
    }

    @Override
    public void ContentTimeAction(boolean hasConflict, TourWithTimes tour, TourTime tourTime, AvailabilityDay availabilityDay) {
        // Resets the pending bundle and hides any soft-conflict button, so the new time starts
        // without the previous time's decisions.
        mTourAvailabilityWidget.getPendingConflictBundle().clear();

        if (mCurrentSoftConflictButtonContainer != null) {
            mCurrentSoftConflictButtonContainer.setVisibility(View.GONE);
        }

        // without a day of its own the selected day is the searched day
        if (availabilityDay != null) {
            mReservationState.setSelectedDay(availabilityDay);
        } else {
            mReservationState.setSelectedDay(mReservationState.getSearchedDay());
        }

        // Copies every searched guest into the selected guests under the same key. The source is
        // read in ascending key order, so append keeps the keys sorted.
        mReservationState.getSelectedGuests().clear();
        for (int i = 0; i < mReservationState.getSearchedGuests().size(); i++) {
            mReservationState.getSelectedGuests().append(mReservationState.getSearchedGuests().keyAt(i),
                    mReservationState.getSearchedGuests().valueAt(i));
        }

        // With a conflict, the tour and time are only parked in the bundle and nothing moves on
        // yet. ContentAction or the soft-conflict button carries on from here. Without a conflict,
        // the time is stored and the flow moves to the next step at once.
        if (hasConflict) {
            // if hasConflict with at least 1 guest, keep the tour and time until the conflicts are resolved

            mTourAvailabilityWidget.getPendingConflictBundle().setTour(tour);
            mTourAvailabilityWidget.getPendingConflictBundle().setTourTime(tourTime);

        } else {
            mReservationState.setSelectedTime(tourTime);
            // no conflict then go to the next step

            mReservationListener.onNextClicked();
        }

    }

    /**
     * The widget asks for the conflict list of a time. The view and holder are kept for the reply.
     */
    @Override
    public void GetAsyncInfo(View v, ConflictTimeActionHolder buttonActionHolder) {
        // pass in the current action holder
        getConflicts(v, buttonActionHolder);
    }

    @Override
    public void onSoftConflictOnly() {
        // Stores the parked time as the selected time without moving on. The soft-conflict button
        // set up in GetInfoResult does the moving on.
        mReservationState.setSelectedTime(mTourAvailabilityWidget.getPendingConflictBundle().getTourTime());
    }

    @Override
    public void onViewOtherTimes(TourWithTimes tour) {
    }

    @Override
    public void onConflictViewBuilt(ArrayList<ViewGroup> contentViews) {
        // Replaces any earlier list, so onVisible only empties the views from the latest build.
        mConflictViews = contentViews;
    }

    @Override
    public void onTourSelected(TourWithTimes tour) {
        // Only the id is used; the tour details are fetched again through GetTour.
        getTour(tour.getId());
    }

    /**
     * Full-screen, title-less dialog with a transparent window that shows the days in a grid.
     * Tapping a day highlights it at once, plays the slide-down, and 300 ms later reports the day
     * and dismisses. The constructor itself reports a first selection through the listener before
     * the grid exists.
     */
    protected class GridDayPickerDialog extends Dialog {

        /**
         * Animation holder
         */
        Animation _animFadeDown;

        /**
         * Animation holder
         */
        Animation _animFadeUp;

        /**
         * Contains the View layout to use
         */
        LinearLayout ll;

        /**
         * Reference variable to be pass onto GridAdapter
         */
        Context _context;

        /**
         * The grid view we are populating
         */
        GridView _itineraryDayPicker;

        /**
         * Adapter to use for this grid
         */
        ItineraryGridDayPickerAdapter _itineraryDayPickerAdapter;

        /**
         * Listener to set the selected day index
         */
        ListPickerListener<AvailabilityDay> _listPickerListener;

        /**
         * Contains a reference to the title
         */
        String _title;

        /**
         * The list passed in is used itself, not a copy. For type 1 the constructor inserts the
         * All Days entry at index 0 of that same list.
         */
        List<AvailabilityDay> _availabilityDays;

        /**
         * The main driver
         *
         * @param context
         * @param listDayPickerListener Listener to set back the selected day index
         * @param availabilityDays
         * @param title
         */
        public GridDayPickerDialog(Context context, ListPickerListener<AvailabilityDay> listDayPickerListener,
                                   List<AvailabilityDay> availabilityDays, String title) {
            super(context, R.style.full_screen_dialog);

            requestWindowFeature(Window.FEATURE_NO_TITLE);

            _context = context;
            _listPickerListener = listDayPickerListener;
            _title = title;
            _availabilityDays = availabilityDays;

            // For type 1 a made-up All Days entry is put first. Day id, day number and ticks are
            // all -1, which is what the labels and the checks below look for.
            if (mReservationState.getReservationType() == 1) {
                // Create a dummy AvailabilityDay object for the All Days option
                AvailabilityDay allDays = (new TourWithTimes()).new AvailabilityDay();
                DateInfo date = new DateInfo();
                date.setDayName("AllDays");
                date.setDayId(-1);
                date.setDayNumber(-1);
                date.setTicks(-1L);
                date.setDate("AllDays");
                allDays.setDate(date);

                // Add the dummy item "All Days" to the first item in the _availabilityDays
                // collection
                _availabilityDays.add(0, allDays);

                // Make sure that the value selected is on top
                if (mReservationState.getSearchedDay() == null
                        || mReservationState.getSearchedDay().getDate().getDayId() == -99) {
                    _listPickerListener.onItemSelected(allDays);
                } else {
                    _listPickerListener.onItemSelected(mReservationState.getSearchedDay());
                }
            } else {
                // Make sure that the value selected is on top
                if (mReservationState.getSearchedDay() == null
                        || mReservationState.getSearchedDay().getDate().getDayId() == -1
                        || mReservationState.getSearchedDay().getDate().getDayId() == -99) {
                    _listPickerListener.onItemSelected(_availabilityDays.get(0));

                } else {
                    _listPickerListener.onItemSelected(mReservationState.getSearchedDay());
                }
            }

            // Initialize Animations
            _animFadeDown = AnimationUtils.loadAnimation(_context, R.anim.slide_down);
            _animFadeUp = AnimationUtils.loadAnimation(_context, R.anim.slide_up);

            // Inflated without a parent, because setContentView below attaches it to the dialog
            // window.
            ll = (LinearLayout) getLayoutInflater().inflate(R.layout.slideup_grid_picker_dialog, null);
            ll.setAnimation(_animFadeUp);
            TextView txtTitle = ((TextView) ll.findViewById(R.id.SlideUp_Grid_Dialog_Title));
            txtTitle.setText(_title);
            _itineraryDayPicker = (GridView) ll.findViewById(R.id.SlideUp_Grid_Dialog_Picker);
            _itineraryDayPickerAdapter = new ItineraryGridDayPickerAdapter();

            // Attach the adapter to the grid view
            _itineraryDayPicker.setAdapter(_itineraryDayPickerAdapter);

            // Select the current selected day
            ((ItineraryGridDayPickerAdapter) _itineraryDayPicker.getAdapter()).selectItem(getIndex(mReservationState.getSearchedDay()));

            _itineraryDayPicker.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, final int pos, long l) {
                    // The slide-down starts and the highlight changes right away. The listener
                    // call and dismiss wait 300 ms so the animation can play. pos is final so the
                    // delayed Runnable can read it.
                    ll.startAnimation(_animFadeDown);
                    Integer posHandle = pos;

                    // Got the index of the item and set the selected
                    ((ItineraryGridDayPickerAdapter) _itineraryDayPicker.getAdapter()).selectItem(posHandle);
                    ((ItineraryGridDayPickerAdapter) _itineraryDayPicker.getAdapter()).notifyDataSetChanged();

                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            _listPickerListener.onItemSelected((AvailabilityDay) _itineraryDayPickerAdapter.getItem(pos));
                            dismiss();
                        }
                    }, 300);
                } // END onItemClick
            }); // END setOnItemClickListener

            // Closing plays the same slide-down and dismisses after 300 ms, but reports no day, so
            // the searched day stays as it was.
            ll.findViewById(R.id.SlideUp_Grid_Dialog_CloseButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ll.startAnimation(_animFadeDown);

                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                        }
                    }, 300);
                } // END onClick
            }); // END setOnClickListener

            setContentView(ll);

            // The window background is transparent and the window fills the screen, so only the
            // inflated layout and its slide animation are visible.
            getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        /**
         * Returns the index of the first day whose id matches, or -1 if none does. For example,
         * with [All Days (-1), day 12, day 13] and day 13 searched, it returns 2.
         */
        private int getIndex(AvailabilityDay selectedTime) {
            int rtnVal = -1;

            int selectedDayId = selectedTime.getDate().getDayId();
            for (int i = 0; i < _availabilityDays.size(); i++) {
                if (_availabilityDays.get(i).getDate().getDayId() == selectedDayId) {
                    return i;
                }
            }
            return rtnVal;
        }

        public void startUpAnimation() {
            // Replays the slide-up each time the dialog is shown again.
            ll.startAnimation(_animFadeUp);
        }

        public void resetToFirstItem() {
            // Goes through the same path as a tap at position 0, including the highlight, the
            // report 300 ms later and the dismiss.
            _itineraryDayPicker.performItemClick(_itineraryDayPicker.getChildAt(0), 0, _itineraryDayPicker.getItemIdAtPosition(0));
        }

        /* (non-Javadoc)
         * @see android.app.Dialog#onKeyDown(int, android.view.KeyEvent)
         */
        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            boolean rtnKeyDown;

            // Back is consumed so the dialog can animate out and dismiss 300 ms later. Every other
            // key gets the default Dialog handling.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                ll.startAnimation(_animFadeDown);

                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 300);

                // Set the key down to TRUE
                rtnKeyDown = true;
            } else {
                // Call the default
                rtnKeyDown = super.onKeyDown(keyCode, event);
            }

            return rtnKeyDown;
        }

        /* (non-Javadoc)
         * @see android.app.Dialog#setOnShowListener(android.content.DialogInterface.OnShowListener)
         */
        @Override
        public void setOnShowListener(DialogInterface.OnShowListener listener) {
            super.setOnShowListener(listener);
        }

        /* (non-Javadoc)
         * @see android.app.Dialog#onAttachedToWindow()
         */
        @Override
        public void onAttachedToWindow() {
            super.onAttachedToWindow();
        }

        /**
         * One grid cell per day, read live from _availabilityDays. A selectedIndex of -1, the
         * starting value, means no cell is highlighted. Backgrounds, fonts and colours are loaded
         * once here and not for each cell.
         */
        public class ItineraryGridDayPickerAdapter extends BaseAdapter {

            private int selectedIndex;
            private Drawable selectedBackground;
            private Drawable unselectedBackground;
            private Typeface selectedFont;
            private Typeface unselectedFont;
            private int unselectedColor;
            private int selectedColor;

            public ItineraryGridDayPickerAdapter() {
                selectedIndex = -1;

                selectedBackground = getResources().getDrawable(R.drawable.grid_picker_item_bg_selected);
                unselectedBackground = getResources().getDrawable(R.drawable.grid_picker_item_bg_unselected);
                // Fonts are created from the app's assets once per adapter, because getView would
                // otherwise load them again for every cell.
                selectedFont = Typeface.createFromAsset(GridDayPickerDialog.this.getContext().getAssets(), "fonts/ProximaNova-Black.otf");
                unselectedFont = Typeface.createFromAsset(GridDayPickerDialog.this.getContext().getAssets(), "fonts/ProximaNova-Bold.otf");
                unselectedColor = getResources().getColor(R.color.RoyalBlue);
                selectedColor = android.graphics.Color.WHITE;
            }

            public void selectItem(int pos) {
                selectedIndex = pos;
            }

            @Override
            public int getCount() {
                return _availabilityDays.size();
            }

            @Override
            public Object getItem(int position) {
                return _availabilityDays.get(position);
            }

            @Override
            public long getItemId(int position) {
                // Every position has id 0. resetToFirstItem passes this id to performItemClick,
                // and onItemClick ignores it.
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A reused cell is restyled and relabelled in full below, because it still carries
                // the look of the day it showed before.
                if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(R.layout.slideup_grid_picker_dialog_item, null);
                }

                // Get the Controls
                LinearLayout gridPickerContainer = (LinearLayout) convertView.findViewById(R.id.Grid_PickerContainer);
                DigiTextView gridPickerItem = (DigiTextView) convertView.findViewById(R.id.Grid_Picker_Item);

                if (selectedIndex == position) {
                    // Set the background Drawable
                    gridPickerContainer.setBackgroundDrawable(selectedBackground);

                    // Set the FONT
                    gridPickerItem.setTypeface(selectedFont);
                    gridPickerItem.setTextColor(selectedColor);
                } else {
                    // Set the background Drawable
                    gridPickerContainer.setBackgroundDrawable(unselectedBackground);

                    // Set the FONT
                    gridPickerItem.setTypeface(unselectedFont);
                    gridPickerItem.setTextColor(unselectedColor);
                }

                // Check if this is an empty day
                if (_availabilityDays.get(position).getDate().getDayNumber() == -1) {
                    // Set to all days
                    gridPickerItem.setText(R.string.Restaurants_ReservationAvailability_DayLabel);
                } else {
                    // Set the label
                    gridPickerItem.setText(Util.retrieveDayDateShort(_availabilityDays.get(position).getDate().getTicks()));
                }

                return convertView;
            }
        }
    }

}
