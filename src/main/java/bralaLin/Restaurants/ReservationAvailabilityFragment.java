/*
 * Shows the restaurant availability step of a reservation flow in three modes chosen by the
 * reservation type held in the shared ReservationState singleton: type 1 asks GetAvailability for
 * one restaurant, type 0 asks GetAvailabilityList for one day, and type 2 asks GetRestaurantList
 * with bookable false. Every request goes through WebServiceAsync with this fragment as listener,
 * and the replies come back to onWebServiceTaskSuccess, which dispatches on the method name and
 * fills the accordion widget. The first onVisible fetches itinerary days. The reply builds
 * GridDayPickerDialog, whose constructor picks a day through _listPickerDayListener, and that
 * listener starts the availability request, so onActivityCreated must set the listener before any
 * reply arrives. Tapping a time slot either commits the restaurant and time and moves on, or asks
 * GetConflictList and waits for the guest conflicts to be resolved in ContentAction.
 */
package bralaLin.Restaurants;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daldaro.common.GSON;
import com.daldaro.common.Navigator;
import com.daldaro.common.Settings;
import com.daldaro.common.Utils;
import com.daldaro.common.WebServiceAsync;
import com.daldaro.common.WebServiceAsync.WebServiceResultListener;
import com.daldaro.common.WebServiceRequest;
import com.daldaro.common.WebServiceResponse;
import com.daldaro.common.logging.Logger;
import com.daldaro.types.digiglass.common.BaseResponse;
import com.daldaro.types.digiglass.common.Conflict;
import com.daldaro.types.digiglass.common.GuestInfo;
import com.daldaro.types.digiglass.common.TimeSlot;
import com.daldaro.types.digiglass.core.GetItineraryDaysRequest;
import com.daldaro.types.digiglass.core.GetItineraryDaysResponse;
import com.daldaro.types.digiglass.core.ItineraryDay;
import com.daldaro.types.digiglass.restaurants.Availability;
import com.daldaro.types.digiglass.restaurants.GetAvailabilityListRequest;
import com.daldaro.types.digiglass.restaurants.GetAvailabilityListResponse;
import com.daldaro.types.digiglass.restaurants.GetAvailabilityRequest;
import com.daldaro.types.digiglass.restaurants.GetAvailabilityResponse;
import com.daldaro.types.digiglass.restaurants.GetConflictListRequest;
import com.daldaro.types.digiglass.restaurants.GetConflictListResponse;
import com.daldaro.types.digiglass.restaurants.GetRestaurantListRequest;
import com.daldaro.types.digiglass.restaurants.GetRestaurantsResponse;
import com.daldaro.types.digiglass.restaurants.Restaurant;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.taldevel.iq.R;

import bralaLin.BaseClasses.BaseFragment;
import bralaLin.Common.ReservationNavigationListener;
import bralaLin.Common.Util;
import bralaLin.Controls.DigiButton;
import bralaLin.Controls.DigiTextView;
import bralaLin.Controls.ResizableImageView;
import bralaLin.Restaurants.Widgets.ConflictTimeActionHolder;
import bralaLin.Restaurants.Widgets.ReservationAvailabilityAccordionWidget;
import bralaLin.Restaurants.Widgets.ReservationAvailabilityAccordionWidget.ContentCallBack;

import java.util.ArrayList;
import java.util.List;

public class ReservationAvailabilityFragment extends BaseFragment implements ContentCallBack, WebServiceResultListener<WebServiceResponse>, ReservationNavigationListener,OnClickListener{
	
	
	
	private ScrollView _topScoller;
	private LinearLayout _accordionContainer;
	private ImageLoadingListener _graphicLoadingListener;
	private ReservationAvailabilityAccordionWidget _concreteViewAccordionWidget;


	private DigiTextView _dtvRestaurantName;
	private RelativeLayout _graphicContainer;
	private ResizableImageView _rivRestaurantGraphic;
	private LinearLayout _searchingContainer;
	private LinearLayout _errorContainer;
	private String _loading;
	private DigiTextView _errorText;
	private LinearLayout _dayPickerContainer;
	private DigiTextView _titleLabel;
	private String _openSeatingTitle;
	private String _byDayTitle;
	private String _byVenueTitle;
	private DigiButton _btnByDateFooter;
	private DigiButton _btnByVenueFooter;
	private DigiTextView _dtvByDateFooter;
	private DigiTextView _dtvByVenueFooter;
	private LinearLayout _openSeatingInstructionContainer;
	private LinearLayout _legendContainer;

	/**
	 * Edit control on the page that opens the day picker dialog; it is disabled while an
	 * availability request is in flight.
	 */
	private DigiTextView _btnDayPicker = null;
	private DigiTextView _dayLabel = null;

	/**
	 * Shared singleton for the whole reservation flow; this fragment reads the mode, guests and
	 * day from it and writes back the chosen restaurant, time, day and guests.
	 */
	private ReservationState _reservationState;
	/**
	 * Copy of the searched guests as of the last onVisible, compared by isNewGuestsSelected to
	 * decide whether availability must be reloaded.
	 */
	private ArrayList<GuestInfo> _currentSearchedGuests;


	/**
	 * Stays null until the first GetItineraryDays reply; onVisible uses that null to tell a first
	 * visit from a return visit.
	 */
	private GridDayPickerDialog _gridDayPickerDialog;
	private LayoutInflater _inflater;


	private ReservationActionListener _reservationListener = null;
	/**
	 * Item name and expander view of the last tapped time button, saved by getConflicts so
	 * GetInfoResult can update the right accordion row when the conflict list arrives.
	 */
	private String _lastTimeButtonName;
	private View _view = null;

	/**
	 * Conflict content views reported by the accordion widget; onVisible detaches them from their
	 * parents so stale conflict rows do not survive a return to this page.
	 */
	private ArrayList<ViewGroup> _conflictViews;
	/**
	 * True only when a selected available restaurant exists, it is a classic venue, and auto
	 * assignment is off; it hides the day picker in type 1, drops the date from the type 1 request
	 * and changes how far up GetInfoResult walks to find the expander.
	 */
	private boolean mIsCosmo = false;
	/**
	 * Soft-conflict button row currently shown, kept so it can be hidden again when a new time is
	 * tapped or the page becomes visible.
	 */
	private LinearLayout _currentSoftConflictButtonContainer;
	private View _lastConflictExpanderView;
	/**
	 * Called with the picked ItineraryDay, both from the dialog constructor (initial choice) and
	 * from a grid tap.
	 */
	private ListPickerListener _listPickerDayListener;
	
	public interface ListPickerListener
	{
	    void onSelectItemPicker(Object newSelectedObject);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		_reservationState = ReservationState.getInstance();
		
		_inflater = inflater;
		_view = inflater.inflate(R.layout.restaurants_fragment_reservationavailability_new, container, false);

		// The View All Restaurants button shows only when the Metadata Dining Version is 1.1.0
		LinearLayout viewAllRestaurantsContainer = (LinearLayout)_view.findViewById(R.id.Restaurants_ReservationAvailability_ViewAllRestaurantsContainer);
		String diningVersion = "1.1.0"; // Default
		try{
			ApplicationInfo ai = getActivity().getPackageManager().getApplicationInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);
			diningVersion = (String)ai.metaData.get("DiningVersion");
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		
		if (diningVersion.equalsIgnoreCase("1.1.0"))
			viewAllRestaurantsContainer.setVisibility(View.VISIBLE);
		else
			viewAllRestaurantsContainer.setVisibility(View.GONE);
			
		_dtvRestaurantName = (DigiTextView)_view.findViewById(R.id.Restaurants_ReservationAvailability_RestaurantGraphicLabel);

		_graphicContainer = (RelativeLayout)_view.findViewById(R.id.Restaurants_ReservationAvailability_RestaurantGraphicContainer);
		_rivRestaurantGraphic = (ResizableImageView)_view.findViewById(R.id.Restaurants_ReservationAvailability_RestaurantGraphic);

		DigiTextView progressBarButton = ((DigiTextView)_view.findViewById(R.id.Restaurants_ReservationAvailability_ProgressbarButtonLeft));
		progressBarButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				_reservationListener.onCancelClicked();
			}
		});
		// The progress bar's left label is underlined through HTML and cancels the whole
		// reservation through the activity listener.
		progressBarButton.setText( Utils.getSpannedFromHtml(getString(R.string.Restaurants_ReservationGuestAndQuantitySelection_ProgressbarLabel_Underlined)));

		_loading = getResources().getString(R.string.Restaurants_Reservation_Loading);

		_searchingContainer = (LinearLayout) _view.findViewById(R.id.Restaurants_ReservationAvailability_SearchingContainer);

		_errorContainer = (LinearLayout) _view.findViewById(R.id.Restaurants_ReservationAvailability_ErrorContainer);
		_errorText = (DigiTextView) _view.findViewById(R.id.Restaurants_ReservationAvailability_ErrorText);

		_dayPickerContainer = (LinearLayout) _view.findViewById(R.id.Restaurants_ReservationAvailability_DayPickerContainer);

		_titleLabel = (DigiTextView)_view.findViewById(R.id.Restaurants_ReservationAvailability_IntructionLabel);

		_byDayTitle = getString(R.string.Restaurants_ReservationAvailability_ByDayLabel);
		_byVenueTitle = getString(R.string.Restaurants_ReservationAvailability_InstructionLabel);
		_openSeatingTitle = getString(R.string.Restaurants_ReservationAvailability_OpenSeatingLabel);

		_openSeatingInstructionContainer = (LinearLayout)_view.findViewById(R.id.Restaurants_ReservationAvailability_OpenSeatingInstructionsContainer);
		_legendContainer = (LinearLayout)_view.findViewById(R.id.Restaurants_ReservationAvailability_LegendContainer);
		_btnDayPicker = (DigiTextView)_view.findViewById(R.id.Restaurants_ReservationAvailability_EditButton);

		_dayLabel = (DigiTextView)_view.findViewById(R.id.Restaurants_ReservationAvailability_DayLabel);     


		_dtvByVenueFooter = (DigiTextView)_view.findViewById(R.id.Restaurants_ReservationAvailability_ViewListText);
		_dtvByDateFooter = (DigiTextView)_view.findViewById(R.id.Restaurants_ReservationAvailability_ViewAnotherVenueText);
		_btnByVenueFooter = (DigiButton)_view.findViewById(R.id.Restaurants_ReservationAvailability_ViewAllRestaurantsButton);
		_btnByDateFooter = (DigiButton)_view.findViewById(R.id.Restaurants_ReservationAvailability_ViewOtherVenuesButton);

		// Despite its name, this footer button switches to type 0 (search by day);
		// updateFooterView shows it in types 1 and 2.
		_btnByVenueFooter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				_reservationState.setReservationType((byte) 0);

				refreshPage();
			}
		});

		// This footer button switches to type 2 (open seating) and is shown only in type 0.
		_btnByDateFooter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				_reservationState.setReservationType((byte) 2);

				refreshPage();
			}
		});

		_topScoller = (ScrollView)_view.findViewById(R.id.topScroller);
		_accordionContainer = (LinearLayout)_view.findViewById(R.id.accordionContainer);

		// call helper class from here to initialize accordion
		_concreteViewAccordionWidget = new ReservationAvailabilityAccordionWidget(getActivity(),_topScoller,_inflater,_accordionContainer, this);

		// Once the restaurant picture has loaded and changed the header height, scroll back to the
		// top of the page content.
		_graphicLoadingListener = new ImageLoadingListener(){

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				
				_topScoller.smoothScrollTo(0, _topScoller.getChildAt(0).getTop());
				
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}};

			// The snapshot starts empty, so isNewGuestsSelected returns true on the first
			// comparison.
			_currentSearchedGuests = new ArrayList<GuestInfo>();
			// The header and title depend on the mode already in ReservationState; the cosmo flag
			// is computed first because updateTitle reads it.
			updateCosmoFlag();
			updateFooterView();
			updateHeaderView();
			updateTitle();
			return _view;

	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		try {
			_reservationListener = (ReservationActionListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement ReservationActionListener");
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		
		// A picked day becomes the searched day, relabels the header and reloads availability for
		// that day.
		_listPickerDayListener = new ListPickerListener()
		{
			
			@Override
			public void onSelectItemPicker(Object newSelectedObject)
			{
				
				ItineraryDay itineraryDay = (ItineraryDay) newSelectedObject;

				_reservationState.setSearchedDay(itineraryDay);

				updateDayLabel(itineraryDay);

				refreshAvailability();

			}
			
		};
		
		_btnDayPicker.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				// The dialog exists only after itinerary days have loaded, so taps before then do
				// nothing.
				if (_gridDayPickerDialog != null) {
					_gridDayPickerDialog.show();
					_gridDayPickerDialog.startUpAnimation();
				}
			}
		});
				
	}
	

	@Override
	protected void checkState(int state) {

	}

	/**
	 * Returns true when the snapshot is null or empty, when its size differs from the searched
	 * guests, or when any searched guest is missing from it (List.contains, so GuestInfo equality
	 * decides). Example: snapshot {A, B} and searched {A, C} have equal size, but C is not found,
	 * so the result is true. A reordering of the same guests returns false.
	 */
	private boolean isNewGuestsSelected()
	{
		boolean newGuestsSelected = false;

		SparseArray<GuestInfo> searchedGuests = _reservationState.getSearchedGuests();

		if(_currentSearchedGuests != null && _currentSearchedGuests.size() > 0)
		{
			if(searchedGuests.size() == _currentSearchedGuests.size())
			{
				for (int i = 0; i < searchedGuests.size(); i++) 
				{
					if(!_currentSearchedGuests.contains(searchedGuests.valueAt(i)))
					{
						newGuestsSelected = true;
						break;
					}
				}
			}
			else
			{
				newGuestsSelected = true;
			}
		}
		else
		{
			newGuestsSelected = true;
		}


		return newGuestsSelected;

	}

	/**
	 * Reads and clears a one-shot flag in ReservationState, so a forced refresh happens on only
	 * one onVisible.
	 */
	private boolean forceByDayRefresh()
	{
		boolean refreshed = false;

		if(_reservationState.getforceByDayRefresh())
		{
			_reservationState.setForceByDayRefresh(false);
			refreshed =  true;
		}

		return refreshed;
	}

	private void updateCurrentSearchedGuests()
	{
		_currentSearchedGuests.clear();

		SparseArray<GuestInfo> searchedGuests = _reservationState.getSearchedGuests();

		for (int i = 0; i < searchedGuests.size(); i++) 
		{

			_currentSearchedGuests.add(searchedGuests.valueAt(i));

		}

	}

	private void updateDayLabel(ItineraryDay day)
	{
		// Display day -1 marks the synthetic all-days entry that the dialog constructor inserts,
		// which has no real date to format.
		if(day.getDisplayDay()==-1)
			_dayLabel.setText(R.string.Restaurants_ReservationAvailability_DayLabel);
		else
			_dayLabel.setText(Util.retrieveDayDateLong(day.getDayDateTicks()));
	}

	/**
	 * Recomputes the cosmo flag before anything else because the title and the later availability
	 * request read it; getItineraryDays rebuilds the day picker, and that rebuild is what reloads
	 * availability.
	 */
	private void refreshPage()
	{
		updateCosmoFlag();
		getItineraryDays();
		updateFooterView();
		updateHeaderView();
		updateTitle();
	}

	private void updateFooterView()
	{
		// Types 1 and 2 offer the switch to by-day; type 0 offers the switch to open seating;
		// other values leave the footer as it was.
		if(_reservationState.getReservationType() == 1 || _reservationState.getReservationType() == 2)
		{
			_dtvByVenueFooter.setVisibility(View.VISIBLE);
			_btnByVenueFooter.setVisibility(View.VISIBLE);
			_dtvByDateFooter.setVisibility(View.GONE);
			_btnByDateFooter.setVisibility(View.GONE);
		}
		else if(_reservationState.getReservationType() == 0)
		{
			_dtvByVenueFooter.setVisibility(View.GONE);
			_btnByVenueFooter.setVisibility(View.GONE);
			_dtvByDateFooter.setVisibility(View.VISIBLE);
			_btnByDateFooter.setVisibility(View.VISIBLE);
		}
	}

	private void updateHeaderView()
	{
		// Only type 1 shows the restaurant header, using the name and graphic stored in
		// ReservationState by onViewOtherTimes or earlier steps.
		if(_reservationState.getReservationType() == 1)
		{
			_dtvRestaurantName.setText(_reservationState.getSelectedRestaurantName().toUpperCase());


			_graphicContainer.setVisibility(View.VISIBLE);

			ImageLoader.getInstance().displayImage(_reservationState.getSelectedRestaurantGraphic(), _rivRestaurantGraphic, _graphicLoadingListener);

		}
		else
		{
			_graphicContainer.setVisibility(View.GONE);
		}
	}

	private void updateTitle()
	{
		// The legend is hidden only for type 2; in types 0 and 1 the availability replies make it
		// visible when any time slot has a conflict.
		if(_reservationState.getReservationType() == 1)
		{
			_titleLabel.setText(_byVenueTitle);
			_openSeatingInstructionContainer.setVisibility(View.GONE);
			_dayPickerContainer.setVisibility(mIsCosmo==false? View.VISIBLE:View.GONE);
		}
		else if(_reservationState.getReservationType() == 0)
		{
			_titleLabel.setText(_byDayTitle);
			_openSeatingInstructionContainer.setVisibility(View.GONE);
			_dayPickerContainer.setVisibility(View.VISIBLE);
		}
		else if(_reservationState.getReservationType() == 2)
		{
			_titleLabel.setText(_openSeatingTitle);
			_openSeatingInstructionContainer.setVisibility(View.VISIBLE);
			_legendContainer.setVisibility(View.GONE);
			_dayPickerContainer.setVisibility(View.GONE);

		}
	}

	private void updateCosmoFlag()
	{
		mIsCosmo = (_reservationState.getSelectedAvailableRestaurant() != null) && (_reservationState.getSelectedAvailableRestaurant().isClassicVenue()) && !Settings.getInstance().isAutoAssignment();
		_concreteViewAccordionWidget.setIsCosmo(mIsCosmo);
	}

	/**
	 * Loads all itinerary days as one page of up to 400; exceptions while building the request are
	 * only printed, and the reply is handled in onWebServiceTaskSuccess.
	 */
	private void getItineraryDays()
	{			
		_reservationListener.onOnLoading(false);
		try
		{
			GetItineraryDaysRequest request = new GetItineraryDaysRequest();

			request.PageIndex = 0;
			request.PageSize = 400;

			WebServiceAsync  webservice = new WebServiceAsync();
			webservice.setResultListener(this);

			WebServiceRequest webServiceRequest = new WebServiceRequest(Settings.getInstance().getServiceAddress(), "CoreService", "GetItineraryDays", GSON.getInstance().toJson(request, GetItineraryDaysRequest.class));
			webservice.execute(webServiceRequest);

		}
		catch(Exception ex)
		{
			ex.printStackTrace();

		}
	}

	private void refreshAvailability()
	{
		try
		{
			// Old results are cleared before the request so the searching indicator shows over an
			// empty accordion.
			_concreteViewAccordionWidget.clearAllItems();

			if(_reservationState.getReservationType() == 1)
			{
				GetAvailabilityRequest request = new GetAvailabilityRequest();

				//set the header
				request.setRequestHeader(Utils.buildBralaLinRequestHeader());

				// Ticks of -1 come from the all-days entry; in that case, or for a cosmo venue, no
				// date is sent and the request is for the restaurant without a day.
				long selectedDayTicks = _reservationState.getSearchedDay().getDayDateTicks();

				if(selectedDayTicks != -1 && mIsCosmo == false)
					request.setDateTimeTicks(selectedDayTicks);

				// Request.TotalGuestCount = totalNumberOfSelectedGuests + totalNumberOfUnassignedGuests
				request.setTotalGuestCount(_reservationState.getSearchedGuests().size() + _reservationState.getBulkQuantity());
				request.setRestaurantId(_reservationState.getSelectedRestaurantId());

				// Request.GuestIds = selectedGuestIds
				List<Integer> selectedGuests = new ArrayList<Integer>();
				for (int i = 0; i < _reservationState.getSearchedGuests().size(); i++) 
				{
					selectedGuests.add(_reservationState.getSearchedGuests().keyAt(i));
				}

				request.setGuestIds(selectedGuests);
				

				WebServiceAsync webService = new WebServiceAsync();
				webService.setResultListener(this);

				WebServiceRequest webServiceRequest = new WebServiceRequest(Settings.getInstance().getServiceAddress(), "RestaurantService", "GetAvailability", GSON.getInstance().toJson(request, GetAvailabilityRequest.class),60000,60000);
				webService.execute(webServiceRequest);

				_reservationListener.onOnLoading(true);

			}
			else if(_reservationState.getReservationType() == 0)
			{
				GetAvailabilityListRequest request = new GetAvailabilityListRequest();

				//set the header
				request.setRequestHeader(Utils.buildBralaLinRequestHeader());

				// By-day search always sends the searched day's ticks, including -1 if that day is
				// the all-days entry.
				request.setDateTimeTicks(_reservationState.getSearchedDay().getDayDateTicks());

				request.setPageIndex(0);
				request.setPageSize(400);

				// Request.TotalGuestCount = totalNumberOfSelectedGuests + totalNumberOfUnassignedGuests
				request.setTotalGuestCount(_reservationState.getSearchedGuests().size() + _reservationState.getBulkQuantity());

				// Request.GuestIds = selectedGuestIds
				List<Integer> selectedGuests = new ArrayList<Integer>();
				for (int i = 0; i < _reservationState.getSearchedGuests().size(); i++) 
				{
					selectedGuests.add(_reservationState.getSearchedGuests().keyAt(i));
				}

				request.setGuestIds(selectedGuests);

				WebServiceAsync webService = new WebServiceAsync();
				webService.setResultListener(this);

				WebServiceRequest webServiceRequest = new WebServiceRequest(Settings.getInstance().getServiceAddress(), "RestaurantService", "GetAvailabilityList", GSON.getInstance().toJson(request, GetAvailabilityListRequest.class),60000,60000);
				webService.execute(webServiceRequest);

				_reservationListener.onOnLoading(true);

			}
			else if(_reservationState.getReservationType() == 2)
			{
				// Open seating lists restaurants that are not bookable, without guests or a date,
				// and does not raise the loading indicator that the other two branches raise.
				GetRestaurantListRequest request = new GetRestaurantListRequest();
				request.setRequestHeader(Utils.buildBralaLinRequestHeader());

				request.setBookable(false);
				request.setPageIndex(0);
				request.setPageSize(400);


				WebServiceAsync  webService = new WebServiceAsync();
				webService.setResultListener(this);
				WebServiceRequest webServiceRequest = new WebServiceRequest(Settings.getInstance().getServiceAddress(), "RestaurantService", "GetRestaurantList", GSON.getInstance().toJson(request, GetRestaurantListRequest.class));
				webService.execute(webServiceRequest);
			}


			_searchingContainer.setVisibility(View.VISIBLE);
			_errorContainer.setVisibility(View.GONE);

			// The mode switches and the day picker stay disabled until a success, error or fail
			// handler turns them back on, so only one search runs at a time from these controls.
			_btnByDateFooter.setEnabled(false);
			_btnByVenueFooter.setEnabled(false);
			_btnDayPicker.setEnabled(false);

		}
		catch(Exception ex)
		{
			Logger.getInstance().logError(ex);

			ex.printStackTrace();

			// If building or sending the request throws, the controls are enabled again so the
			// user is not stuck on a disabled page.
			_btnByDateFooter.setEnabled(true);
			_btnByVenueFooter.setEnabled(true);
			_btnDayPicker.setEnabled(true);

		}
	}

	@Override
    public void ContentAction(int buttonid, final GetConflictListResponse.GuestConflict guestConflict) {
		
        if (buttonid == 1) {
            _concreteViewAccordionWidget.getPendingConflictBundle().decrementConflictCount();
            _concreteViewAccordionWidget.getPendingConflictBundle().getRemoveConflictCollection().add(guestConflict);

        } else if (buttonid == 2) {
            _concreteViewAccordionWidget.getPendingConflictBundle().decrementConflictCount();
            _concreteViewAccordionWidget.getPendingConflictBundle().getRemoveGuestCollection().add(guestConflict);

        }

        if (_concreteViewAccordionWidget.getPendingConflictBundle().getCurrentConflictCount() == 0) {

            for (GetConflictListResponse.GuestConflict conflict : _concreteViewAccordionWidget.getPendingConflictBundle().getRemoveGuestCollection())
                _reservationState.getSelectedGuests().delete(conflict.getGuestId());

            // Dropping every conflicting guest can leave nobody to book, in which case the
            // activity is closed instead of moving on.
            if (_reservationState.getSelectedGuests().size() == 0) {
                Navigator.getInstance().finishActivity();
            } else {

                // Cancel keys are rebuilt from scratch so keys from an earlier attempt are not
                // carried into this booking.
                _reservationState.getConflictCancelKeys().clear();
                for (GetConflictListResponse.GuestConflict gconflict : _concreteViewAccordionWidget.getPendingConflictBundle().getRemoveConflictCollection()) {
                    for (Conflict conflict : gconflict.getConflicts())
                        _reservationState.getConflictCancelKeys().add(conflict.getPmsKey());
                }

                _reservationState.setSelectedAvailableRestaurant(_concreteViewAccordionWidget.getPendingConflictBundle().getAvailability());
                _reservationState.setSelectedAvailableTime(_concreteViewAccordionWidget.getPendingConflictBundle().getTimeSlot());

                _reservationListener.onNextClicked();

            }
        }
    }
      

    @Override
    public void ContentTimeAction(boolean HasConflicts, Availability availability, TimeSlot timeSlot, ItineraryDay itineraryDay) {

        // A new time tap discards any half-resolved conflict choices and hides a soft-conflict
        // button from an earlier tap.
        _concreteViewAccordionWidget.getPendingConflictBundle().clear();

        if (_currentSoftConflictButtonContainer != null)
            _currentSoftConflictButtonContainer.setVisibility(View.GONE);

        if (itineraryDay != null) {
        	_reservationState.setSelectedDay(itineraryDay);
		} else {
			_reservationState.setSelectedDay(_reservationState.getSearchedDay());
		}
        
        if(availability!=null){
	        _reservationState.setOption2(availability.getOption2());
        }
        
        _reservationState.getSelectedGuests().clear();

        for (int i = 0; i < _reservationState.getSearchedGuests().size(); i++) {
            _reservationState.getSelectedGuests().append(_reservationState.getSearchedGuests().keyAt(i), _reservationState.getSearchedGuests().valueAt(i));
        }

        if (HasConflicts) {
            _concreteViewAccordionWidget.getPendingConflictBundle().setAvailability(availability);
            _concreteViewAccordionWidget.getPendingConflictBundle().setTimeSlot(timeSlot);
        } else {
            _reservationState.setSelectedAvailableRestaurant(availability);
            _reservationState.setSelectedAvailableTime(timeSlot);
            _reservationListener.onNextClicked();
        }
    }
    

    @Override
    public void GetAsyncInfo(View v, ConflictTimeActionHolder buttonActionHolder) {
        getConflicts(v, buttonActionHolder);
    }


    @Override
    public void onSoftConflictOnly() {
        _reservationState.setSelectedAvailableRestaurant(_concreteViewAccordionWidget.getPendingConflictBundle().getAvailability());
        _reservationState.setSelectedAvailableTime(_concreteViewAccordionWidget.getPendingConflictBundle().getTimeSlot());

    }


    @Override
    public void onViewOtherTimes(Availability availability) {
        _reservationState.setSelectedRestaurantId(availability.getId());
        _reservationState.setSelectedRestaurantName(availability.getName());
        _reservationState.setSelectedRestaurantGraphic(availability.getGraphic().getDefault());
        _reservationState.setSelectedAvailableRestaurant( availability);
        
        _reservationState.setReservationType( (byte) 1);

        refreshPage();
    }

    
    @Override
    public void onConflictViewBuilt(ArrayList<ViewGroup> contentViews) {
    	_conflictViews = contentViews;
    }

    /**
     * Remembers which expander and time button asked, then requests conflicts for all searched
     * guests at that time. The restaurant id comes from ReservationState in type 1 and from the
     * tapped availability in type 0; in other types none is set.
     */
    private void getConflicts(View v, ConflictTimeActionHolder buttonActionHolder) {
        try {

            _lastConflictExpanderView = v;
            _lastTimeButtonName = buttonActionHolder.getItemName();

            List<Integer> selectedGuestIds = new ArrayList<Integer>();
            int guestSize = _reservationState.getSearchedGuests().size();
            for (int i = 0; i < guestSize; i++) {
                selectedGuestIds.add(_reservationState.getSearchedGuests().keyAt(i));
            }

            GetConflictListRequest request = new GetConflictListRequest();
            request.setGuestIds(selectedGuestIds);
            request.setConflictDateTimeTicks(buttonActionHolder.getTimeTicks());
            request.setRequestHeader(Utils.buildBralaLinRequestHeader());

            if (_reservationState.getReservationType() == 1) {
                request.setRestaurantId(_reservationState.getSelectedRestaurantId());
            } else if (_reservationState.getReservationType() == 0) {
                request.setRestaurantId(buttonActionHolder.getAvailability().getId());
            }


            WebServiceAsync webservice = new WebServiceAsync();
            webservice.setResultListener(this);

            WebServiceRequest webServiceRequest = new WebServiceRequest(Settings.getInstance().getServiceAddress(), "RestaurantService", "GetConflictList", GSON.getInstance().toJson(request, GetConflictListRequest.class));
            webservice.execute(webServiceRequest);

            // The pending bundle is cleared here so that counts and choices from a previous time
            // button cannot mix with the conflicts GetInfoResult is about to load.
            _concreteViewAccordionWidget.getPendingConflictBundle().clear();

            if (_currentSoftConflictButtonContainer != null)
                _currentSoftConflictButtonContainer.setVisibility(View.GONE);

            _reservationListener.onOnLoading(true);

        } catch (Exception ex) {
            Logger.getInstance().logError(ex);

        }
    }

    /**
     * Fills the saved expander with the conflict list and opens it, returning the conflict count
     * from the widget. The expander sits two parents up from the saved view for a cosmo venue and
     * three parents up otherwise.
     */
    private int GetInfoResult(GetConflictListResponse getConflictListResponse)
    {
        int conflictCount = 0;

        if (_lastConflictExpanderView != null && getConflictListResponse != null) {

            conflictCount = _concreteViewAccordionWidget.updateContent(_lastConflictExpanderView, getConflictListResponse, _lastTimeButtonName);

            View expanderView = null;
            if (mIsCosmo){
                expanderView = (View) _lastConflictExpanderView.getParent().getParent();
            }
            else {
                expanderView = (View) _lastConflictExpanderView.getParent().getParent().getParent();
            }

                _concreteViewAccordionWidget.OpenExpanderView(expanderView);

            // With only soft conflicts, a button in that row lets the user proceed anyway; the row
            // is remembered so later taps and onVisible can hide it.
            if (_concreteViewAccordionWidget.getPendingConflictBundle().hasSoftConflict() && !_concreteViewAccordionWidget.getPendingConflictBundle().hasHardConflict()) {
                ViewGroup expanderViewGroup = (ViewGroup) _lastConflictExpanderView.getParent().getParent().getParent();

                LinearLayout softConflictButtonContainer = (LinearLayout) expanderViewGroup.findViewById(R.id.Restaurants_ReservationAvailability_SoftConflictButtonContainer);

                DigiButton softConflictResolutionButton = (DigiButton) expanderViewGroup.findViewById(R.id.Restaurants_ReservationAvailability_SoftConflictResolutionButton);

                softConflictButtonContainer.setVisibility(View.VISIBLE);

                _currentSoftConflictButtonContainer = softConflictButtonContainer;

                softConflictResolutionButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Proceeds with whatever onSoftConflictOnly has already committed to
                        // ReservationState as the restaurant and time.
                        _reservationListener.onNextClicked();

                    }
                });

            }
        }
        return conflictCount;
    }

	/**
	 * Full-screen dialog that shows the itinerary days in a grid with slide-up and slide-down
	 * animations. Building it also makes the initial day choice through the listener, which starts
	 * the availability load.
	 */
	protected class GridDayPickerDialog extends Dialog
	{
		Animation  _animFadeDown;
		GetItineraryDaysResponse  _getItineraryDaysResponse;
		LinearLayout ll;
		Animation _animFadeUp;
		Context _context;
		ItineraryGridDayPickerAdapter _itineraryDayPickerAdapter;
		ListPickerListener _listPickerListener;
		String _title;
		GridView _itineraryDayPicker;

		/**
		 * Grid adapter over the dialog's itinerary day list; the item at selectedIndex gets the
		 * selected background, font and white text, and all others get the unselected style.
		 */
		public class ItineraryGridDayPickerAdapter extends BaseAdapter
		{
			private Typeface unselectedFont;
			private Typeface selectedFont;
			private Drawable unselectedBackground;
			private Drawable selectedBackground;

			/**
			 * -1 highlights nothing, which is what getIndex returns when the searched day is not
			 * in the list.
			 */
			private int selectedIndex = -1;
			private int unselectedColor;
			private int selectedColor;

			public ItineraryGridDayPickerAdapter()
			{
				selectedBackground = getResources().getDrawable(R.drawable.grid_picker_item_bg_selected);
				unselectedBackground = getResources().getDrawable(R.drawable.grid_picker_item_bg_unselected);
				selectedFont = Typeface.createFromAsset(GridDayPickerDialog.this.getContext().getAssets(), "fonts/ProximaNova-Black.otf");
				unselectedFont = Typeface.createFromAsset(GridDayPickerDialog.this.getContext().getAssets(), "fonts/ProximaNova-Bold.otf");
				unselectedColor = getResources().getColor(R.color.RoyalBlue);
				selectedColor = Color.WHITE;
			}

			public void selectItem(int pos) 
			{
				this.selectedIndex = pos;
			}

			@Override
			public int getCount() 
			{
				return _getItineraryDaysResponse.GetItineraryDays().size();
			}

			@Override
			public Object getItem(int position) 
			{
				return _getItineraryDaysResponse.GetItineraryDays().get(position);
			}

			@Override
			public long getItemId(int position) 
			{
				// Every item reports id 0; the click handler uses the position instead.
				return 0;

			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) 
			{
				if (convertView == null) 
				{
					LayoutInflater vi = (LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = vi.inflate(R.layout.slideup_grid_picker_dialog_item, null);	
				}
				
				LinearLayout gridPickerContainer = (LinearLayout)convertView.findViewById(R.id.Grid_PickerContainer);
				DigiTextView gridPickerItem = (DigiTextView)convertView.findViewById(R.id.Grid_Picker_Item);

				// Both branches set the full style so a recycled convertView never keeps the look
				// of the item it showed before.
				if((selectedIndex == position))
				{
					gridPickerContainer.setBackgroundDrawable(selectedBackground);
					gridPickerItem.setTypeface(selectedFont);
					gridPickerItem.setTextColor(selectedColor);
				}
				else
				{
					gridPickerContainer.setBackgroundDrawable(unselectedBackground);
					gridPickerItem.setTypeface(unselectedFont);
					gridPickerItem.setTextColor(unselectedColor);
				}

				// The synthetic all-days entry shows a fixed label instead of a date.
				if(_getItineraryDaysResponse.GetItineraryDays().get(position).getDisplayDay() == -1)
				{ 
					gridPickerItem.setText(R.string.Restaurants_ReservationAvailability_DayLabel);
				}
				else
					gridPickerItem.setText(Util.retrieveDayDateShort(_getItineraryDaysResponse.GetItineraryDays().get(position).getDayDateTicks()));

				return convertView;
			}

		}

		public GridDayPickerDialog(Context context, ListPickerListener listDayPickerListener, GetItineraryDaysResponse getItineraryDaysResponse, String title)
		{
			super(context, R.style.full_screen_dialog);
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			
			_context = context;
			_listPickerListener = listDayPickerListener;
			_title = title;
			_getItineraryDaysResponse = getItineraryDaysResponse;

			// By-venue search gets an "All Days" entry unless the dining version is 1.1.2
			String diningVersion = "1.1.0"; // Default
			try{
				ApplicationInfo ai = _context.getPackageManager().getApplicationInfo(_context.getPackageName(), PackageManager.GET_META_DATA);
				diningVersion = (String)ai.metaData.get("DiningVersion");
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}

			// In type 1, unless the metadata dining version is 1.1.2, an all-days entry with id,
			// display day and ticks of -1 is put first in the list. The response's list is changed
			// in place, and the caller then stores that same list in ReservationState.
			if (_reservationState.getReservationType() == 1 && !diningVersion.equalsIgnoreCase("1.1.2"))
			{
				ItineraryDay allDays = new ItineraryDay();
				allDays.setName("AllDays");
				allDays.setId(-1);
				allDays.setDisplayDay(-1);
				allDays.setDayDateTicks(-1L);
				allDays.setDayDate("AllDays");
				
				_getItineraryDaysResponse.GetItineraryDays().add(0, allDays);

				// Id -99 is treated like no searched day, so the all-days entry is chosen instead.
				if(_reservationState.getSearchedDay() != null && _reservationState.getSearchedDay().getId() != -99)
				{
					_listPickerListener.onSelectItemPicker(_reservationState.getSearchedDay());
				}
				else
				{
					_listPickerListener.onSelectItemPicker(allDays);
				}
			}
			else
			{
				// Outside the all-days case, a searched day of -1 or -99 is replaced by the first
				// listed day; an empty list makes get(0) throw, and the caller's catch then shows
				// the error.
				if (_reservationState.getSearchedDay() != null && _reservationState.getSearchedDay().getId() != -1 && _reservationState.getSearchedDay().getId() != -99)
				{
					_listPickerListener.onSelectItemPicker(_reservationState.getSearchedDay());
				}
				else
				{
					_listPickerListener.onSelectItemPicker(_getItineraryDaysResponse.GetItineraryDays().get(0));

				}
			}

			_animFadeDown = AnimationUtils.loadAnimation(_context, R.anim.slide_down);
			_animFadeUp  = AnimationUtils.loadAnimation(_context, R.anim.slide_up);
			
			ll = (LinearLayout)getLayoutInflater().inflate(R.layout.slideup_grid_picker_dialog, null);

			ll.setAnimation(_animFadeUp);

			TextView txtTitle = ((TextView)ll.findViewById(R.id.SlideUp_Grid_Dialog_Title));
			txtTitle.setText(title);

			_itineraryDayPicker = ((GridView)ll.findViewById(R.id.SlideUp_Grid_Dialog_Picker));
			_itineraryDayPickerAdapter = new ItineraryGridDayPickerAdapter();
			_itineraryDayPicker.setAdapter(_itineraryDayPickerAdapter);

			((ItineraryGridDayPickerAdapter)_itineraryDayPicker.getAdapter()).selectItem(getIndex(_reservationState.getSearchedDay()));

			_itineraryDayPicker.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						final int position, long id) {

					// Selection is delayed 300 ms so the slide-down animation can play before the
					// listener reloads availability and the dialog closes.
					ll.startAnimation(_animFadeDown);

					final Integer pos = position;

					((ItineraryGridDayPickerAdapter)_itineraryDayPicker.getAdapter()).selectItem(pos);
					((ItineraryGridDayPickerAdapter)_itineraryDayPicker.getAdapter()).notifyDataSetChanged();

					final Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						public void run() {

							_listPickerListener.onSelectItemPicker(_itineraryDayPickerAdapter.getItem(pos));
							dismiss();
						}
					}, 300);

				}
			});

			// Closing keeps the current day; only the animation and dismissal run.
			ll.findViewById(R.id.SlideUp_Grid_Dialog_CloseButton).setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v) 
				{

					ll.startAnimation(_animFadeDown);

					final Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						public void run() {
							dismiss();
						}
					}, 300);

				}
			});

			setContentView(ll);

			this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}

		/**
		 * Matches by id, so an ItineraryDay from ReservationState finds its entry in this list
		 * even if it is a different object.
		 */
		private int getIndex(ItineraryDay day) {
			
			int selectedDayId = day.getId();
			
			for(int i=0;i<_getItineraryDaysResponse.GetItineraryDays().size();i++)
			{
				if(_getItineraryDaysResponse.GetItineraryDays().get(i).getId() == selectedDayId)
					return  i;
			}

			return -1;
		}

		public void startUpAnimation()
		{
			ll.startAnimation(_animFadeUp);
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event)
		{
			boolean handled = false;

			// Back plays the same slide-down and delayed dismiss as the close button instead of
			// dismissing at once.
			if (keyCode == KeyEvent.KEYCODE_BACK)
			{
				ll.startAnimation(_animFadeDown);
				final Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						dismiss();
					}
				}, 300);
				handled = true;
			}
			else
			{
				handled = super.onKeyDown(keyCode, event);
			}

			return handled;
		}

		@Override   
		public void setOnShowListener(DialogInterface.OnShowListener listener)   
		{   
			super.setOnShowListener(listener);   
		}

		@Override
		public void onAttachedToWindow()
		{
			super.onAttachedToWindow();
		}
	}


	@Override
	public void onClick(View v) {

	}

	@Override
	public void onVisible() {

		_concreteViewAccordionWidget.getPendingConflictBundle().clear();

		if(_currentSoftConflictButtonContainer != null)
            _currentSoftConflictButtonContainer.setVisibility(View.GONE);

		if (_conflictViews != null) {
            for(ViewGroup eachConflictView : _conflictViews) {
            	// removeAllViews empties the whole parent, not just this conflict view.
            	if (eachConflictView.getParent() != null) {
                	((ViewGroup)eachConflictView.getParent()).removeAllViews();
            	}
            }	
        }

		if(_gridDayPickerDialog == null)
		{
			getItineraryDays();
		}
		else
		{	
			if(forceByDayRefresh())
			{
				refreshPage();
			}
			else if(isNewGuestsSelected()) 
			{
				refreshAvailability();
			}

		}

		updateCurrentSearchedGuests();
	}

	@Override
	public void onWebServiceTaskSuccess(WebServiceResponse result) 
	{

		try
		{
			if(result.method.equals("GetItineraryDays"))
			{
				GetItineraryDaysResponse itineraryDaysReponse = GSON.getInstance().fromJson(result.response, GetItineraryDaysResponse.class);

				// The last itinerary day is always dropped; an empty list gives index -1, remove
				// throws, and the catch shows the error.
				int lastIndex = itineraryDaysReponse.GetItineraryDays().size()-1;

				itineraryDaysReponse.GetItineraryDays().remove(lastIndex);

				String Title = getString(R.string.Restaurants_ReservationAvailability_DatePickerInstructionLabel);
				
				// A preselected date id other than -99 is applied once as the searched day and
				// then reset to -99, so later loads keep the user's own choice.
				if (_reservationState.getPreselectedDateId() != -99)
				{
					for (ItineraryDay eachItineraryDay:itineraryDaysReponse.GetItineraryDays())
					{
						if(eachItineraryDay.getId() == _reservationState.getPreselectedDateId()) {
							_reservationState.setSearchedDay(eachItineraryDay);
							_reservationState.setPreselectedDateId(-99);
							break;
						}
					}
				}
				// Building the dialog selects a day through the listener, which sends the
				// availability request for the current mode.
				_gridDayPickerDialog = new GridDayPickerDialog(getActivity(), _listPickerDayListener, itineraryDaysReponse, Title);

				_reservationState.setItineraryDays(itineraryDaysReponse.GetItineraryDays());

				_reservationState.getOptions().getTimeSlots();
			}
			else if(result.method.equals("GetRestaurantList"))
			{

				// Open seating has no guest or time data, so each restaurant becomes an expander,
				// and loading ends without the conflict legend check.
				_concreteViewAccordionWidget.clearAllItems();

				// set item in adapter
				GetRestaurantsResponse restaurantListResponse =  GSON.getInstance().fromJson(result.response, GetRestaurantsResponse.class);
				GetRestaurantsResponse.Restaurants restaurants = restaurantListResponse.getRestaurants();

				List<Restaurant> items =  restaurants.getItems();

				for (Restaurant eachRestaurant:items) {
					_concreteViewAccordionWidget.addExpanderHelper(eachRestaurant);
					}


				_reservationListener.onLoadingDone(false);

				_searchingContainer.setVisibility(View.GONE);

				_btnByDateFooter.setEnabled(true);
				_btnByVenueFooter.setEnabled(true);
				_btnDayPicker.setEnabled(true);


			}
			else if(result.method.equals("GetAvailabilityList"))
			{
				_concreteViewAccordionWidget.clearAllItems();

				// set items in the adapter
				GetAvailabilityListResponse availabilityListReponse =  GSON.getInstance().fromJson(result.response, GetAvailabilityListResponse.class);

				// Items are added only on success; otherwise a non-empty error description is
				// shown in the accordion, and in both cases loading ends and the controls come
				// back.
				if(availabilityListReponse.getResponseHeader().IsSuccess)
				{
					GetAvailabilityListResponse.Restaurants restaurants = availabilityListReponse.getRestaurants();

					List<Availability> items =  restaurants.getItems();

					for (Availability availability : items) {
						_concreteViewAccordionWidget.addExpanderHelper(availability);
					}

					boolean hasConflicts = false;

					// The labelled break stops scanning all restaurants at the first conflicting
					// time slot; one conflict is enough to show the legend.
					restaurants:for(Availability restaurant: restaurants.getItems())
					{
						if(hasConflicts)
							break;
						for(TimeSlot eachTimeSlot: restaurant.getTimeSlots())
						{
							if(eachTimeSlot.getHasConflict())
							{
								hasConflicts = true;
								break restaurants;
							}
						}


					}

					if(hasConflicts)
						_legendContainer.setVisibility(View.VISIBLE);

				}
				else if (availabilityListReponse.getResponseHeader().ErrorDescription != null && !availabilityListReponse.getResponseHeader().ErrorDescription.equalsIgnoreCase("")){
					_concreteViewAccordionWidget.setErrorMessage(availabilityListReponse.getResponseHeader().getErrorDescription(getString(R.string.Common_ErrorFriendlyMessage)));
				}

				_reservationListener.onLoadingDone(true);

				_searchingContainer.setVisibility(View.GONE);

				_btnByDateFooter.setEnabled(true);
				_btnByVenueFooter.setEnabled(true);
				_btnDayPicker.setEnabled(true);

			}
			else if(result.method.equals("GetAvailability"))
			{
				_concreteViewAccordionWidget.clearAllItems();

				// set items in the adapter
				GetAvailabilityResponse availabilityListReponse =  GSON.getInstance().fromJson(result.response, GetAvailabilityResponse.class);

				// The single restaurant is wrapped in a list so it goes through the same add and
				// conflict-scan code as the by-day reply.
				List<Availability> restaurants = new ArrayList<Availability>();
				restaurants.add(availabilityListReponse.getRestaurant());

				// Unlike the by-day reply, the error message is set and the restaurant is still
				// added, whatever the success flag says.
				if (availabilityListReponse.getResponseHeader().ErrorDescription != null && !availabilityListReponse.getResponseHeader().ErrorDescription.equalsIgnoreCase("")){
					_concreteViewAccordionWidget.setErrorMessage(availabilityListReponse.getResponseHeader().getErrorDescription(getString(R.string.Common_ErrorFriendlyMessage)));
				}

				for (Availability availability : restaurants) {
					_concreteViewAccordionWidget.addExpanderHelper(availability);

				}


				boolean hasConflicts = false;


				for (Availability restaurant : restaurants) {
					if(!hasConflicts) {
						for (TimeSlot eachTimeSlot : restaurant.getTimeSlots()) {
							if (eachTimeSlot.getHasConflict()) {
								hasConflicts = true;
								break;
							}
						}
					}
				}

				if(hasConflicts)
					_legendContainer.setVisibility(View.VISIBLE);

				_reservationListener.onLoadingDone(true);

				_searchingContainer.setVisibility(View.GONE);


				_btnByDateFooter.setEnabled(true);
				_btnByVenueFooter.setEnabled(true);
				_btnDayPicker.setEnabled(true);
			}
			else if(result.method.equals("GetConflictList"))
			{
				// Ends loading first so the conflict rows appear after the loading indicator has
				// gone.
				_reservationListener.onLoadingDone(true);

				GetConflictListResponse getConflictListResponse = GSON.getInstance().fromJson(result.response, GetConflictListResponse.class);

				GetInfoResult(getConflictListResponse);

			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();

			Logger.getInstance().logError(ex);

			_reservationListener.onLoadingDone(true);

			_searchingContainer.setVisibility(View.GONE);

			_errorContainer.setVisibility(View.VISIBLE);
			_errorText.setText(getString(R.string.Common_ErrorFriendlyMessage));


			_btnByDateFooter.setEnabled(true);
			_btnByVenueFooter.setEnabled(true);
			_btnDayPicker.setEnabled(true);
		}

	}


	@Override
	public void onWebServiceTaskError(WebServiceResponse result) 
	{

		try
		{
			BaseResponse response = GSON.getInstance().fromJson(result.response, BaseResponse.class);

			String errorString = response.getResponseHeader().getErrorDescription(getString(R.string.Common_ErrorFriendlyMessage));

			_reservationListener.onLoadingDone(true);

			_searchingContainer.setVisibility(View.GONE);


			_btnByDateFooter.setEnabled(true);
			_btnByVenueFooter.setEnabled(true);
			_btnDayPicker.setEnabled(true);

			if(result.method.equals("GetItineraryDays"))
			{
				_errorContainer.setVisibility(View.VISIBLE);
				_errorText.setText(errorString);
			}

			else if(result.method.equals("GetRestaurantList"))
			{
				_errorContainer.setVisibility(View.VISIBLE);
				_errorText.setText(errorString);
			}
			else if(result.method.equals("GetAvailabilityList"))
			{
				_errorContainer.setVisibility(View.VISIBLE);
				_errorText.setText(errorString);
			}
			else if(result.method.equals("GetAvailability"))
			{
				_errorContainer.setVisibility(View.VISIBLE);
				_errorText.setText(errorString);
			}
			else if(result.method.equals("GetConflictList"))
			{
				_errorContainer.setVisibility(View.VISIBLE);
				_errorText.setText(errorString);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();

			Logger.getInstance().logError(e);

			_reservationListener.onLoadingDone(true);

			_searchingContainer.setVisibility(View.GONE);

			_errorContainer.setVisibility(View.VISIBLE);
			_errorText.setText(getString(R.string.Common_ErrorFriendlyMessage));


			_btnByDateFooter.setEnabled(true);
			_btnByVenueFooter.setEnabled(true);
			_btnDayPicker.setEnabled(true);
		}
	}


	@Override
	public void onWebServiceTaskFail(WebServiceResponse result) 
	{

		_reservationListener.onLoadingDone(true);

		_searchingContainer.setVisibility(View.GONE);

		_errorContainer.setVisibility(View.VISIBLE);
		_errorText.setText(getString(R.string.Common_ErrorFriendlyMessage));

		_btnByDateFooter.setEnabled(true);
		_btnByVenueFooter.setEnabled(true);
		_btnDayPicker.setEnabled(true);
	}


}
