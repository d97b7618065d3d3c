/*
 * Shows a guest's personal calendar as an accordion of day headers and item rows, with coloured
 * guest swatches, optional day picking and type filters, and buttons that open booking or
 * custom-item screens. getInfoAsync sends the fetch, first asking for the current day when the
 * widget works by day and no day is set. setResponse parses the reply into mGuestCalendarHash,
 * keyed by guest id, and setCalendarView builds the rows from that cache. When the grouped reply
 * contains event items and event types are known, one filtered request per event type runs first,
 * and onCalendarEventFilterTaskComplete renders only after the last reply. filterCalendar and the
 * day picker rebuild rows from the cache without a new request, while mGettingInfo and mIsDirty
 * let a change made during a fetch discard that fetch's reply.
 */
package bralaLin.FlexPage.Widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.daldaro.service.currentinfo.DigiCurrentInfoService;
import com.daldaro.types.digiglass.common.GuestInfo;
import com.daldaro.types.digiglass.core.GetCurrentInfoRequest;
import com.daldaro.types.digiglass.core.GetCurrentInfoResponse;
import com.daldaro.types.digiglass.core.GetItineraryDaysRequest;
import com.daldaro.types.digiglass.core.GetItineraryDaysResponse;
import com.daldaro.types.digiglass.core.ItineraryDay;
import com.daldaro.types.digiglass.core.MenuItem;
import com.daldaro.types.digiglass.personalcalendar.Calendar;
import com.daldaro.types.digiglass.personalcalendar.Day;
import com.daldaro.types.digiglass.personalcalendar.GetPersonalCalendarAllGroupedRequest;
import com.daldaro.types.digiglass.personalcalendar.GetPersonalCalendarAllGroupedResponse;
import com.daldaro.types.digiglass.personalcalendar.GetPersonalCalendarGroupedResponse;
import com.daldaro.types.digiglass.personalcalendar.Guest;
import com.daldaro.types.digiglass.personalcalendar.Item;
import com.daldaro.types.digiglass.tickets.GetEventTypesResponse;
import com.taldevel.iq.R;

import bralaLin.Common.CalendarEventFilterAsync;
import bralaLin.Common.CalendarFilterItem;
import bralaLin.Common.Util;
import bralaLin.Controls.DigiButton;
import bralaLin.Controls.DigiListPickerDialog;
import bralaLin.Controls.DigiTextView;
import bralaLin.Excursions.TourDetails2;
import bralaLin.Excursions.TourList;
import bralaLin.FlexPage.FlexPage;
import bralaLin.PersonalCalendar.CalendarCustomItem;
import bralaLin.PersonalCalendar.CalendarItemDetailsFragment;
import bralaLin.PersonalCalendar.CalendarLanding;
import bralaLin.Restaurants.Reservation;
import bralaLin.Restaurants.RestaurantList;
import bralaLin.Tickets.Details;
import bralaLin.Tickets.EventList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Acts as its own accordion event listener, as the widget-fragment listener for every item details
 * fragment it creates, and as the listener for the per-event-type filter tasks.
 */
public class CalendarAccordionWidget extends AbstractFragmentAccordionWidget implements AbstractFragmentAccordionWidget.AccordionEventListener, BaseWidgetFragment.WidgetFragmentListener,CalendarEventFilterAsync.CalendarEventFilterAsyncListener
{



    public enum CalendarMode {ALL, EVENTS_FILTERED}

    /**
     * Random UUID made in initControl; it keys this widget's dirty flag in the shared map returned
     * by Settings.getCalendarState.
     */
    private String mCalendarIdentifier;
    /**
     * When true, getInfoAsync resolves a day first and each rendered day ends with a link to the
     * full calendar; when false all days are requested grouped and empty-item rows close each day.
     */
    private boolean mGetByDay = false;
    /**
     * Turns on the itinerary-days fetch, the day picker and the clickable arrow on each day
     * header.
     */
    private boolean mAllowDaySelection = false;
    private List<GuestInfo> mGuests;
    /**
     * Filled from the GetItineraryDays reply through setItineraryDays; the day picker labels are
     * built from this list.
     */
    private List<ItineraryDay> mItineraryDays;
    private DigiListPickerDialog<ItineraryDay> mListDayPickerDialog;
    private DigiListPickerDialog.ListPickerListener<ItineraryDay> mListPickerDayListener;
    private Animation mSlideDown;
    private String mParentModule;
    /**
     * Maps guest id to that guest's calendar; setResponse writes it,
     * onCalendarEventFilterTaskComplete edits stored items in place, and setCalendarView reads it.
     */
    private Map<Integer, Calendar> mGuestCalendarHash;
    /**
     * Guest whose calendar setCalendarView shows; set from the widget data value "guestid" after
     * GetCurrentInfo, or by filterCalendar.
     */
    private int mGuestId = 0;
    /**
     * 0 means every day is rendered; any other value renders only the day whose actual-date day id
     * equals it.
     */
    private int mDayId = 0;
    /**
     * Type filters last passed to filterCalendar, reused when the day picker re-filters; null lets
     * every item through.
     */
    private List<CalendarFilterItem> mTypes;
    /**
     * Cap on the number of items looked at per day in setCalendarView; null means no cap.
     */
    private Integer mMaxResultsLimit;


    /**
     * Told right before the calendar rows are built, either straight from setResponse or after the
     * last event filter reply.
     */
    public interface CalendarAccordionListener {
        public void calendarLoadingFinished();
    }


    /**
     * Counts replies from the per-event-type filter requests; reset to 0 before they are sent and
     * compared with mEventTypes.size() to tell when all have answered.
     */
    private int mCalRequestCount = 0;
    private CalendarAccordionListener mCalendarAccordionListener = null;


    public void setCalendarAccordionListener(CalendarAccordionListener listener) {
        mCalendarAccordionListener = listener;
    }

    public CalendarAccordionListener getCalendarAccordiontListener() {
        return mCalendarAccordionListener;
    }

    /**
     * True from the moment a calendar request is sent until a calendar reply is handled;
     * setIsDirty only has effect while it is set.
     */
    private boolean mGettingInfo = false;
    /**
     * When set during a fetch, the next calendar reply is thrown away: setResponse clears the
     * items and resets this flag instead of rendering.
     */
    private boolean mIsDirty = false;
    /**
     * Lets refreshCalendar refetch only once for the life of this widget, so a repeatedly missing
     * module entry cannot cause endless reloads.
     */
    private boolean mRetry= true;
    /**
     * Combined with the interporting state in Settings to decide whether each day header shows the
     * interporting message bar.
     */
    private boolean mDisplayInterportingNotification = false;


    public void setGuests(List<GuestInfo> guests)
    {
        this.mGuests = guests;
    }

    public List<GuestInfo> getGuests() {
        return this.mGuests;
    }

    /**
     * Rebuilds the day picker from the new list whenever day selection is on; setResponse calls
     * this with the GetItineraryDays result.
     */
    public void setItineraryDays(List<ItineraryDay> itineraryDays) {
        this.mItineraryDays = itineraryDays;
        if (mAllowDaySelection) {
            initializeDayPicker();
        }

    }

    /**
     * Event types used to tag event items with a subtype; when null or empty no filter requests
     * are made and the calendar renders right after the grouped reply.
     */
    private List<GetEventTypesResponse.EventType> mEventTypes = new ArrayList<GetEventTypesResponse.EventType>();

    public  void setEventTypes(List<GetEventTypesResponse.EventType> eventTypes) {
        this.mEventTypes = eventTypes;
    }

    public List<ItineraryDay> getItineraryDays() {
        return this.mItineraryDays;
    }

    public String getCalendarIdentifier() {
        return this.mCalendarIdentifier;
    }

    /**
     * Builds the widget through the base class first, then calls Util.resetGuestColors and
     * initControl.
     */
    public CalendarAccordionWidget(Context context, ScrollView scroller, View parentView, boolean getByDay, boolean allowDaySelection, String parentModule) {
        super(context, scroller, parentView);

        Util.resetGuestColors();
        initControl(context, getByDay, allowDaySelection, parentModule);
    }

    /**
     * Registers this widget as the accordion event listener, so onExpand and onCollapse receive
     * each expander's view.
     */
    private void initControl(Context context, boolean getByDay, boolean allowDaySelection, String parentModule) {
        super.setAccordionEventListener(this);

        // A fresh identifier per instance keeps two calendar widgets from sharing one entry in the
        // calendar-state map.
        mCalendarIdentifier = UUID.randomUUID().toString();
        mGuestCalendarHash = new HashMap<Integer, Calendar>();

        mGetByDay = getByDay;

        mAllowDaySelection = allowDaySelection;
        mParentModule = parentModule;

        // Loaded once here and reused whenever setResponse or setCalendarView makes the widget
        // visible.
        mSlideDown = AnimationUtils.loadAnimation(context, R.anim.slide_down_from_top);

        // The itinerary-days reply arrives in setResponse, which passes it to setItineraryDays;
        // until then mListDayPickerDialog stays null and header taps do nothing.
        if (mAllowDaySelection)
        {
            getItineraryDaysService();
        }
    }




    /**
     * Builds one picker entry per itinerary day, keyed by day id, with the day object as payload,
     * and wires selection back into filterCalendar.
     */
    private void initializeDayPicker()
    {
        // Create a ListPickerDialog
        mListDayPickerDialog = new DigiListPickerDialog<ItineraryDay>(this.getContext());

        List<DigiListPickerDialog<ItineraryDay>.ListPickerItem> listPickerItems = new ArrayList<DigiListPickerDialog<ItineraryDay>.ListPickerItem>();
        DigiListPickerDialog<ItineraryDay>.ListPickerItem pickerItem;
        String s;
        // A day with a date gets a label like "<short date> / SEA DAY"; a day without one gets
        // only its upper-cased name, and a missing name yields an empty string.
        for (ItineraryDay day : mItineraryDays) {
            s = "";
            if (day.getDayDate() != null) {
                s = Util.retrieveDayDateShort(day.getDayDateTicks()) + " / " + ((day.getName() != null) ? day.getName().toUpperCase() : "");
            } else {
                s = (day.getName() != null) ? day.getName().toUpperCase() : "";
            }

            pickerItem = mListDayPickerDialog.createListPickerItem(s, day.getId(), day);
            listPickerItems.add(pickerItem);
        }

        // Picking a day stores its id and rebuilds the rows from the cached calendars, keeping the
        // current guest and type filters; no request is sent.
        mListPickerDayListener = new DigiListPickerDialog.ListPickerListener<ItineraryDay>() {
            @Override
            public void onSelectItemPicker(ItineraryDay object) {
                mDayId = object.getId();
                filterCalendar(mGuestId, mDayId, mTypes);
            }
        };

        mListDayPickerDialog.initialize(mListPickerDayListener, listPickerItems, getContext().getString(R.string.Calendar_Calendar_DayFilterDialogTitle));
        mListDayPickerDialog.initializeAdapter();
    }

    /**
     * Adds the header row for one Day: day number, name and date, plus the optional interporting
     * bar and the day-picker arrow. Any exception, including a wrong object type, is reported
     * through onError.
     */
    public void addAccordianViewHeaderItem(Object obj_item) {

        try {
            Day item = (Day) obj_item;
            LinearLayout accordian_expander_layout = (LinearLayout) this.mInflater.inflate(R.layout.widget_accordion_calendar_header, null);


            // The bar appears only when Settings reports interporting and
            // mDisplayInterportingNotification is on; the guest header inside it is hidden and
            // only the message text is shown.
            if(Settings.getInstance().getIsInterporting() && mDisplayInterportingNotification  ){
                LinearLayout interporting_guest_notification_bar = (LinearLayout) accordian_expander_layout.findViewById(R.id.interporting_guest_notification_bar);
                interporting_guest_notification_bar.setVisibility(View.VISIBLE);

                DigiTextView interporting_guest_header = (DigiTextView) accordian_expander_layout.findViewById(R.id.interporting_guest_header);
                interporting_guest_header.setVisibility(View.GONE);

                DigiTextView interporting_guest_message = (DigiTextView) accordian_expander_layout.findViewById(R.id.interporting_guest_message);
                interporting_guest_message.setText(Settings.getInstance().getPersonalCalendarInterporting());
                interporting_guest_message.setVisibility(View.VISIBLE);

            }

            DigiTextView txtDayNumber = (DigiTextView) accordian_expander_layout.findViewById(R.id.txtDayNumber);
            txtDayNumber.setText(Util.retrieveDayDateOnly(item));

            DigiTextView txtDayName = (DigiTextView) accordian_expander_layout.findViewById(R.id.txtDayName);
            txtDayName.setText(item.getName());

            DigiTextView txtDayDate = (DigiTextView) accordian_expander_layout.findViewById(R.id.txtDayDate);
            txtDayDate.setText(item.getActualDate().getDate());

            // Only with day selection on does the header show an arrow and react to taps.
            if (mAllowDaySelection)
            {
                ImageView imageArrow = (ImageView)accordian_expander_layout.findViewById(R.id.imageArrow);
                imageArrow.setVisibility(View.VISIBLE);

                accordian_expander_layout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // The dialog is built only once itinerary days have arrived, so a tap
                        // before then is ignored.
                        if (mListDayPickerDialog != null)
                        {
                            mListDayPickerDialog.show();
                            mListDayPickerDialog.startUpAnimation();
                        }
                    }
                });

            }

            addHeaderView(accordian_expander_layout);

        }
        catch (Exception ex) {
            mWidgetFragmentListener.onError(null, ex);
        }

    }

    @SuppressLint("InflateParams")
    @Override
    public View addAccordianViewItem(Object obj_item, Fragment frag) {
        LinearLayout accordian_expander_layout = null, CalendarLegendLayout;
        View mCalendarLegendGuestColorId;

        try {
            Item item = (Item) obj_item;

            // The fragment is stored under the same NextItemId value that becomes the row's view
            // id, which links the row to its details fragment.
            mFragHash.put(String.valueOf(AbstractFragmentAccordionWidget.NextItemId), (Fragment) frag);

            accordian_expander_layout = (LinearLayout) this.mInflater.inflate(R.layout.widget_accordion_calendar_expander, null);
            // The tag starts as Boolean false; in non-expandable mode addIntentForCalendarItem
            // replaces it with an Intent or null, which onClick then reads.
            accordian_expander_layout.setTag(new Boolean(false));
            accordian_expander_layout.setOnClickListener(this);
            accordian_expander_layout.setId(AbstractFragmentAccordionWidget.NextItemId);

            DigiTextView txtStartTime = (DigiTextView) accordian_expander_layout.findViewById(R.id.Widget_CalendarAccordion_txtStartTime);
            txtStartTime.setText(item.getStartDateTime().getTime());

            DigiTextView txtTimeSeparator = (DigiTextView) accordian_expander_layout.findViewById(R.id.Widget_CalendarAccordion_txtTimeSeparator);
            txtTimeSeparator.setText("-");

            DigiTextView txtEndTime = (DigiTextView) accordian_expander_layout.findViewById(R.id.Widget_CalendarAccordion_txtEndTime);
            txtEndTime.setText(item.getEndDateTime().getTime());

            DigiTextView txtTitle = (DigiTextView) accordian_expander_layout.findViewById(R.id.Widget_CalendarAccordion_txtTitle);
            txtTitle.setText(item.getEventShortDescription());

            List<Guest> guests_array = null;
            int len = 0, color = -1, dpColorSize, dpMarginColor, dpMargin;
            LinearLayout layoutContainer;



            // Legend swatches are drawn only when the item carries its own guest list.
            if (item.getItemDetails() != null && item.getItemDetails().getGuests() != null) {
                guests_array = item.getItemDetails().getGuests();
                len = guests_array.size();

                if (len > 0) {


                    // Converts the swatch sizes from dp to pixels for the screen density; on a
                    // density of 2.0, the 14, 1, 6 and 12 dp values become 28, 2, 12 and 24 px.
                    DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
                    dpColorSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, displaymetrics);
                    dpMarginColor = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, displaymetrics);
                    dpMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, displaymetrics);
                    int dpColor = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, displaymetrics);

                    for (int i = 0; i < len; i++) {
                        final Guest guest = guests_array.get(i);

                        color = -1;

                        // When the widget has a guest list, a guest gets a colour only if its id
                        // is in that list; otherwise the item's own guest list is searched, which
                        // always contains it.
                        if (this.getGuests() != null) {

                            Integer currentGuestID = guest.getGuestId();
                            for (final GuestInfo g: this.getGuests()){
                                if (  g.getId().equals(currentGuestID)){
                                    color = Util.getGuestLegendColor( g.getId());
                                    break;
                                }
                            }

                        } else if (item.getItemDetails().getGuests() != null) {


                            // Ids are compared with equals because they are Integer objects; ==
                            // would compare references for values outside the small cached range.
                            Integer currentGuestID = guest.getGuestId();

                            for (final Guest gst: item.getItemDetails().getGuests()){
                                if (  gst.getGuestId().equals(currentGuestID)){
                                    color = Util.getGuestLegendColor( gst.getGuestId());
                                    break;
                                }
                            }
                        }
                        // -1 is the no-match value, so guests not found in the widget's list get
                        // no swatch.
                        if (color != -1) {

                            // The first nine guests go to the first legend row, the rest to the second
                            if (i <= 8) {
                                CalendarLegendLayout = (LinearLayout) accordian_expander_layout.findViewById(R.id.Widget_CalendarAccordion_GuestLegend1);
                            } else {
                                CalendarLegendLayout = (LinearLayout) accordian_expander_layout.findViewById(R.id.Widget_CalendarAccordion_GuestLegend2);
                            }

                            // Each swatch is a 14 dp grey square holding a 12 dp colour square
                            // offset 1 dp from its top and left, with 6 dp between swatches.
                            layoutContainer = new LinearLayout(this.mContext);
                            LinearLayout.LayoutParams layoutparamfContainer = new LinearLayout.LayoutParams(dpColorSize, dpColorSize);
                            layoutparamfContainer.rightMargin = dpMargin;
                            layoutContainer.setLayoutParams(layoutparamfContainer);
                            layoutContainer.setBackgroundResource(R.color.MidLightGrey);


                            mCalendarLegendGuestColorId = new View(this.mContext);

                            LinearLayout.LayoutParams layoutparamf = new LinearLayout.LayoutParams(dpColor, dpColor);
                            layoutparamf.leftMargin = dpMarginColor;
                            layoutparamf.topMargin = dpMarginColor;
                            mCalendarLegendGuestColorId.setLayoutParams(layoutparamf);

                            mCalendarLegendGuestColorId.setBackgroundResource(color);
                            layoutContainer.addView(mCalendarLegendGuestColorId);

                            CalendarLegendLayout.addView(layoutContainer);
                        }
                    }
                }
            }

            // Expandable rows open their details fragment in place; only non-expandable rows get
            // an intent, and only when the item has details to read the type from.
            if (item.getItemDetails() != null) {
                if (!this.getIsExpandable()) {
                    this.addIntentForCalendarItem(item, accordian_expander_layout);
                }
            }


            // Every row starts with the normal arrow image, whichever mode the widget is in.
            ImageView expanderImage = (ImageView) accordian_expander_layout.findViewById(R.id.imageExpander);
            expanderImage.setBackgroundResource(R.drawable.button_arrow_normal);

            this.addExpanderView(accordian_expander_layout);


        } catch (Exception ex) {
            mWidgetFragmentListener.onError(null, ex);
        }

        return accordian_expander_layout;
    }

    /**
     * Stores in the view's tag the intent that onClick will navigate to, chosen by the item type:
     * 1 opens TourDetails2, 2 opens Tickets Details and 3 opens Restaurants Details, each carrying
     * the item's PMS key.
     */
    public void addIntentForCalendarItem(Item item, LinearLayout view) {
        try {
            Intent intent = new Intent();

            // The PMS key is added before the switch, so every destination receives it as a
            // string.
            intent.putExtra("pmskey", String.valueOf(item.getItemDetails().getItemPMSKey()));

            switch (item.getItemDetails().getItemType()) {
                case 0:
                    // Type 0 gets a null tag, so tapping that row does nothing.
                    view.setTag(null);
                    break;
                case 1:
                    intent.setClass(this.mContext, TourDetails2.class);
                    intent.putExtra("module_code", "Excursions");
                    intent.putExtra("module_name", this.mContext.getString(R.string.Calendar_ModuleName));
                    view.setTag(intent);
                    break;
                case 2:
                    intent.setClass(this.mContext, Details.class);
                    intent.putExtra("module_code", "Tickets");
                    intent.putExtra("module_name", this.mContext.getString(R.string.Calendar_ModuleName));
                    view.setTag(intent);
                    break;
                case 3:
                    intent.setClass(this.mContext, bralaLin.Restaurants.Details.class);
                    intent.putExtra("module_code", "Restaurants");
                    intent.putExtra("module_name", this.mContext.getString(R.string.Calendar_ModuleName));
                    view.setTag(intent);
                    break;
                // Other types leave the tag as set by addAccordianViewItem.
                default:
                    break;
            }

        } catch (Exception ex) {

            mWidgetFragmentListener.onError(null, ex);
        }
    }

    /**
     * Ignored unless a fetch is in flight; while mGettingInfo is true the flag is kept here and
     * copied into the shared calendar-state map under this widget's identifier.
     */
    public void setIsDirty(boolean isDirty) {
        if (mGettingInfo) {
            this.mIsDirty = isDirty;

            HashMap<String, Boolean> calendarState = Settings.getInstance().getCalendarState();
            calendarState.put(this.mCalendarIdentifier, this.mIsDirty);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;

        try {
            if (!this.getIsExpandable()) {

                if (v.getTag() != null) {

                    intent = (Intent) v.getTag();
                    Navigator.getInstance().navigate(intent);
                }
            } else {
                super.onClick(v);
            }
        } catch (Exception ex) {
            mWidgetFragmentListener.onError(null, ex);
        }
    }

    /**
     * Adds the row shown under a day: an optional empty-schedule message and an optional button
     * whose target depends on the widget's "calendartype" data. Returns false, without adding the
     * row, when a needed module entry is missing and a reload was started instead.
     */
    public boolean addAccordianViewEmptyItem(boolean hideText, boolean hideButton, Day day) {
        try {
            Intent intent;
            LinearLayout accordian_emptyitem_layout = (LinearLayout) this.mInflater.inflate(R.layout.widget_accordion_calendar_emptyitem, null);

            DigiTextView emptyScheduleText = (DigiTextView) accordian_emptyitem_layout.findViewById(R.id.Calendar_Calendar_EmptySchedule);
            if (hideText) {
                emptyScheduleText.setVisibility(View.GONE);
            } else {
                // Today's day id gets the plain empty message and any other day gets the future
                // wording; for example, if sCurrentItineraryDayId is 4, day 4 reads as today and
                // day 6 as a future day.
                emptyScheduleText.setText(day.getActualDate().getDayId().equals(DigiCurrentInfoService.sCurrentItineraryDayId) ?
                        mContext.getString(R.string.Calendar_Calendar_EmptySchedule) :
                        mContext.getString(R.string.Calendar_Calendar_EmptyScheduleFuture));
            }

            DigiButton addItemButton = (DigiButton) accordian_emptyitem_layout.findViewById(R.id.Calendar_Calendar_AddItemButton);
            if (hideButton) {
                addItemButton.setVisibility(View.GONE);
            } else {
                // Default target is the PersonalCalendar module screen; with calendartype "none"
                // it stays so and the button keeps its layout text.
                intent = new Intent(this.mContext, Util.getClassByModuleCode("PersonalCalendar"));

                if (this.mWidget.getDataInfo().get("calendartype") != null) {
                    String calendartype = ((String) this.mWidget.getDataInfo().get("calendartype")).toLowerCase();
                    if (!calendartype.equals("none")) {
                        if (calendartype.equals("shoreexcursion")) {
                            addItemButton.setText(this.mContext.getString(R.string.Calendar_Calendar_FindExcursion));
                            intent = new Intent(this.mContext, FlexPage.class);

                            intent.setClass(this.mContext, TourList.class);
                            intent.putExtra("module_code", "Excursions");

                            // The module list may not hold Excursions yet; the calendar is then
                            // reloaded once through refreshCalendar and this row is skipped.
                            MenuItem module = (MenuItem) Settings.getInstance().getModuleList().get("Excursions");
                            if(module == null){
                                this.refreshCalendar();
                                return false;
                            }
                            intent.putExtra("module_name", module.getName());
                            intent.putExtra("ModuleNameOverride", module.getName());

                        }

                        if (calendartype.equals("restaurant")) {
                            addItemButton.setText(this.mContext.getString(R.string.Calendar_Calendar_FindRestaurant));
                            intent = new Intent(this.mContext, FlexPage.class);

                            // "1.1.0" is kept when the package cannot be found; the value read
                            // from the DiningVersion meta-data replaces it otherwise.
                            String diningVersion = "1.1.0";
                            try {
                                ApplicationInfo ai = this.mContext.getPackageManager().getApplicationInfo(this.mContext.getPackageName(), PackageManager.GET_META_DATA);
                                diningVersion = (String) ai.metaData.get("DiningVersion");
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }

                            // Dining version 1.1.0 while not interporting goes to Reservation; any
                            // other version, or interporting, goes to RestaurantList.
                            if (diningVersion.equalsIgnoreCase("1.1.0") && !Settings.getInstance().getIsInterporting()) {
                                intent.setClass(this.mContext, Reservation.class);
                            }else {
                                intent.setClass(this.mContext, RestaurantList.class);
                            }

                            intent.putExtra("module_code", "Restaurants");

                            MenuItem module = (MenuItem) Settings.getInstance().getModuleList().get("Restaurants");
                            if(module == null){
                                this.refreshCalendar();
                                return false;
                            }
                            intent.putExtra("module_name", module.getName());
                            intent.putExtra("ModuleNameOverride", module.getName());
                            // The day id lets the restaurant screen open on the day this empty row
                            // belongs to.
                            intent.putExtra("dayId", day.getActualDate().getDayId());

                        }
                        if (calendartype.equals("event")) {
                            intent = new Intent(this.mContext, FlexPage.class);
                            intent.setClass(this.mContext, EventList.class);
                            MenuItem moduleTickets0 = (MenuItem) Settings.getInstance().getModuleList().get("Tickets");
                            MenuItem moduleTickets1 = (MenuItem) Settings.getInstance().getModuleList().get("Tickets#1");

                            // Both ticket modules must be present because the subtype is matched
                            // against the second one; if either is missing the calendar is
                            // reloaded once and the row skipped.
                            if(moduleTickets0 == null || moduleTickets1 == null){
                                this.refreshCalendar();
                                return false;
                            }

                            String calendarsubtype = ((String) this.mWidget.getDataInfo().get("calendarsubtype")).toLowerCase();
                            MenuItem module = moduleTickets0;

                            // A subtype equal to the Tickets#1 module's "eventtype" data selects
                            // onboard activities in that module; any other subtype selects shows
                            // and entertainment in Tickets and swaps the empty message.
                            if (((String) moduleTickets1.getModuleData().get("eventtype")).equals(calendarsubtype)) {
                                addItemButton.setText(this.mContext.getString(R.string.Calendar_Calendar_FindOnboardActivities));
                                module = moduleTickets1;
                                intent.putExtra("module_code", "Tickets#1");
                            } else {
                                ((TextView) accordian_emptyitem_layout.findViewById(R.id.Calendar_Calendar_EmptySchedule)).setText(R.string.Calendar_Calendar_EmptyScheduleEntertainment);
                                addItemButton.setText(this.mContext.getString(R.string.Calendar_Calendar_FindShowsEntertainment));
                                intent.putExtra("module_code", "Tickets");
                            }

                            // The subtype is passed on in both cases, so the event list opens
                            // already filtered.
                            intent.putExtra("eventtype", calendarsubtype);
                            intent.putExtra("module_name", module.getName());
                            intent.putExtra("ModuleNameOverride", module.getName());
                        }
                    }
                } else {
                    // Without a calendar type the button opens a custom-item screen for this day.
                    addItemButton.setText(this.mContext.getString(R.string.Calendar_Calendar_AddActivity));
                    // The whole Day is sent as JSON so the custom item screen knows which day it
                    // is adding to.
                    String jsonDay = GSON.getInstance().toJson(day, Day.class);
                    intent.putExtra("day", jsonDay);
                    intent.setClass(this.mContext, CalendarCustomItem.class);
                    intent.putExtra("module_code", "PersonalCalendar");
                    intent.putExtra("module_name", this.mContext.getString(R.string.Calendar_ModuleName));
                }

                // The intent rides in the button's tag, and the click listener reads it back and
                // hands it to Navigator.
                addItemButton.setTag(intent);
                String calendartype = (String) this.mWidget.getDataInfo().get("calendartype");
                if (calendartype != null && calendartype.equalsIgnoreCase("restaurant")) {
                    addItemButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = null;

                            if (v.getTag() != null) {
                                intent = (Intent) v.getTag();
                                Navigator.getInstance().navigate(intent);
                            }
                        }
                    });
                } else {
                    addItemButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = null;

                            if (v.getTag() != null) {
                                intent = (Intent) v.getTag();
                                Navigator.getInstance().navigate(intent);
                            }
                        }
                    });
                }
            }
            // Reached only when no return false came first, so a skipped row is never added.
            this.addExpanderView(accordian_emptyitem_layout);

        } catch (Exception ex) {
            mWidgetFragmentListener.onError(null, ex);
            ex.printStackTrace();
        }

        // True also after an exception, which has already been reported; only the missing-module
        // paths return false.
        return true;
    }

    /**
     * Adds the closing row that opens CalendarLanding, the full personal calendar, labelled with
     * the calendar module name.
     */
    public void addAccordianViewFullCalendar() {
        try {
            LinearLayout accordian_viewfullcalendar_layout = (LinearLayout) this.mInflater.inflate(R.layout.widget_accordion_calendar_viewfullcalendar, null);

            accordian_viewfullcalendar_layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();


                    intent.putExtra("module_code", "PersonalCalendar");
                    intent.putExtra("ModuleNameOverride", CalendarAccordionWidget.this.mContext.getString(R.string.Calendar_ModuleName));
                    intent.putExtra("module_name", CalendarAccordionWidget.this.mContext.getString(R.string.Calendar_ModuleName));
                    intent.setClass(CalendarAccordionWidget.this.mContext, CalendarLanding.class);

                    Navigator.getInstance().navigate(intent);
                }
            });

            this.addExpanderView(accordian_viewfullcalendar_layout);

        }
        catch (Exception ex) {
            mWidgetFragmentListener.onError(null, ex);
        }
    }

    @SuppressLint("UseValueOf")
    public void setCalendarView(Integer currentGuestId, Integer currentDayId, List<CalendarFilterItem> currentTypes) {
        LinearLayout ll = null;

        try {
            Calendar calendar =  mGuestCalendarHash.get(currentGuestId);
            List<Day> days = calendar.getDays();
            if (days != null && !days.isEmpty()) {

                // The widget is shown only when the guest has at least one day; with no days
                // nothing is added and visibility is left as it was.
                this.setVisibility(View.VISIBLE);
                this.setAnimation(mSlideDown);

                for (Day day : days) {
                    // A day id of 0 lets every day through; otherwise, for example, a day id of 3
                    // renders only the day whose actual date has day id 3.
                    if (currentDayId == 0 || day.getActualDate().getDayId().equals(currentDayId)) {
                        this.addAccordianViewHeaderItem(day);

                        if (day.getItems() != null && !day.getItems().isEmpty()) {
                            if (day.getItems().size() > 0) {
                                boolean showItem = false;
                                int len = day.getItems().size();
                                Item calendarItem;

                                // The cap cuts the loop, not the shown count: with 7 items and a
                                // limit of 5 only items 0 to 4 are checked, even if some of them
                                // are filtered out.
                                if(this.mMaxResultsLimit != null && mMaxResultsLimit < len)
                                {
                                    len = mMaxResultsLimit;
                                }

                                boolean itemShown = false;
                                for (int i = 0; i < len; i++) {
                                    calendarItem = day.getItems().get(i);

                                    // Check Filters
                                    showItem = false;
                                    // Items without details always show, and so does everything
                                    // when there are no filters; otherwise a filter with type id 0
                                    // shows any item, and any other filter needs both type and
                                    // subtype to match. With filters {type 2, subtype 5} an item
                                    // of type 2 subtype 5 shows, while type 2 subtype 1 does not.
                                    if (calendarItem.getItemDetails() != null) {
                                        if (currentTypes != null) {
                                            for (CalendarFilterItem item : currentTypes) {
                                                if(item.getItemTypeId() == 0){
                                                    showItem = true;
                                                }
                                                else if (calendarItem.getItemDetails().getItemType() == item.getItemTypeId()) {
                                                    if (calendarItem.getItemDetails().getItemSubType() == item.getItemSubTypeId()) {
                                                        showItem = true;
                                                    }
                                                }
                                            }
                                        } else {
                                            showItem = true;
                                        }
                                    } else {
                                        showItem = true;
                                    }

                                    if (showItem) {
                                        itemShown = true;
                                        CalendarItemDetailsFragment detailsFragment;

                                        // Each shown item gets its own details fragment built from
                                        // the item as JSON plus the parent module; the fragment
                                        // reports errors back through onError here.
                                        String itemString = GSON.getInstance().toJson(calendarItem, Item.class);

                                        detailsFragment = CalendarItemDetailsFragment.newInstance(itemString, mParentModule);
                                        detailsFragment.setWidgetFragmentListener(this);

                                        ll = (LinearLayout) this.addAccordianViewItem(calendarItem, detailsFragment);

                                        if (ll != null) {
                                            // The fragment's day name reads as the localized day
                                            // label with the day number, then " / " and the day
                                            // name.
                                            detailsFragment.setDayName(Util.getDayLabelLocalized(mContext.getString(R.string.Calendar_CustomActivity_HeaderDayLabel), day.getActualDate().getDayNumber(), mContext) + " / " + day.getName());

                                            // Separators are hidden by loop position, not by shown
                                            // position: with len 5, item 0 loses its top line and
                                            // item 4 its bottom line, even if either was filtered
                                            // out.
                                            if (i == 0) {
                                                View separator = (View) ll.findViewById(R.id.Widget_CalendarAccordion_TopSeparator);
                                                separator.setVisibility(View.GONE);
                                            }

                                            if (i == len - 1) {
                                                View separator = (View) ll.findViewById(R.id.Widget_CalendarAccordion_BottomSeparator);
                                                separator.setVisibility(View.GONE);
                                            }
                                        }
                                    }
                                }

                                // By-day widgets end with the full-calendar link; otherwise an
                                // empty-item row follows, with its message hidden when at least
                                // one item was shown and visible when none were.
                                if (mGetByDay) {
                                    this.addAccordianViewFullCalendar();
                                } else if (itemShown) {

                                    this.addAccordianViewEmptyItem(true, false,  day);
                                } else {
                                    this.addAccordianViewEmptyItem(false, false, day);
                                }

                            }
                        } else {
                            // A day with no items: by-day widgets hide the add button when
                            // calendartype is "none", and add the full-calendar link only when the
                            // empty row was actually added.
                            if (mGetByDay) {
                                boolean success;
                                if (this.mWidget.getDataInfo().get("calendartype") != null) {
                                    String calendartype = ((String) this.mWidget.getDataInfo().get("calendartype")).toLowerCase();
                                    if (calendartype.equals("none")) {
                                        success = this.addAccordianViewEmptyItem(false, true, day);
                                    } else {
                                        success = this.addAccordianViewEmptyItem(false, false, day);
                                    }
                                } else {
                                    success = this.addAccordianViewEmptyItem(false, false, day);
                                }

                                if (success) {
                                    this.addAccordianViewFullCalendar();
                                }
                            } else {
                                this.addAccordianViewEmptyItem(false, false, day);
                            }
                        }
                    }
                }
            }
        }
        catch(Exception ex)
        {
            mWidgetFragmentListener.onError(null, ex);
        }
    }

    /**
     * Shorthand that uses CalendarMode.ALL.
     */
    public void filterCalendar(int guestId, int dayId, List<CalendarFilterItem> types) {
        filterCalendar(guestId, dayId, types, CalendarMode.ALL);
    }

    /**
     * Clears the rows, stores the guest, day and filters as the current selection, and rebuilds
     * from the cached calendars without any request.
     */
    public void filterCalendar(int guestId, int dayId, List<CalendarFilterItem> types, CalendarMode calMode) {
        this.clearAllItems();
        this.mTypes = types;
        mGuestId = guestId;

        mDayId = dayId;
        this.setCalendarView(mGuestId, mDayId, this.mTypes);
    }

    /**
     * Reload used when a module entry is missing; mRetry is cleared after the first call, so later
     * calls do nothing.
     */
    private void refreshCalendar(){
        if(mRetry){
            this.clearAllItems();
            this.getInfoAsync();
            mRetry = false;
        }
    }

    @Override
    public void clearAllItems(){
        super.clearAllItems();
    }

    /**
     * Applies from the next setCalendarView call; null removes the cap.
     */
    public void setMaxResults(Integer maxResults)
    {
        mMaxResultsLimit = maxResults;
    }

    /**
     * Starts loading: a by-day widget without a day first asks for current info, a by-day widget
     * with a day asks for its calendar directly, and any other widget asks for all days grouped,
     * narrowed by the widget's type and subtype data.
     */
    @Override
    public void getInfoAsync() {
        try {

            this.clearAllItems();
            if (mGetByDay) {
                // mDayId is 0 until a day is known, for example before the day picker or
                // GetCurrentInfo has set it.
                if (this.mDayId == 0) {
                    GetCurrentInfoRequest getCurrentInfoRequest = new GetCurrentInfoRequest();
                    getCurrentInfoRequest.setRequestHeader(Utils.buildBralaLinRequestHeader());

                    this.getItemsInfoAsync(GSON.getInstance().toJson(getCurrentInfoRequest, GetCurrentInfoRequest.class));

                } else {
                    getPersonalCalendarGrouped();
                }
            } else {
                GetPersonalCalendarAllGroupedRequest getPersonalCalendarAllGroupedRequest = new GetPersonalCalendarAllGroupedRequest();
                getPersonalCalendarAllGroupedRequest.setRequestHeader(Utils.buildBralaLinRequestHeader());

                if (this.mWidget.getDataInfo().get("calendartype") != null) {
                    if (!((String) this.mWidget.getDataInfo().get("calendartype")).toLowerCase().equals("none")) {

                        // The calendartype value is upper-cased and must name a CalendarItemType
                        // constant, such as "event" for EVENT; an unknown name throws and is
                        // reported through onError.
                        CalendarItemDetailsFragment.CalendarItemType type = CalendarItemDetailsFragment.CalendarItemType.valueOf(((String) this.mWidget.getDataInfo().get("calendartype")).toUpperCase());
                        getPersonalCalendarAllGroupedRequest.setItemType(type.getItemId());
                    }
                    if (this.mWidget.getDataInfo().get("calendarsubtype") != null) {
                        // The subtype is sent only when a calendartype entry exists, and must
                        // parse as an integer.
                        getPersonalCalendarAllGroupedRequest.setItemSubType(Integer.parseInt((String) this.mWidget.getDataInfo().get("calendarsubtype")));
                    }
                }

                this.getItemsInfoAsync(GSON.getInstance().toJson(getPersonalCalendarAllGroupedRequest, GetPersonalCalendarAllGroupedRequest.class));
                // Set after the request is sent, so setIsDirty can mark this fetch; the
                // GetCurrentInfo step never sets it.
                mGettingInfo = true;
            }
        }
        catch (Exception ex) {
            mWidgetFragmentListener.onError(null, ex);
        }

    }




    /**
     * No work here; filtering runs through filterCalendar on cached data instead.
     */
    @Override
    protected void getFilterInfoAsync() {
    }


    /**
     * Sends the grouped calendar request with the widget's type and subtype data, the same way
     * getInfoAsync does for non-by-day widgets, and marks the fetch as in flight.
     */
    private void getPersonalCalendarGrouped() {
        try {
            GetPersonalCalendarAllGroupedRequest getPersonalCalendarAllGroupedRequest = new GetPersonalCalendarAllGroupedRequest();
            getPersonalCalendarAllGroupedRequest.setRequestHeader(Utils.buildBralaLinRequestHeader());
            if (this.mWidget.getDataInfo().get("calendartype") != null) {
                if (!((String) this.mWidget.getDataInfo().get("calendartype")).toLowerCase().equals("none")) {
                    CalendarItemDetailsFragment.CalendarItemType type = CalendarItemDetailsFragment.CalendarItemType.valueOf(((String) this.mWidget.getDataInfo().get("calendartype")).toUpperCase());
                    getPersonalCalendarAllGroupedRequest.setItemType(type.getItemId());
                }
                if (this.mWidget.getDataInfo().get("calendarsubtype") != null) {
                    getPersonalCalendarAllGroupedRequest.setItemSubType(Integer.parseInt((String) this.mWidget.getDataInfo().get("calendarsubtype")));
                }
            }

            this.getItemsInfoAsync(GSON.getInstance().toJson(getPersonalCalendarAllGroupedRequest, GetPersonalCalendarAllGroupedRequest.class));
            mGettingInfo = true;
        }
        catch(Exception ex) {
            mWidgetFragmentListener.onError(null, ex);
        }
    }

    /**
     * Asks CoreService for the itinerary days through a WebServiceAsync bound to this widget; the
     * reply is handled in setResponse under the GetItineraryDays method.
     */
    private void getItineraryDaysService()
    {
        try {
            GetItineraryDaysRequest getItineraryDaysRequest = new GetItineraryDaysRequest();

            WebServiceAsync webservice = new WebServiceAsync(this);

            WebServiceRequest webServiceRequest = new WebServiceRequest(Settings.getInstance().getServiceAddress(), "CoreService", "GetItineraryDays", GSON.getInstance().toJson(getItineraryDaysRequest, GetItineraryDaysRequest.class));
            webservice.execute(webServiceRequest);
        }
        catch (Exception ex) {
            mWidgetFragmentListener.onError(null, ex);
        }
    }

    /**
     * Requests the grouped calendar limited to event items of one subtype; the task is created
     * with this listener and the event type id, and its completion lands in
     * onCalendarEventFilterTaskComplete. A failure here is only printed.
     */
    public void getCalenderEventsFiltered(int eventType){
        try {
            GetPersonalCalendarAllGroupedRequest request = new GetPersonalCalendarAllGroupedRequest();
            request.setRequestHeader(Utils.buildBralaLinRequestHeader());

            request.setItemSubType(eventType);
            request.setItemType(CalendarItemDetailsFragment.CalendarItemType.EVENT.getItemId());

            CalendarEventFilterAsync webServiceAsync = new CalendarEventFilterAsync(this,eventType);

            WebServiceRequest webServiceRequest = new WebServiceRequest(Settings.getInstance().getServiceAddress(), "PersonalCalendarService", "GetPersonalCalendarAllGrouped", GSON.getInstance().toJson(request, GetPersonalCalendarAllGroupedRequest.class));
            webServiceAsync.execute(webServiceRequest);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected synchronized void setResponse(WebServiceResponse result) {

        // The title stays hidden unless a calendar reply is rendered below.
        this.setTitleVisible(false);
        boolean calExists = false;
        boolean eventTypesExist = false;

        try {
            if(result != null && result.isSuccess){

                if (result.method.equals("GetCurrentInfo")) {
                    GetCurrentInfoResponse getCurrentInfoResponse = GSON.getInstance().fromJson(result.response, GetCurrentInfoResponse.class);
                    if (getCurrentInfoResponse.getResponseHeader().IsSuccess) {
                        // The guest comes from the widget's "guestid" data, which must parse as an
                        // integer; otherwise the catch below hides the widget.
                        mGuestId = Integer.parseInt((String) mWidget.getDataInfo().get("guestid"));
                        mDayId = getCurrentInfoResponse.getCurrentInfo().getCurrentDayId();
                        // The endpoint and service class are switched before
                        // getPersonalCalendarGrouped sends its request through getItemsInfoAsync.
                        this.setEndPoint("GetPersonalCalendarAllGrouped");
                        this.setServiceClass("PersonalCalendarService");
                        getPersonalCalendarGrouped();
                    }else{
                        mWidgetFragmentListener.onError(getCurrentInfoResponse.getResponseHeader().getErrorDescription(getContext().getString(R.string.Common_ErrorFriendlyMessage)), null);
                    }

                } else if (result.method.equals("GetItineraryDays")) {
                    GetItineraryDaysResponse getItineraryDaysResponse = GSON.getInstance().fromJson(result.response, GetItineraryDaysResponse.class);
                    if (getItineraryDaysResponse.getResponseHeader().IsSuccess) {
                        this.setItineraryDays(getItineraryDaysResponse.GetItineraryDays());
                    }else{
                        mWidgetFragmentListener.onError(getItineraryDaysResponse.getResponseHeader().getErrorDescription(getContext().getString(R.string.Common_ErrorFriendlyMessage)), null);
                    }
                } else if (!mIsDirty) {
                    // Reached only for calendar replies that were not marked dirty.
                    this.setTitleVisible(true);
                    this.setVisibility(View.VISIBLE);
                    this.setAnimation(mSlideDown);

                    // The fetch is over, so later setIsDirty calls no longer take effect until the
                    // next request.
                    mGettingInfo = false;

                    if (result.method.equals("GetPersonalCalendarGrouped")) {
                        HashMap<String, Boolean> calendarState = Settings.getInstance().getCalendarState();
                        // Resets this widget's entry in the shared calendar-state map to false for
                        // the reply being handled.
                        calendarState.put(this.mCalendarIdentifier, false);

                        GetPersonalCalendarGroupedResponse getPersonalCalendarGroupedResponse = GSON.getInstance().fromJson(result.response, GetPersonalCalendarGroupedResponse.class);

                        if (getPersonalCalendarGroupedResponse.getResponseHeader().IsSuccess) {

                            Calendar calendar = getPersonalCalendarGroupedResponse.getCalendar();
                            if (calendar != null) {
                                // The single calendar is cached under its own guest id, not under
                                // mGuestId.
                                mGuestCalendarHash.put(calendar.getGuestId(), calendar);
                                calExists = true;
                            }
                        }else{
                            mWidgetFragmentListener.onError(getPersonalCalendarGroupedResponse.getResponseHeader().getErrorDescription(getContext().getString(R.string.Common_ErrorFriendlyMessage)), null);
                        }
                    } else {
                        HashMap<String, Boolean> calendarState = Settings.getInstance().getCalendarState();
                        calendarState.put(this.mCalendarIdentifier, false);

                        GetPersonalCalendarAllGroupedResponse getPersonalCalendarAllGroupedResponse = GSON.getInstance().fromJson(result.response, GetPersonalCalendarAllGroupedResponse.class);

                        if (getPersonalCalendarAllGroupedResponse.getResponseHeader().IsSuccess) {
                            List<Calendar> calendars = getPersonalCalendarAllGroupedResponse.getCalendars();
                            // An empty list leaves calExists false, so the widget is hidden below.
                            if (calendars.size() > 0) {
                                List<Integer> types= new ArrayList<Integer>();
                                for (Calendar calendar : calendars) {
                                    mGuestCalendarHash.put(calendar.getGuestId(), calendar);
                                    // Gathers the distinct item types across all guests and days
                                    // to find out whether any event items exist.
                                    for (Day d :calendar.getDays()){
                                        for (Item i: d.getItems()){
                                            if (!types.contains(i.getItemDetails().getItemType())){
                                                types.add(i.getItemDetails().getItemType());
                                            }
                                        }
                                    }
                                }

                                // Filter requests go out only when event items exist and event
                                // types are known; with 3 event types, 3 requests are sent and
                                // rendering waits for the third reply.
                                if (types.contains(CalendarItemDetailsFragment.CalendarItemType.EVENT.getItemId())){
                                    if (mEventTypes != null && mEventTypes.size() > 0 ){
                                            eventTypesExist = true;
                                            mCalRequestCount = 0;
                                        for (GetEventTypesResponse.EventType e: mEventTypes) {
                                            getCalenderEventsFiltered(e.getId());
                                        }
                                    }
                                }

                                calExists = true;
                            }
                        }else{
                            mWidgetFragmentListener.onError(getPersonalCalendarAllGroupedResponse.getResponseHeader().getErrorDescription(getContext().getString(R.string.Common_ErrorFriendlyMessage)), null);
                        }
                    }

                    // Renders now only when a calendar arrived and no filter requests are pending;
                    // the listener is told first.
                    if (calExists && !eventTypesExist) {
                        if (mCalendarAccordionListener != null) {
                            mCalendarAccordionListener.calendarLoadingFinished();
                        }
                        this.setCalendarView(mGuestId, mDayId, null);
                    } else {
                        // Hidden both when nothing arrived and while filter replies are pending;
                        // setCalendarView shows the widget again once it renders.
                        this.setVisibility(View.GONE);
                    }
                }
                else
                {
                    // A dirty reply is dropped: rows are cleared and the flag is reset so the next
                    // reply is used.
                    this.clearAllItems();
                    mIsDirty = false;
                }
            }
            else{
                // A null or unsuccessful transport result only reports the friendly error message
                // and leaves the widget as it is.
                mWidgetFragmentListener.onError(mContext.getString(R.string.Common_ErrorFriendlyMessage), null);
            }
        }
        catch (Exception ex) {
            // Any parsing or rendering failure is logged, reported with the friendly message, and
            // hides the widget.
            Logger.getInstance().logError(ex);
            ex.printStackTrace();
            mWidgetFragmentListener.onError(mContext.getString(R.string.Common_ErrorFriendlyMessage), ex);
            this.setVisibility(View.GONE);
        }


    }

    /**
     * Marks the cached guest calendar events that also appear in the filtered
     * response with the given event subtype, then shows the calendar once all
     * filter requests have answered.
     */
    @Override
    public synchronized void onCalendarEventFilterTaskComplete(WebServiceResponse result, int itemSubType) {

        try {

            if(result != null){
                if(result.isSuccess){
                    if (result.method.equals("GetPersonalCalendarAllGrouped")) {

                        GetPersonalCalendarAllGroupedResponse getPersonalCalendarAllGroupedResponse = GSON.getInstance().fromJson(result.response, GetPersonalCalendarAllGroupedResponse.class);

                        if (getPersonalCalendarAllGroupedResponse.getResponseHeader().IsSuccess) {

                            List<Calendar> guestCal = getPersonalCalendarAllGroupedResponse.getCalendars();
                            if(guestCal.size() > 0) {

                                for (Calendar calendar : guestCal) {

                                    // Each returned calendar is checked against every cached guest
                                    // calendar, and only cached items of the event type are looked
                                    // at.
                                    for(Integer id : mGuestCalendarHash.keySet()){
                                        Calendar storedCal = mGuestCalendarHash.get(id);

                                        for(Day storedDay : storedCal.getDays()){
                                           for(Item storedItem: storedDay.getItems()){
                                               if(storedItem.getItemDetails().getItemType() == CalendarItemDetailsFragment.CalendarItemType.EVENT.getItemId()){
                                                      for(Day day : calendar.getDays()){
                                                          for(Item item : day.getItems()){
                                                              // Items are matched by short description, and the
                                                              // matching cached item takes this reply's subtype;
                                                              // break leaves only the inner item loop, so later
                                                              // returned days are still scanned.
                                                              if(item.getEventShortDescription().equals(storedItem.getEventShortDescription())){
                                                                  storedItem.getItemDetails().setItemSubType(itemSubType);
                                                                  break;
                                                              }
                                                          }
                                                      }
                                                }
                                           }
                                        }
                                   }
                                }
                            }
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Counted after every reply, whether it succeeded, failed or threw, so one failed request
        // cannot stop the render.
        mCalRequestCount++;

        // The last reply triggers the listener and a render of the current guest and day with no
        // type filters.
        if (mCalRequestCount == mEventTypes.size()){
            if (mCalendarAccordionListener != null) {
                    mCalendarAccordionListener.calendarLoadingFinished();
                }
            this.setCalendarView(mGuestId, mDayId, null);
        }

    }

    /**
     * No work here; cached replies are not used by this widget.
     */
    @Override
    protected void setCachedResponse() {

    }


    /**
     * No work here; filters reach this widget through filterCalendar.
     */
    @Override
    protected void addFilter() {

    }

    @SuppressWarnings("deprecation")
    @Override
    public void onExpand(View expanderView) {
        try {
            RelativeLayout titleContainer = (RelativeLayout) expanderView.findViewById(R.id.Widget_CalendarAccordion_TitleContainer);
            DigiTextView txtStartTime = (DigiTextView) expanderView.findViewById(R.id.Widget_CalendarAccordion_txtStartTime);
            DigiTextView txtEndTime = (DigiTextView) expanderView.findViewById(R.id.Widget_CalendarAccordion_txtEndTime);
            DigiTextView txtSeparator = (DigiTextView) expanderView.findViewById(R.id.Widget_CalendarAccordion_txtTimeSeparator);
            DigiTextView txtTitle = (DigiTextView) expanderView.findViewById(R.id.Widget_CalendarAccordion_txtTitle);
            View separator = (View) expanderView.findViewById(R.id.Widget_CalendarAccordion_BottomSeparator);

            txtStartTime.setVisibility(View.GONE);
            txtEndTime.setVisibility(View.GONE);
            txtSeparator.setVisibility(View.GONE);
            separator.setVisibility(View.GONE);

            Resources resources = this.getResources();

            titleContainer.setBackgroundResource(R.color.White);
            txtTitle.setTextColor(resources.getColor(R.color.DarkBlue));
        }
        catch(Exception ex) {
            Logger.getInstance().logError(ex);
            mWidgetFragmentListener.onError(null, ex);
            ex.printStackTrace();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCollapse(View expanderView) {
        try {
            RelativeLayout titleContainer = (RelativeLayout) expanderView.findViewById(R.id.Widget_CalendarAccordion_TitleContainer);
            DigiTextView txtStartTime = (DigiTextView) expanderView.findViewById(R.id.Widget_CalendarAccordion_txtStartTime);
            DigiTextView txtEndTime = (DigiTextView) expanderView.findViewById(R.id.Widget_CalendarAccordion_txtEndTime);
            DigiTextView txtSeparator = (DigiTextView) expanderView.findViewById(R.id.Widget_CalendarAccordion_txtTimeSeparator);
            DigiTextView txtTitle = (DigiTextView) expanderView.findViewById(R.id.Widget_CalendarAccordion_txtTitle);
            View separator = expanderView.findViewById(R.id.Widget_CalendarAccordion_BottomSeparator);

            txtStartTime.setVisibility(View.VISIBLE);
            txtEndTime.setVisibility(View.VISIBLE);
            txtSeparator.setVisibility(View.VISIBLE);
            separator.setVisibility(View.VISIBLE);

            Resources resources = this.getResources();

            titleContainer.setBackgroundResource(R.color.LightGrey);
            txtTitle.setTextColor(resources.getColor(R.color.RoyalBlue));
        }
        catch(Exception ex) {
            mWidgetFragmentListener.onError(null, ex);
        }
    }

    /**
     * Read when day headers are built; a change affects only headers added afterwards.
     */
    public boolean ismDisplayInterportingNotification() {
        return mDisplayInterportingNotification;
    }

    public void setmDisplayInterportingNotification(boolean mDisplayInterportingNotification) {
        this.mDisplayInterportingNotification = mDisplayInterportingNotification;
    }

    /**
     * No work here; this widget keeps its fragments in mFragHash.
     */
    @Override
    public void removeWidgetFragment(String fragment_name_key) {

    }

    /**
     * No work here; this widget reports completion through CalendarAccordionListener instead.
     */
    @Override
    public void dataWidgetLoadingFinished(boolean resetScreenTop) {

    }

    /**
     * Errors from the item details fragments, which have this widget as their listener, are passed
     * on unchanged to the widget's own listener.
     */
    @Override
    public void onError(String message, Exception ex) {
        mWidgetFragmentListener.onError(message, ex);
    }
}
