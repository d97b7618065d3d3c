/*
 * Holds the ticket reservation in progress as a process-wide singleton: the chosen day, time slot,
 * event, searched guests, itinerary days, cancel conflicts and step count. It extends the common
 * reservation state, which supplies the selected guests and the completion flag used by dispose.
 * getInstance creates the singleton lazily, newReservation replaces it with a fresh one, and
 * dispose ends it. Screens such as the restrictions fragment read and write it through getInstance
 * between those calls.
 */
package bralaLin.Tickets;

import android.content.Context;
import android.util.SparseArray;

import com.daldaro.common.GSON;
import com.daldaro.common.Settings;
import com.daldaro.common.Utils;
import com.daldaro.common.WebServiceAsync;
import com.daldaro.common.WebServiceRequest;
import com.daldaro.common.logging.Logger;
import com.daldaro.types.digiglass.common.Conflict;
import com.daldaro.types.digiglass.common.GuestInfo;
import com.daldaro.types.digiglass.core.EndSessionRequest;
import com.daldaro.types.digiglass.core.ItineraryDay;
import com.daldaro.types.digiglass.tickets.Event;
import com.daldaro.types.digiglass.tickets.TimeSlot;

import java.util.ArrayList;
import java.util.List;

public class ReservationState extends bralaLin.Common.ReservationState{

    //region Members
    public static final byte RESERVATION_BY_DAY = 0;
    public static final byte RESERVATION_BY_EVENT = 1;

    /**
     * Shared instance; it is null until the first getInstance call and becomes null again after
     * dispose.
     */
    private static ReservationState _instance = null;
    private byte _reservationType;
    private SparseArray<GuestInfo> _searchedGuests;
    private ItineraryDay _selectedDay;
    private ItineraryDay _searchedDay;
    private TimeSlot _selectedTime;
    private int _preselectedDateId;
    private List<ItineraryDay> _itineraryDays;
    private Event _selectedEvent;
    /**
     * Conflicts kept for cancellation. The list starts empty, and the setter replaces the
     * reference rather than copying.
     */
    private List<Conflict> CancelConflicts;
    private int _reservationStepCount;
    private ReservationEventType eventType;

    public ReservationState(){
        _reservationType = RESERVATION_BY_EVENT;
        _searchedGuests = new SparseArray<GuestInfo>();
        _selectedDay = null;
        _searchedDay = null;
        _selectedTime = null;
        // Starts at -99 until a caller sets a preselected date id.
        _preselectedDateId = -99;
        _selectedEvent = null;
        CancelConflicts = new ArrayList<>();
        _reservationStepCount = 0;
    }
    //endregion

    //region Methods
    public static ReservationState getInstance() {

        return createInstance(false);
    }

    /**
     * Builds a new state when none exists or when a fresh reservation is requested; otherwise
     * returns the current one. Callers holding a reference to a replaced instance keep its old
     * data.
     */
    private static ReservationState createInstance(boolean newReservation) {

        if (_instance == null || newReservation) {
            _instance = new ReservationState();
        }

        return _instance;
    }

    public static void newReservation() {

        createInstance(true);
    }

    /**
     * If a reservation is still open, sends an EndSession request to the CoreService
     * asynchronously with the standard request header, and logs any exception thrown while
     * building or starting it. The instance is cleared in every case, so the next getInstance
     * starts empty.
     */
    public static void dispose(Context context) {

        if(_instance != null && !_instance.getReservationCompleted()) {
            try
            {
                EndSessionRequest request = new EndSessionRequest();
                request.setRequestHeader(Utils.buildBralaLinRequestHeader());

                WebServiceAsync webservice = new WebServiceAsync();
                WebServiceRequest webServiceRequest = new WebServiceRequest(Settings.getInstance().getServiceAddress(), "CoreService", "EndSession", GSON.getInstance().toJson(request, EndSessionRequest.class));
                webservice.execute(webServiceRequest);
            }catch(Exception ex){
                Logger.getInstance().logError(ex);
            }
        }

        _instance = null;
    }

    //endregion
    public ItineraryDay getSelectedDay() {
        return _selectedDay;
    }

    public void setSelectedDay(ItineraryDay selectedDay) {
        _selectedDay = selectedDay;
    }

    public TimeSlot getSelectedTime() {
        return _selectedTime;
    }

    public void setSelectedTime(TimeSlot selectedTime) {
        _selectedTime = selectedTime;
    }

    public Event getSelectedEvent() {
        return _selectedEvent;
    }

    public void setSelectedEvent(Event selectedEvent) {
        _selectedEvent = selectedEvent;
    }

    public List<Conflict> getCancelConflicts()
    {
        return CancelConflicts;
    }

    public void setCancelConflicts(List<Conflict> cancelConflicts)
    {
        CancelConflicts = cancelConflicts;
    }

    public int getReservationStepCount() {
        return _reservationStepCount;
    }

    public void setReservationStepCount(int reservationStepCount) {
        _reservationStepCount = reservationStepCount;
    }

    public byte getReservationType() {
        return _reservationType;
    }

    public void setReservationType(byte reservationType) {
        _reservationType = reservationType;
    }

    public ItineraryDay getSearchedDay() {
        return _searchedDay;
    }

    public void setSearchedDay(ItineraryDay searchedDay) {
        _searchedDay = searchedDay;
    }

    public List<ItineraryDay> getItineraryDays() {
        return _itineraryDays;
    }

    public void setItineraryDays(List<ItineraryDay> itineraryDays) {
        _itineraryDays = itineraryDays;
    }

    public int getPreselectedDateId() {
        return _preselectedDateId;
    }

    public void setPreselectedDateId(int preselectedDateId) {
        _preselectedDateId = preselectedDateId;
    }

    public SparseArray<GuestInfo> getSearchedGuests() {
        return _searchedGuests;
    }

    public void setSearchedGuests(SparseArray<GuestInfo> selectedGuests) {

        // Clears the old collection before replacing it with a different one, so any holder of the
        // previous reference sees it emptied.
        if (_searchedGuests != selectedGuests) {
            _searchedGuests.clear();
        }
        this._searchedGuests = selectedGuests;
    }

    /**
     * Kinds of reservable event, paired with an id in ReservationEventType.
     */
    public enum EventTypeEnum {EVENT, ONBOARD_ACTIVITY, SHOW};

    /**
     * A non-static inner class, so creating one needs an enclosing ReservationState instance.
     */
    public class ReservationEventType{
        private Integer id;
        private EventTypeEnum enumValue;

        public ReservationEventType(){

        }

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public EventTypeEnum getEnumValue() {
            return enumValue;
        }

        public void setEnumValue(EventTypeEnum enumValue) {
            this.enumValue = enumValue;
        }
    }

    public ReservationEventType getEventType() {
        return eventType;
    }

    public void setEventType(ReservationEventType eventType) {
        this.eventType = eventType;
    }
}
