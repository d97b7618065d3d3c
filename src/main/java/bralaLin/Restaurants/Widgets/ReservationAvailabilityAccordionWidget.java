/*
 * Builds the expandable rows of a restaurant reservation screen. For each restaurant, or for each
 * itinerary day of one restaurant, an ExpanderViewBuilder inflates a row and fills it with
 * tappable time buttons or a no-availability message. The row then goes to addExpanderView. Which
 * row shape is built depends on the reservation type held by ReservationState and on the mIsCosmo
 * flag. Tapping a time button that carries a conflict asks the ContentCallBack to fetch conflicts;
 * the response comes back through updateContent, where ConflictViewBuilder turns each guest
 * conflict into a panel, records hard and soft conflicts in the shared PendingConflictBundle and
 * attaches the panels under the tapped expander.
 */
package bralaLin.Restaurants.Widgets;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daldaro.common.GSON;
import com.daldaro.common.Navigator;
import com.daldaro.common.Settings;
import com.daldaro.common.Utils;
import com.daldaro.types.digiglass.common.Conflict;
import com.daldaro.types.digiglass.common.DateInfo;
import com.daldaro.types.digiglass.common.TimeSlot;
import com.daldaro.types.digiglass.core.ItineraryDay;
import com.daldaro.types.digiglass.restaurants.Availability;
import com.daldaro.types.digiglass.restaurants.AvailableDay;
import com.daldaro.types.digiglass.restaurants.GetConflictListResponse;
import com.daldaro.types.digiglass.restaurants.GetConflictListResponse.GuestConflict;
import com.daldaro.types.digiglass.restaurants.Restaurant;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.taldevel.iq.R;

import bralaLin.Common.DigiTypefaceSpan;
import bralaLin.Common.Util;
import bralaLin.Controls.DigiButton;
import bralaLin.Controls.DigiTextView;
import bralaLin.Controls.ResizableImageView;
import bralaLin.PersonalCalendar.CalendarRestaurantCustomItem;
import bralaLin.Restaurants.ReservationState;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Generic over Restaurant, but for reservation types 0 and 1 the item is cast to Availability, so
 * callers must pass Availability instances in those cases.
 */
public class ReservationAvailabilityAccordionWidget extends AbstractViewAccordionWidget<Restaurant> {

	/* Member Variables */
	Context _context;
	/**
	 * Passed to every nested builder and also used directly by populateTimeSlots to inflate time
	 * rows.
	 */
	LayoutInflater _inflator;
	/**
	 * Receives every user action and build notification from this widget and its builders; it is
	 * dereferenced without null checks, so it must be non-null.
	 */
	ContentCallBack _contentCallBack;
	/**
	 * One bundle shared by every ConflictViewBuilder of this widget; addContentView only sets its
	 * flags and raises its count, so within this class they accumulate until a caller clears or
	 * replaces it.
	 */
	private PendingConflictBundle _pendingConflictBundle;
	/**
	 * Overwritten by initUI of each new ExpanderViewBuilder, so it points at the time-row
	 * container of the most recently created builder; populateTimeSlots relies on this and must
	 * run before another builder is created.
	 */
	private LinearLayout _availableRowContainer;
	/**
	 * Assigned the same way by initUI; buildCosmoByDay makes it visible.
	 */
	private LinearLayout _availableRowContainerCosmo;
	/**
	 * When non-empty, build shows this text in place of the generated no-availability message; an
	 * empty string or null means no override.
	 */
	private String _errorMessage = "";
	/**
	 * Selects the single-select-button layouts instead of the three-column time grid; set by
	 * setIsCosmo, and recomputed for reservation type 0 in addExpanderHelper before that row's
	 * builder is created.
	 */
	private boolean mIsCosmo = false;

	/* Interfaces */
	public interface ContentCallBack {
		/**
		 * Called by the two resolution buttons of a hard-conflict panel, with 1 for the first
		 * button and 2 for the second, after the widget has tried to remove the panel.
		 */
		public void ContentAction(int action, GuestConflict guestConflict);
		/**
		 * Called on every time-button tap; when the slot has a conflict, GetAsyncInfo is called
		 * first.
		 */
		public void ContentTimeAction(boolean hasConflict, Availability availability, TimeSlot timeSlot, ItineraryDay itineraryDay);
		/**
		 * updateContent finds the expander by climbing the parents of the view it is given, so
		 * that call needs the same tapped button view that is passed here.
		 */
		public void GetAsyncInfo(View v, ConflictTimeActionHolder buttonActionHolder);
		/**
		 * Called with the row's own availability when its view-other-times button is tapped.
		 */
		public void onViewOtherTimes(Availability availability);
		/**
		 * Called once per guest whose conflicts include soft but no hard ones, while panels are
		 * still being built and before onConflictViewBuilt.
		 */
		public void onSoftConflictOnly();
		/**
		 * Called by ConflictViewBuilder.build with the live panel list just before that list is
		 * returned.
		 */
		public void onConflictViewBuilt(ArrayList<ViewGroup> contentViews);
	}

	/**
	 * Holds the state of a conflict being resolved: the number of guest panels with hard
	 * conflicts, the chosen availability and slot, two guest lists, and whether any hard or soft
	 * conflict was seen.
	 */
	public class PendingConflictBundle {

		/**
		 * Raised once per guest panel that has at least one hard conflict, not once per conflict;
		 * decrementConflictCount lowers it by one with no lower bound.
		 */
		private int _currentConflictCount;
		private Availability _availability;
		private TimeSlot _timeSlot;
		private ArrayList<GuestConflict> _removeGuestCollection;
		private ArrayList<GuestConflict> _removeConflictCollection;
		private boolean _hasHardConflict = false;
		private boolean _hasSoftConflict = false;

		/**
		 * Both lists start empty, so the getters return non-null lists unless a setter later
		 * passes null.
		 */
		public PendingConflictBundle() {
			super();
			setRemoveGuestCollection(new ArrayList<GuestConflict>());
			setRemoveConflictCollection(new ArrayList<GuestConflict>());
		}

		/**
		 * Resets every field; the two lists are emptied in place, so any reference obtained
		 * earlier from a getter also sees the empty list.
		 */
		public void clear() {
			_currentConflictCount = 0;
			_removeGuestCollection.clear();
			_removeConflictCollection.clear();
			_availability = null;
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

		public Availability getAvailability() {
			return _availability;
		}

		public void setAvailability(Availability _availability) {
			this._availability = _availability;
		}

		public TimeSlot getTimeSlot() {
			return _timeSlot;
		}

		public void setTimeSlot(TimeSlot _timeSlot) {
			this._timeSlot = _timeSlot;
		}

		public ArrayList<GuestConflict> getRemoveGuestCollection() {
			return _removeGuestCollection;
		}

		/**
		 * Replaces the list reference; a later clear empties the new list, not the one it
		 * replaced.
		 */
		public void setRemoveGuestCollection(
				ArrayList<GuestConflict> _removeGuestCollection) {
			this._removeGuestCollection = _removeGuestCollection;
		}

		public ArrayList<GuestConflict> getRemoveConflictCollection() {
			return _removeConflictCollection;
		}

		public void setRemoveConflictCollection(
				ArrayList<GuestConflict> _removeConflictCollection) {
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

	/**
	 * Builds one expander row. Construct it with the header source (a day, an availability or a
	 * restaurant), add buttons with one of the addConflictButton methods, then call the build
	 * method that matches the layout; build and the two cosmo build methods read the button count
	 * to choose between buttons and a no-availability message.
	 */
	public class ExpanderViewBuilder {

		/* Member Variables */
		Context _context;
		LayoutInflater _inflator;
		ReservationAvailabilityAccordionWidget _concreteViewAccordionWidget;
		LinearLayout expanderView;
		/**
		 * Counts addConflictButton* calls, including calls whose holder has no item name; build,
		 * buildCosmo and buildCosmoByDay treat zero as no availability.
		 */
		int _expanderButtonCounter = 0;
		private DigiButton _btnViewOtherTimes;
		/**
		 * The single select button of the cosmo layout; populateTimeSlotsCosmo also reads its id
		 * from this field.
		 */
		private DigiButton _cosmoSelectButton;
		private LinearLayout _cosmoByDaySelectButtonContainer;
		private DigiTextView _cosmoByDaySelectButton;
		private LinearLayout _viewOtherTimesContainer;
		private RelativeLayout _dayLabelContainer;
		private DigiTextView _dayLabel;
		private DigiTextView _dayNameLabel;
		private DigiTextView _dateLabel;
		private DigiTextView _dtvViewOtherTimesText;
		private DigiTextView _cosmoUnavailableText;
		private DigiTextView _cosmoByDayNoAvailabilityText;
		private DigiTextView _restaurantLabel;
		private DigiTextView _restaurantPriceLabel;
		private RelativeLayout _restaurantLabelContainer;
		private ResizableImageView _restaurantGraphic;

		/**
		 * Day-header form used by reservation type 1; with a null day the header stays as
		 * inflated.
		 */
		public ExpanderViewBuilder(Context context, LayoutInflater inflater,
				ReservationAvailabilityAccordionWidget concreteViewAccordionWidget, DateInfo selectedDay) {
			initUI(context, inflater, concreteViewAccordionWidget);
			if (selectedDay != null) {
				_dayLabel.setText("");
				_dayNameLabel.setText(selectedDay.getDayName());
				// The date label is shown only outside the cosmo layout.
				_dateLabel.setVisibility(mIsCosmo ? View.GONE : View.VISIBLE);
				if (!mIsCosmo) {
					try {
						DateFormat df;
						// Locale.equals requires both language and country to match, so only the
						// exact simplified-Chinese locale gets the fixed month-and-day pattern;
						// every other locale gets a medium-length date without the year.
						if (Locale.getDefault().equals(Locale.SIMPLIFIED_CHINESE)) {
							df = new SimpleDateFormat("M月d日");
						} else {
							df = Util.getDateInstanceWithoutYears(DateFormat.MEDIUM, Locale.getDefault());
						}
						// Ticks are converted to a Date by Util.dateFromTicks; if conversion or
						// formatting throws, the raw date string from the DateInfo is shown
						// instead.
						_dateLabel.setText(df.format(Util.dateFromTicks(selectedDay.getTicks())));
					} catch (Exception e) {
						e.printStackTrace();
						_dateLabel.setText(selectedDay.getDate());
					}
				} else {
					// In the cosmo layout the three-column time container is hidden; this is the
					// outer field that initUI has just assigned.
					_availableRowContainer.setVisibility(View.GONE);
				}
				_dayLabelContainer.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * Restaurant-header form used by reservation type 0, adding a view-other-times prompt and
		 * button.
		 */
		public ExpanderViewBuilder(Context context, LayoutInflater inflater,
				ReservationAvailabilityAccordionWidget concreteViewAccordionWidget, final Availability availability) {
			initUI(context, inflater, concreteViewAccordionWidget);
			if (availability != null) {
				// The name, the price line taken from option2 and the image are shown only when a
				// default graphic URL exists; otherwise the whole header block, name included, is
				// hidden.
				if (availability.getGraphic().getDefault() != null) {
					_restaurantLabel.setText(availability.getName());
					_restaurantPriceLabel.setText(availability.getOption2());
					ImageLoader.getInstance().displayImage(availability.getGraphic().getDefault(), _restaurantGraphic);
					_restaurantLabelContainer.setVisibility(View.VISIBLE);
				} else {
					_restaurantLabelContainer.setVisibility(View.GONE);
				}
				String viewOtherTimesText = "";
				if (mIsCosmo) {
					viewOtherTimesText = getResources().getString(R.string.Restaurants_ReservationAvailability_ViewOtherTimesCosmoText);
				} else {
					viewOtherTimesText = getResources().getString(R.string.Restaurants_ReservationAvailability_ViewOtherTimesText);
				}
				try {
					// Example: with the text "See #restaurantname# times" and the name "Bistro",
					// startIndex is 4, the replaced string is 16 characters long, and the spans
					// cover 0-4 regular, 4-10 bold and 10-16 regular. Only the first placeholder
					// gets the bold span. If the placeholder is absent, nothing is set here and
					// the label keeps its inflated text.
					int startIndex = viewOtherTimesText.indexOf("#restaurantname#");
					if (startIndex != -1) {
						int restaurantNameLength = availability.getName().length();
						viewOtherTimesText = viewOtherTimesText.replace("#restaurantname#", availability.getName());
						SpannableStringBuilder sb =  new SpannableStringBuilder(viewOtherTimesText);
						// Each span gets its own Typeface loaded from the assets folder;
						// createFromAsset throws if the font file is missing, which sends control
						// to the catch below.
						sb.setSpan(
								new DigiTypefaceSpan(
										"",
										Typeface.createFromAsset(getContext().getAssets(), "fonts/" + "Proxima-Nova-Reg.otf")),
										0,
										startIndex,
								Spanned.SPAN_INCLUSIVE_INCLUSIVE);
						sb.setSpan(
								new DigiTypefaceSpan(
										"",
										Typeface.createFromAsset(getContext().getAssets(), "fonts/" + "ProximaNova-Bold.otf")),
										startIndex,
										startIndex + restaurantNameLength,
								Spanned.SPAN_INCLUSIVE_INCLUSIVE);
						sb.setSpan(
								new DigiTypefaceSpan(
										"",
										Typeface.createFromAsset(getContext().getAssets(), "fonts/" + "Proxima-Nova-Reg.otf")),
										startIndex + restaurantNameLength,
										viewOtherTimesText.length(),
								Spanned.SPAN_INCLUSIVE_INCLUSIVE);
						_dtvViewOtherTimesText.setText(sb);
					}
				} catch (Exception e) {
					e.printStackTrace();
					_dtvViewOtherTimesText.setText(viewOtherTimesText.replace("#restaurantname#", availability.getName()));
				}
				// The container is shown whenever an availability is given, even when the prompt
				// text above was not set.
				_viewOtherTimesContainer.setVisibility(View.VISIBLE);
				_btnViewOtherTimes.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The availability is captured from the constructor argument, so each row
						// reports its own restaurant.
						_contentCallBack.onViewOtherTimes(availability);
					}
				});
			}
		}

		/**
		 * Form used by reservation type 2: no time grid, and the view-other-times button is
		 * relabelled as an add-to-calendar action.
		 */
		public ExpanderViewBuilder(Context context, LayoutInflater inflater,
				ReservationAvailabilityAccordionWidget concreteViewAccordionWidget, Restaurant restaurant) {
			initUI(context, inflater, concreteViewAccordionWidget);
			if (restaurant != null) {
				if (restaurant.getGraphic().getDefault() != null) {
					_restaurantLabel.setText(restaurant.getName());
					_restaurantPriceLabel.setText(restaurant.getOption2());
					ImageLoader.getInstance().displayImage(restaurant.getGraphic().getDefault(), _restaurantGraphic);
					_restaurantLabelContainer.setVisibility(View.VISIBLE);
				} else {
					_restaurantLabelContainer.setVisibility(View.GONE);
				}
				_availableRowContainer.setVisibility(View.GONE);
				_dtvViewOtherTimesText.setVisibility(View.GONE);
				_viewOtherTimesContainer.setVisibility(View.VISIBLE);
				// The label is upper-cased using the default locale.
				_btnViewOtherTimes.setText(getResources().getString(R.string.Widgets_ListItemDailyActivitiesAddToCalendarButton).toUpperCase());
				// The restaurant is read back from the button tag at click time rather than
				// captured by the listener.
				_btnViewOtherTimes.setTag(restaurant);
				_btnViewOtherTimes.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Restaurant restaurant = (Restaurant) v.getTag();
						Intent intent = new Intent(_context, CalendarRestaurantCustomItem.class);
						// The searched day is read from ReservationState when the button is
						// clicked, not when the row is built, and is serialized to JSON as an
						// ItineraryDay for the day extra.
						String jsonDay = GSON.getInstance().toJson(ReservationState.getInstance().getSearchedDay(), ItineraryDay.class);
						intent.putExtra("day", jsonDay);
						// setClass repeats the target already given to the Intent constructor; the
						// finished intent is handed to Navigator.
						intent.setClass(_context, CalendarRestaurantCustomItem.class);
						intent.putExtra("module_code", "PersonalCalendar");
						intent.putExtra("module_name", _context.getString(R.string.Calendar_ModuleName));
						intent.putExtra("restaurant_name", restaurant.getName());
						intent.putExtra("restaurant_desc", restaurant.getDescription());
						Navigator.getInstance().navigate(intent);
					}
				});
			}
		}

		/**
		 * Shared first step of all three constructors, since every later call uses the views found
		 * here. It also assigns the outer widget's two time-row container fields, so creating a
		 * builder changes where populateTimeSlots adds rows.
		 */
		private void initUI(Context context, LayoutInflater inflater, ReservationAvailabilityAccordionWidget concreteViewAccordionWidget) {
			// Save parameters
			this._context = context;
			this._inflator = inflater;
			this._concreteViewAccordionWidget = concreteViewAccordionWidget;
			// Inflate the ListItem View
			expanderView = (LinearLayout) _inflator.inflate(R.layout.restaurants_fragment_reservationavailability_listitem2, null);
			// Retrieve components of ListItem View
			_availableRowContainer = (LinearLayout) expanderView.findViewById(R.id.Restaurants_ReservationAvailability_AvailableTimeRowContainer);
			_availableRowContainerCosmo = (LinearLayout) expanderView.findViewById(R.id.Restaurants_ReservationAvailability_AvailableTimeRowContainerCosmo);
			_dayLabelContainer = (RelativeLayout) expanderView.findViewById(R.id.Restaurants_ReservationAvailability_RestaurantItem);
			_dayLabel = (DigiTextView) expanderView.findViewById(R.id.Restaurants_ReservationAvailability_ItemDayLabel);
			_dayNameLabel = (DigiTextView) expanderView.findViewById(R.id.Restaurants_ReservationAvailability_ItemDayNameLabel);
			_dateLabel = (DigiTextView) expanderView.findViewById(R.id.Restaurants_ReservationAvailability_ItemDateLabel);
			_cosmoUnavailableText = (DigiTextView) expanderView.findViewById(R.id.Restaurants_ReservationAvailability_CosmoUnavailable);
			_cosmoSelectButton = (DigiButton) expanderView.findViewById(R.id.Restaurants_ReservationAvailability_CosmoSelectButton);
			_cosmoByDaySelectButtonContainer = (LinearLayout) expanderView.findViewById(R.id.Restaurants_ReservationAvailability_CosmoByDaySelectButtonContainer);
			_cosmoByDaySelectButton = (DigiTextView) expanderView.findViewById(R.id.Restaurants_ReservationAvailability_CosmoByDaySelectButton);
			_cosmoByDayNoAvailabilityText = (DigiTextView) expanderView.findViewById(R.id.Restaurants_ReservationAvailability_NoAvailableTimesCosmoByDay);
			_restaurantLabelContainer = (RelativeLayout) expanderView.findViewById(R.id.Restaurants_ReservationAvailability_RestaurantItemGraphicContainer);
			_restaurantGraphic = (ResizableImageView) expanderView.findViewById(R.id.Restaurants_ReservationAvailability_RestaurantItemGraphic);
			_restaurantLabel = (DigiTextView) expanderView.findViewById(R.id.Restaurants_ReservationAvailability_RestaurantItemGraphicLabel);
			_restaurantPriceLabel = (DigiTextView) expanderView.findViewById(R.id.Restaurants_ReservationAvailability_RestaurantItemGraphicPriceLabel);
			_viewOtherTimesContainer = (LinearLayout) expanderView.findViewById(R.id.Restaurants_ReservationAvailability_ViewOtherTimesContainer);
			_dtvViewOtherTimesText = (DigiTextView) expanderView.findViewById(R.id.Restaurants_ReservationAvailability_ViewOtherTimesText);
			_btnViewOtherTimes = (DigiButton) expanderView.findViewById(R.id.Restaurants_ReservationAvailability_ViewOtherTimesButton);
		}

		/**
		 * Binds a holder to one of the three buttons of a grid row. The button is found by the
		 * holder's id inside the given row, so that id must belong to the row layout. A holder
		 * without an item name leaves the button untouched but is still counted.
		 */
		public void addConflictButton(ConflictTimeActionHolder buttonActionHolder, View row) {
			DigiTextView actionButton1 = (DigiTextView) row.findViewById(buttonActionHolder.getButtonId());
			if (buttonActionHolder.getItemName() != null) {
				actionButton1.setTag(buttonActionHolder);
				actionButton1.setBackgroundDrawable(
						getTimeAvailabilityBackgroundDrawable(actionButton1, buttonActionHolder.isHasConflict(), false));
				actionButton1.setTextColor(
						getResources().getColor(getTimeAvailabilityTextColor(buttonActionHolder.isHasConflict(), false)));
				actionButton1.setText(buttonActionHolder.getItemName());
				// The holder is read back from the tag on click, so each button reports its own
				// slot; conflict lookup is requested before ContentTimeAction is reported.
				actionButton1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ConflictTimeActionHolder buttonActionHolder = (ConflictTimeActionHolder)v.getTag();
						if (buttonActionHolder.isHasConflict()) {
							getConflicts(v);
						}
						_contentCallBack.ContentTimeAction(
								buttonActionHolder.isHasConflict(),
								buttonActionHolder.getAvailability(),
								buttonActionHolder.getTimeSlot(),
								buttonActionHolder.getItineraryDay());
					}
				});
			}
			_expanderButtonCounter++;
		}

		/**
		 * The cosmo layout has one select button per builder, so a second call rebinds it to the
		 * newer holder. Its background is filled with the time text colour resource: conflict red
		 * or the normal colour.
		 */
		public void addConflictButtonCosmo(ConflictTimeActionHolder buttonActionHolder) {
			if (buttonActionHolder.getItemName() != null) {
				_cosmoSelectButton.setTag(buttonActionHolder);
				_cosmoSelectButton.setBackgroundColor(
						getResources().getColor(getTimeAvailabilityTextColor(buttonActionHolder.isHasConflict(), false)));
				_cosmoSelectButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ConflictTimeActionHolder buttonActionHolder = (ConflictTimeActionHolder)v.getTag();
						if (buttonActionHolder.isHasConflict()) {
							getConflicts(v);
						}
						_contentCallBack.ContentTimeAction(
								buttonActionHolder.isHasConflict(),
								buttonActionHolder.getAvailability(),
								buttonActionHolder.getTimeSlot(),
								buttonActionHolder.getItineraryDay());
					}
				});
			}
			_expanderButtonCounter++;
		}

		/**
		 * By-day cosmo form, styled like a grid button with the background drawable and the text
		 * colour.
		 */
		public void addConflictButtonCosmoByDay(ConflictTimeActionHolder buttonActionHolder) {
			if (buttonActionHolder.getItemName() != null) {
				_cosmoByDaySelectButton.setTag(buttonActionHolder);
				_cosmoByDaySelectButton.setBackgroundDrawable(
						getTimeAvailabilityBackgroundDrawable(
								_cosmoByDaySelectButton,
								buttonActionHolder.isHasConflict(),
								false));
				_cosmoByDaySelectButton.setTextColor(
						getResources().getColor(getTimeAvailabilityTextColor(buttonActionHolder.isHasConflict(), false)));
				_cosmoByDaySelectButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ConflictTimeActionHolder buttonActionHolder = (ConflictTimeActionHolder)v.getTag();
						if (buttonActionHolder.isHasConflict()) {
							getConflicts(v);
						}
						_contentCallBack.ContentTimeAction(
								buttonActionHolder.isHasConflict(),
								buttonActionHolder.getAvailability(),
								buttonActionHolder.getTimeSlot(),
								buttonActionHolder.getItineraryDay());
					}
				});
			}
			_expanderButtonCounter++;
		}

		/**
		 * Shows the message row instead of times and hides the view-other-times block, ignoring
		 * the button counter. With an availability, the message is the classic-dining text with
		 * the restaurant name in bold, using the same span scheme as the Availability constructor.
		 */
		public LinearLayout buildClassic(Availability availability) {
			// Get messaging row from expanderView
			LinearLayout NoAvailableTimesRow = (LinearLayout) expanderView.findViewById(R.id.Restaurants_ReservationAvailability_NoAvailableTimesRow);
			// Set to visible
			NoAvailableTimesRow.setVisibility(View.VISIBLE);
			if (_viewOtherTimesContainer != null) {
				_viewOtherTimesContainer.setVisibility(View.GONE);
			}
			if (availability != null) {
				// Get messaging TextView in NoAvailableTimesRow
				DigiTextView classicDiningTextView = (DigiTextView) expanderView.findViewById(R.id.Restaurants_ReservationAvailability_NoAvailableTimes);
				String classicDiningText = getResources().getString(R.string.Restaurants_ReservationAvailability_ClassicDiningText);
				try {
					int startIndex = classicDiningText.indexOf("#restaurantname#");
					if (startIndex != -1) {
						int restaurantNameLength = availability.getName().length();
						classicDiningText = classicDiningText.replace("#restaurantname#", availability.getName());
						SpannableStringBuilder sb =  new SpannableStringBuilder(classicDiningText);
						sb.setSpan(
								new DigiTypefaceSpan(
										"",
										Typeface.createFromAsset(getContext().getAssets(), "fonts/" + "Proxima-Nova-Reg.otf")),
										0,
										startIndex,
								Spanned.SPAN_INCLUSIVE_INCLUSIVE);
						sb.setSpan(
								new DigiTypefaceSpan(
										"",
										Typeface.createFromAsset(getContext().getAssets(), "fonts/" + "ProximaNova-Bold.otf")),
										startIndex,
										startIndex + restaurantNameLength,
								Spanned.SPAN_INCLUSIVE_INCLUSIVE);
						sb.setSpan(
								new DigiTypefaceSpan(
										"",
										Typeface.createFromAsset(getContext().getAssets(), "fonts/" + "Proxima-Nova-Reg.otf")),
										startIndex + restaurantNameLength,
										classicDiningText.length(),
								Spanned.SPAN_INCLUSIVE_INCLUSIVE);
						classicDiningTextView.setText(sb);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// On failure the same text is shown with the name filled in but without font
					// spans.
					classicDiningTextView.setText(getResources().getString(R.string.Restaurants_ReservationAvailability_ClassicDiningText).replace("#restaurantname#", availability.getName()));
				}
			}
			return expanderView;
		}

		/**
		 * Returns the row unchanged if any button was added. With none, the message row is shown
		 * and, given an availability, filled with the restaurant name and the day from the day's
		 * ticks; a non-empty error message then replaces that text. A null availability skips the
		 * generated text, so a type 2 row shows only the error message, if one is set.
		 */
		public LinearLayout build(Availability availability, ItineraryDay day) {
			if (_expanderButtonCounter == 0) {
				// Get messaging row from expanderView
				LinearLayout NoAvailableTimesRow = (LinearLayout) expanderView.findViewById(R.id.Restaurants_ReservationAvailability_NoAvailableTimesRow);
				// Set to visible
				NoAvailableTimesRow.setVisibility(View.VISIBLE);
				if (availability != null) {
					// Get messaging TextView in messaging row
					DigiTextView NoAvailableTimes = (DigiTextView) expanderView.findViewById(R.id.Restaurants_ReservationAvailability_NoAvailableTimes);
					// Set messaging text
					NoAvailableTimes.setText(getResources().getString(R.string.Restaurants_ReservationAvailability_NoAvailableTimesText)
							.replace("#restaurantname#", availability.getName())
							.replace("#day#", "" + Util.retrieveDayDateLong(day.getDayDateTicks())));
				}
				if (_errorMessage != null && !_errorMessage.equalsIgnoreCase("")) {
					TextView NoAvailableTimeTextView = (TextView) expanderView.findViewById(R.id.Restaurants_ReservationAvailability_NoAvailableTimes);
					NoAvailableTimeTextView.setText(_errorMessage);
				}
			}
			return expanderView;
		}

		/**
		 * Exactly one of the unavailable text and the select button is visible, chosen by whether
		 * any button was added; the button is also disabled when it is hidden.
		 */
		public LinearLayout buildCosmo() {
			boolean slotsAvailable = _expanderButtonCounter > 0;
			_cosmoUnavailableText.setVisibility(slotsAvailable ? View.GONE : View.VISIBLE);
			_cosmoSelectButton.setVisibility(slotsAvailable ? View.VISIBLE : View.GONE);
			_cosmoSelectButton.setEnabled(slotsAvailable);
			return expanderView;
		}

		/**
		 * Always shows the cosmo container and relabels the view-other-times button. Without
		 * buttons it fills the no-availability text, which dereferences both availability and day,
		 * so both must then be non-null.
		 */
		public LinearLayout buildCosmoByDay(Availability availability, ItineraryDay day) {
			boolean slotsAvailable = _expanderButtonCounter > 0;
			_availableRowContainerCosmo.setVisibility(View.VISIBLE);
			_btnViewOtherTimes.setText(_context.getString(R.string.Restaurants_ReservationAvailability_ViewAvailability));
			if (slotsAvailable) {
				_cosmoByDaySelectButton.setVisibility(View.VISIBLE);
				_cosmoByDaySelectButtonContainer.setVisibility(View.VISIBLE);
			} else {
				_cosmoByDayNoAvailabilityText.setVisibility(View.VISIBLE);
				_cosmoByDayNoAvailabilityText.setText(
						getResources().getString(R.string.Restaurants_ReservationAvailability_NoAvailableTimesTextCosmo)
								.replace("#restaurantname#", availability.getName())
								.replace("#day#", "" + Util.retrieveDayDateLong(day.getDayDateTicks())));
			}
			return expanderView;
		}

		/**
		 * The view itself is forwarded so that updateContent can later find the expander by
		 * climbing from it.
		 */
		public void getConflicts(View v) {
			ConflictTimeActionHolder buttonActionHolder = (ConflictTimeActionHolder)v.getTag();
			// Get Conflicts
			_contentCallBack.GetAsyncInfo(v, buttonActionHolder);
		}
	}

	/**
	 * Builds one panel per guest conflict. updateContent creates a new builder on each call;
	 * addContentView fills the list and updates the shared bundle, and build hands the list to the
	 * callback.
	 */
	public class ConflictViewBuilder {

		/* Member Variables */
		Context _context;
		LayoutInflater _inflator;
		ReservationAvailabilityAccordionWidget _concreteViewAccordionWidget;
		/**
		 * Panels in the order their guests were added.
		 */
		ArrayList<ViewGroup> _contentViews;

		public ConflictViewBuilder(Context context,
				LayoutInflater inflater,
				ReservationAvailabilityAccordionWidget concreteViewAccordionWidget) {

			this._context = context;
			this._inflator = inflater;
			this._concreteViewAccordionWidget = concreteViewAccordionWidget;
			this._contentViews = new ArrayList<ViewGroup>();

		}

		/** clear() *
		 * Empty the content views ArrayList
		 */
		public void clear() {
			_contentViews.clear();
		}


		/** addContentView(GuestConflict guestConflict, String conflictTimeString) *
		 * Append content widgets ArrayList
		 * 
		 * Parameters:
		 * - GuestConflict guestConflict - GuestConflict to build HardConflictResolution contentViews
		 * - String conflictTimeString - time shown in the conflict description
		 */
		public void addContentView(GuestConflict guestConflict, String conflictTimeString) {

			// Inflate the conflict item view
			LinearLayout contentView = (LinearLayout) _inflator.inflate(R.layout.restaurants_fragment_reservationavailability_conflictitem, null);
			contentView.setBackgroundResource(R.drawable.button_squared_selected_red);

			// Retrieve components of ListItem View
			DigiTextView HardConflictDescriptionText = (DigiTextView) contentView.findViewById(R.id.Restaurants_ReservationAvailability_HardConflictDescriptionText);

			// Description reads as the upper-cased guest name in red, the header string in grey
			// with a space on each side, then the conflict time in red. Example: guest "Ana",
			// header "has" and time "7:00 PM" give "ANA has 7:00 PM", with the name and the time
			// coloured.
			SpannableStringBuilder ssb = new SpannableStringBuilder();
			String guestNameStr = guestConflict.getGuestName().toUpperCase();
			SpannableString guestName = new SpannableString(guestNameStr);
			guestName.setSpan(new ForegroundColorSpan(Color.RED), 0, guestNameStr.length(), 0);
			ssb.append(guestName);

			String header = _context.getString(R.string.Excursions_ReservationDateTimeSelection_HardConflictHeaderText);
			String headerStr = " " + header + " ";
			SpannableString headerSS = new SpannableString(headerStr);
			headerSS.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, headerStr.length(), 0);
			ssb.append(headerSS);

			String conflictTimeStr = conflictTimeString;
			SpannableString conflictTime = new SpannableString(conflictTimeStr);
			conflictTime.setSpan(new ForegroundColorSpan(Color.RED), 0, conflictTimeStr.length(), 0);
			ssb.append(conflictTime);

			HardConflictDescriptionText.setText(ssb, TextView.BufferType.SPANNABLE);

			// Fill in the hard conflict details
			DigiTextView dtvHardConflictTime = (DigiTextView) contentView.findViewById(R.id.Restaurants_ReservationAvailability_HardConflictTime);
			DigiTextView dtvHardConflictDescription = (DigiTextView) contentView.findViewById(R.id.Restaurants_ReservationAvailability_HardConflictDescription);
			boolean hasHardConflict = false;
			// Type 0 entries fill the hard-conflict section. When a guest has several, each one
			// overwrites the time and description, so only the last is shown; with type 0
			// conflicts at 6-7 and then 8-9, the panel shows 8-9.
			for (Conflict conflict : guestConflict.getConflicts()) {
				if (conflict.getConflictType().intValue() == 0) {
					dtvHardConflictTime.setText(conflict.getStartDateTime().getTime() + "\n-\n" + conflict.getEndDateTime().getTime());
					dtvHardConflictDescription.setText(conflict.getName());
					hasHardConflict = true;
				}
			}
			// The bundle is updated once per guest here, so its count equals the number of guests
			// with any hard conflict.
			if (hasHardConflict) {

				_pendingConflictBundle.setHasHardConflict(true);

				_pendingConflictBundle.incrementConflictCount();

				DigiButton button1 = (DigiButton) contentView.findViewById(R.id.Restaurants_ReservationAvailability_HardConflictResolutionButton1);
				button1.setTag(guestConflict);
				button1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						GuestConflict guestConflict = (GuestConflict)v.getTag();
						try {
							// The panel is the button's grandparent, and the container holding the
							// panels is one level above it; these depths must match the
							// conflict-item and expander layouts. A failure in removal or focusing
							// is printed and skipped, so ContentAction is still reported.
							_concreteViewAccordionWidget.removeContentView((LinearLayout)v.getParent().getParent().getParent(),(ViewGroup)v.getParent().getParent(),500);
							focusOnView((LinearLayout)v.getParent().getParent().getParent().getParent());
						} catch (Exception e) {
							e.printStackTrace();
						}
						_contentCallBack.ContentAction(1, guestConflict);
					}
				});

				String HardConflictResolutionInstructionRemoveGuestTextStr = _context.getString(R.string.Excursions_ReservationDateTimeSelection_HardConflictResolutionInstructionRemoveGuestText);
				// The instruction text names the guest in place of the placeholder.
				HardConflictResolutionInstructionRemoveGuestTextStr = HardConflictResolutionInstructionRemoveGuestTextStr.replace("#guestname#", guestConflict.getGuestName());
				DigiTextView HardConflictResolutionInstructionRemoveGuestText = (DigiTextView) contentView.findViewById(R.id.Restaurants_ReservationAvailability_HardConflictResolutionInstructionText2);
				HardConflictResolutionInstructionRemoveGuestText.setText(HardConflictResolutionInstructionRemoveGuestTextStr);

				DigiButton button2 = (DigiButton) contentView.findViewById(R.id.Restaurants_ReservationAvailability_HardConflictResolutionButton2);
				button2.setTag(guestConflict);
				button2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						GuestConflict guestConflict = (GuestConflict)v.getTag();
						try {
							_concreteViewAccordionWidget.removeContentView((LinearLayout)v.getParent().getParent().getParent(),(ViewGroup)v.getParent().getParent(),500);
							focusOnView((LinearLayout)v.getParent().getParent().getParent().getParent());
						} catch (Exception e) {
							e.printStackTrace();
						}
						_contentCallBack.ContentAction(2, guestConflict);
					}
				});

				contentView.findViewById(R.id.Restaurants_ReservationAvailability_HardConflictContainer).setVisibility(View.VISIBLE);


			} else {
				contentView.findViewById(R.id.Restaurants_ReservationAvailability_HardConflictContainer).setVisibility(View.GONE);
			}

			DigiTextView SoftConflictDescriptionText = (DigiTextView) contentView.findViewById(R.id.Restaurants_ReservationAvailability_SoftConflictDescriptionText);
			LinearLayout softConflictContainer = (LinearLayout) contentView.findViewById(R.id.Restaurants_ReservationAvailability_SoftConflictContainer);
			String softConflictDescription = _context.getString(R.string.Excursions_ReservationDateTimeSelection_SoftConflictDescriptionText);
			softConflictDescription = softConflictDescription.replace("#guestname#", guestConflict.getGuestName());
			SoftConflictDescriptionText.setText(softConflictDescription);

			// Fill in the soft conflict details
			DigiTextView dtvSoftConflictTime = (DigiTextView) contentView.findViewById(R.id.Restaurants_ReservationAvailability_SoftConflictTime);
			DigiTextView dtvSoftConflictDescription = (DigiTextView) contentView.findViewById(R.id.Restaurants_ReservationAvailability_SoftConflictDescription);
			boolean hasSoftConflict = false;
			// Type 1 entries fill the soft-conflict section, with the same rule that the last
			// entry is shown.
			for (Conflict conflict : guestConflict.getConflicts()) {
				if (conflict.getConflictType().intValue() == 1) {
					dtvSoftConflictTime.setText(conflict.getStartDateTime().getTime() + "\n-\n" + conflict.getEndDateTime().getTime());
					dtvSoftConflictDescription.setText(conflict.getName());
					hasSoftConflict = true;
				}
			}
			if (hasSoftConflict) {

				_pendingConflictBundle.setHasSoftConflict(true);

				// A guest with only soft conflicts is reported immediately, once per guest, while
				// panels are still being built.
				if (!hasHardConflict) {
					_contentCallBack.onSoftConflictOnly();
				}

				softConflictContainer.setVisibility(View.VISIBLE);
			} else {
				softConflictContainer.setVisibility(View.GONE);
			}

			// A panel is kept even when it has neither conflict type; both sections are then
			// hidden and only the description remains.
			_contentViews.add(contentView);
		}

		/** build() *
		 * Return ArrayList of ViewGroups
		 * 
		 * Returns: ArrayList<ViewGroup> _contentViews
		 */
		public ArrayList<ViewGroup> build() {
			_contentCallBack.onConflictViewBuilt(_contentViews);
			return _contentViews;
		}
		/**
		 * Number of panels, which equals the number of addContentView calls since construction or
		 * the last clear.
		 */
		public int getCount() {
			return _contentViews.size();
		}
	}

	/** Methods */

	// Constructor
	public ReservationAvailabilityAccordionWidget(Context context, ScrollView scroller, LayoutInflater inflater, LinearLayout parentInScroller, ContentCallBack contentCallBack) {
		// The bundle is created once here and shared by every conflict builder; padding is zeroed
		// on the widget itself.
		super(context, scroller, parentInScroller);
		_context = context;
		_contentCallBack = contentCallBack;
		_inflator = inflater;
		_pendingConflictBundle = new PendingConflictBundle();
		setPadding(0, 0, 0, 0);

	}

	/** updateContent() *
	 * Builds the conflict views for the tapped time and attaches them to its expander
	 * 
	 * Returns:
	 * - number of conflict views built
	 */
	@Override
	public int updateContent(View v, Object s, String timeName) {

		// s must be a GetConflictListResponse; one panel is added per guest conflict, and each
		// panel shows timeName as the conflict time.
		GetConflictListResponse getConflictListResponse = (GetConflictListResponse)s;

		ConflictViewBuilder conflictViewBuilder = new ConflictViewBuilder(_context, _inflator, this);

		for (GuestConflict guestConflict : getConflictListResponse.getGuestConflicts()) {
			conflictViewBuilder.addContentView(guestConflict, timeName);
		}

		ViewGroup expanderView;
		// Two parent hops are used only for reservation type 1 in cosmo mode; all other cases use
		// three. These counts must match how deep the tapped button sits below its expander in
		// each layout.
		if (ReservationState.getInstance().getReservationType() == 1) {
			if (mIsCosmo) {
				expanderView = (ViewGroup) v.getParent().getParent();
			} else {
				expanderView = (ViewGroup) v.getParent().getParent().getParent();
			}
		} else {
			expanderView = (ViewGroup) v.getParent().getParent().getParent();
		}

		// build notifies onConflictViewBuilt before the panels are attached under the found
		// expander.
		updateConflictViews(expanderView, conflictViewBuilder.build());

		// Returns the number of guest panels, which is zero when the response lists no guest
		// conflicts.
		return conflictViewBuilder.getCount();
	}

	/** addExpanderHelper() *
	 * Add time buttons to the expander within the ListItem View row
	 */
	@Override
	public void addExpanderHelper(Restaurant restaurant) {

		// Reservation type 1 builds one row per itinerary day and uses the current mIsCosmo
		// without recomputing it.
		if (ReservationState.getInstance().getReservationType() == 1) {
			// Cast to Availability
			Availability availability = (Availability)restaurant;
			// Get the availability day collection
			List<AvailableDay> availableDays = availability.getDays();
			// Loop through itinerary days and build the timeslot expander row views
			for (ItineraryDay eachItineraryDay : ReservationState.getInstance().getItineraryDays()) {
				int dayId = eachItineraryDay.getId();
				boolean hasDay = false;
				// Only the first available day whose display date has a matching day id is used;
				// the break ends the search.
				for (AvailableDay availableDay : availableDays) {
					if (availableDay.getDisplayDate().getDayId() == dayId) {
						ExpanderViewBuilder expanderViewBuilder = new ExpanderViewBuilder(_context, _inflator, this, availableDay.getDisplayDate());
						if (!mIsCosmo) {
							if (availableDay.getTimeSlots() != null && availableDay.getTimeSlots().size() > 0) {
								// Populate expander row a total of 3 buttons per row
								populateTimeSlots(expanderViewBuilder, availableDay.getTimeSlots(), availability, availableDay);
							} else {
								// A matching day with no slots gets the no-availability message,
								// dated from the searched day rather than from this itinerary day.
								addExpanderView(expanderViewBuilder.build(availability, ReservationState.getInstance().getSearchedDay()));
							}
						} else {
							if (availableDay.getTimeSlots() != null && availableDay.getTimeSlots().size() > 0) {
								// The cosmo layout offers only the first slot of the day.
								populateTimeSlotsCosmo(expanderViewBuilder, (TimeSlot) availableDay.getTimeSlots().get(0), availability, availableDay);
							} else {
								addExpanderView(expanderViewBuilder.buildCosmo());
							}
						}
						hasDay = true;
						break;
					}
				}
				// Itinerary days absent from the availability still get an empty row, unless their
				// id is -1, and only when the searched day matches them or has id -1.
				if (!hasDay && dayId != -1) {
					// If the day has been searched upon or All Days have been searched upon
					if (ReservationState.getInstance().getSearchedDay().getId() == -1 || ReservationState.getInstance().getSearchedDay().getId() == dayId) {
						// Substitute the Itinerary Day with the Availability Day data structure
						DateInfo dayNoSlots = new DateInfo();
						dayNoSlots.setDate(eachItineraryDay.getDayDate());
						dayNoSlots.setDayId(eachItineraryDay.getId());
						dayNoSlots.setDayName(eachItineraryDay.getName());
						dayNoSlots.setDayNumber(eachItineraryDay.getDisplayDay());
						dayNoSlots.setTicks(eachItineraryDay.getDayDateTicks());
						ExpanderViewBuilder expanderViewBuilder = new ExpanderViewBuilder(_context, _inflator, this, dayNoSlots);
						if (mIsCosmo) {
							addExpanderView(expanderViewBuilder.buildCosmo());
						} else {
							addExpanderView(expanderViewBuilder.build(availability, eachItineraryDay));
						}
					}
				}
			}
		} else if (ReservationState.getInstance().getReservationType() == 0) {
			// Recomputed for each restaurant before the builder is created, because the
			// Availability constructor reads it to choose the prompt text. It is true only when
			// auto assignment is off and the restaurant is a classic venue.
			mIsCosmo = !Settings.getInstance().isAutoAssignment() && restaurant.isClassicVenue();
			// Cast to Availability
			Availability availability = (Availability)restaurant;
			ExpanderViewBuilder expanderViewBuilder = new ExpanderViewBuilder(_context, _inflator, this, availability);
			// Three cases. Guest classic dining on, a classic venue and not cosmo shows only the
			// classic message. A classic venue in cosmo offers the first slot or none. Anything
			// else gets the time grid or the empty message. Example: auto assignment off and a
			// classic venue make mIsCosmo true, so the second case applies whatever the
			// classic-dining setting is.
			if (Settings.getInstance().isGuestClassingDining() && availability.isClassicVenue() && !mIsCosmo) {
				// Classic Dining Views
				addExpanderView(expanderViewBuilder.buildClassic(availability));
			} else if (availability.isClassicVenue() && mIsCosmo) {
				// A null slot makes buildCosmoByDay show the no-availability text for the searched
				// day.
				populateTimeSlotsCosmoByDay(expanderViewBuilder, availability.getTimeSlots() != null && availability.getTimeSlots().size() > 0 ? (TimeSlot) availability.getTimeSlots().get(0) : null, availability, ReservationState.getInstance().getSearchedDay());
			} else {
				if (availability.getTimeSlots() != null && availability.getTimeSlots().size() > 0) {
					// Populate expander row a total of 3 buttons per row
					populateTimeSlots(expanderViewBuilder, availability.getTimeSlots(), availability, null);
				} else {
					addExpanderView(expanderViewBuilder.build(availability, ReservationState.getInstance().getSearchedDay()));
				}
			}
		} else if (ReservationState.getInstance().getReservationType() == 2) {
			// Rows of this type have no times; build gets a null availability, so the message row
			// shows only an error message, if one is set.
			ExpanderViewBuilder expanderViewBuilder = new ExpanderViewBuilder(_context, _inflator, this, restaurant);
			addExpanderView(expanderViewBuilder.build(null, ReservationState.getInstance().getSearchedDay()));
		}
	}

	/**
	 * Lays slots out three per row. The position counter advances for null slots too, so a null
	 * slot leaves its column empty. Example: seven slots give rows holding positions 1-3, 4-6 and
	 * 7; position 4 opens a new row because 4 % 3 is 1.
	 */
	private void populateTimeSlots(ExpanderViewBuilder expanderViewBuilder, List<TimeSlot> timeSlots, Availability availability, AvailableDay availableDay) {
		int counter = 1;
		View vwRow = null;
		for (TimeSlot timeSlot : timeSlots) {
			ConflictTimeActionHolder buttonActionHolder = new ConflictTimeActionHolder();
			if (timeSlot != null) {
				int resid = 0;
				if (counter % 3 == 1) {
					// Set up new time row
					int layoutHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, getResources().getDisplayMetrics()));
					int topMargin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()));
					vwRow = _inflator.inflate(R.layout.available_time_row, null);
					LinearLayout row = (LinearLayout)vwRow.findViewById(R.id.AvailableTimeRow);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, layoutHeight);
					if (counter == 1) {
						layoutParams.setMargins(0, topMargin, 0, topMargin);
					} else {
						layoutParams.setMargins(0, 0, 0, topMargin);
					}
					row.setLayoutParams(layoutParams);
					// Rows go into the outer container that this builder's initUI assigned last.
					if (_availableRowContainer != null) {
						_availableRowContainer.addView(vwRow);
					}
					resid = R.id.actionButton1;
				} else if (counter % 3 == 2) {
					// Add time to the second column in the active row
					resid = R.id.actionButton2;
				} else {
					// Add time to the third column in the active row
					resid = R.id.actionButton3;
				}
				// Day rows carry an ItineraryDay rebuilt from the display date so the tap reports
				// which day it belongs to; restaurant-level rows carry null.
				if (availableDay != null) {
					ItineraryDay itineraryDay = new ItineraryDay();
					itineraryDay.setDayDate(availableDay.getDisplayDate().getDate());
					itineraryDay.setDayDateTicks(availableDay.getDisplayDate().getTicks());
					itineraryDay.setDisplayDay(availableDay.getDisplayDate().getDayNumber());
					itineraryDay.setId(availableDay.getDisplayDate().getDayId());
					itineraryDay.setName(availableDay.getDisplayDate().getDayName());
					buttonActionHolder.setItineraryDay(itineraryDay);
				} else {
					buttonActionHolder.setItineraryDay(null);
				}
				buttonActionHolder.setButtonId(resid);
				buttonActionHolder.setItemName(timeSlot.getTime());
				// ItemID is the 1-based position in the slot list.
				buttonActionHolder.setItemID(counter);
				buttonActionHolder.setTimeTicks(timeSlot.getTicks());
				buttonActionHolder.setHasConflict(timeSlot.getHasConflict());
				buttonActionHolder.setTimeSlot(timeSlot);
				buttonActionHolder.setAvailability(availability);
				// If the first slot is null, no row exists yet, so positions 2 and 3 add no
				// buttons and are not counted; position 4 opens the first row.
				if (vwRow != null) {
					expanderViewBuilder.addConflictButton(buttonActionHolder, vwRow);
				}
			}
			counter++;
		}
		// The searched day is passed for the empty message, which appears only if no button was
		// counted.
		addExpanderView(expanderViewBuilder.build(availability, ReservationState.getInstance().getSearchedDay()));
	}

	/**
	 * Cosmo form for one day: at most one slot, bound to the select button; a null slot leaves the
	 * counter at zero, so buildCosmo shows the unavailable text.
	 */
	private void populateTimeSlotsCosmo(ExpanderViewBuilder expanderViewBuilder, TimeSlot timeSlot, Availability availability, AvailableDay availableDay) {
		int counter = 1;
		ConflictTimeActionHolder buttonActionHolder = new ConflictTimeActionHolder();
		if (timeSlot != null) {
			// The holder's button id is the select button's own id, unlike grid holders, which use
			// the row layout's button ids.
			int resid = expanderViewBuilder._cosmoSelectButton.getId();
			if (availableDay != null) {
				ItineraryDay itineraryDay = new ItineraryDay();
				itineraryDay.setDayDate(availableDay.getDisplayDate().getDate());
				itineraryDay.setDayDateTicks(availableDay.getDisplayDate().getTicks());
				itineraryDay.setDisplayDay(availableDay.getDisplayDate().getDayNumber());
				itineraryDay.setId(availableDay.getDisplayDate().getDayId());
				itineraryDay.setName(availableDay.getDisplayDate().getDayName());
				buttonActionHolder.setItineraryDay(itineraryDay);
			} else {
				buttonActionHolder.setItineraryDay(null);
			}
			buttonActionHolder.setButtonId(resid);
			buttonActionHolder.setItemName(timeSlot.getTime());
			buttonActionHolder.setItemID(counter);
			buttonActionHolder.setTimeTicks(timeSlot.getTicks());
			buttonActionHolder.setHasConflict(timeSlot.getHasConflict());
			buttonActionHolder.setTimeSlot(timeSlot);
			buttonActionHolder.setAvailability(availability);
			expanderViewBuilder.addConflictButtonCosmo(buttonActionHolder);
		}
		addExpanderView(expanderViewBuilder.buildCosmo());
	}

	/**
	 * By-day cosmo form: the given day is stored on the holder as passed, and buildCosmoByDay
	 * receives the searched day from ReservationState.
	 */
	private void populateTimeSlotsCosmoByDay(ExpanderViewBuilder expanderViewBuilder, TimeSlot timeSlot, Availability availability, ItineraryDay itineraryDay) {
		int counter = 1;
		ConflictTimeActionHolder buttonActionHolder = new ConflictTimeActionHolder();
		if (timeSlot != null) {
			int resid = expanderViewBuilder._cosmoByDaySelectButton.getId();
			buttonActionHolder.setItineraryDay(itineraryDay);
			buttonActionHolder.setButtonId(resid);
			buttonActionHolder.setItemName(timeSlot.getTime());
			buttonActionHolder.setItemID(counter);
			buttonActionHolder.setTimeTicks(timeSlot.getTicks());
			buttonActionHolder.setHasConflict(timeSlot.getHasConflict());
			buttonActionHolder.setTimeSlot(timeSlot);
			buttonActionHolder.setAvailability(availability);
			expanderViewBuilder.addConflictButtonCosmoByDay(buttonActionHolder);
		}
		addExpanderView(expanderViewBuilder.buildCosmoByDay(availability, ReservationState.getInstance().getSearchedDay()));
	}

	/**
	 * Picks the unavailable drawable when noTime is set, otherwise the conflict or available
	 * drawable; every call in this class passes false for noTime.
	 */
	private Drawable getTimeAvailabilityBackgroundDrawable(View v, boolean hasConflict, boolean noTime) {
		Drawable d;
		if (noTime) {
			d = Utils.createDrawable(_context, R.drawable.unavailable_time_background);
		} else {
			if (hasConflict) {
				d = Utils.createDrawable(_context, R.drawable.conflict_time_background);
			} else {
				d = Utils.createDrawable(_context, R.drawable.available_time_background);
			}
		}
		return d;
	}

	/**
	 * Returns a colour resource id, not a colour; callers resolve it with getResources().getColor.
	 * Only a conflict gives the red resource.
	 */
	private int getTimeAvailabilityTextColor(boolean hasConflict, boolean noTime) {
		int colorId = 0;
		if (noTime) {
			colorId = R.color.DarkBlue3;
		} else {
			if (hasConflict) {
				colorId = R.color.ConflictRed;
			} else {
				colorId = R.color.DarkBlue3;
			}
		}
		return colorId;
	}

	/* Methods */

	public PendingConflictBundle getPendingConflictBundle() {
		return _pendingConflictBundle;
	}

	/**
	 * Replacing the bundle affects later addContentView calls, which read this outer field each
	 * time.
	 */
	public void setPendingConflictBundle(PendingConflictBundle _pendingConflictBundle) {
		this._pendingConflictBundle = _pendingConflictBundle;
	}

	/**
	 * Read when rows are built, so it must be set before addExpanderHelper runs to affect those
	 * rows.
	 */
	public void setErrorMessage(String errorMessage) {
		this._errorMessage = errorMessage;
	}

	/**
	 * Must be set before addExpanderHelper for reservation type 1; for type 0 it is overwritten
	 * there.
	 */
	public void setIsCosmo(boolean isCosmo) {
		this.mIsCosmo = isCosmo;
	}
}
