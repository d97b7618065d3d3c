/*
 * Runs the date-and-time step of a ticket reservation. It loads the itinerary days, then event
 * availability for the searched guests, shows the events in an accordion widget, and writes the
 * chosen day, event, time and guests into the shared ReservationState. Every server call goes
 * through WebServiceAsync and returns to onWebServiceTaskComplete, which branches on the method
 * name. The days response builds the day-picker dialog and then starts the availability request.
 * Choosing a time that has conflicts fetches a conflict list, and the widget reports each guest's
 * resolution back through ContentAction until the pending count reaches zero.
 */
package bralaLin.Tickets;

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
import com.daldaro.types.digiglass.common.GuestInfo;
import com.daldaro.types.digiglass.core.GetItineraryDaysRequest;
import com.daldaro.types.digiglass.core.GetItineraryDaysResponse;
import com.daldaro.types.digiglass.core.ItineraryDay;
import com.daldaro.types.digiglass.tickets.DaySlot;
import com.daldaro.types.digiglass.tickets.Event;
import com.daldaro.types.digiglass.tickets.GetAvailabilityResponse;
import com.daldaro.types.digiglass.tickets.GetConflictListRequest;
import com.daldaro.types.digiglass.tickets.GetConflictListResponse;
import com.daldaro.types.digiglass.tickets.TimeSlot;
import com.taldevel.iq.R;

import bralaLin.BaseClasses.BaseFragment;
import bralaLin.Common.GetAvailabilityRoyalRequest;
import bralaLin.Common.ReservationNavigationListener;
import bralaLin.Common.Util;
import bralaLin.Controls.DigiButton;
import bralaLin.Controls.DigiTextView;
import bralaLin.Controls.MessageDialog;
import bralaLin.Excursions.ListPickerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that is also the widget's content callback and the listener for its own web-service
 * tasks. Because of this, network results and accordion clicks both change the same fields and the
 * same ReservationState singleton.
 */
public class ReservationDateTimeSelectionFragment extends BaseFragment
        implements WebServiceAsync.WebServiceListener<WebServiceResponse>, ReservationNavigationListener,
        TicketsAvailabilityAccordionWidget.ContentCallBack {

    /**
     * Last parsed availability response. refreshAvailability redraws the accordion from it without
     * a new request, so it stays null until the first GetAvailability call succeeds.
     */
    private GetAvailabilityResponse mAvailabilityResponse;

    /**
     * Hosting activity, cast in onAttach. It receives the loading, error and next-step signals.
     */
    private bralaLin.Common.ReservationActionListener _reservationListener = null;
    private LinearLayout _conflictLegendContainer;

    /**
     * Process-wide singleton shared with the other reservation steps. The searched guests,
     * searched day and reservation type read here are set outside this fragment.
     */
    ReservationState _reservationState;

    /**
     * Stays null until the first GetItineraryDays response. onVisible treats null as "days not
     * loaded yet", and the day button does nothing while it is null.
     */
    private GridDayPickerDialog _gridDayPickerDialog;
    private ListPickerListener<ItineraryDay> _listPickerDayListenerNew;
    private bralaLin.Controls.DigiTextView _dayLabel = null;
    private View mViewAllEventsContainer;

    private View _view = null;
    private LayoutInflater _inflater = null;

    private MessageDialog _messageDialog;
    private TicketsAvailabilityAccordionWidget mTicketsAvailabilityWidget;

    /**
     * Together with _lastConflictExpanderView, records which time button started the conflict
     * request in flight. getInfoResult reads both when the response arrives, so a second request
     * before the first returns overwrites them.
     */
    private String _lastTimeButtonName;
    private View _lastConflictExpanderView;
    /**
     * Snapshot of the searched guests taken on each onVisible. isNewGuestsSelected compares it
     * with the current state to decide whether availability must be fetched again.
     */
    private ArrayList<GuestInfo> _currentSearchedGuests;

    /**
     * Soft-conflict button row shown by getInfoResult. It is kept so that the row can be hidden
     * again when another time is picked or the fragment becomes visible.
     */
    private LinearLayout _currentSoftConflictButtonContainer;
    /**
     * Conflict content views passed in by the widget. onVisible empties their parents so that
     * conflict content is rebuilt on the next expansion.
     */
    private ArrayList<ViewGroup> _conflictViews;

    /**
     * Builds the static UI and the listeners only; no request starts here. Data loading begins in
     * onVisible.
     */
    @Override
    public View onCreateView (LayoutInflater inflater , ViewGroup container , Bundle savedInstanceState )
    {
        _view = inflater.inflate(R.layout.tickets_fragment_reservationdatetimeselection , container , false);
        _inflater = inflater;

        _reservationState = ReservationState.getInstance();
        _currentSearchedGuests = new ArrayList<GuestInfo>();

        FrameLayout progressbar = (FrameLayout) _view.findViewById(R.id.Tickets_ReservationDateTimeSelection_Progressbar);
        // A two-step flow shows the "2 of 2" progress artwork, and any other step count gets the
        // "2 of 3" label and background.
        if (_reservationState.getReservationStepCount() == 2) {
            _view.findViewById(R.id.Tickets_ReservationDateTimeSelection_ProgressbarLabel2Step).setVisibility(View.VISIBLE);
            progressbar.setBackgroundResource(R.drawable.bg_progress_2of2);
        } else {
            _view.findViewById(R.id.Tickets_ReservationDateTimeSelection_ProgressbarLabel3Step).setVisibility(View.VISIBLE);
            progressbar.setBackgroundResource(R.drawable.bg_progress_2of3);
        }

        mViewAllEventsContainer = _view.findViewById(R.id.Tickets_ReservationDateTimeSelection_ViewAllRestaurantsContainer);

        // Both read the reservation type, which decides whether the event header and the view-all
        // footer are shown.
        updateFooter();
        updateHeader();

        ScrollView topScoller = (ScrollView) _view.findViewById(R.id.Tickets_ReservationDateTimeSelection_topScroller);
        LinearLayout accordionContainer = (LinearLayout) _view.findViewById(R.id.Tickets_ReservationDateTimeSelection_accordionContainer);
        // The widget adds its accordion rows into accordionContainer and scrolls topScoller.
        // Passing this routes its time, conflict and view-other-times callbacks back to the
        // methods below.
        mTicketsAvailabilityWidget = new TicketsAvailabilityAccordionWidget(getActivity(), topScoller, _inflater, accordionContainer, this);

        // Day selector
        DigiTextView btnDayPicker = (DigiTextView)_view.findViewById(R.id.Tickets_ReservationDateTimeSelection_EditButton);
        _dayLabel = (DigiTextView) _view.findViewById(R.id.Tickets_ReservationDateTimeSelection_DayLabel);

        btnDayPicker.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog exists only after the itinerary days have loaded, so taps made before
                // that are ignored. startUpAnimation replays the slide-up each time the dialog is
                // shown again.
                if(_gridDayPickerDialog != null){
                    _gridDayPickerDialog.show();
                    _gridDayPickerDialog.startUpAnimation();
                }
            }

        });

		// for day selection
        // invoke slide up grid
        _listPickerDayListenerNew = new ListPickerListener<ItineraryDay>() {

            @Override
            public void onItemSelected(ItineraryDay value) {
                // A day pick only stores the day, updates the label and redraws the cached events.
                // No new availability request is sent.
                _reservationState.setSearchedDay(value);
                updateDayLabel(value);
                refreshAvailability();
            }

        };

        final DigiButton viewAllEventsButton = (DigiButton) _view.findViewById(R.id.Tickets_ReservationDateTimeSelection_ViewAllEventsButton);
        viewAllEventsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Type 0 is the all-events search. Fetching the days again rebuilds the dialog
                // without the "All Days" entry and then requests availability with no event id.
                _reservationState.setReservationType((byte) 0);
                getItineraryDays();
                updateFooter();
                updateHeader();
            }
        });

        DigiTextView viewListTextView = (DigiTextView) _view.findViewById(R.id.Tickets_ReservationDateTimeSelection_ViewListText);

        // Only onboard activities and shows get custom button and list texts. Any other event type
        // keeps the texts from the layout.
        switch(_reservationState.getEventType().getEnumValue())
        {
            case ONBOARD_ACTIVITY:
                viewAllEventsButton.setText(getString(R.string.Tickets_ReservationDateTimeSelection_ViewAllEventsButton_OBA));
                viewListTextView.setText(getString(R.string.Tickets_ReservationDateTimeSelection_ViewListText_OBA));
                break;

            case SHOW:
                viewAllEventsButton.setText(getString(R.string.Tickets_ReservationDateTimeSelection_ViewAllEventsButton_Shows));
                viewListTextView.setText(getString(R.string.Tickets_ReservationDateTimeSelection_ViewListText_Shows));
                break;
        }
        
        return _view;
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The activity must implement ReservationActionListener. If it does not, a
            // ClassCastException with a readable message is thrown while attaching, before any
            // listener call can fail.
            _reservationListener = (bralaLin.Common.ReservationActionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ReservationActionListener");
        }
    }

    @Override
    protected void checkState(int version)
    {

    }

    /**
     * Button 1 marks the guest's conflicts for cancellation, and button 2 removes that guest from
     * the booking. Any other id changes nothing but still runs the zero check below. Example: two
     * guests with a count of 2, where A picks 1 and B picks 2. The count reaches 0, B is removed,
     * A's conflicts are copied into the cancel list, and the step advances.
     */
    @Override
    public void ContentAction(int buttonid, GetConflictListResponse.Conflicts guestConflict) {

        if(buttonid == 1) {
            mTicketsAvailabilityWidget.getPendingConflictBundle().decrementConflictCount();
            mTicketsAvailabilityWidget.getPendingConflictBundle().getRemoveConflictCollection().add(guestConflict);
        }
        else if(buttonid == 2) {
            mTicketsAvailabilityWidget.getPendingConflictBundle().decrementConflictCount();
            mTicketsAvailabilityWidget.getPendingConflictBundle().getRemoveGuestCollection().add(guestConflict);
        }

        // The step resolves only after every conflicting guest has chosen, because each choice
        // above lowers the count by one.
        if(mTicketsAvailabilityWidget.getPendingConflictBundle().getCurrentConflictCount() == 0)
        {
            for(GetConflictListResponse.Conflicts conflict: mTicketsAvailabilityWidget.getPendingConflictBundle().getRemoveGuestCollection()) {
                // Selected guests are keyed by guest id, so removal uses the conflict's guest id
                // as the key.
                _reservationState.getSelectedGuests().delete(conflict.getGuestId());
            }

            // If every guest was removed, there is nothing left to book, so the activity is closed
            // instead of advancing.
            if(_reservationState.getSelectedGuests().size() == 0) {
                Navigator.getInstance().finishActivity();
            } else {

                // The cancel list is rebuilt from scratch so that conflicts from an earlier
                // attempt are not carried over.
                _reservationState.getCancelConflicts().clear();
                for(GetConflictListResponse.Conflicts gconflict: mTicketsAvailabilityWidget.getPendingConflictBundle().getRemoveConflictCollection()) {
                    for(Conflict conflict: gconflict.getConflicts()) {
                        _reservationState.getCancelConflicts().add(conflict);
                    }
                }

                // Event and time come from the pending bundle, because ContentTimeAction did not
                // commit them when the slot had conflicts.
                _reservationState.setSelectedEvent(mTicketsAvailabilityWidget.getPendingConflictBundle().getEvent());
                _reservationState.setSelectedTime(mTicketsAvailabilityWidget.getPendingConflictBundle().getTimeSlot());
                _reservationListener.onNextClicked();
            }
        }
    }

    /**
     * Called when a time button is tapped. Each tap starts a fresh attempt: the pending bundle is
     * cleared, any visible soft-conflict row is hidden, and the selected guests are reset from the
     * searched guests before anything is committed.
     */
    @Override
    public void ContentTimeAction(final boolean hasConflict, final Event event, final TimeSlot timeSlot, final ItineraryDay itineraryDay) {

        mTicketsAvailabilityWidget.getPendingConflictBundle().clear();

        if(_currentSoftConflictButtonContainer != null) {
            _currentSoftConflictButtonContainer.setVisibility(View.GONE);
        }

        // A null day means the tapped slot carries no day of its own, so the searched day is used
        // instead.
        if(itineraryDay != null){
            _reservationState.setSelectedDay(itineraryDay);
        }
        else {
            _reservationState.setSelectedDay(_reservationState.getSearchedDay());
        }


        _reservationState.getSelectedGuests().clear();

        // Copies key by key, so selected guests start with the same guest-id keys as the searched
        // guests. ContentAction later deletes from this copy, not from the searched set.
        for(int i = 0; i < _reservationState.getSearchedGuests().size(); i++) {
            _reservationState.getSelectedGuests().append(_reservationState.getSearchedGuests().keyAt(i), _reservationState.getSearchedGuests().valueAt(i));
        }

        // With a conflict, event and time are only parked in the bundle. ContentAction,
        // onSoftConflictOnly or the conflict-free path of the GetConflictList response commits
        // them later.
        if(hasConflict){
            mTicketsAvailabilityWidget.getPendingConflictBundle().setEvent(event);
            mTicketsAvailabilityWidget.getPendingConflictBundle().setTimeSlot(timeSlot);
        }
        else {
            _reservationState.setSelectedEvent(event);
            _reservationState.setSelectedTime(timeSlot);
            _reservationListener.onNextClicked();
        }
    }

    @Override
    public void GetAsyncInfo(View v, ConflictTimeActionHolder buttonActionHolder){
        // Starts the conflict-list request for the tapped slot. The result comes back later
        // through onWebServiceTaskComplete.
        getConflicts(v, buttonActionHolder);
    }

    @Override
    public void onSoftConflictOnly() {
        // Commits the pending event and time without advancing. The soft-conflict button set up in
        // getInfoResult advances without setting them itself.
        _reservationState.setSelectedEvent(mTicketsAvailabilityWidget.getPendingConflictBundle().getEvent());
        _reservationState.setSelectedTime(mTicketsAvailabilityWidget.getPendingConflictBundle().getTimeSlot());
    }

    @Override
    public void onViewOtherTimes(Event event) {
        // Type 1 is the single-event search. Setting the event before getItineraryDays matters,
        // because getAvailability and updateHeader both read getSelectedEvent for this type.
        _reservationState.setReservationType((byte) 1);
        _reservationState.setSelectedEvent(event);
        getItineraryDays();
        updateFooter();
        updateHeader();
    }

    @Override
    public void onConflictViewBuilt(ArrayList<ViewGroup> contentViews) {
        _conflictViews = contentViews;
    }

    /**
     * Every request made in this class returns here, and the branch is chosen by result.method. A
     * method name not matched below is ignored without any loading or error call.
     */
    @Override
    public void onWebServiceTaskComplete (WebServiceResponse result)
    {
        try {
            if(result != null && result.isSuccess == true) {
                if(result.method.equals("GetItineraryDays")){
                    GetItineraryDaysResponse itineraryDaysReponse = GSON.getInstance().fromJson(result.response, com.daldaro.types.digiglass.core.GetItineraryDaysResponse.class);
                    String Title = getString(R.string.Restaurants_ReservationAvailability_DatePickerInstructionLabel);

                    // Remove the last itinerary day
                    itineraryDaysReponse.ItineraryDays.Items.remove(itineraryDaysReponse.GetItineraryDays().size() - 1);

                    // Get the preselected day if exist
                    int preselectedDateId = _reservationState.getPreselectedDateId();
                    // -99 means there is no preselection. It is reset after a match so the
                    // preselection applies to this load only.
                    if(preselectedDateId != -99){
                        // look for the preselected day
                        for(ItineraryDay eachItineraryDay : itineraryDaysReponse.GetItineraryDays()){
                            if(preselectedDateId == eachItineraryDay.getId()){
                                _reservationState.setSearchedDay(eachItineraryDay);
                                _reservationState.setPreselectedDateId(-99);
                                break;
                            }
                        }
                    }

                    // The dialog constructor immediately reports an initial day through the
                    // listener. That sets the searched day and label and redraws from the cached
                    // availability, which is still null on the first load, before the new
                    // availability is requested below.
                    _gridDayPickerDialog = new GridDayPickerDialog(getActivity(), _listPickerDayListenerNew, itineraryDaysReponse, Title);

                    // Keep the list of itinerary days to be use in date/time selection
                    _reservationState.setItineraryDays(itineraryDaysReponse.GetItineraryDays());
                    // Chained here so that availability is always requested after the days, and so
                    // after the searched day has been settled.
                    getAvailability();

                }
                else if(result.method.equals("GetAvailability")){
                    mAvailabilityResponse = GSON.getInstance().fromJson(result.response, GetAvailabilityResponse.class);

                    // Even a successful header may carry an error description. It is shown inside
                    // the widget instead of going to onError.
                    if (mAvailabilityResponse.getResponseHeader().IsSuccess) {
                        mTicketsAvailabilityWidget.clearAllItems();
                        List<Event> events = mAvailabilityResponse.getAvailability().getItems();

                        if(mAvailabilityResponse.getResponseHeader().ErrorDescription != null && !mAvailabilityResponse.getResponseHeader().ErrorDescription.equalsIgnoreCase("")){
                            mTicketsAvailabilityWidget.setErrorMessage(mAvailabilityResponse.getResponseHeader().getErrorDescription(getString(R.string.Common_ErrorFriendlyMessage)));
                        }

                       for(Event event : events) {
                            mTicketsAvailabilityWidget.addExpanderHelper(event);
                       }

                        // Called on success here and again after the if/else, so the listener
                        // receives onLoadingDone more than once for one response.
                        _reservationListener.onLoadingDone(true);

                        // Show legend explanation for conflicting time buttons
                        boolean hasConflicts = false;
                        boolean allSoldOut = true;

                        // Only the first event's day slots are scanned, so legend visibility
                        // depends on that event alone, and an empty event list skips the scan.
                        // allSoldOut is computed but never read; showSoldOutDialog is not called
                        // from this class.
                        if(!events.isEmpty())
                        for(DaySlot eachDaySlot : mAvailabilityResponse.getAvailability().getItems().get(0).getDaySlots()){
                            for(TimeSlot eachTimeSlot : eachDaySlot.getTimeSlots()){
                                if(eachTimeSlot.getEventStatus().equals(TimeSlot.AVAILABLE)){
                                    allSoldOut = false;
                                    break;
                                }
                            }

                            if(hasConflicts == false){
                                for(TimeSlot eachTimeSlot : eachDaySlot.getTimeSlots()){
                                    if(eachTimeSlot.getHasConflict()){
                                        hasConflicts = true;
                                        break;
                                    }
                                }
                            }
                        }

                        // The legend is only ever made visible. A later response with no conflicts
                        // does not hide it again.
                        if(hasConflicts){
                            _conflictLegendContainer = (LinearLayout)_view.findViewById(R.id.Tickets_ReservationDateTimeSelection_LegendContainer);
                            _conflictLegendContainer.setVisibility(View.VISIBLE);
                        }
                    }
                    else{
                        _reservationListener.onError(mAvailabilityResponse.getResponseHeader().getErrorDescription(getString(R.string.Common_ErrorFriendlyMessage)));
                    }
                    _reservationListener.onLoadingDone(true);
                }
                else if(result.method.equals("GetConflictList")) {
                    GetConflictListResponse conflictsReponse = GSON.getInstance().fromJson(result.response, GetConflictListResponse.class);

                    if (conflictsReponse.getResponseHeader().IsSuccess) {
                        // A non-empty conflict list opens the conflict UI. An empty one means the
                        // slot has no real conflict for these guests, so the parked event and time
                        // are committed and the step advances at once.
                        if(conflictsReponse.getGuestConflicts() != null && conflictsReponse.getGuestConflicts().size() > 0 ) {
                            getInfoResult(conflictsReponse);
                        }
                        else {
                            // reached here without other conflict
                            _reservationState.setSelectedEvent(mTicketsAvailabilityWidget.getPendingConflictBundle().getEvent());
                            _reservationState.setSelectedTime(mTicketsAvailabilityWidget.getPendingConflictBundle().getTimeSlot());
                            _reservationListener.onNextClicked();
                        }
                    }
                    else {
                        _reservationListener.onError(conflictsReponse.getResponseHeader().getErrorDescription(getString(R.string.Common_ErrorFriendlyMessage)));
                    }

                    _reservationListener.onLoadingDone(true);
                }
            }
            else{
                // A null or unsuccessful transport result clears the loading state before
                // reporting the generic error.
                _reservationListener.onLoadingDone(true);
                _reservationListener.onError(getString(R.string.Common_ErrorFriendlyMessage));
            }
        }
        catch (Exception ex) {
            Logger.getInstance().logError(ex);
            ex.printStackTrace();

            _reservationListener.onLoadingDone(true);
            _reservationListener.onError(getString(R.string.Common_ErrorFriendlyMessage));
        }
    }


    /**
     * Starts the chain of days, then dialog, then availability. The loading indicator is raised
     * before the request is built, and exceptions while building it are only printed, with no
     * onError call.
     */
    private void getItineraryDays()
    {
        _reservationListener.onOnLoading(false);
        try
        {
            GetItineraryDaysRequest request = new GetItineraryDaysRequest();
            // Asks for a single page of up to 400 days, so the code assumes one page holds the
            // whole itinerary.
            request.PageIndex = 0;
            request.PageSize = 400;

            WebServiceAsync webservice = new WebServiceAsync(this);
            WebServiceRequest webServiceRequest = new WebServiceRequest(Settings.getInstance().getServiceAddress(), "CoreService", "GetItineraryDays", GSON.getInstance().toJson(request, com.daldaro.types.digiglass.core.GetItineraryDaysRequest.class));
            webservice.execute(webServiceRequest);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }


    /**
     * Builds the availability query from the shared state. Guest ids are the keys of the
     * searched-guests array, and the event filter applies only to reservation type 1, so type 0
     * searches all events.
     */
    private void getAvailability()
    {
        try
        {
            List<Integer> selectedGuestIds = new ArrayList<Integer>();

            int guestSize = _reservationState.getSearchedGuests().size();

            for(int i = 0; i < guestSize; i++) {
                selectedGuestIds.add(_reservationState.getSearchedGuests().keyAt(i));
            }

            GetAvailabilityRoyalRequest request = new GetAvailabilityRoyalRequest();
            request.setRequestHeader(Utils.buildBralaLinRequestHeader());

            if(_reservationState.getReservationType() == 1)
                request.setEventId(_reservationState.getSelectedEvent().getId());

            // Only onboard activities and shows send their event type id. For other types no type
            // filter is set on the request.
            switch (_reservationState.getEventType().getEnumValue()) {
                case ONBOARD_ACTIVITY:
                case SHOW:
                    List<Integer> eventTypeIds = new ArrayList<Integer>();
                    eventTypeIds.add(_reservationState.getEventType().getId());
                    request.setEventTypeIds(eventTypeIds);
                    break;
            }

            request.setGuestIds(selectedGuestIds);

            WebServiceAsync webservice = new WebServiceAsync(this);
            WebServiceRequest webServiceRequest = new WebServiceRequest(Settings.getInstance().getServiceAddress(), "EventService", "GetAvailability", GSON.getInstance().toJson(request, GetAvailabilityRoyalRequest.class));
            webservice.execute(webServiceRequest);
            
            _reservationListener.onOnLoading(true);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Records the tapped view and the button name before sending, so getInfoResult can find the
     * right accordion row when the response arrives. Failures are only logged.
     */
    private void getConflicts(View v, ConflictTimeActionHolder buttonActionHolder)
    {
        try {
            _lastConflictExpanderView = v;
            _lastTimeButtonName = buttonActionHolder.getItemName();

            List<Integer> selectedGuestIds = new ArrayList<Integer>();
            int guestSize = _reservationState.getSearchedGuests().size();

            for (int i = 0; i < guestSize; i++) {
                selectedGuestIds.add(_reservationState.getSearchedGuests().keyAt(i));
            }

            GetConflictListRequest request = new GetConflictListRequest();
            request.setEventId(buttonActionHolder.getEvent().getId());
            // The slot start is sent as its tick count converted to a string.
            request.setConflictDateTimeTicks(buttonActionHolder.getTimeSlot().getStartDateTime().getTicks().toString());
            request.setGuestIds(selectedGuestIds);

            WebServiceAsync webservice = new WebServiceAsync(this);
            WebServiceRequest webServiceRequest = new WebServiceRequest(Settings.getInstance().getServiceAddress(), "EventService", "GetConflictList", GSON.getInstance().toJson(request, GetConflictListRequest.class));
            webservice.execute(webServiceRequest);

            _reservationListener.onOnLoading(true);
        }
        catch (Exception ex) {
            Logger.getInstance().logError(ex);
        }
    }

    /**
     * Returns the conflict count reported by the widget, or 0 when there is no recorded view or no
     * response.
     */
    private int getInfoResult(GetConflictListResponse getConflictListResponse) {
        int conflictCount = 0;

        if(_lastConflictExpanderView != null && getConflictListResponse != null) {
            conflictCount = mTicketsAvailabilityWidget.updateContent(_lastConflictExpanderView, getConflictListResponse, _lastTimeButtonName);
            // The expander row is three levels above the tapped time button, so this depends on
            // the accordion layout nesting staying the same.
            View expanderView = (View) _lastConflictExpanderView.getParent().getParent().getParent();
            mTicketsAvailabilityWidget.OpenExpanderView(expanderView);

            // The resolution button appears only when every conflict is soft. With any hard
            // conflict, the guests must resolve each conflict through ContentAction instead.
            if (mTicketsAvailabilityWidget.getPendingConflictBundle().hasSoftConflict() && !mTicketsAvailabilityWidget.getPendingConflictBundle().hasHardConflict()) {
                ViewGroup expanderViewGroup = (ViewGroup) _lastConflictExpanderView.getParent().getParent().getParent();
                LinearLayout softConflictButtonContainer = (LinearLayout) expanderViewGroup.findViewById(R.id.Restaurants_ReservationAvailability_SoftConflictButtonContainer);
                DigiButton softConflictResolutionButton = (DigiButton) expanderViewGroup.findViewById(R.id.Restaurants_ReservationAvailability_SoftConflictResolutionButton);

                softConflictButtonContainer.setVisibility(View.VISIBLE);
                _currentSoftConflictButtonContainer = softConflictButtonContainer;
                softConflictResolutionButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Advances without setting the event or time here, so it relies on the
                        // values already in ReservationState.
                        _reservationListener.onNextClicked();
                    }
                });
            }
        }

        return conflictCount;
    }

    /**
     * Redraws the accordion from the last availability response without sending a request. With no
     * cached response or an empty list, the widget is left cleared.
     */
    private void refreshAvailability() {

        try
        {
            mTicketsAvailabilityWidget.clearAllItems();
            if(mAvailabilityResponse != null && mAvailabilityResponse.getAvailability() != null && mAvailabilityResponse.getAvailability().getItems() != null && mAvailabilityResponse.getAvailability().getItems().size() > 0 ) {
                mTicketsAvailabilityWidget.clearAllItems();
                for(Event event : mAvailabilityResponse.getAvailability().getItems()) {
                    mTicketsAvailabilityWidget.addExpanderHelper(event);
                }
            }
        }
        catch (Exception ex)
        {
            Logger.getInstance().logError(ex);
            ex.printStackTrace();
        }

    }


    private void updateDayLabel(ItineraryDay day){
        // -1 marks the "All Days" entry added by GridDayPickerDialog, which has no real date to
        // format.
        if(day.getDisplayDay() == -1){
            _dayLabel.setText(R.string.Restaurants_ReservationAvailability_DayLabel);
        }
        else {
            _dayLabel.setText(Util.retrieveDayDateLong(day.getDayDateTicks()));

        }
    }

    private void updateHeader() {
        View graphicContainer = _view.findViewById(R.id.Tickets_ReservationDateTimeSelection_EventGraphicContainer);
        // Only types 0 and 1 are handled; any other value leaves the header as it was. Type 1
        // needs a selected event, because its name is read here.
        switch(_reservationState.getReservationType()) {
            case 0:
                graphicContainer.setVisibility(View.GONE);
                break;
            case 1:
                graphicContainer.setVisibility(View.VISIBLE);
                DigiTextView tourNameView = (DigiTextView) _view.findViewById(R.id.Tickets_ReservationDateTimeSelection_EventGraphicLabel);
                tourNameView.setText(_reservationState.getSelectedEvent().getName());
                break;
        }
    }

    private void updateFooter() {
        // The view-all button row is shown only in the single-event search (type 1), giving a way
        // back to type 0.
        mViewAllEventsContainer.setVisibility(_reservationState.getReservationType() == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows a sold-out message whose only button closes the dialog and then finishes the activity.
     */
    private void showSoldOutDialog() {
        View contentView = _inflater.inflate(R.layout.restaurants_fragment_reservationsummary_thankyoudialog, null);
        contentView.setBackgroundResource(R.drawable.dialog_background);

        DigiButton dbOkButton = (DigiButton) contentView.findViewById(R.id.Restaurants_ReservationSummary_ThankYouDialogOkButton);
        dbOkButton.initialize(R.color.DarkBlue2, R.color.DarkBlue2, R.color.DarkBlue2, R.color.Transparent, R.color.Transparent, R.color.Transparent);
        dbOkButton.setText(Utils.getSpannedFromHtml(getString(R.string.Restaurants_ReservationSummary_ThankYouDialogOkButton)));
        dbOkButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                _messageDialog.dismiss();
                Navigator.getInstance().finishActivity();
            }
        });

        DigiTextView dialogText = (DigiTextView) contentView.findViewById(R.id.Restaurants_ReservationSummary_ThankYouDialogText);
        dialogText.setText (getString(R.string.Excursions_ReservationDateTimeSelection_SoldOutDesc));

        _messageDialog = new MessageDialog(getActivity(), contentView);
        _messageDialog.show();
    }

    /**
     * Returns true when the searched guests differ from the last snapshot. Sizes are compared
     * first, then each current guest is checked with contains, so order does not matter. Example:
     * snapshot [A, B] and current [A, C] have equal size, but C is missing, so the result is true.
     * An empty or missing snapshot always counts as new, including when both sets are empty.
     */
    private boolean isNewGuestsSelected() {
        boolean newGuestsSelected = false;
        SparseArray<GuestInfo> searchedGuests = _reservationState.getSearchedGuests();
        if (_currentSearchedGuests != null && _currentSearchedGuests.size() > 0) {
            if(searchedGuests.size() != _currentSearchedGuests.size()) {
                // new guests were selected
                newGuestsSelected = true;
            }
            else {
                // check if the current guests is still the same
                for (int i = 0; i < searchedGuests.size(); i++) {
                    if (!_currentSearchedGuests.contains(searchedGuests.valueAt(i))) {
                        newGuestsSelected = true;
                        break;
                    }
                }
            }
        }
        else {
            // this is the first time to search; so a new item should be loaded
            newGuestsSelected = true;
        }

        return newGuestsSelected;
    }

    /**
     * Replaces the snapshot with the current searched guests, keeping their array order.
     */
    private void updateCurrentSearchedGuests() {
        _currentSearchedGuests.clear();
        SparseArray<GuestInfo> searchedGuests = _reservationState.getSearchedGuests();
        for (int i = 0; i < searchedGuests.size(); i++) {
            _currentSearchedGuests.add(searchedGuests.valueAt(i));
        }
    }

    /**
     * Runs each time the step becomes visible. It drops any half-finished conflict resolution and
     * then loads only what is needed: the days (which chain availability) on the first visit, or
     * just availability when the guests changed.
     */
    @Override
    public void onVisible() 
    {
        mTicketsAvailabilityWidget.getPendingConflictBundle().clear();

        if(_currentSoftConflictButtonContainer != null) {
            _currentSoftConflictButtonContainer.setVisibility(View.GONE);
        }

        // clear the previous views in the content so that it will be re-initialized.
        if(_conflictViews != null) {
            for(ViewGroup eachConflictView : _conflictViews) {
                // Removes every child of the parent container, not only the conflict view, so that
                // container is empty until the widget fills it again.
                if(eachConflictView.getParent() != null){
                    ((ViewGroup)eachConflictView.getParent()).removeAllViews();
                }
            }
        }


        if(_gridDayPickerDialog == null){
			getItineraryDays();
        }else if(isNewGuestsSelected()){
            //guest change
            getAvailability();
        }

        // The snapshot is taken right after the request is sent, so the next visit compares
        // against the guests used for this load.
        updateCurrentSearchedGuests();
    }

    /**
     * Full-screen slide-up grid of itinerary days. Building it also picks the initial day and
     * reports it through the listener, so building it has side effects on ReservationState.
     */
    protected class GridDayPickerDialog extends Dialog{
        Context _context;
        String _title;
        GetItineraryDaysResponse _getItineraryDaysResponse;
        ListPickerListener<ItineraryDay> _listPickerListener;

        public GridDayPickerDialog(Context context, ListPickerListener<ItineraryDay> listDayPickerListener, GetItineraryDaysResponse getItineraryDaysResponse, String title){
            super(context, R.style.full_screen_dialog);
            // 1 is Window.FEATURE_NO_TITLE, so the dialog has no title bar.
            requestWindowFeature(1);

            _context = context;
            _listPickerListener = listDayPickerListener;

            _title = title;
            _getItineraryDaysResponse = getItineraryDaysResponse;

            // In the single-event search, an "All Days" entry with id, display day and ticks of -1
            // goes at the front of the list. This inserts into the response's own day list, so
            // getCount and getIndex include it.
            if(_reservationState.getReservationType() == 1){
                // add item "All Days" on the head of a list
                ItineraryDay allDays = new ItineraryDay();
                allDays.setName("AllDays");
                allDays.setId(-1);
                allDays.setDisplayDay(-1);
                allDays.setDayDateTicks(-1L);
                allDays.setDayDate("AllDays"); // AllDays will be the return search value of Searched day if "All Days" was choosen
                _getItineraryDaysResponse.GetItineraryDays().add(0, allDays);


                // Keeps a real earlier searched day. Otherwise "All Days" is selected. Example:
                // with five days and no searched day, the grid holds six items and index 0, "All
                // Days", is chosen.
                if(_reservationState.getSearchedDay() != null && _reservationState.getSearchedDay().getId() != -99) {
                    _listPickerListener.onItemSelected(_reservationState.getSearchedDay());
                } else {
                    _listPickerListener.onItemSelected(allDays);
                }
            }else if(_reservationState.getSearchedDay() == null || _reservationState.getSearchedDay().getId() == -1 || _reservationState.getSearchedDay().getId() == -99){

                _listPickerListener.onItemSelected(_getItineraryDaysResponse.GetItineraryDays().get(0));
            }
            else {
                _listPickerListener.onItemSelected(_reservationState.getSearchedDay());
            }

            _animFadeDown = AnimationUtils.loadAnimation(_context, R.anim.slide_down);
            _animFadeUp = AnimationUtils.loadAnimation(_context, R.anim.slide_up);

            //Layout of Grid
            ll = (LinearLayout) getLayoutInflater().inflate(R.layout.slideup_grid_picker_dialog, null);
            ll.setAnimation(_animFadeUp);

            TextView txtTitle = (TextView) ll.findViewById(R.id.SlideUp_Grid_Dialog_Title);
            txtTitle.setText(_title);

            _itineraryDayPicker = (GridView)ll.findViewById(R.id.SlideUp_Grid_Dialog_Picker);
            _itineraryDayPickerAdapter = new ItineraryGridDayPickerAdapter();
            _itineraryDayPicker.setAdapter(_itineraryDayPickerAdapter);
            ((ItineraryGridDayPickerAdapter)_itineraryDayPicker.getAdapter()).selectItem(getIndex(_reservationState.getSearchedDay()));
            _itineraryDayPicker.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The cell is highlighted at once, but the selection and dismiss are delayed
                    // 300 ms so the slide-down animation can play first.
                    ll.startAnimation(_animFadeDown);
                    final Integer pos = position;
                    ((ItineraryGridDayPickerAdapter)_itineraryDayPicker.getAdapter()).selectItem(pos);
                    ((ItineraryGridDayPickerAdapter)_itineraryDayPicker.getAdapter()).notifyDataSetChanged();
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            _listPickerListener.onItemSelected((ItineraryDay)_itineraryDayPickerAdapter.getItem(pos));
                            dismiss();
                        }
                    }, 300);

                }
            });

            ll.findViewById(R.id.SlideUp_Grid_Dialog_CloseButton).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Closing also waits 300 ms for the slide-down animation, and it reports no
                    // selection.
                    ll.startAnimation(_animFadeDown);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            dismiss();
                        }
                    }, 300);

                }
            });

            this.setContentView(ll);
            this.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            this.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        }

        /**
         * Finds the position of a day by id by scanning the list linearly. Returns -1 when there
         * is no match.
         */
        private int getIndex(ItineraryDay itineraryDay){
            int selectedDayId = itineraryDay.getId();
            int index = -1;

            for(int i = 0; i < _getItineraryDaysResponse.GetItineraryDays().size(); i++){
                ItineraryDay eachItineraryDay = (ItineraryDay)_getItineraryDaysResponse.GetItineraryDays().get(i);
                if(eachItineraryDay.getId() == selectedDayId){
                    return i;
                }
            }
            return index;
        }

        LinearLayout  ll;
        GridView _itineraryDayPicker;
        Animation _animFadeDown;
        Animation _animFadeUp;
        ItineraryGridDayPickerAdapter _itineraryDayPickerAdapter;

        public void startUpAnimation(){
            ll.startAnimation(_animFadeUp);
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            boolean handled = false;

            // Back runs the same animated close as the close button and consumes the key. All
            // other keys go to the default handling.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                ll.startAnimation(_animFadeDown);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        dismiss();
                    }
                }, 300);

                handled = true;
            } else {
                handled = super.onKeyDown(keyCode, event);
            }
            return handled;
        }

        @Override
        public void setOnShowListener(DialogInterface.OnShowListener listener) {
            super.setOnShowListener(listener);

        }

        @Override
        public void onAttachedToWindow() {
            super.onAttachedToWindow();
        }

        /**
         * Grid adapter that reads straight from the dialog's day list. Exactly one position,
         * selectedIndex, is drawn highlighted.
         */
        public class ItineraryGridDayPickerAdapter extends BaseAdapter{
            /**
             * -1 highlights no cell. selectItem does not redraw by itself, so callers call
             * notifyDataSetChanged when the grid is already shown.
             */
            private int selectedIndex = -1;
            private Drawable selectedBackground;
            private Drawable unselectedBackground;

            private Typeface selectedFont;
            private Typeface unselectedFont;
            private int selectedColor;
            private int unselectedColor;

            /**
             * Drawables, fonts and colors are loaded once here instead of in every getView call.
             */
            public ItineraryGridDayPickerAdapter(){
                selectedBackground = getResources().getDrawable(R.drawable.grid_picker_item_bg_selected);
                unselectedBackground = getResources().getDrawable(R.drawable.grid_picker_item_bg_unselected);

                selectedFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/ProximaNova-Black.otf");
                unselectedFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/ProximaNova-Bold.otf");

                unselectedColor = getResources().getColor(R.color.RoyalBlue);
                selectedColor = android.graphics.Color.WHITE;
            }
            public void selectItem(int pos){
                selectedIndex = pos;
            }
            @Override
            public int getCount() {
                return _getItineraryDaysResponse.GetItineraryDays().size();
            }

            @Override
            public Object getItem(int position) {
                return _getItineraryDaysResponse.GetItineraryDays().get(position);
            }

            @Override
            public long getItemId(int position) {
                // Every row reports id 0, so the click handler uses the position, not the id.
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(R.layout.slideup_grid_picker_dialog_item, null);
                }

                LinearLayout gridPickerContainer = (LinearLayout)convertView.findViewById(R.id.Grid_PickerContainer);
                DigiTextView gridPickerItem = (DigiTextView)convertView.findViewById(R.id.Grid_Picker_Item);

                // Both branches set background, font and color, so a recycled cell never keeps the
                // style of its earlier position.
                if(selectedIndex == position) {
                    gridPickerContainer.setBackgroundDrawable(selectedBackground);
                    gridPickerItem.setTypeface(selectedFont);
                    gridPickerItem.setTextColor(selectedColor);
                }
                else {
                    gridPickerContainer.setBackgroundDrawable(unselectedBackground);
                    gridPickerItem.setTypeface(unselectedFont);
                    gridPickerItem.setTextColor(unselectedColor);
                }

                // The synthetic "All Days" entry (display day -1) shows a fixed label. Every other
                // day shows a short date built from its ticks.
                if(_getItineraryDaysResponse.GetItineraryDays().get(position).getDisplayDay() == -1){
                    gridPickerItem.setText(R.string.Restaurants_ReservationAvailability_DayLabel);

                }else {
                    gridPickerItem.setText(Util.retrieveDayDateShort(_getItineraryDaysResponse.GetItineraryDays().get(position).getDayDateTicks()));
                }

                return convertView;
            }

        }

    }
}
