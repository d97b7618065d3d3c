/*
 * Builds the expandable per-day lists of tour start times inside an accordion, and the panels for
 * resolving guest conflicts when a chosen time clashes. addExpanderHelper walks the tour's days
 * and gives each shown day to populateTimeSlots, which fills one ExpanderViewBuilder with a row
 * per time. Taps on those rows go back to the host through ContentCallBack; a conflicted time also
 * asks the host for conflict details through GetAsyncInfo. The host later passes the conflict
 * response to updateContent, which uses ConflictViewBuilder to build one panel per guest and
 * inserts them under the expander. Conflict panels update the hard/soft flags and the count in
 * mPendingConflictBundle, and the host reads that state through its getter.
 */
package bralaLin.Excursions;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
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
import com.daldaro.types.digiglass.excursions.GetConflictListResponse;
import com.daldaro.types.digiglass.excursions.GetConflictListResponse.GuestConflict;
import com.daldaro.types.digiglass.excursions.TourWithTimes;
import com.daldaro.types.digiglass.excursions.TourWithTimes.AvailabilityDay;
import com.daldaro.types.digiglass.excursions.TourWithTimes.TourTime;
import com.taldevel.iq.R;

import bralaLin.Common.DigiTypefaceSpan;
import bralaLin.Common.Util;
import bralaLin.Controls.DigiButton;
import bralaLin.Controls.DigiTextView;
import bralaLin.Restaurants.Widgets.AbstractViewAccordionWidget;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TourAvailabilityAccordionWidget extends AbstractViewAccordionWidget<TourWithTimes> {
	LayoutInflater mInflator;
	Context mContext;
	/**
	 * Receives every user choice and the request for conflict data; it is called without a null
	 * check, so the constructor must be given a non-null callback.
	 */
	ContentCallBack mContentCallBack;
	/**
	 * When non-empty, this replaces the generated "no available times" text in
	 * ExpanderViewBuilder.build; the empty default keeps the generated text.
	 */
	private String mErrorMessage = "";
	/**
	 * Rebound by each ExpanderViewBuilder's initUI, so it always points at the time-row container
	 * of the most recently created builder.
	 */
	private LinearLayout mAvailableRowContainer;
	
	/**
	 * Host-side hooks. ContentAction receives 1 or 2 from the two hard-conflict resolution
	 * buttons, along with the guest they belong to.
	 */
	public interface ContentCallBack {
		public void ContentAction(int actionCode, GuestConflict conflict);
		public void ContentTimeAction(boolean hasConflict, TourWithTimes restaurant, TourTime restaurantTime, AvailabilityDay availabilityDay);
		public void GetAsyncInfo(View v, ConflictTimeActionHolder buttonActionHolder);
		public void onConflictViewBuilt(ArrayList<ViewGroup> _contentViews);
		public void onSoftConflictOnly();
		public void onViewOtherTimes(TourWithTimes tour);
	}
	
	/**
	 * The pending-conflict bundle is created here, so conflict panels built later always have one
	 * to update.
	 */
	public TourAvailabilityAccordionWidget(Context context, ScrollView scroller, LayoutInflater inflator, LinearLayout parentInScroller, ContentCallBack contentCallBack) {
		super(context, scroller, parentInScroller);
		    mContext = context;
			mContentCallBack = contentCallBack;
			mInflator = inflator;
			mPendingConflictBundle = new PendingConflictBundle();
			setPadding(0, 0, 0, 0);

		}	
	

	//Build the intermediate state conflict resolution UI
	@Override
	public int updateContent(View v, Object data, String timeName) {
		// The cast requires data to be a GetConflictListResponse; any other type throws
		// ClassCastException before any view is built.
		GetConflictListResponse getConflictListResponse = ((GetConflictListResponse)data);
		
	    ConflictViewBuilder conflictViewBuilder = new ConflictViewBuilder(mContext, mInflator, this);
	    // Each guest conflict becomes its own panel, and timeName is shown in red in every panel's
	    // description.
	    for (GuestConflict guestConflict: getConflictListResponse.getGuestConflicts())
	    {
	    	conflictViewBuilder.addContentView(guestConflict, timeName);
	    }
	    
		// Both branches climb three parents from the tapped view to reach the expander layout that
		// gets the panels, so this depends on the row layout's nesting staying the same.
		ViewGroup expanderView = null;
		if (ReservationState.getInstance().getReservationType() == 1) {				
			expanderView = (ViewGroup)v.getParent().getParent().getParent();
		}
		else {
			expanderView = (ViewGroup)v.getParent().getParent().getParent();
		}
	    // build first passes the panel list to onConflictViewBuilt, and only then are the panels
	    // attached.
	    updateConflictViews(expanderView,conflictViewBuilder.build());
		// The count is one per guest conflict, including guests whose conflicts are neither hard
		// nor soft.
		return conflictViewBuilder.getCount();
	}

	
	//Build expander view
	@Override
	public void addExpanderHelper(TourWithTimes tour) {
		// Expanders are only built for reservation type 1; for any other type this method adds
		// nothing.
		if (ReservationState.getInstance().getReservationType() == 1) {				
			List<AvailabilityDay> availableDays = tour.getDays();
			for (AvailabilityDay availableDay : availableDays) {
			// The searched day id of -1 means "all days". For example, searched id 5 keeps only
			// the day with id 5, while -1 keeps every day whose own id is not -1.
			int dayId = ReservationState.getInstance().getSearchedDay().getDate().getDayId();
			// Creating the builder rebinds mAvailableRowContainer even for days that the check
			// below skips.
			ExpanderViewBuilder expanderViewBuilder = new ExpanderViewBuilder(mContext, mInflator, this, availableDay.getDate());
			if ((dayId == -1 || availableDay.getDate().getDayId() == dayId) && availableDay.getDate().getDayId() != -1) {
					// A null or empty time list goes to the else branch; a non-empty list fills in
					// one row per time.
					if (availableDay.getTimes() != null && availableDay.getTimes().size() > 0) {
						populateTimeSlots(expanderViewBuilder, availableDay.getTimes(), tour, availableDay);
					} else {
						// A day with no times still gets an expander. With no buttons added,
						// build() shows the "no available times" row, labelled with this day.
						addExpanderView(expanderViewBuilder.build(tour, availableDay.getDate()));
						
					}
				}
			}
		}
	}


	// add rows for available time slots to the expander view
	private void populateTimeSlots(ExpanderViewBuilder expanderViewBuilder, List<TourTime> tourTimes, TourWithTimes tour, AvailabilityDay availableDay) {
		// Holds the row most recently inflated; each row is attached to the current builder's
		// container as it is made.
		View vwRow = null;

		// The item id is the 1-based position in the list and it also advances past null entries.
		// For example, times [a, null, b] give ids 1 and 3.
		int counter = 1;
		for (TourTime tourTime : tourTimes) {
			ConflictTimeActionHolder buttonActionHolder = new ConflictTimeActionHolder();
			
			if (tourTime != null) {
				// Inflated without a parent; it is attached right after to the container of the
				// builder made just before this call.
				vwRow = mInflator.inflate(R.layout.excursions_available_time_row, null);

				if (mAvailableRowContainer != null) {
					mAvailableRowContainer.addView(vwRow);
				}
				// Every row shares this id, so rows are told apart by the holder stored as the
				// button's tag, not by the id.
				int buttonId = R.id.Excursions_AvailableTimeRow;
				
				buttonActionHolder.setAvailabilityDay(availableDay);				
				buttonActionHolder.setButtonId(buttonId);
				// The display time doubles as the item name; addConflictButton only styles and
				// wires rows whose item name is non-null.
				buttonActionHolder.setItemName(tourTime.getStartDateTime().getTime());
				buttonActionHolder.setItemID(counter);
				buttonActionHolder.setTimeTicks(tourTime.getStartDateTime().getTicks());
				buttonActionHolder.setHasConflict(tourTime.getHasConflict());
				buttonActionHolder.setTour(tour);
				buttonActionHolder.setTourTime(tourTime);				
				expanderViewBuilder.addConflictButton(buttonActionHolder, vwRow);
			}

			counter++;
		}

		// A single expander is added per day after all rows. Its no-times text, shown only if no
		// row reached addConflictButton, is dated from the searched day.
		addExpanderView(expanderViewBuilder.build(tour, ReservationState.getInstance().getSearchedDay().getDate()));
	}

	// generate background drawable for a time button: conflict, available or unavailable
	private Drawable getTimeAvailabilityBackgroundDrawable(View v, boolean hasConflict, boolean noTime) {
		// An unavailable (noTime) slot takes precedence; otherwise the conflict flag picks the red
		// or the available background.
		if (!noTime) {
			if (hasConflict)
				return Utils.createDrawable(mContext, R.drawable.conflict_time_background);
			else
				return Utils.createDrawable(mContext, R.drawable.available_time_background);
		}
		else
		{
			return Utils.createDrawable(mContext, R.drawable.unavailable_time_background);
		}
	}
	
	// generate text color for conflict red or available blue
		private int getTimeAvailabilityTextColor(boolean hasConflict, boolean noTime) {
			// Returns a color resource id, not a color value; callers resolve it with
			// getResources().getColor. Red is chosen only for an existing, conflicted time; every
			// other case is dark blue.
			if (!noTime) {
				if (hasConflict) {
					return R.color.ConflictRed;
				}
			}
				return R.color.DarkBlue3;
		}

	/////////////////////////////////////////////////////////////////////////////////////////////////
	// Expander builder
	/////////////////////////////////////////////////////////////////////////////////////////////////
	public class ExpanderViewBuilder {
		Context _context;
		LayoutInflater _inflator;
		TourAvailabilityAccordionWidget _concreteViewAccordionWidget;
		LinearLayout expanderView;
		
		private DigiTextView _dayLabel;
		private DigiTextView _dayNameLabel;
		private DigiTextView _dateLabel;
		private RelativeLayout _dayLabelContainer;
		/**
		 * Counts every addConflictButton call; when it is zero, build shows the no-times row.
		 */
		int _expanderButtonCounter = 0;

		/**
		 * With a null selectedDay the day labels keep whatever the inflated layout shows.
		 */
		public ExpanderViewBuilder(Context context, LayoutInflater inflator, TourAvailabilityAccordionWidget concreteViewAccordionWidget, DateInfo selectedDay) {
			initUI(context, inflator, concreteViewAccordionWidget);
			if (selectedDay != null) {
				this._dayLabel.setText("");
				this._dayNameLabel.setText(selectedDay.getDayName());
				this._dateLabel.setVisibility(View.VISIBLE);
				try {
					DateFormat df;
				    // Exact locale match only; other Chinese variants use the medium format below.
				    if (Locale.getDefault().equals(Locale.SIMPLIFIED_CHINESE)) { //If locale is simplified Chinese
				    	df = new SimpleDateFormat( "M\u6708d\u65e5");
		    		}
				    else
				    {
				    	// Medium-length, locale-aware date with the year left out.
				    	df = Util.getDateInstanceWithoutYears(DateFormat.MEDIUM, Locale.getDefault());				    	
				    }
					// Ticks are turned into a Date first. Any failure while converting or
					// formatting falls back to the raw date string from DateInfo.
					this._dateLabel.setText(df.format(Util.dateFromTicks(selectedDay.getTicks().longValue())));
				} catch (Exception e) {
					e.printStackTrace();
					this._dateLabel.setText(selectedDay.getDate());
				}
				this._dayLabelContainer.setVisibility(View.VISIBLE);
			}
		}
		
		/**
		 * Must run before any label is touched; it also points the outer mAvailableRowContainer at
		 * this builder's row container.
		 */
		private void initUI(Context context, LayoutInflater inflator, TourAvailabilityAccordionWidget concreteViewAccordionWidget) {
			this._context = context;
			this._inflator = inflator;
			this._concreteViewAccordionWidget = concreteViewAccordionWidget;
				expanderView = (LinearLayout)this._inflator.inflate(R.layout.restaurants_fragment_reservationavailability_listitem2, null);
			// Rows added by populateTimeSlots go here, which ties them to this builder.
			mAvailableRowContainer = (LinearLayout)expanderView.findViewById(R.id.Restaurants_ReservationAvailability_AvailableTimeRowContainer);
			this._dayLabelContainer = (RelativeLayout)this.expanderView.findViewById(R.id.Restaurants_ReservationAvailability_RestaurantItem);
			this._dayLabel = (DigiTextView)this.expanderView.findViewById(R.id.Restaurants_ReservationAvailability_ItemDayLabel);
			this._dayNameLabel = (DigiTextView)this.expanderView.findViewById(R.id.Restaurants_ReservationAvailability_ItemDayNameLabel);
			this._dateLabel = (DigiTextView)this.expanderView.findViewById(R.id.Restaurants_ReservationAvailability_ItemDateLabel);
		}

		/**
		 * Styles one inflated row from its holder and, unless the time is sold out, wires its
		 * click. The holder is stored as the button's tag so the listener can read it back.
		 */
		public void addConflictButton(final ConflictTimeActionHolder buttonActionHolder, View row) {
			View actionButton = row.findViewById(R.id.Excursions_AvailableTimeRow_Button);
			DigiTextView timeView = (DigiTextView) row.findViewById(R.id.Excursions_AvailableTimeRow_Time);
			DigiTextView adultPriceView = (DigiTextView) row.findViewById(R.id.Excursions_AvailableTimeRow_AdultPrice);
			DigiTextView childPriceView = (DigiTextView) row.findViewById(R.id.Excursions_AvailableTimeRow_ChildPrice);
			View divider = row.findViewById(R.id.Excursions_AvailableTimeRow_Divider);
			
			TourTime tourTime = buttonActionHolder.getTourTime();
			// A null item name leaves the row unstyled and without a listener, but the row is
			// still counted below.
			if (buttonActionHolder.getItemName() != null) {			
				actionButton.setTag(buttonActionHolder);
				actionButton.setBackgroundDrawable(getTimeAvailabilityBackgroundDrawable(actionButton, buttonActionHolder.isHasConflict(), false));
				divider.setBackgroundColor(getResources().getColor(getTimeAvailabilityTextColor(buttonActionHolder.isHasConflict(), false)));
				// The time text is only set when the start time string is present and non-empty.
				if (tourTime.getStartDateTime() != null && tourTime.getStartDateTime().getTime() != null && !tourTime.getStartDateTime().getTime().equals("")) {
					timeView.setTextColor(getResources().getColor(getTimeAvailabilityTextColor(buttonActionHolder.isHasConflict(), false)));
					timeView.setText(tourTime.getStartDateTime().getTime());
				}
				// Times that are not sold out get their prices and a click listener; sold-out
				// times get neither.
				if (!tourTime.getSoldOut()) {
					if (tourTime.getAdultPrice() != null && tourTime.getAdultPrice().getText() != null && !tourTime.getAdultPrice().getText().equals("")) {
						String adultPrice = tourTime.getAdultPrice().getText();

						String adultPriceLabel =  getResources().getString(R.string.Excursions_ReservationDateTimeSelection_AdultPriceLabel) + ": ";
						// The label length marks where bold ends. For example, a label "Adult"
						// becomes "Adult: ", so the end index is 7: characters 0 to 6 are bold and
						// the price after them is regular.
						int labelEndIndex = adultPriceLabel.length();
						adultPrice = adultPriceLabel + adultPrice;

						SpannableStringBuilder sb = new SpannableStringBuilder(adultPrice);
						// The typeface is loaded from assets on every call, once per span and per
						// row.
						sb.setSpan(new DigiTypefaceSpan("", Typeface.createFromAsset(_context.getAssets(), "fonts/" + "ProximaNova-Bold.otf")), 0, labelEndIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
						sb.setSpan(new DigiTypefaceSpan("", Typeface.createFromAsset(_context.getAssets(), "fonts/" + "Proxima-Nova-Reg.otf")), labelEndIndex, adultPrice.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
						adultPriceView.setVisibility(View.VISIBLE);
						adultPriceView.setTextColor(getResources().getColor(getTimeAvailabilityTextColor(buttonActionHolder.isHasConflict(), false)));
						adultPriceView.setText(sb);
					}

					// Same split as the adult price: bold label, regular amount, and no view
					// change when the price text is missing or empty.
					if (tourTime.getChildPrice() != null && tourTime.getChildPrice().getText() != null && !tourTime.getChildPrice().getText().equals("")) {
						String childPrice = tourTime.getChildPrice().getText();
						String childPriceLabel = getResources().getString(R.string.Excursions_ReservationDateTimeSelection_ChildPriceLabel) + ": ";
						int labelEndIndex = childPriceLabel.length();
						childPrice = childPriceLabel + childPrice;
						
						SpannableStringBuilder sb = new SpannableStringBuilder(childPrice);
						sb.setSpan(new DigiTypefaceSpan("", Typeface.createFromAsset(_context.getAssets(), "fonts/" + "ProximaNova-Bold.otf")), 0, labelEndIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
						sb.setSpan(new DigiTypefaceSpan("", Typeface.createFromAsset(_context.getAssets(), "fonts/" + "Proxima-Nova-Reg.otf")), labelEndIndex, childPrice.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
						childPriceView.setVisibility(View.VISIBLE);
						childPriceView.setTextColor(getResources().getColor(getTimeAvailabilityTextColor(buttonActionHolder.isHasConflict(), false)));
						childPriceView.setText(sb);
					}

					// The listener reads the holder from the tag at click time rather than
					// capturing it.
					actionButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ConflictTimeActionHolder buttonActionHolder = (ConflictTimeActionHolder)v.getTag();
							// A conflicted time first asks the host to fetch conflict details. The
							// time choice is reported either way, with the conflict flag.
							if (buttonActionHolder.isHasConflict()) {
								getConflicts(v);
							}
							mContentCallBack.ContentTimeAction(buttonActionHolder.isHasConflict(), buttonActionHolder.getTour(), buttonActionHolder.getTourTime(), buttonActionHolder.getAvailabilityDay());
						}
					});
				}
				else
				{
					// Sold-out rows reuse the conflict red and background and show the sold-out
					// label in the adult price slot. With no listener, taps do nothing.
					adultPriceView.setTextColor(getResources().getColor(getTimeAvailabilityTextColor(true, false)));
					adultPriceView.setText(getResources().getString(R.string.Excursions_ReservationDateTimeSelection_TimePickerSoldOutLabel));
					adultPriceView.setVisibility(View.VISIBLE);
					actionButton.setBackgroundDrawable(getTimeAvailabilityBackgroundDrawable(actionButton, true, false));
					divider.setBackgroundColor(getResources().getColor(getTimeAvailabilityTextColor(true, false)));
					timeView.setTextColor(getResources().getColor(getTimeAvailabilityTextColor(true, false)));					
				}
			}

			// Counts every call, including rows skipped for a null item name.
			_expanderButtonCounter++;
		}

		public LinearLayout build(TourWithTimes tour, DateInfo day) {
			// Only a builder with no rows shows the no-times row. The placeholders
			// #restaurantname# and #day# are replaced with the tour name and the long date from
			// the day's ticks.
			if (_expanderButtonCounter == 0) {
				((LinearLayout) this.expanderView.findViewById(R.id.Restaurants_ReservationAvailability_NoAvailableTimesRow)).setVisibility(View.VISIBLE);
				if (tour != null) {
					DigiTextView notAvailableText = (DigiTextView) this.expanderView.findViewById(R.id.Restaurants_ReservationAvailability_NoAvailableTimes);
					notAvailableText.setText(getResources().getString(R.string.Restaurants_ReservationAvailability_NoAvailableTimesText).replace("#restaurantname#", tour.getName()).replace("#day#", ""+Util.retrieveDayDateLong(day.getTicks())));
				}

				// A non-empty error message set through setErrorMessage overrides the generated
				// text.
				if (mErrorMessage != null && !mErrorMessage.equalsIgnoreCase("")) {
					((TextView) this.expanderView.findViewById(R.id.Restaurants_ReservationAvailability_NoAvailableTimes)).setText(mErrorMessage);
				}
			}
			return this.expanderView;
		}

		public void getConflicts(View v) {
			// Reads the holder back from the tag so the host gets the same tour, time and day the
			// row was built with.
			ConflictTimeActionHolder buttonActionHolder = (ConflictTimeActionHolder)v.getTag();
			mContentCallBack.GetAsyncInfo(v, buttonActionHolder);
		}		
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////
	// Conflict builder
	/////////////////////////////////////////////////////////////////////////////////////////////////
	public class ConflictViewBuilder {
		Context _context;
		LayoutInflater _inflator;
		TourAvailabilityAccordionWidget _concreteViewAccordionWidget;
		/**
		 * Returned by build as the same list instance, not a copy.
		 */
		ArrayList<ViewGroup> _contentViews;

		public ConflictViewBuilder(Context context, LayoutInflater inflator, TourAvailabilityAccordionWidget concreteViewAccordionWidget) {
			this._context = context;
			this._inflator = inflator;
			this._concreteViewAccordionWidget = concreteViewAccordionWidget;
			this._contentViews = new ArrayList<ViewGroup>();
		}

		/**
		 * Empties the panel list only; the pending conflict bundle is left as it is.
		 */
		public void clear() {
			_contentViews.clear();
		}
		
		public void addContentView(final GuestConflict guestConflict, String conflictTimeString) {

			LinearLayout contentView = (LinearLayout)this._inflator.inflate(R.layout.restaurants_fragment_reservationavailability_conflictitem, null);
			contentView.setBackgroundResource(R.drawable.button_squared_selected_red);

			DigiTextView HardConflictDescriptionText = (DigiTextView)contentView.findViewById(R.id.Restaurants_ReservationAvailability_HardConflictDescriptionText);


		// Guest name and conflict time in red, header in gray
		SpannableStringBuilder conflictDescriptionBuilder = new SpannableStringBuilder();
		// Upper-cased for display; other texts use the name as given.
		String guestName = guestConflict.getGuestName().toUpperCase();
		SpannableString guestNameSpannable = new SpannableString(guestName);
		guestNameSpannable.setSpan(new ForegroundColorSpan(Color.RED), 0, guestName.length(), 0);
		conflictDescriptionBuilder.append(guestNameSpannable);
		String header = _context.getString(R.string.Excursions_ReservationDateTimeSelection_HardConflictHeaderText);
		String gray = " " + header + " ";
		SpannableString graySpannable = new SpannableString(gray);
		graySpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, gray.length(), 0);
		conflictDescriptionBuilder.append(graySpannable);

		// The time string comes straight from updateContent's timeName.
		String conflictTime = conflictTimeString;
		SpannableString conflictTimeSpannable = new SpannableString(conflictTime);
		conflictTimeSpannable.setSpan(new ForegroundColorSpan(Color.RED), 0, conflictTime.length(), 0);
		conflictDescriptionBuilder.append(conflictTimeSpannable);

		HardConflictDescriptionText.setText(conflictDescriptionBuilder, TextView.BufferType.SPANNABLE);

		DigiTextView dtvHardConflictTime = (DigiTextView)contentView.findViewById(R.id.Restaurants_ReservationAvailability_HardConflictTime);
		DigiTextView dtvHardConflictDescription = (DigiTextView)contentView.findViewById(R.id.Restaurants_ReservationAvailability_HardConflictDescription);
		boolean hasHardConflict = false;
		// Each type 0 conflict overwrites the same two views, so only the last one shows. For
		// example, hard conflicts 9:00–10:00 and then 14:00–15:00 display 14:00–15:00.
		for (Conflict conflict : guestConflict.getConflicts()) {
			if (conflict.getConflictType() == 0) {
				dtvHardConflictTime.setText(conflict.getStartDateTime().getTime() + "\n-\n" + conflict.getEndDateTime().getTime());
				dtvHardConflictDescription.setText(conflict.getName());
				hasHardConflict = true;
			}
		}
		// Set once per guest with any hard conflict, so the count grows by one per guest, not per
		// conflict.
		if (hasHardConflict) {
			mPendingConflictBundle.setHasHardConflict(true);
			mPendingConflictBundle.incrementConflictCount();
			DigiButton button1 = (DigiButton)contentView.findViewById(R.id.Restaurants_ReservationAvailability_HardConflictResolutionButton1);
			button1.setTag(guestConflict);
			// Removes this panel with a 500 value, moves focus up, and then reports action 1.
			// Removal errors are only printed and the callback still runs.
			button1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GuestConflict guestConflict = (GuestConflict)v.getTag();
					try
					{
						// The button is taken to sit two levels below the panel being removed and
						// three below its container; a different layout nesting lands in the
						// catch.
						_concreteViewAccordionWidget.removeContentView((LinearLayout)v.getParent().getParent().getParent(), (ViewGroup)v.getParent().getParent(), 500);
						focusOnView((LinearLayout)v.getParent().getParent().getParent().getParent());
					}
					catch (Exception e) {
						e.printStackTrace();
					}
					mContentCallBack.ContentAction(1, guestConflict);

				}
			});

			String HardConflictResolutionInstructionRemoveGuestTextStr = _context.getString(R.string.Excursions_ReservationDateTimeSelection_HardConflictResolutionInstructionRemoveGuestText);
			HardConflictResolutionInstructionRemoveGuestTextStr = HardConflictResolutionInstructionRemoveGuestTextStr.replace("#guestname#", guestConflict.getGuestName());
			((DigiTextView)contentView.findViewById(R.id.Restaurants_ReservationAvailability_HardConflictResolutionInstructionText2)).setText(HardConflictResolutionInstructionRemoveGuestTextStr);
			// Same removal and focus as the first button, but reports action 2 so the host can
			// tell the choices apart.
			DigiButton button2 = (DigiButton)contentView.findViewById(R.id.Restaurants_ReservationAvailability_HardConflictResolutionButton2);
			button2.setTag(guestConflict);
			button2.setOnClickListener(new View.OnClickListener() {
				
			@Override
			    
				public void onClick(View v) {
					GuestConflict guestConflict = (GuestConflict)v.getTag();
					try
					{
						_concreteViewAccordionWidget.removeContentView((LinearLayout)v.getParent().getParent().getParent(), (ViewGroup)v.getParent().getParent(), 500);
						focusOnView((LinearLayout)v.getParent().getParent().getParent().getParent());
					}
					catch (Exception e) {
						e.printStackTrace();						
					}
					mContentCallBack.ContentAction(2, guestConflict);
				}
			});
			
				// The hard section is visible only when at least one type 0 conflict was found,
				// and hidden entirely otherwise.
				contentView.findViewById(R.id.Restaurants_ReservationAvailability_HardConflictContainer).setVisibility(View.VISIBLE);
	
			} else {
				contentView.findViewById(R.id.Restaurants_ReservationAvailability_HardConflictContainer).setVisibility(View.GONE);
			}

			DigiTextView SoftConflictDescriptionText = (DigiTextView)contentView.findViewById(R.id.Restaurants_ReservationAvailability_SoftConflictDescriptionText);
			LinearLayout softConflictContainer = (LinearLayout)contentView.findViewById(R.id.Restaurants_ReservationAvailability_SoftConflictContainer);

			String softConflictDescription = _context.getString(R.string.Excursions_ReservationDateTimeSelection_SoftConflictDescriptionText);
			// The #guestname# placeholder takes the name as given, not upper-cased.
			softConflictDescription = softConflictDescription.replace("#guestname#", guestConflict.getGuestName());
			SoftConflictDescriptionText.setText(softConflictDescription);
			DigiTextView dtvSoftConflictTime = (DigiTextView)contentView.findViewById(R.id.Restaurants_ReservationAvailability_SoftConflictTime);
			DigiTextView dtvSoftConflictDescription = (DigiTextView)contentView.findViewById(R.id.Restaurants_ReservationAvailability_SoftConflictDescription);
			boolean hasSoftConflict = false;
			// Same last-one-wins display as the hard loop, for type 1 conflicts.
			for (Conflict conflict : guestConflict.getConflicts()) {
				if (conflict.getConflictType().intValue() == 1) {
					dtvSoftConflictTime.setText(conflict.getStartDateTime().getTime() + "\n-\n" + conflict.getEndDateTime().getTime());
					dtvSoftConflictDescription.setText(conflict.getName());
					hasSoftConflict = true;
				}
			}
			if (hasSoftConflict) {
				mPendingConflictBundle.setHasSoftConflict(true);
				// Runs once per guest whose conflicts are soft only, so one response can trigger
				// it several times.
				if (!hasHardConflict) {
					mContentCallBack.onSoftConflictOnly();
				}
				softConflictContainer.setVisibility(View.VISIBLE);
			} else {
				softConflictContainer.setVisibility(View.GONE);
			}

			// Every guest adds a panel, even one with neither section visible.
			_contentViews.add(contentView);
		}

		/**
		 * The host sees the list before updateContent inserts the panels into the expander.
		 */
		public ArrayList<ViewGroup> build() {
		    mContentCallBack.onConflictViewBuilt(_contentViews);
			return _contentViews;
		}

		public int getCount() {
			return _contentViews.size();
		}
	}

	/**
	 * Mutable conflict-resolution state shared with the host: a pending count, hard/soft flags,
	 * the chosen tour and time, and two guest lists. In this class, panels only set the flags and
	 * raise the count.
	 */
	public class PendingConflictBundle {
		private int _currentConflictCount;
		/**
		 * Resets every field but keeps the same list instances, so references obtained earlier
		 * stay valid and become empty.
		 */
		public void clear() {
			_currentConflictCount = 0;
			_removeGuestCollection.clear();
			_removeConflictCollection.clear();
			tour = null;
			tourTime = null;
			_hasHardConflict = false;
			_hasSoftConflict = false;
		}

		public int getCurrentConflictCount() {
			return _currentConflictCount;
		}
		/**
		 * Has no lower bound; calling it more times than incrementConflictCount makes the count
		 * negative.
		 */
		public void decrementConflictCount() {
			_currentConflictCount--;
		}
		public void incrementConflictCount() {
			_currentConflictCount++;
		}
		public void setCurrentConflictCount(int _currentConflictCount) {
			this._currentConflictCount = _currentConflictCount;
		}
		
		/**
		 * Both guest lists start as empty lists, so clear and the getters find lists unless a
		 * setter later passes null.
		 */
		public PendingConflictBundle() {
			setRemoveGuestCollection(new ArrayList<GetConflictListResponse.GuestConflict>());
			setRemoveConflictCollection(new ArrayList<GetConflictListResponse.GuestConflict>());
		}
		private TourWithTimes tour;
		public TourWithTimes getTour() {
			return tour;
		}
		public void setTour(TourWithTimes tour) {
			this.tour = tour;
		}
		
		private TourTime tourTime;
		
		public TourTime getTourTime() {
			return tourTime;
		}
		public void setTourTime(TourTime tourTime) {
			this.tourTime = tourTime;
		}
		
		private ArrayList<GuestConflict> _removeGuestCollection;
		private ArrayList<GuestConflict> _removeConflictCollection;
		public ArrayList<GuestConflict> getRemoveGuestCollection() {
			return _removeGuestCollection;
		}
		public void setRemoveGuestCollection(ArrayList<GuestConflict> _removeGuestCollection) {
			this._removeGuestCollection = _removeGuestCollection;
		}
		public ArrayList<GuestConflict> getRemoveConflictCollection() {
			return _removeConflictCollection;
		}
		public void setRemoveConflictCollection(ArrayList<GuestConflict> _removeConflictCollection) {
			this._removeConflictCollection = _removeConflictCollection;
		}
		
		private boolean _hasHardConflict = false;
		private boolean _hasSoftConflict = false;
		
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
	
	/**
	 * Read only when build runs for an expander with no rows, so it must be set before building;
	 * null or empty restores the generated text.
	 */
	public void setErrorMessage(String errorMessage) {
		mErrorMessage = errorMessage;
	}
	
	/**
	 * Replacing it through the setter means panels built afterwards update the new bundle, not the
	 * one the host held before.
	 */
	private  PendingConflictBundle mPendingConflictBundle;
	public PendingConflictBundle getPendingConflictBundle() {
		return mPendingConflictBundle;
	}
	public void setPendingConflictBundle(PendingConflictBundle _pendingConflictBundle) {
		this.mPendingConflictBundle = _pendingConflictBundle;
	}
}
