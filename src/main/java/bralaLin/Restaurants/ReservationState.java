/*
 * Keeps the choices a guest makes while booking a restaurant in one shared object, reached through
 * getInstance and kept until it is replaced or disposed. getInstance creates that object on first
 * use, newReservation swaps in a fresh empty one, and dispose drops it. If the booking was not
 * marked completed, dispose first sends an EndSession call to the core service in the background.
 * Screens of the booking flow store their selections through the setters and later screens read
 * them back, so which fields are filled depends on the order the screens ran in.
 */
package bralaLin.Restaurants;

import android.content.Context;
import android.util.SparseArray;

import com.daldaro.common.GSON;
import com.daldaro.common.Settings;
import com.daldaro.common.Utils;
import com.daldaro.common.WebServiceAsync;
import com.daldaro.common.WebServiceRequest;
import com.daldaro.common.logging.Logger;
import com.daldaro.types.digiglass.common.GuestInfo;
import com.daldaro.types.digiglass.common.TimeSlot;
import com.daldaro.types.digiglass.core.EndSessionRequest;
import com.daldaro.types.digiglass.core.ItineraryDay;
import com.daldaro.types.digiglass.restaurants.Availability;
import com.daldaro.types.digiglass.restaurants.Options;

import java.util.ArrayList;
import java.util.List;

public class ReservationState extends bralaLin.Common.ReservationState
{
    /**
     * The three byte constants are the values meant for _reservationType, which starts at
     * RESERVATION_BY_TIME; setReservationType stores any byte without checking it against them.
     */
    public static final byte RESERVATION_BY_TIME = 0;
    public static final byte RESERVATION_BY_RESTAURANT = 1;
    public static final byte RESERVATION_BY_OPENSEATING = 2;
    private byte _reservationType = RESERVATION_BY_TIME;
    private int _selectedRestaurantId = 0;
    private String _selectedRestaurantName = null;
    private Options _options = null;
    private Availability _selectedAvailableRestaurant = null;
    private TimeSlot _selectedAvailableTime = null;
    private ItineraryDay _selectedDay = null;
    private ItineraryDay _searchedDay = null;
    private TimeSlot _selectedTime = null;
    private int _bulkQuantity = 0;
    private String _option2 = "";
    private String _selectedRestaurantGraphic = "";
    /**
     * Stays -99 until setPreselectedDateId is called, so -99 is what readers get when no date id
     * was given.
     */
    private int _preselectedDateId = -99;
    /**
     * Starts empty rather than null, so getSearchedGuests can be iterated before anything is
     * searched; keys are the int ids of the SparseArray entries.
     */
    private SparseArray<GuestInfo> _searchedGuests = new SparseArray<GuestInfo>();
    private List<String> ConflictCancelKeys = new ArrayList<String>();
    private List<ItineraryDay> _itineraryDays;
    private boolean _forceByDayRefresh;

    /**
     * Created on first getInstance, replaced by newReservation and set back to null by dispose;
     * access to it is not synchronized.
     */
    private static ReservationState _instance = null;

    public static ReservationState getInstance()
    {
        return createInstance(false);
    }

    /**
     * With false it returns the existing object, or creates one when none exists. With true it
     * always builds a new one. Any screen still holding a reference to the old object keeps the
     * old selections and no longer sees writes made through getInstance.
     */
    private static ReservationState createInstance(boolean newReservation)
    {
        if (_instance == null || newReservation)
            _instance = new ReservationState();
        return _instance;
    }

    public static void newReservation()
    {
        createInstance(true);
    }

    public byte getReservationType()
    {
        return _reservationType;
    }

    /**
     * Returns without a network call when there is no instance or the inherited completed flag is
     * set. Otherwise the EndSession call is built with a WebServiceAsync that has no listener, so
     * its reply is never read here. Failures while building or starting the request are logged
     * rather than thrown.
     */
    public static void dispose(Context context)
    {
        if (_instance != null && !_instance.getReservationCompleted())
        {
            try
            {
                // Build a request object
                EndSessionRequest request = new EndSessionRequest();

                // Set the header
                request.setRequestHeader(Utils.buildBralaLinRequestHeader());

                WebServiceAsync webservice = new WebServiceAsync();
                WebServiceRequest webServiceRequest = new WebServiceRequest(Settings.getInstance()
                        .getServiceAddress(), "CoreService", "EndSession", GSON.getInstance().toJson(request,
                        EndSessionRequest.class));

                webservice.execute(webServiceRequest);
            }
            catch (Exception ex)
            {
                Logger.getInstance().logError(ex);
            }
        }

        // Cleared whether or not the EndSession call could be started, so the next getInstance
        // begins with empty selections.
        _instance = null;
    }

    public void setReservationType(byte reservationType)
    {
        _reservationType = reservationType;
    }

    public Options getOptions()
    {
        return _options;
    }

    public void setOptions(Options options)
    {
        _options = options;
    }

    public Availability getSelectedAvailableRestaurant()
    {
        return _selectedAvailableRestaurant;
    }

    public void setSelectedAvailableRestaurant(Availability selectedAvailableRestaurant)
    {
        _selectedAvailableRestaurant = selectedAvailableRestaurant;
    }

    public TimeSlot getSelectedAvailableTime()
    {
        return _selectedAvailableTime;
    }

    public void setSelectedAvailableTime(TimeSlot selectedTime)
    {
        _selectedAvailableTime = selectedTime;
    }

    public int getSelectedRestaurantId()
    {
        return _selectedRestaurantId;
    }

    public void setSelectedRestaurantId(int selectedRestaurantId)
    {
        _selectedRestaurantId = selectedRestaurantId;
    }

    public String getSelectedRestaurantName()
    {
        return _selectedRestaurantName;
    }

    public void setSelectedRestaurantName(String selectedRestaurantName)
    {
        _selectedRestaurantName = selectedRestaurantName;
    }

    public String getSelectedRestaurantGraphic()
    {
        return _selectedRestaurantGraphic;
    }

    public void setSelectedRestaurantGraphic(String selectedRestaurantGraphic)
    {
        _selectedRestaurantGraphic = selectedRestaurantGraphic;
    }

    public ItineraryDay getSelectedDay()
    {
        return _selectedDay;
    }

    public void setSelectedDay(ItineraryDay selectedDay)
    {
        _selectedDay = selectedDay;
    }

    public ItineraryDay getSearchedDay()
    {
        return _searchedDay;
    }

    public void setSearchedDay(ItineraryDay searchedDay)
    {
        _searchedDay = searchedDay;
    }

    public TimeSlot getSelectedTime()
    {
        return _selectedTime;
    }

    public void setSelectedTime(TimeSlot selectedTime)
    {
        _selectedTime = selectedTime;
    }

    public int getBulkQuantity()
    {
        return _bulkQuantity;
    }

    public void setBulkQuantity(int quantity)
    {
        _bulkQuantity = quantity;
    }

    /**
     * Hands out the stored list itself, so changes made by a caller are changes to the state; the
     * summary screen passes it straight into the booking request.
     */
    public List<String> getConflictCancelKeys()
    {
        return ConflictCancelKeys;

    }

    public void setConflictCancelKeys(List<String> conflictCancelKeys)
    {
        ConflictCancelKeys = conflictCancelKeys;
    }

    public void setOption2(String option2)
    {
        _option2 = option2;
    }

    public String getOption2()
    {
        return _option2;
    }

    public int getPreselectedDateId()
    {
        return _preselectedDateId;
    }

    public void setPreselectedDateId(int preselectedDateId)
    {
        _preselectedDateId = preselectedDateId;
    }

    public SparseArray<GuestInfo> getSearchedGuests()
    {
        return _searchedGuests;
    }

    public void setSearchedGuests(SparseArray<GuestInfo> selectedGuests)
    {
        // The old map is cleared before being replaced by a different one, so any caller still
        // holding the previous SparseArray will see it emptied.
        if (_searchedGuests != selectedGuests)
            _searchedGuests.clear();
        // Passing the same array again skips the clear above, so its entries survive the call.
        _searchedGuests = selectedGuests;
    }

    public List<ItineraryDay> getItineraryDays()
    {
        return _itineraryDays;
    }

    public void setItineraryDays(List<ItineraryDay> _itineraryDays)
    {
        this._itineraryDays = _itineraryDays;
    }

    /**
     * Stays false until setForceByDayRefresh is called on this instance; a new instance starts
     * false again.
     */
    public boolean getforceByDayRefresh()
    {
        return _forceByDayRefresh;
    }

    public void setForceByDayRefresh(boolean _forceByDayRefresh)
    {
        this._forceByDayRefresh = _forceByDayRefresh;
    }
}
