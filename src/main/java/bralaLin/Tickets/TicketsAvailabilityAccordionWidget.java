/*
 * Builds the ticket availability accordion: for each day of an event it inflates an expander with
 * a header and rows of time buttons, three per row, and conflict data passed to updateContent
 * becomes one panel per guest. addExpanderHelper picks which days to show from the
 * ReservationState singleton, creates an ExpanderViewBuilder per day, fills its buttons through
 * populateTimeSlots and hands each result to addExpanderView. Each ExpanderViewBuilder points the
 * widget's _availableRowContainer at its own layout, so time rows must be added after that builder
 * is created and before the next one is. Button taps go out through ContentCallBack, and
 * ConflictViewBuilder records flags and counts in the shared PendingConflictBundle.
 */
package bralaLin.Tickets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daldaro.common.Utils;
import com.daldaro.types.digiglass.common.Conflict;
import com.daldaro.types.digiglass.common.DateInfo;
import com.daldaro.types.digiglass.core.ItineraryDay;
import com.daldaro.types.digiglass.tickets.DaySlot;
import com.daldaro.types.digiglass.tickets.Event;
import com.daldaro.types.digiglass.tickets.GetConflictListResponse;
import com.daldaro.types.digiglass.tickets.GetConflictListResponse.Conflicts;
import com.daldaro.types.digiglass.tickets.TimeSlot;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.taldevel.iq.R;

import bralaLin.Common.DigiTypefaceSpan;
import bralaLin.Common.Util;
import bralaLin.Controls.DigiButton;
import bralaLin.Controls.DigiTextView;
import bralaLin.Controls.ResizableImageView;
import bralaLin.Restaurants.Widgets.AbstractViewAccordionWidget;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TicketsAvailabilityAccordionWidget extends AbstractViewAccordionWidget<Event>{

	Context _context;
	LayoutInflater _inflator;
	ContentCallBack _contentCallBack;
	/**
	 * Row container of the expander most recently created by an ExpanderViewBuilder;
	 * populateTimeSlots appends time rows here, and it stays null until the first builder is
	 * constructed.
	 */
	private LinearLayout _availableRowContainer;
	/**
	 * Shared with ConflictViewBuilder, which sets its hard and soft flags and raises its count;
	 * nothing in this class resets it, so values build up across updateContent calls until clear()
	 * is called or a new bundle is set.
	 */
	private PendingConflictBundle _pendingConflictBundle;
	/**
	 * Empty means no override; a non-empty value replaces the no-times text in every expander
	 * built afterwards that has no buttons.
	 */
	private String _errorMessage="";

	public TicketsAvailabilityAccordionWidget(Context context, ScrollView vwScrollView, LayoutInflater inflator, LinearLayout vwContainer, ContentCallBack contentCallBack) {
		super(context, vwScrollView, vwContainer);
		_context = context;
		_contentCallBack = contentCallBack;
		_inflator = inflator;
		_pendingConflictBundle = new PendingConflictBundle();
		this.setPadding(0, 0, 0, 0);
	}
		
	/**
	 * Turns a conflict response into one panel per guest conflict, attaches them to the expander
	 * that holds v, and returns how many panels were built, which is 0 when the response lists no
	 * guest conflicts.
	 */
	@Override
	public int updateContent(View v, Object data, String conflictTimeString) {
		
		// data must be a GetConflictListResponse; any other type throws ClassCastException here.
		GetConflictListResponse getConflictListResponse = (GetConflictListResponse)data;
		ConflictViewBuilder conflictViewBuilder = new ConflictViewBuilder(_context, _inflator, this);
		for(Conflicts guestConflict : getConflictListResponse.getGuestConflicts()) {
			conflictViewBuilder.addContentView(guestConflict, conflictTimeString);
		}
		// Both reservation types resolve to v's third ancestor, so the expander is found purely by
		// layout nesting; changing the depth of the time-row layout breaks this cast.
		ViewGroup expanderView;
		if(ReservationState.getInstance().getReservationType() == 1)
			expanderView = (ViewGroup)v.getParent().getParent().getParent();
		else
			expanderView = (ViewGroup)v.getParent().getParent().getParent();
		// build() runs as the argument, so onConflictViewBuilt sees the panels before
		// updateConflictViews receives them.
		updateConflictViews(expanderView, conflictViewBuilder.build());
		return conflictViewBuilder.getCount();		
	}
	
	/**
	 * Adds expanders for one event by reservation type: type 1 yields one expander per itinerary
	 * day, type 0 a single expander headed by the event for the searched day, and any other type
	 * adds nothing.
	 */
	@Override
	public void addExpanderHelper(Event event) {
		if(ReservationState.getInstance().getReservationType() == 1){
			List<DaySlot> daySlots = event.getDaySlots();
			// A searched day id of -1 means no filter; otherwise only the itinerary day with that
			// id produces an expander. For example, with searched id 3 and day ids 1 to 4, only
			// day 3 is shown, with its times or a no-times message.
			for(ItineraryDay eachItineraryDay : ReservationState.getInstance().getItineraryDays()){
				boolean dayFound = false;
				int dayId = eachItineraryDay.getId();
		
				for(DaySlot daySlot : daySlots){
					if(daySlot.getDisplayDate().getDayId() == dayId){
						if(
								ReservationState.getInstance()
								.getSearchedDay()
								.getId() != -1
						
								&& 
								ReservationState.getInstance()
								.getSearchedDay()
								.getId() != dayId
						) {
							// This continue only moves to the next day slot, so dayFound stays
							// false and the same filter below is what keeps the skipped day out.
							continue;
						}
						
						// The builder must exist before populateTimeSlots runs, because its
						// constructor points _availableRowContainer at this expander's row
						// container.
						ExpanderViewBuilder expanderViewBuilder = new ExpanderViewBuilder(_context, _inflator, this, daySlot.getDisplayDate());
						// A slot with a null or empty time list gives an expander with no buttons,
						// which build() turns into the no-available-times message.
						if(daySlot.getTimeSlots() != null && daySlot.getTimeSlots().size() > 0)
							populateTimeSlots(expanderViewBuilder, daySlot.getTimeSlots(), event, daySlot);
						else
							addExpanderView(expanderViewBuilder.build(event, eachItineraryDay));
						// Only the first day slot matching the day is used; later slots with the
						// same day id are ignored.
						dayFound = true;
						break;
					}
				}
				
				// A day with no matching slot still gets an expander showing no times, with a
				// DateInfo copied from the itinerary day; a day id of -1 never gets one.
				if(!dayFound && dayId != -1) {
					if(
							ReservationState.getInstance()
							.getSearchedDay()
							.getId() != -1
							&& 
							ReservationState.getInstance()
							.getSearchedDay()
							.getId() != dayId
					) {
						continue;
					}
					DateInfo dayNoSlots = new DateInfo();
					dayNoSlots.setDate(eachItineraryDay.getDayDate());
					dayNoSlots.setDayId(eachItineraryDay.getId());
					dayNoSlots.setDayName(eachItineraryDay.getName());
					dayNoSlots.setDayNumber(eachItineraryDay.getDisplayDay());
					dayNoSlots.setTicks(eachItineraryDay.getDayDateTicks());
					ExpanderViewBuilder expanderViewBuilder = new ExpanderViewBuilder(_context, _inflator, this, dayNoSlots);
					addExpanderView(expanderViewBuilder.build(event, eachItineraryDay));
				}
			}
		} else if(ReservationState.getInstance().getReservationType() == 0) {
			// Type 0 uses one expander headed by the event graphic and the view-other-times link
			// rather than a date header.
			ExpanderViewBuilder expanderViewBuilder = new ExpanderViewBuilder(_context, _inflator, this, event);		
			
			for(DaySlot daySlot : event.getDaySlots()){
				// A matching slot with no times lets the loop go on; if no slot supplies times,
				// the expander is built below with no buttons.
				if(daySlot.getDisplayDate().getDayId().equals(ReservationState.getInstance().getSearchedDay().getId())) {
					
					if(daySlot.getTimeSlots() != null && daySlot.getTimeSlots().size() > 0) {
							
						// Passing null as the day slot means the buttons carry no day slot and get
						// no itinerary day set.
						populateTimeSlots(expanderViewBuilder, daySlot.getTimeSlots(), event, null);
						return;
					}				
				}
			}
			
			addExpanderView(expanderViewBuilder.build(event, ReservationState.getInstance().getSearchedDay()));
		}

	}

	/**
	 * Lays out time slots three to a row, binds each to a button through a
	 * ConflictTimeActionHolder, then adds the finished expander. Example: five slots fill buttons
	 * 1 to 3 of a first row and buttons 1 and 2 of a second row, leaving that row's third button
	 * as inflated.
	 */
	private void populateTimeSlots(ExpanderViewBuilder expanderViewBuilder, List<TimeSlot> timeSlots, Event event, DaySlot daySlot){
		
		// counter is the 1-based position in the list and advances for null slots too, so
		// position, not the number of buttons drawn, picks the row and button.
		int counter = 1;
		View vwRow = null;
		for(TimeSlot timeSlot : timeSlots){
			ConflictTimeActionHolder buttonActionHolder = new ConflictTimeActionHolder();

			if(timeSlot != null)
			{
				int resid = 0;
				// Positions 1, 4, 7 and so on start a new row and take its first button.
				if(counter % 3 == 1){
					
					//creating views
					int layoutHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, getResources().getDisplayMetrics()));
					int topMargin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()));
					vwRow = _inflator.inflate(R.layout.available_time_row, null);
					LinearLayout row = (LinearLayout)vwRow.findViewById(R.id.AvailableTimeRow);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,layoutHeight);
					// Only the first row gets spacing above as well as below; later rows rely on
					// the previous row's bottom margin.
					if(counter == 1)
						layoutParams.setMargins(0, topMargin, 0, topMargin);
					else
						layoutParams.setMargins(0, 0, 0, topMargin);
					row.setLayoutParams(layoutParams);
					if(_availableRowContainer != null)
					{
						_availableRowContainer.addView(vwRow);	
					}					
					resid=R.id.actionButton1;
				}
				else if(counter % 3 == 2)
					resid=R.id.actionButton2;
				else
					resid=R.id.actionButton3;

				// With a day slot, the button carries an ItineraryDay rebuilt from the slot's
				// display date, which ContentTimeAction later receives.
				if(daySlot  != null){
					ItineraryDay itineraryDay = new ItineraryDay();
					itineraryDay.setDayDate(daySlot.getDisplayDate().getDate());
					itineraryDay.setDayDateTicks(daySlot.getDisplayDate().getTicks());
					itineraryDay.setDisplayDay(daySlot.getDisplayDate().getDayNumber());
					itineraryDay.setId(daySlot.getDisplayDate().getDayId());
					itineraryDay.setName(daySlot.getDisplayDate().getDayName());
					buttonActionHolder.setItineraryDay(itineraryDay);
					buttonActionHolder.setDaySlot(daySlot);
				}else{
					buttonActionHolder.setDaySlot(null);
				}
				
				// resid names the button inside the current row: actionButton1, 2 or 3 for
				// positions whose remainder modulo 3 is 1, 2 or 0.
				buttonActionHolder.setButtonId(resid);
				// The label is the slot's start time; addConflictButton skips binding when it is
				// null but still counts the button.
				buttonActionHolder.setItemName(timeSlot.getStartDateTime().getTime());
				buttonActionHolder.setItemID(counter);
				buttonActionHolder.setTimeTicks(timeSlot.getStartDateTime().getTicks());
				buttonActionHolder.setHasConflict(timeSlot.getHasConflict());
				buttonActionHolder.setTimeSlot(timeSlot);
				
				buttonActionHolder.setEvent(event);
				
				// vwRow stays null until a non-null slot reaches a row-starting position, and
				// slots met before that are left unbound.
				if(vwRow != null)
					expanderViewBuilder.addConflictButton(buttonActionHolder, vwRow);
			}
			counter++;
		}
		// In type 1 this also passes the searched day rather than the slot's day; build() reads it
		// only when no button was added.
		addExpanderView(expanderViewBuilder.build(event, ReservationState.getInstance().getSearchedDay()));		
	}
	
	/**
	 * noTime takes precedence over hasConflict, and v is not read. addConflictButton always passes
	 * false for noTime, so from this file only the conflict and available backgrounds are reached.
	 */
	private Drawable getTimeAvailabilityBackgroundDrawable(View v, boolean hasConflict, boolean noTime){
		if(noTime)
			return Utils.createDrawable(_context, R.drawable.unavailable_time_background);
		else if(hasConflict)
			return Utils.createDrawable(_context, R.drawable.conflict_time_background);
		else
			return Utils.createDrawable(_context, R.drawable.available_time_background);
	}
	/**
	 * Returns a color resource id, not a color value, so the caller resolves it with
	 * getResources().getColor; the precedence matches the background choice.
	 */
	private int getTimeAvailabilityTextColor(boolean hasConflict, boolean noTime){
		if(noTime)
			return R.color.DarkBlue3;
		else if(hasConflict)
			return R.color.ConflictRed;
		else
			return R.color.DarkBlue3;
	}
	
	/**
	 * Collects one panel per guest conflict for updateContent; each addContentView call appends to
	 * _contentViews, and build() hands that same list to the callback and to the caller.
	 */
	public class ConflictViewBuilder {
		Context _context;
		LayoutInflater _inflator;
		TicketsAvailabilityAccordionWidget _concreteViewAccordionWidget;
		ArrayList<ViewGroup> _contentViews;
		
		public ConflictViewBuilder(Context context, LayoutInflater inflator, TicketsAvailabilityAccordionWidget concreteViewAccordionWidget) {
			_context = context;
			_inflator = inflator;
			_concreteViewAccordionWidget = concreteViewAccordionWidget;
			_contentViews = new ArrayList<ViewGroup>();			
		}

		public void clear() {
			_contentViews.clear();
		}
		
		/**
		 * Builds one guest's panel: a colored description line, a hard-conflict section with two
		 * resolution buttons when any conflict has type 0, and a soft-conflict section when any
		 * has type 1, updating the shared PendingConflictBundle along the way.
		 */
		public void addContentView(Conflicts guestConflict, String conflictTimeString) {
			LinearLayout contentView = (LinearLayout)_inflator.inflate(R.layout.restaurants_fragment_reservationavailability_conflictitem, null);
			contentView.setBackgroundResource(R.drawable.button_squared_selected_red);
			
			DigiTextView HardConflictDescriptionText = (DigiTextView)contentView.findViewById(R.id.Restaurants_ReservationAvailability_HardConflictDescriptionText);
			
			// The line reads the guest name in red capitals, then the header in gray padded with
			// one space each side, then the conflict time in red; each span covers exactly its own
			// piece.
			SpannableStringBuilder conflictDescriptionBuilder = new SpannableStringBuilder();
						
			String red = guestConflict.getGuestName().toUpperCase();
			SpannableString redSpannable= new SpannableString(red);
			redSpannable.setSpan(new ForegroundColorSpan(Color.RED), 0, red.length(), 0);
			conflictDescriptionBuilder.append(redSpannable);
			
			String header = _context.getString(R.string.Excursions_ReservationDateTimeSelection_HardConflictHeaderText);				
			String gray = " "+header+" ";
			SpannableString graySpannable = new SpannableString(gray);
			graySpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, gray.length(), 0);
			conflictDescriptionBuilder.append(graySpannable);
			
			
			String red2 = conflictTimeString;
			SpannableString red2Spannable= new SpannableString(red2);
			red2Spannable.setSpan(new ForegroundColorSpan(Color.RED), 0, red2.length(), 0);
			conflictDescriptionBuilder.append(red2Spannable);
			
			HardConflictDescriptionText.setText(conflictDescriptionBuilder, TextView.BufferType.SPANNABLE);
			
			DigiTextView dtvHardConflictTime = (DigiTextView)contentView.findViewById(R.id.Restaurants_ReservationAvailability_HardConflictTime);
			DigiTextView dtvHardConflictDescription = (DigiTextView)contentView.findViewById(R.id.Restaurants_ReservationAvailability_HardConflictDescription);
			
			boolean hasHardConflict = false;
			for(Conflict conflict : guestConflict.getConflicts()) {
				// conflict type 0 is a hard conflict
				if(conflict.getConflictType().intValue() == 0) {
					// (char)10 is a line feed, so the time shows as start, dash and end on three
					// lines. With several hard conflicts each overwrites these views, so the last
					// one is shown.
					dtvHardConflictTime.setText(conflict.getStartDateTime().getTime()+(char)10+"-"+(char)10+conflict.getEndDateTime().getTime());
					dtvHardConflictDescription.setText(conflict.getName());
					hasHardConflict = true;
				}
			}
			// The bundle counts guests with a hard conflict, not single conflicts: a guest with
			// two type 0 entries adds 1.
			if(hasHardConflict){

				_pendingConflictBundle.setHasHardConflict(true);
				_pendingConflictBundle.incrementConflictCount();
				
				DigiButton button1 = (DigiButton)contentView.findViewById(R.id.Restaurants_ReservationAvailability_HardConflictResolutionButton1);
				button1.setTag(guestConflict);
				// The guest conflict is read back from the tag on click; this button reports
				// action id 1, the second button reports 2.
				button1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Conflicts guestConflict= (Conflicts) v.getTag();
						try {
							// Removes the button's grandparent from its great-grandparent, which
							// depends on the panel layout's nesting; any failure is only printed,
							// and the callback below still runs.
							_concreteViewAccordionWidget.removeContentView((LinearLayout)v.getParent().getParent().getParent(), (ViewGroup)v.getParent().getParent(), 500);
							focusOnView((LinearLayout)v.getParent().getParent().getParent().getParent());
						} catch (Exception e){
							e.printStackTrace();
						}						
						_contentCallBack.ContentAction(1, guestConflict);
					}
				});
				
				// #guestname# is replaced with the guest name as given, not upper-cased as in the
				// description line.
				String HardConflictResolutionInstructionRemoveGuestTextStr = _context.getString(R.string.Excursions_ReservationDateTimeSelection_HardConflictResolutionInstructionRemoveGuestText);
				HardConflictResolutionInstructionRemoveGuestTextStr = HardConflictResolutionInstructionRemoveGuestTextStr.replace("#guestname#", guestConflict.getGuestName());
				DigiTextView HardConflictResolutionInstructionText2 = (DigiTextView)contentView.findViewById(R.id.Restaurants_ReservationAvailability_HardConflictResolutionInstructionText2);
				HardConflictResolutionInstructionText2.setText(HardConflictResolutionInstructionRemoveGuestTextStr);
				
				DigiButton button2 = (DigiButton)contentView.findViewById(R.id.Restaurants_ReservationAvailability_HardConflictResolutionButton2);
				button2.setTag(guestConflict);
				button2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Conflicts guestConflict= (Conflicts) v.getTag();
						try {
							_concreteViewAccordionWidget.removeContentView((LinearLayout)v.getParent().getParent().getParent(), (ViewGroup)v.getParent().getParent(), 500);
							focusOnView((LinearLayout)v.getParent().getParent().getParent().getParent());
						} catch (Exception e){
							e.printStackTrace();
						}
						_contentCallBack.ContentAction(2, guestConflict);
					}
				});
				
				contentView.findViewById(R.id.Restaurants_ReservationAvailability_HardConflictContainer).setVisibility(View.VISIBLE);
			}
			else {
				contentView.findViewById(R.id.Restaurants_ReservationAvailability_HardConflictContainer).setVisibility(View.GONE);				
			}

			DigiTextView SoftConflictDescriptionText = (DigiTextView)contentView.findViewById(R.id.Restaurants_ReservationAvailability_SoftConflictDescriptionText);
			LinearLayout softConflictContainer = (LinearLayout)contentView.findViewById(R.id.Restaurants_ReservationAvailability_SoftConflictContainer);
			
			// The soft description is filled even when the guest has no soft conflict; the
			// container is then hidden.
			String SoftConflictDescriptionTextStr = _context.getString(R.string.Excursions_ReservationDateTimeSelection_SoftConflictDescriptionText);
			SoftConflictDescriptionTextStr = SoftConflictDescriptionTextStr.replace("#guestname#", guestConflict.getGuestName());
			SoftConflictDescriptionText.setText(SoftConflictDescriptionTextStr);
			
			DigiTextView dtvSoftConflictTime = (DigiTextView)contentView.findViewById(R.id.Restaurants_ReservationAvailability_SoftConflictTime);
			DigiTextView dtvSoftConflictDescription = (DigiTextView)contentView.findViewById(R.id.Restaurants_ReservationAvailability_SoftConflictDescription);

			boolean hasSoftConflict = false;
			for(Conflict conflict : guestConflict.getConflicts()) {
				// conflict type 1 is a soft conflict
				if(conflict.getConflictType().intValue() == 1) {
					dtvSoftConflictTime.setText(conflict.getStartDateTime().getTime()+(char)10+"-"+(char)10+conflict.getEndDateTime().getTime());
					dtvSoftConflictDescription.setText(conflict.getName());
					hasSoftConflict = true;
				}
			}
			if(hasSoftConflict) {
				_pendingConflictBundle.setHasSoftConflict(true);
				// Fires once per guest whose conflicts are only soft, so several such guests
				// trigger several calls.
				if(!hasHardConflict)
					_contentCallBack.onSoftConflictOnly();
				softConflictContainer.setVisibility(View.VISIBLE);
			}
			else{				
				softConflictContainer.setVisibility(View.GONE);
			}
				
			_contentViews.add(contentView);
		}
		/**
		 * Notifies onConflictViewBuilt on every call, so calling build twice notifies twice with
		 * the same list.
		 */
		public ArrayList<ViewGroup> build() {
			_contentCallBack.onConflictViewBuilt(_contentViews);			
			return _contentViews;
		}
		
		public int getCount() {
			return _contentViews.size();			
		}
	}
	
	/**
	 * Connects the widget to its host: ContentAction reports the resolution button pressed (1 or
	 * 2), GetAsyncInfo asks for the conflicts of a tapped conflicting time, ContentTimeAction
	 * reports every time tap, and the others report built panels, soft-only guests and
	 * view-other-times taps.
	 */
	public interface ContentCallBack{
		void ContentAction(int actionID,Conflicts conflict);
		void GetAsyncInfo(View v, ConflictTimeActionHolder holder);
		void ContentTimeAction(boolean hasConflict ,Event event, TimeSlot timeSlot, ItineraryDay day);
		void onConflictViewBuilt(ArrayList<ViewGroup> contentViews);
		void onSoftConflictOnly();
		void onViewOtherTimes(Event event);
	}
	
	/**
	 * Holds the state of a conflict being resolved; in this file only the hard and soft flags and
	 * the count are written, by ConflictViewBuilder.
	 */
	public class PendingConflictBundle{
		
		private int _currentConflictCount;
		private Event _event;
		private ArrayList<Conflicts> _removeGuestCollection;
		private ArrayList<Conflicts> _removeConflictCollection;
		private TimeSlot _timeSlot;
		private boolean _hasHardConflict = false;
		private boolean _hasSoftConflict = false;
		
		/**
		 * Lists are created up front so clear() and the getters find non-null lists unless a
		 * setter replaces them with null.
		 */
		public PendingConflictBundle() {
			setRemoveGuestCollection(new ArrayList<Conflicts>());
			setRemoveConflictCollection(new ArrayList<Conflicts>());
		}
		
		/**
		 * Empties the two lists in place, so any reference already taken from the getters sees
		 * them emptied too.
		 */
		public void clear() {
			_currentConflictCount = 0;
			_removeGuestCollection.clear();
			_removeConflictCollection.clear();
			_event = null;
			_timeSlot = null;
			_hasHardConflict = false;
			_hasSoftConflict = false;
		}
		
		public int getCurrentConflictCount() {
			return _currentConflictCount;
		}
		public void decrementConflictCount() {
			_currentConflictCount--;
		}
		public void incrementConflictCount() {
			_currentConflictCount++;
		}
		
		public void setCurrentConflictCount(int _currentConflictCount) {
			this._currentConflictCount = _currentConflictCount;
		}
		public Event getEvent() {
			return _event;
		}
		public void setEvent(Event event) {
			this._event = event;
		}
		public TimeSlot getTimeSlot() {
			return _timeSlot;
		}
		public void setTimeSlot(TimeSlot _timeSlot) {
			this._timeSlot = _timeSlot;
		}
		public ArrayList<Conflicts> getRemoveGuestCollection() {
			return _removeGuestCollection;
		}
		public void setRemoveGuestCollection(ArrayList<Conflicts> _removeGuestCollection) {
			this._removeGuestCollection = _removeGuestCollection;
		}
		public ArrayList<Conflicts> getRemoveConflictCollection() {
			return _removeConflictCollection;
		}
		public void setRemoveConflictCollection(ArrayList<Conflicts> _removeConflictCollection) {
			this._removeConflictCollection = _removeConflictCollection;
		}

		public boolean hasHardConflict() {
			return _hasHardConflict;
		}

		public void setHasHardConflict(boolean _hasHardConflict) {
			this._hasHardConflict = _hasHardConflict;
		}

		public boolean hasSoftConflict() {
			return _hasSoftConflict;
		}

		public void setHasSoftConflict(boolean _hasSoftConflict) {
			this._hasSoftConflict = _hasSoftConflict;
		}
	}
	
	public PendingConflictBundle getPendingConflictBundle() {
		return _pendingConflictBundle;
	}

	public void setPendingConflictBundle(PendingConflictBundle _pendingConflictBundle) {
		this._pendingConflictBundle = _pendingConflictBundle;
	}

	/**
	 * Builds one expander view; one constructor heads it with a date, the other with the event,
	 * and both call initUI first. addConflictButton binds time buttons and build() finishes the
	 * view, showing the no-times row when no button was added.
	 */
	public class ExpanderViewBuilder {

		private RelativeLayout _dayLabelContainer;
		private DigiTextView _dayLabel;
		private DigiTextView _dayNameLabel;
		private DigiTextView _dateLabel;
		private RelativeLayout _restaurantLabelContainer;
		private ResizableImageView _restaurantGraphic;
		private DigiTextView _restaurantLabel;
		private LinearLayout _viewOtherTimesContainer;
		private DigiTextView _dtvViewOtherTimesText;
		private DigiButton _btnViewOtherTimes;
		Context _context;
		LayoutInflater _inflator;
		TicketsAvailabilityAccordionWidget _concreteViewAccordionWidget;
		LinearLayout expanderView;		
		int _expanderButtonCounter = 0;

		/**
		 * Used by type 1 for each day; a null selectedDay leaves the date header as inflated.
		 */
		public ExpanderViewBuilder(Context context, LayoutInflater inflator, TicketsAvailabilityAccordionWidget concreteViewAccordionWidget, DateInfo selectedDay) {

			initUI(context, inflator, concreteViewAccordionWidget);			
			
			if(selectedDay != null) {				
				_dayLabel.setText("");
				_dayNameLabel.setText(selectedDay.getDayName());
				_dateLabel.setVisibility(View.VISIBLE);
				try {
					DateFormat df;
					// Simplified Chinese uses a fixed month-day pattern; other locales get a
					// medium date without the year from Util.
					if(Locale.getDefault().equals(Locale.SIMPLIFIED_CHINESE)) {
						
						df = new SimpleDateFormat("M月d日");
					} else {
						df = Util.getDateInstanceWithoutYears(DateFormat.MEDIUM, Locale.getDefault());
					}
					_dateLabel.setText(df.format(Util.dateFromTicks(selectedDay.getTicks())));
				} catch(Exception e) {
					e.printStackTrace();
					_dateLabel.setText(selectedDay.getDate());
				}
				_dayLabelContainer.setVisibility(View.VISIBLE);			
			}

		}
		
		/**
		 * Used by type 0; shows the event graphic only when a default image is set, and wires the
		 * view-other-times link to onViewOtherTimes with this event.
		 */
		public ExpanderViewBuilder(Context context, LayoutInflater inflator, TicketsAvailabilityAccordionWidget concreteViewAccordionWidget, final Event event) {

			initUI(context, inflator, concreteViewAccordionWidget);			
			
			if(event != null) {
				
				if(event.getGraphic().getDefault() != null){
					_restaurantLabel.setText(event.getName());
					ImageLoader.getInstance().displayImage(event.getGraphic().getDefault(), _restaurantGraphic);
					_restaurantLabelContainer.setVisibility(View.VISIBLE);
				} else {
					_restaurantLabelContainer.setVisibility(View.GONE);
				}							
				
				// The event name replaces #restaurantname# in the bold face, with the text around
				// it in the regular face. Example: placeholder at index 10 and a 6-character name
				// give regular 0 to 10, bold 10 to 16, and regular from 16 to the end.
				int startIndex = 0;
				String viewOtherTimesText = getResources().getString(R.string.Restaurants_ReservationAvailability_ViewOtherTimesText);
				try {
					startIndex = viewOtherTimesText.indexOf("#restaurantname#");
					// Without the placeholder the text view keeps its inflated text.
					if(startIndex != -1) {
						int restaurantNameLength = event.getName().length();
						String replacedString = viewOtherTimesText.replace("#restaurantname#", event.getName());
						SpannableStringBuilder sb = new SpannableStringBuilder(replacedString);
						sb.setSpan(new DigiTypefaceSpan("", Typeface.createFromAsset(getContext().getAssets(), "fonts/Proxima-Nova-Reg.otf")),0, startIndex, 18);
						sb.setSpan(new DigiTypefaceSpan("", Typeface.createFromAsset(getContext().getAssets(), "fonts/ProximaNova-Bold.otf")),startIndex, startIndex + restaurantNameLength, 18);
						sb.setSpan(new DigiTypefaceSpan("", Typeface.createFromAsset(getContext().getAssets(), "fonts/Proxima-Nova-Reg.otf")),startIndex + restaurantNameLength, replacedString.length(), 18);
						_dtvViewOtherTimesText.setText(sb);
					}
				} catch(Exception e) {
					e.printStackTrace();
					_dtvViewOtherTimesText.setText(viewOtherTimesText.replace("#restaurantname#", event.getName()));
				}
				_viewOtherTimesContainer.setVisibility(View.VISIBLE);
				_btnViewOtherTimes.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						_contentCallBack.onViewOtherTimes(event);
					}
				});

			}

		}
		
		/**
		 * Inflates a fresh expander and looks up its views; it also rebinds the outer widget's
		 * _availableRowContainer, which is why populateTimeSlots must follow the constructor of
		 * the builder it fills.
		 */
		private void initUI(Context context, LayoutInflater inflator, TicketsAvailabilityAccordionWidget concreteViewAccordionWidget) {
			this._context = context;
			this._inflator = inflator;
			this._concreteViewAccordionWidget = concreteViewAccordionWidget;
			expanderView = (LinearLayout)_inflator.inflate(R.layout.restaurants_fragment_reservationavailability_listitem2, null);

			_availableRowContainer = (LinearLayout)expanderView.findViewById(R.id.Restaurants_ReservationAvailability_AvailableTimeRowContainer);
			
			_dayLabelContainer = (RelativeLayout)expanderView.findViewById(R.id.Restaurants_ReservationAvailability_RestaurantItem);
			_dayLabel = (DigiTextView)expanderView.findViewById(R.id.Restaurants_ReservationAvailability_ItemDayLabel);
			_dayNameLabel = (DigiTextView)expanderView.findViewById(R.id.Restaurants_ReservationAvailability_ItemDayNameLabel);
			_dateLabel = (DigiTextView)expanderView.findViewById(R.id.Restaurants_ReservationAvailability_ItemDateLabel);
			
			_restaurantLabelContainer = (RelativeLayout)expanderView.findViewById(R.id.Restaurants_ReservationAvailability_RestaurantItemGraphicContainer);
			_restaurantGraphic = (ResizableImageView) expanderView.findViewById(R.id.Restaurants_ReservationAvailability_RestaurantItemGraphic);
			_restaurantLabel = (DigiTextView) expanderView.findViewById(R.id.Restaurants_ReservationAvailability_RestaurantItemGraphicLabel);									
			_viewOtherTimesContainer = (LinearLayout) expanderView.findViewById(R.id.Restaurants_ReservationAvailability_ViewOtherTimesContainer);
			_dtvViewOtherTimesText = (DigiTextView) expanderView.findViewById(R.id.Restaurants_ReservationAvailability_ViewOtherTimesText);
			_btnViewOtherTimes = (DigiButton) expanderView.findViewById(R.id.Restaurants_ReservationAvailability_ViewOtherTimesButton);	
		}
		
		/**
		 * Binds one time button found by the holder's button id inside the given row; the tag
		 * carries the holder to the click listener.
		 */
		public void addConflictButton(ConflictTimeActionHolder buttonActionHolder, View row) {
			DigiTextView actionButton1 = (DigiTextView)row.findViewById(buttonActionHolder.getButtonId());
			if(buttonActionHolder.getItemName() != null) {				
				actionButton1.setTag(buttonActionHolder);
				actionButton1.setBackgroundDrawable(getTimeAvailabilityBackgroundDrawable(actionButton1, buttonActionHolder.isHasConflict(), false));
				actionButton1.setTextColor(getResources().getColor(getTimeAvailabilityTextColor(buttonActionHolder.isHasConflict(), false)));
				actionButton1.setText(buttonActionHolder.getItemName());
				
				actionButton1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ConflictTimeActionHolder buttonActionHolder = (ConflictTimeActionHolder) v.getTag();
						// A conflicting time first asks for its conflicts through GetAsyncInfo;
						// every tap, conflicting or not, then reports through ContentTimeAction.
						if(buttonActionHolder.isHasConflict()) {
							getConflicts(v);
						}
						_contentCallBack.ContentTimeAction(buttonActionHolder.isHasConflict(), buttonActionHolder.getEvent(), buttonActionHolder.getTimeSlot(), buttonActionHolder.getItineraryDay());
					}
				});
			}
			// Counted even when the label is null, so such a call still suppresses the no-times
			// row in build().
			_expanderButtonCounter++;
		}
		
		/**
		 * Returns the expander with its buttons as bound; with none bound it shows the no-times
		 * row, with text chosen by the event type from ReservationState and filled with the event
		 * name and day's date from Util.retrieveDayDateLong.
		 */
		public LinearLayout build(Event event, ItineraryDay day) {
			if(_expanderButtonCounter == 0) {	
				((LinearLayout)expanderView.findViewById(R.id.Restaurants_ReservationAvailability_NoAvailableTimesRow)).setVisibility(View.VISIBLE);
				
				if(event != null) {
					String baseString;
					// SHOW and ONBOARD_ACTIVITY have their own wording; every other event type
					// uses the general text.
					switch(ReservationState.getInstance().getEventType().getEnumValue()) 
					{
					case SHOW:
						baseString = getResources().getString(R.string.Tickets_ReservationDateTimeSelection_NoAvailableTimesText_Shows);
						break;
					case ONBOARD_ACTIVITY:
						baseString = getResources().getString(R.string.Tickets_ReservationDateTimeSelection_NoAvailableTimesText_OBA);
						break;
					default:
						baseString = getResources().getString(R.string.Tickets_ReservationDateTimeSelection_NoAvailableTimesText_General);
						break;
					}
					
					DigiTextView notAvailableText = (DigiTextView) expanderView.findViewById(R.id.Restaurants_ReservationAvailability_NoAvailableTimes);
					
					// day must not be null here. Type 1 passes the day the expander shows; type 0,
					// headed by the event, passes the searched day.
					notAvailableText.setText(baseString.replace("#eventname#", event.getName())
							.replace("#day#", "" + Util.retrieveDayDateLong(day.getDayDateTicks())));
				}
				
				// A non-empty error message replaces the no-times text even when event is null; it
				// is applied only when no button was added.
				if(_errorMessage != null && !_errorMessage.equalsIgnoreCase("")) {		
					TextView noAvailableTextView = ((TextView)expanderView.findViewById(R.id.Restaurants_ReservationAvailability_NoAvailableTimes));
					noAvailableTextView.setText(_errorMessage);
				}
			}
			return expanderView;				
		}
		
		// asks the callback to load the conflicts for the tapped time button
		public void getConflicts(View v) {
		
			ConflictTimeActionHolder buttonActionHolder = (ConflictTimeActionHolder) v.getTag();
			_contentCallBack.GetAsyncInfo(v, buttonActionHolder);
		}
	}
	/**
	 * Takes effect only for expanders built after this call; ones already built keep their text.
	 */
	public void setErrorMessage(String errorMessage) {
		_errorMessage = errorMessage;		
	}
}
