/*
 * Holds one excursion booking in progress for the whole process, adding tour-specific choices to
 * the shared reservation state: tour, day, time, searched day, preference options, guest
 * quantities, availability days and step count. getInstance creates the instance on first use;
 * newReservation replaces it, which drops every earlier choice. dispose drops it and, for a
 * booking not completed, first asks the server to end its session. Booking screens read and write
 * this same instance between steps, as the restrictions step does with the tour, day, time and
 * guests.
 */
package bralaLin.Excursions;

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
import com.daldaro.types.digiglass.excursions.TourWithTimes;

import java.util.ArrayList;
import java.util.List;

public class ReservationState extends bralaLin.Common.ReservationState {

    /**
     * Null until the first getInstance or newReservation call, and again after dispose.
     */
    private static ReservationState _instance = null;

    
    /**
     * Allowed values for mReservationType; a new reservation starts as by-tour.
     */
    public final static byte RESERVATION_BY_DAY = 0;
    public final static byte RESERVATION_BY_TOUR = 1;
    
    private byte mReservationType = RESERVATION_BY_TOUR;
    
    private TourWithTimes mSelectedTour = null;
    private TourWithTimes.TourTime mSelectedTime = null;
    private TourWithTimes.AvailabilityDay mSelectedDay = null;
    private TourWithTimes.AvailabilityDay mSearchedDay = null;
    
    /**
     * The collections start empty so their getters return non-null before any setter is called;
     * mAvailabilityDays is the exception and stays null until set.
     */
    private List<Conflict> mCancelConflicts = new ArrayList<Conflict>();    
    private SparseArray<TourWithTimes.Option> mSelectedPreferenceOptions = new SparseArray<TourWithTimes.Option>();
    private SparseArray<GuestInfo> mSearchedGuests = new SparseArray<GuestInfo>();
    private int mAdultQuantity = 0;
    private int mChildQuantity = 0;
    /**
     * Read by the restrictions step to pick the 3-of-3 or 4-of-4 progress image; it is 0 until a
     * caller sets it.
     */
    private int mReservationStepCount = 0;
    private List<TourWithTimes.AvailabilityDay> mAvailabilityDays; //Availability days
    /**
     * Holds -99 until a caller sets a date id.
     */
    private int mPreselectedDateId = -99;
    

    public static ReservationState getInstance() {
        return createInstance(false);
    }

    /**
     * true always builds a fresh instance; false builds one only when none exists, so repeated
     * getInstance calls share one object.
     */
    private static ReservationState createInstance(boolean newReservation) {
        if (_instance == null || newReservation)
            _instance = new ReservationState();
        
        return _instance;
    }

    public static void newReservation() {
        createInstance(true);
    }
    
    /**
     * An unfinished reservation asks the server to end its session. Failures are only logged,
     * and the instance is dropped in every case.
     */
    public static void dispose(Context context) {
        if (_instance != null && !_instance.getReservationCompleted()) {
            try {            
                EndSessionRequest request = new EndSessionRequest();
                request.setRequestHeader(Utils.buildBralaLinRequestHeader());
                
                GSON gson = GSON.getInstance();
                WebServiceAsync webservice = new WebServiceAsync();
            
                // Sends the end-session request as JSON to the service address from Settings,
                // started through WebServiceAsync.execute; dispose does not read its result.
                WebServiceRequest webServiceRequest = new WebServiceRequest(Settings.getInstance().getServiceAddress(), "CoreService", "EndSession", gson.toJson(request, EndSessionRequest.class));        
                webservice.execute(new WebServiceRequest[] { webServiceRequest });
            } catch (Exception ex) {
                Logger.getInstance().logError(ex);
            }
        }
        // Cleared even when the request failed or was skipped, so the next getInstance starts an
        // empty booking.
        _instance = null;
    }    
    
    public SparseArray<TourWithTimes.Option> getSelectedPreferenceOptions() {
        // Returns the live array, so callers' changes go straight into the state.
        return mSelectedPreferenceOptions;
    }

    public void setSelectedPreferenceOptions(SparseArray<TourWithTimes.Option> selectedPreferenceOptions) {
        this.mSelectedPreferenceOptions = selectedPreferenceOptions;
    }
    
    public TourWithTimes getSelectedTour() {
        return mSelectedTour;
    }

    public void setSelectedTour(TourWithTimes selectedTour) {
        this.mSelectedTour = selectedTour;
    }

    public TourWithTimes.TourTime getSelectedTime() {
        return mSelectedTime;
    }

    public void setSelectedTime(TourWithTimes.TourTime selectedTime) {
        this.mSelectedTime = selectedTime;
    }

    public TourWithTimes.AvailabilityDay getSelectedDay() {
        return mSelectedDay;
    }

    public void setSelectedDay(TourWithTimes.AvailabilityDay selectedDay) {
        this.mSelectedDay = selectedDay;
    }
    
    public TourWithTimes.AvailabilityDay getSearchedDay() {
		return mSearchedDay;
	}

	public void setSearchedDay(TourWithTimes.AvailabilityDay searchedDay) {
		this.mSearchedDay = searchedDay;
	}

	public int getAdultQuantity() {
        return mAdultQuantity;
    }

    public void setAdultQuantity(int adultQuantity) {
        this.mAdultQuantity = adultQuantity;
    }

    public int getChildQuantity() {
        return mChildQuantity;
    }

    public void setChildQuantity(int childQuantity) {
        this.mChildQuantity = childQuantity;
    }
    
    public int getReservationStepCount() {
        return mReservationStepCount;
    }

    public void setReservationStepCount(int reservationStepCount) {
        this.mReservationStepCount = reservationStepCount;
    }

    public List<Conflict> getCancelConflicts() {
        return mCancelConflicts;
    }

    public void setCancelConflicts(List<Conflict> cancelConflicts) {
        this.mCancelConflicts = cancelConflicts;
    }

    public byte getReservationType() {
        return mReservationType;
    }

    public void setReservationType(byte reservationType) {
        this.mReservationType = reservationType;
    }

    public List<TourWithTimes.AvailabilityDay> getAvailabilityDays() {
        return mAvailabilityDays;
    }

    public void setAvailabilityDays(List<TourWithTimes.AvailabilityDay> availabilityDays) {
        this.mAvailabilityDays = availabilityDays;
    }

    public int getPreselectedDateId() {
        return mPreselectedDateId;
    }

    public void setPreselectedDateId(int preselectedDateId) {
        this.mPreselectedDateId = preselectedDateId;
    }
    
    public SparseArray<GuestInfo> getSearchedGuests() {
        return mSearchedGuests;
    }

    /**
     * Clears the current array before replacing the reference. If the caller passes that same
     * array, it is kept as it is.
     */
    public void setSearchedGuests(SparseArray<GuestInfo> selectedGuests) {
        // Passing a different array empties the old one, so any other holder of the old reference
        // will then see it empty.
        if (mSearchedGuests != selectedGuests)
            mSearchedGuests.clear();
        this.mSearchedGuests = selectedGuests;
    }    
}
