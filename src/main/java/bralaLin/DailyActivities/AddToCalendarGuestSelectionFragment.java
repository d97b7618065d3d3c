/*
 * Lets the user choose which room guests an activity is added to and, for free-time activities, a
 * start and end time, then sends the add request to the service. onCreate takes the activity from
 * the shared AddToCalendarState singleton and seeds the time fields, and onCreateView builds one
 * of two layouts and starts an asynchronous GetRoomGuests call. Only that call's success reply
 * fills mGuests, moves the registered guest to the front and builds the grid adapter, so the list
 * and grid stay null until it arrives. Selections live in the shared state's SparseArray keyed by
 * guest id, and each change re-runs checkAddButtonState. Results of the add calls go to the
 * ReservationActionListener, which must be set through setReservationListener before any click or
 * service callback.
 */
package bralaLin.DailyActivities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daldaro.common.GSON;
import com.daldaro.common.Settings;
import com.daldaro.common.Utils;
import com.daldaro.common.WebServiceAsync;
import com.daldaro.common.WebServiceRequest;
import com.daldaro.common.WebServiceResponse;
import com.daldaro.common.logging.Logger;
import com.daldaro.types.digiglass.common.BaseResponse;
import com.daldaro.types.digiglass.common.GuestInfo;
import com.daldaro.types.digiglass.core.GetRoomGuestsRequest;
import com.daldaro.types.digiglass.core.GetRoomGuestsResponse;
import com.daldaro.types.digiglass.dailyactivities.AddToCalendarRequest;
import com.daldaro.types.digiglass.dailyactivities.GetActivityScheduleWithTimesByDayResponse;
import com.daldaro.types.digiglass.personalcalendar.AddPersonalCalendarItemRoyalRequest;
import com.taldevel.iq.R;

import bralaLin.BaseClasses.BaseFragment;
import bralaLin.Common.ReservationNavigationListener;
import bralaLin.Common.Util;
import bralaLin.Controls.DigiButton;
import bralaLin.Controls.DigiExpandableHeightGridView;
import bralaLin.Controls.DigiTextView;
import bralaLin.Controls.TimePickerDialogFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own result listener for all three service calls and routes each reply by the method
 * name carried in the response.
 */
public class AddToCalendarGuestSelectionFragment extends BaseFragment 
									implements WebServiceAsync.WebServiceResultListener<WebServiceResponse>,
												ReservationNavigationListener
{
	/**
	 * Root of the inflated layout; initGuestSelection and initTimePickers look up their controls
	 * through it, so they must run after onCreateView has set it.
	 */
	private View mView;
	private LayoutInflater mInflater;
	private DigiExpandableHeightGridView mGuestGrid;
	private DigiButton mAddButton;
	/**
	 * Filled from the GetRoomGuests reply and read directly by the grid adapter, so adapter calls
	 * are only valid once this is set.
	 */
	private List<GuestInfo> mGuests;
	private GetActivityScheduleWithTimesByDayResponse.ScheduledActivity mActivity;
	private TimePickerDialogFragment mStartTimePickerDialog;
	private TimePickerDialogFragment mEndTimePickerDialog;
	private DigiButton mBtnStartTimePicker;
	private DigiButton mBtnEndTimePicker;
	
	/**
	 * A value of -1 means the time part has not been chosen yet; checkAddButtonState keeps the add
	 * button off for free-time activities while any of the four is -1.
	 */
	private int mStartTimeHour = -1;
	private int mStartTimeMinute = -1;
	private int mEndTimeHour = -1;
	private int mEndTimeMinute = -1;
	
	/**
	 * Shared wizard state; the selected guests map is read and written here, so selections made
	 * here are visible to the other steps that use the same instance.
	 */
	private AddToCalendarState mAddToCalState;
	private ReservationActionListener mReservationListener;

	/**
	 * Set once an add request has been sent, which keeps the add button disabled so a second tap
	 * cannot send the request again.
	 */
	private boolean mAddingToCal = false;
	
	/***************************************************
     * Android Lifecycle Methods
     ***************************************************/
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		//Get the instance of the add to calendar state manager. This is used
		//by all sub fragments to keep track of the step/etc
		this.mAddToCalState = AddToCalendarState.getInstance();
		
		//Get the activity req'd for this wizard from the state mgr
		this.mActivity = this.mAddToCalState.getActivity();
		
		//If the activity is a personal activity get the start and end time
		if ((this.mActivity.isFreeTimeActivity()) && (this.mActivity.getTime() != null) &&
				(this.mActivity.getTime().getActualStartDateTime() != null))
		{
			//Set the selectors to the start/end of the free time activity
			Date startDate = Util.dateFromTicks(this.mActivity.getTime().getActualStartDateTime().getTicks());
			// Only the hour and minute are kept; the date part is taken later from the activity's
			// display date in getConvertedDate.
			this.mStartTimeHour = startDate.getHours();
			this.mStartTimeMinute = startDate.getMinutes();
			
			Date endDate = Util.dateFromTicks(this.mActivity.getTime().getActualEndDateTime().getTicks());
			this.mEndTimeHour = endDate.getHours();
			this.mEndTimeMinute = endDate.getMinutes();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{	
		//Hang onto this for later use
		this.mInflater = inflater;
		
		//Inflate the view and assign to the member variable
		this.mView = this.mInflater.inflate(R.layout.dailyactivity_addtocalendar_guestselection, null);		
		
		//Set the name of the activity from the state manager
		DigiTextView activityName = (DigiTextView) this.mView.findViewById(R.id.DailyActivities_AddToCalendar_GuestSelection_ActivityName);
		activityName.setText(this.mActivity.getName());
	
		//Set the properties on the guest selection label, time selection controls, button, etc. if personal event
		DigiTextView instructionLabel = (DigiTextView) this.mView.findViewById(R.id.DailyActivities_AddToCalendar_GuestSelection_MainIntructionLabel);
		LinearLayout timeSelectionContainer = (LinearLayout)this.mView.findViewById(R.id.DailyActivities_AddToCalendar_GuestSelection_TimeSelectionContainer);
		DigiTextView guestSelectionInstructionLabel = (DigiTextView) this.mView.findViewById(R.id.DailyActivities_AddToCalendar_GuestSelection_IntructionLabel);
		LinearLayout headerSelectionContainer = (LinearLayout)this.mView.findViewById(R.id.DailyActivities_AddToCalendar_GuestSelection_HeaderContainer);
		
		// Free-time activities get the time selectors and the extra guest instruction; scheduled
		// activities hide both and use a white header. initTimePickers needs mView, which is
		// already set at this point.
		if (this.mActivity.isFreeTimeActivity()) 
		{
		   instructionLabel.setText(getString(R.string.DailyActivities_AddToCalendar_TimeSelection)); 
		   timeSelectionContainer.setVisibility(View.VISIBLE);
		   guestSelectionInstructionLabel.setVisibility(View.VISIBLE);
		   headerSelectionContainer.setBackgroundResource(R.color.LightGrey);
		 
		   //Init the time pickers
		   this.initTimePickers();
		}
		else 
		{
		   instructionLabel.setText(getString(R.string.DailyActivities_AddToCalendar_GuestSelection));
		   timeSelectionContainer.setVisibility(View.GONE);
		   guestSelectionInstructionLabel.setVisibility(View.GONE);
		   headerSelectionContainer.setBackgroundResource(R.color.White);		   
		}
		
		//Configure the add button
		this.mAddButton = (DigiButton) this.mView.findViewById(R.id.DailyActivities_AddToCalendar_GuestSelection_AddButton);
		// Routes by activity type to one of the two request builders; whether the button can be
		// pressed is decided by checkAddButtonState.
		this.mAddButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				//If this a personal activity, call the call to add the activity to the calendar
				if (AddToCalendarGuestSelectionFragment.this.mActivity.isFreeTimeActivity())
				   AddToCalendarGuestSelectionFragment.this.addPersonalCalendarItem();
				else 
				   AddToCalendarGuestSelectionFragment.this.addToCalendar();
			}		
		});
		
		//Register the listener for the cancel button
		View cancelButton = this.mView.findViewById(R.id.DailyActivities_AddToCalendar_GuestSelection_CancelButton);
		cancelButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{				
				// Delegates to the listener given through setReservationListener.
				AddToCalendarGuestSelectionFragment.this.mReservationListener.onCancelClicked();
			}	
		});
		
		//Register the listener for the select all button
		View selectAllButton = this.mView.findViewById(R.id.DailyActivities_AddToCalendar_GuestSelection_SelectAllButton);
		selectAllButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The guest list is null until GetRoomGuests succeeds, and the grid adapter is
				// created in the same step, so this check also keeps the adapter lookup below from
				// running too early.
				if (AddToCalendarGuestSelectionFragment.this.mGuests != null)
				{
					GuestInfo tmpGuest;
					int guestCount = AddToCalendarGuestSelectionFragment.this.mGuests.size();
					
					for (int i = 0; i < guestCount; i++)
					{
						tmpGuest = AddToCalendarGuestSelectionFragment.this.mGuests.get(i);
						
						// Guests already selected are skipped, so their existing entries are not
						// replaced.
						if (mAddToCalState.getSelectedGuests().get(tmpGuest.getId()) == null)
							mAddToCalState.getSelectedGuests().put(tmpGuest.getId(), tmpGuest);
					}

					 //Bind the guest list
					 ((BaseAdapter)AddToCalendarGuestSelectionFragment.this.mGuestGrid.getAdapter()).notifyDataSetChanged(); 
					 
					 //This operation enables the add button
					 AddToCalendarGuestSelectionFragment.this.checkAddButtonState();
				}
				
			}		
		});
		
		//Load the guest selection
		this.getRoomGuests();
		
		// The view is returned before the guest list arrives; the grid is filled later from
		// onWebServiceTaskSuccess.
		return this.mView;
	}
	
	/**
	 * Left empty; this step takes no action for a position check.
	 */
	@Override
	protected void checkState(int position)
	{
		
	}	
	
	/***************************************************
     * Business Methods
     ***************************************************/
	
	private void initGuestSelection() 
	{
		 // Called only from the GetRoomGuests success path, after mGuests has been filled and
		 // reordered. The adapter reads mGuests live, so count, items and ids always follow the
		 // current list.
		 this.mGuestGrid = (DigiExpandableHeightGridView)this.mView.findViewById(R.id.DailyActivities_AddToCalendar_GuestSelection_GuestSelector);
		 this.mGuestGrid.setAdapter(new BaseAdapter() {
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) 
			{
				GuestViewHolder holder;
				
				// A recycled row is reused only when it carries this holder type; otherwise a
				// fresh row is inflated and its child views are cached in a new holder.
				if ((convertView != null) && (convertView.getTag() instanceof GuestViewHolder)) 
				{
				   holder = (GuestViewHolder)convertView.getTag();		
				}
				else 
				{
					convertView = AddToCalendarGuestSelectionFragment.this.mInflater.inflate(R.layout.reservation_guestandquantityselection_item, parent, false);				
				    
					holder = new GuestViewHolder();
					holder.checkImage = (ImageView)convertView.findViewById(R.id.ReservationGuestAndQuantitySelection_GuestSelectorItemCheckGraphic);
					holder.guestName = (DigiTextView)convertView.findViewById(R.id.ReservationGuestAndQuantitySelection_GuestSelectorItemGuestNameLabel);
					holder.guestAge = (DigiTextView)convertView.findViewById(R.id.ReservationGuestAndQuantitySelection_GuestSelectorItemGuestAgeLabel);
					
				    
				    convertView.setTag(holder);
				}
				
				final GuestInfo guest = AddToCalendarGuestSelectionFragment.this.mGuests.get(position);			
				
				//This adds a state reflection between the "guest" view and the state model
				if (AddToCalendarGuestSelectionFragment.this.mAddToCalState.getSelectedGuests().get(guest.getId()) != null)
				{
				    convertView.setBackgroundResource(R.drawable.check_box_blue);
				    holder.checkImage.setImageResource(R.drawable.check_blue);
				}
				else 
				{
				    convertView.setBackgroundResource(R.drawable.check_box_grey);
				    holder.checkImage.setImageResource(R.drawable.check_grey);
				}
				
				// The holder variable is assigned in two branches, so a final copy is made for the
				// click listener to capture.
				final GuestViewHolder holder1 = holder;
				// A new listener is attached on each bind, replacing the one from the row's
				// previous guest, so a tap always toggles the guest now shown at this position.
				convertView.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						//Get the items
						SparseArray<GuestInfo> guests = AddToCalendarGuestSelectionFragment.this.mAddToCalState.getSelectedGuests();
						
						//If the item is checked remove it, if not add it
						if (guests.get(guest.getId()) != null)
						{
						   v.setBackgroundResource(R.drawable.check_box_grey);
						   holder1.checkImage.setImageResource(R.drawable.check_grey);
						   guests.remove(guest.getId());
						}
						else 
						{
						   v.setBackgroundResource(R.drawable.check_box_blue);
						   holder1.checkImage.setImageResource(R.drawable.check_blue);
						   // The key was just found absent, so append adds one new entry;
						   // SparseArray keeps its keys sorted whatever order they are added in.
						   guests.append(guest.getId(), guest);
						}
						
						//Check to see if the add button needs to be enabled/disabled
						AddToCalendarGuestSelectionFragment.this.checkAddButtonState();
					}
				});
				
				holder.guestName.setText(guest.getFullName());
				// The age label from the shared item layout is always hidden in this step.
				holder.guestAge.setVisibility(View.GONE);
				
				return convertView;
			}
			
			@Override
			public long getItemId(int position) 
			{
				// The guest id is returned as the row id, widened to long.
				return AddToCalendarGuestSelectionFragment.this.mGuests.get(position).getId();
			}
			
			@Override
			public Object getItem(int position) 
			{
				return AddToCalendarGuestSelectionFragment.this.mGuests.get(position);
			}
			
			@Override
			public int getCount() 
			{
				return AddToCalendarGuestSelectionFragment.this.mGuests.size();
			}
		});		
	}
	
	/**
	 * Builds two picker dialogs that report the chosen time through a Handler message whose Bundle
	 * carries set_hour and set_minute in 24-hour form. The two handlers keep the dialogs' limits
	 * linked: a start pick moves the end minimum to one minute later, and an end pick moves the
	 * start maximum to one minute earlier. Any exception during setup is logged and swallowed.
	 */
	@SuppressLint("HandlerLeak")
	private void initTimePickers() 
	{
		try 
		{			
			//Create the handler to get the users selected time for the start time
		    Handler startTimeHandler = new Handler()
		    {
				@Override
				public void handleMessage(Message m)
				{
					Bundle b = m.getData();
					
					int hour = b.getInt("set_hour");
					
					// The stored fields stay in 24-hour form; only the local hour is converted for
					// display below.
					AddToCalendarGuestSelectionFragment.this.mStartTimeHour = hour;
					AddToCalendarGuestSelectionFragment.this.mStartTimeMinute = b.getInt("set_minute");
					
					String startTimeAMPM = "AM";
					
					//convert hour and AM/PM
					if (hour >= 12) 
					{
						startTimeAMPM = "PM";
						
					    if (hour > 12)						      
					       hour = hour - 12;
					}
					else 
					{
						if (hour == 0) 
					       hour = 12;
					}
					
					// The end minimum is one minute after the new start, rolling over the hour:
					// start 9:59 gives an end minimum of 10:00, and start 9:30 gives 9:31.
					if (AddToCalendarGuestSelectionFragment.this.mStartTimeMinute == 59) 
					   AddToCalendarGuestSelectionFragment.this.mEndTimePickerDialog.setMin(AddToCalendarGuestSelectionFragment.this.mStartTimeHour + 1, 0);  
					else 
					   AddToCalendarGuestSelectionFragment.this.mEndTimePickerDialog.setMin(AddToCalendarGuestSelectionFragment.this.mStartTimeHour, AddToCalendarGuestSelectionFragment.this.mStartTimeMinute + 1);
					
					//Display it on the button text
				    AddToCalendarGuestSelectionFragment.this.mBtnStartTimePicker.setText(Util.getLocalizedTime(hour + ":" + String.format("%02d", AddToCalendarGuestSelectionFragment.this.mStartTimeMinute) + " " + startTimeAMPM, AddToCalendarGuestSelectionFragment.this.getActivity()));
				    AddToCalendarGuestSelectionFragment.this.checkAddButtonState();
				}
		    };
		    
		    //Set up the first dialog for the start
		    this.mStartTimePickerDialog = new TimePickerDialogFragment();
		    this.mStartTimePickerDialog.setHandler(startTimeHandler);
		    this.mStartTimePickerDialog.setTitle(getString(R.string.Calendar_CustomActivity_StartTimeInstructions));
		    // Initial limits use the times set in onCreate, which are still -1 when the activity
		    // had no start time.
		    this.mStartTimePickerDialog.setMin(this.mStartTimeHour, this.mStartTimeMinute);
		    this.mStartTimePickerDialog.setMax(this.mEndTimeHour, this.mEndTimeMinute);
		    
		    //Create the handler to get the users selected time
		    Handler endTimeHandler = new Handler()
		    {
				@Override
				public void handleMessage(Message m)
				{
					Bundle b = m.getData();
					
					int hour = b.getInt("set_hour");
					
					AddToCalendarGuestSelectionFragment.this.mEndTimeHour = hour;
					AddToCalendarGuestSelectionFragment.this.mEndTimeMinute = b.getInt("set_minute");
					
					//convert hour and AM/PM
					String endTimeAMPM = "AM";
					
					// Same 12-hour conversion as the start handler: 0 shows as 12 AM and 13 as 1
					// PM.
					if (hour >= 12)
					   endTimeAMPM = "PM";
					
					if (hour >= 12) 
					{
					    if (hour > 12) 
						   hour = hour - 12;
					}
					else 
					{
						if (hour == 0)
						   hour = 12;
					}
					
					// The start maximum is one minute before the new end, borrowing from the hour:
					// end 10:00 gives a start maximum of 9:59, and end 10:20 gives 10:19.
					if (AddToCalendarGuestSelectionFragment.this.mEndTimeMinute == 0)  
					   AddToCalendarGuestSelectionFragment.this.mStartTimePickerDialog.setMax(AddToCalendarGuestSelectionFragment.this.mEndTimeHour - 1, 59);
					else 
					   AddToCalendarGuestSelectionFragment.this.mStartTimePickerDialog.setMax(AddToCalendarGuestSelectionFragment.this.mEndTimeHour, AddToCalendarGuestSelectionFragment.this.mEndTimeMinute - 1);
					
					//Display it on the button text
				    AddToCalendarGuestSelectionFragment.this.mBtnEndTimePicker.setText(Util.getLocalizedTime(hour + ":" + String.format("%02d", AddToCalendarGuestSelectionFragment.this.mEndTimeMinute) + " " + endTimeAMPM, AddToCalendarGuestSelectionFragment.this.getActivity()));  
				    AddToCalendarGuestSelectionFragment.this.checkAddButtonState();
				}
		    };
		    
		    //Set the second time picker for the end time
		    this.mEndTimePickerDialog = new TimePickerDialogFragment();
		    this.mEndTimePickerDialog.setHandler(endTimeHandler);		    
		    this.mEndTimePickerDialog.setTitle(getString(R.string.Calendar_CustomActivity_EndTimeInstructions));
		    // Both dialogs start with the same limits; the handlers narrow them once the user
		    // picks a time.
		    this.mEndTimePickerDialog.setMin(this.mStartTimeHour, this.mStartTimeMinute);
		    this.mEndTimePickerDialog.setMax(this.mEndTimeHour, this.mEndTimeMinute);
		    
		    //Assign the handlers to the buttons
		    this.mBtnStartTimePicker = (DigiButton)this.mView.findViewById(R.id.DailyActivities_AddToCalendar_GuestSelection_StartTimeSelector);
		    this.mBtnStartTimePicker.setOnClickListener(new View.OnClickListener() 
		    {
				@Override
				public void onClick(View v) 
				{
					//Ensure the time is set
					if ((AddToCalendarGuestSelectionFragment.this.mStartTimeHour == -1) || (AddToCalendarGuestSelectionFragment.this.mStartTimeMinute == -1)) 
					{
					   AddToCalendarGuestSelectionFragment.this.mStartTimeHour = 0;
					   AddToCalendarGuestSelectionFragment.this.mStartTimeMinute = 0;
					}
						
					Bundle b = new Bundle();
					b.putInt("set_hour", AddToCalendarGuestSelectionFragment.this.mStartTimeHour);
					b.putInt("set_minute", AddToCalendarGuestSelectionFragment.this.mStartTimeMinute);
				    
					// The current value is passed under the same two keys the handler reads back.
					AddToCalendarGuestSelectionFragment.this.mStartTimePickerDialog.setArguments(b);
					// The same dialog instance is shown again on each tap, with its arguments
					// replaced just before.
					AddToCalendarGuestSelectionFragment.this.mStartTimePickerDialog.show(getFragmentManager(), "StartTimePicker");
				}
			});	
		    
		    this.mBtnEndTimePicker = (DigiButton)this.mView.findViewById(R.id.DailyActivities_AddToCalendar_GuestSelection_EndTimeSelector);
		    this.mBtnEndTimePicker.setOnClickListener(new View.OnClickListener() 
		    {
				@Override
				public void onClick(View v) 
				{
					//Ensure the time is set
					if ((AddToCalendarGuestSelectionFragment.this.mEndTimeHour == -1) || (AddToCalendarGuestSelectionFragment.this.mEndTimeMinute == -1))
					{
						// An unset end opens at 1:00; as with the start time, the assignment
						// itself marks the end time as chosen.
						AddToCalendarGuestSelectionFragment.this.mEndTimeHour = 1;
						AddToCalendarGuestSelectionFragment.this.mEndTimeMinute = 0;
					}
						
					Bundle b = new Bundle();
					b.putInt("set_hour", AddToCalendarGuestSelectionFragment.this.mEndTimeHour);
					b.putInt("set_minute", AddToCalendarGuestSelectionFragment.this.mEndTimeMinute);
					
					AddToCalendarGuestSelectionFragment.this.mEndTimePickerDialog.setArguments(b);
					AddToCalendarGuestSelectionFragment.this.mEndTimePickerDialog.show(getFragmentManager(), "EndTimePicker");
				}
			});
		}
		catch(Exception ex) 
		{
			// A failure here leaves the picker fields as far as setup got, and the time buttons
			// may have no click handlers.
			Logger.getInstance().logError(ex);
			ex.printStackTrace();
		}
	}
	
	private void getRoomGuests() 
	{
		try 
		{
			GetRoomGuestsRequest request = new GetRoomGuestsRequest();
			
			//Build the request header
			request.setRequestHeader(Utils.buildBralaLinRequestHeader());
			
			//Set the page index/size
			request.PageIndex = 0;
			// Only page 0, with a size of 400, is requested, so at most that many guests can
			// appear in the grid.
			request.PageSize = 400;
			
			//Make the service call
			WebServiceAsync webservice = new WebServiceAsync();
			webservice.setResultListener(this);
			
			// The method name given here comes back in the response and is how
			// onWebServiceTaskSuccess routes the reply. A failure while building the request is
			// only printed, so the grid is never built.
			WebServiceRequest webServiceRequest = new WebServiceRequest(Settings.getInstance().getServiceAddress(), "CoreService", "GetRoomGuests", GSON.getInstance().toJson(request, GetRoomGuestsRequest.class));
			webservice.execute(webServiceRequest);
		}
		catch (Exception ex) 
		{			
			ex.printStackTrace();
		}
	}
	
	private void addToCalendar() 
	{
		//Build the request
		AddToCalendarRequest request = new AddToCalendarRequest();
		request.setRequestHeader(Utils.buildBralaLinRequestHeader());
		// The activity id, itinerary day and display order all come from the scheduled activity,
		// and the guests from the shared selection.
		request.setActivityId(this.mActivity.getId());
		request.setGuestIds(this.getSelectedGuestIds());
		request.setItineraryDayId(this.mActivity.getTime().getDisplayDate().getDayId());
		request.setAddToAllGuests(false);
		request.setDisplayOrder(this.mActivity.getTime().getDisplayOrder());
		
		//Make the service call to add an event
		WebServiceAsync webServiceAsync = new WebServiceAsync();
		webServiceAsync.setResultListener(this);		
		
		// Unlike the other two calls, this request passes two extra 30000 arguments to
		// WebServiceRequest.
		WebServiceRequest webServiceRequest = new WebServiceRequest(Settings.getInstance().getServiceAddress(), "DailyActivityService", "AddToCalendar", GSON.getInstance().toJson(request, AddToCalendarRequest.class), 30000, 30000);		
		webServiceAsync.execute(webServiceRequest);
		
		//Set the flag that this call is in progress
		this.mAddingToCal = true;	
		this.checkAddButtonState();		
	}
	
	private void addPersonalCalendarItem() 
	{
		try 
		{
			//Get the date, start/end time
			Date startTimeDate = this.getConvertedDate();
			Boolean endTimeNextDay = false;
			
			//Check to see if the end time is the next day
			if (this.mEndTimeHour < this.mStartTimeHour) 
			   endTimeNextDay = true;
			else if (this.mEndTimeHour == this.mStartTimeHour) 
			{
			   if (this.mEndTimeMinute < this.mStartTimeMinute) 
			      endTimeNextDay = true;
			}
			
			Date endTimeDate;
			
			if (endTimeNextDay) 
			{
				// A Calendar is used to build a separate Date one day later, so setting the end
				// fields below does not change the start.
				Calendar c = Calendar.getInstance();
				c.setTime(startTimeDate);
				c.add(Calendar.DATE, 1);
				endTimeDate = c.getTime();				
			}
			else 
			   endTimeDate = startTimeDate;		
			
			//Assign times to the date
			startTimeDate.setHours(this.mStartTimeHour);
			// The display date supplies the day; hour and minute come from the pickers and seconds
			// are cleared.
			startTimeDate.setMinutes(this.mStartTimeMinute);
			startTimeDate.setSeconds(0);
			
			// The pattern gives 24-hour local time with no zone offset, for example 22:00 becomes
			// "T22:00:00".
			final String DATETIME_FORMAT_INT = "yyyy-MM-dd'T'HH:mm:ss";
			// The start is turned into a string before the end fields are set. When the end is on
			// the same day, endTimeDate is the same Date object, and the steps below overwrite its
			// hour and minute.
			String startDateTimeString = new SimpleDateFormat(DATETIME_FORMAT_INT).format(startTimeDate);
			
			endTimeDate.setHours(this.mEndTimeHour);
			endTimeDate.setMinutes(this.mEndTimeMinute);
			endTimeDate.setSeconds(0);
			
			String endDateTimeString = new SimpleDateFormat(DATETIME_FORMAT_INT).format(endTimeDate);
			
			//Build the request
			AddPersonalCalendarItemRoyalRequest addPersonalCalendarItemRequest = new AddPersonalCalendarItemRoyalRequest();
			addPersonalCalendarItemRequest.setRequestHeader(Utils.buildBralaLinRequestHeader());
			addPersonalCalendarItemRequest.setShortDescription(this.mActivity.getName());
			// A null description is sent as a single space instead.
			addPersonalCalendarItemRequest.setDescription(this.mActivity.getDescription() != null ? this.mActivity.getDescription() : " ");
			addPersonalCalendarItemRequest.setGuestIds(this.getSelectedGuestIds());
			addPersonalCalendarItemRequest.setStartDateTime(startDateTimeString);
			addPersonalCalendarItemRequest.setEndDateTime(endDateTimeString);		
			
			//Make the service call to add an event
			WebServiceAsync webservice = new WebServiceAsync();
			webservice.setResultListener(this);			
			
			WebServiceRequest webServiceRequest = new WebServiceRequest(Settings.getInstance().getServiceAddress(), "PersonalCalendarService", "AddPersonalCalendarItem", GSON.getInstance().toJson(addPersonalCalendarItemRequest, AddPersonalCalendarItemRoyalRequest.class));
			webservice.execute(webServiceRequest);
			
			// The in-flight flag is set only when no exception was thrown while building and
			// starting the call.
			this.mAddingToCal = true;			
			this.checkAddButtonState();
		}
		catch (Exception ex) 
		{
			Logger.getInstance().logError(ex);
			ex.printStackTrace();
		}
	}
	
	private Date getConvertedDate() 
	{
		// Each call returns a Date built from the display date's ticks, and
		// addPersonalCalendarItem changes its fields in place.
		return Util.dateFromTicks(mActivity.getTime().getDisplayDate().getTicks()); 
	}
	
	/**
	 * SparseArray keeps its keys in ascending order, so ids come out sorted by guest id, not in
	 * the order they were selected. An empty selection gives an empty list.
	 */
	private List<Integer> getSelectedGuestIds() 
	{
		List<Integer> selectedGuestIds = new ArrayList<Integer>();
		int length = this.mAddToCalState.getSelectedGuests().size();
		
		for (int counter = 0; counter < length; counter++) 
		{
			selectedGuestIds.add(this.mAddToCalState.getSelectedGuests().valueAt(counter).getId());
		}
		
		return selectedGuestIds;		
	}
	
	/**
	 * For free-time activities the button is on only when at least one guest is selected, all four
	 * time fields are set and no add request is in flight. For other activities the time fields
	 * are ignored.
	 */
	private void checkAddButtonState() 
	{
		boolean render = false;
		
		//Set the render operation
		if (this.mActivity.isFreeTimeActivity())
		   render = (this.mAddToCalState.getSelectedGuests().size() > 0) && (this.mStartTimeHour != -1) && (this.mStartTimeMinute != -1) && (this.mEndTimeHour != -1) && (this.mEndTimeMinute != -1) && (!this.mAddingToCal); 
		else 
		   render = (this.mAddToCalState.getSelectedGuests().size() > 0) && (!this.mAddingToCal);
		
		//Perform render
		this.mAddButton.setEnabled(render);
	}
	
	/***************************************************
     * Service Call Methods
     ***************************************************/
	
	@Override
	public void onWebServiceTaskSuccess(WebServiceResponse result)
	{
		try 
		{				
			// Replies are matched on method name, ignoring case.
			if (result.method.equalsIgnoreCase("GetRoomGuests"))
			{
				GetRoomGuestsResponse roomGuestsResponse = GSON.getInstance().fromJson(result.response, GetRoomGuestsResponse.class);
				this.mGuests = roomGuestsResponse.Guests.Items;				
				
				//Find the registered guest so it can be moved to the top of the list
				GuestInfo registeredGuest = null;
				// The whole list is scanned, so if more than one guest has the stored guest id,
				// the last match is the one moved.
				for(GuestInfo guest : this.mGuests) 
				{
					if(guest.getId().intValue() == Settings.getInstance().getGuestId()) 
					{
						registeredGuest = guest;
					}
				}
				
				//Check that we found the registered guest
				if(registeredGuest != null) 
				{
					// Removing the guest and inserting it at index 0 moves it to the front: with
					// guests A, B, R and R registered, the list becomes R, A, B.
					this.mGuests.remove(registeredGuest);
					mGuests.add(0, registeredGuest);
				}
				
				// The grid is built only after the reorder, so the first draw already shows the
				// registered guest first.
				this.initGuestSelection();
			}
			else if (result.method.equalsIgnoreCase("AddPersonalCalendarItem") || result.method.equalsIgnoreCase("AddToCalendar"))
			{
				// Both add calls report success the same way, with no response body passed on.
				this.mReservationListener.onAddToCalendar(this.mActivity, true, null);
			}
		}
		catch(Exception ex) 
		{			
			ex.printStackTrace();
		}
	}

	/**
	 * The error body is parsed as a BaseResponse and passed on for the two add calls; an error
	 * from GetRoomGuests is parsed but otherwise ignored.
	 */
	@Override
	public void onWebServiceTaskError(WebServiceResponse result)
	{		
		try 
		{			
			//Parse the individual response from the service
			BaseResponse response = GSON.getInstance().fromJson(result.response, BaseResponse.class);
			
			if (result.method.equalsIgnoreCase("AddPersonalCalendarItem") || result.method.equalsIgnoreCase("AddToCalendar"))
			{
				this.mReservationListener.onAddToCalendar(this.mActivity, false, response);
			}						
		}
		catch (Exception ex) 
		{
			ex.printStackTrace();
			// If parsing fails, the listener is told of a failed add, whichever method produced
			// the error.
			this.mReservationListener.onAddToCalendar(this.mActivity, false, null);
		}		
	}

	@Override
	public void onWebServiceTaskFail(WebServiceResponse result)
	{
		// Every transport failure is reported as a failed add, including one from GetRoomGuests.
		this.mReservationListener.onAddToCalendar(this.mActivity, false, null);
	}
	
	/***************************************************
     * Support Methods & Classes
     ***************************************************/
	
	public void setReservationListener(ReservationActionListener listener) 
	{
		// Must be called before the fragment receives clicks or service callbacks, since these
		// call the listener without a null check.
		this.mReservationListener = listener;
	}
	
	/**
	 * Caches the three child views of a row so that recycled rows skip repeated findViewById
	 * calls.
	 */
	private class GuestViewHolder 
	{
	    ImageView checkImage;
	    DigiTextView guestName;
	    DigiTextView guestAge;
	}

	/**
	 * Left empty; becoming visible triggers no refresh in this step.
	 */
	@Override
	public void onVisible()
	{
	}
}
