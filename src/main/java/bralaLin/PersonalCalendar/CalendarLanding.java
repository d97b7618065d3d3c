/*
 * Runs the personal calendar screen. It loads room guests, then event types, then itinerary days
 * from web services, each reply starting the next call. From those replies it builds the guest,
 * day and type filter pickers and the calendar widget. Every reply comes back through
 * onWebServiceTaskComplete, which dispatches on the method name; the calendar widget exists only
 * after the itinerary-days reply, so filtering and reloads depend on that step having run. Replies
 * that arrive while paused are parked and replayed by onResume, and a dirty flag in the shared
 * calendar state makes onResume restart the chain from event types.
 */
package bralaLin.PersonalCalendar;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.daldaro.common.Settings;
import com.daldaro.common.Utils;
import com.daldaro.common.WebServiceAsync;
import com.daldaro.common.WebServiceRequest;
import com.daldaro.common.WebServiceResponse;
import com.daldaro.common.logging.Logger;
import com.daldaro.types.digiglass.common.GuestInfo;
import com.daldaro.types.digiglass.core.GetFlexPageResponse;
import com.daldaro.types.digiglass.core.GetItineraryDaysRequest;
import com.daldaro.types.digiglass.core.GetItineraryDaysResponse;
import com.daldaro.types.digiglass.core.GetRoomGuestsRequest;
import com.daldaro.types.digiglass.core.GetRoomGuestsResponse;
import com.daldaro.types.digiglass.core.ItineraryDay;
import com.daldaro.types.digiglass.tickets.GetEventTypesRequest;
import com.daldaro.types.digiglass.tickets.GetEventTypesResponse;
import com.taldevel.iq.R;

import bralaLin.Common.CalendarFilterItem;
import bralaLin.Common.Util;
import bralaLin.Controls.DigiButton;
import bralaLin.Controls.DigiListMultiPickerDialog;
import bralaLin.Controls.DigiListPickerDialog;
import bralaLin.Controls.DigiTextView;
import bralaLin.FlexPage.Widgets.BaseWidgetFragment;
import bralaLin.FlexPage.Widgets.CalendarAccordionWidget;
import bralaLin.FlexPage.Widgets.SideScrollerFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Listens to its own web service tasks, to the calendar widget's loading callback and to widget
 * fragment events; the fragment removal and data-loading callbacks are left empty.
 */
public class CalendarLanding extends bralaLin.FullMenu.Frame implements BaseWidgetFragment.WidgetFragmentListener, WebServiceAsync.WebServiceListener<WebServiceResponse>, CalendarAccordionWidget.CalendarAccordionListener
{
    /**
     * Created by addCalendarFragment on the first successful itinerary-days reply and null before
     * that; onResume, onDestroy and filterCalendar all read it.
     */
    private CalendarAccordionWidget mCalendarAccordionWidget = null;
    /**
     * Guests from the GetRoomGuests reply. An all-guests entry with id 0 is put at index 0 only
     * after the legend is drawn, so the legend shows real guests while the picker and widget get
     * the list with the extra entry.
     */
    private List<GuestInfo> mGuests = null;
    /**
     * Guest filter passed to the widget; 0 is both the starting value and the id of the inserted
     * all-guests entry.
     */
    private Integer mSelectedGuestId = 0;
    /**
     * Day filter passed to the widget; 0 is both the starting value and the id of the inserted
     * all-days entry.
     */
    private Integer mSelectedDayId = 0;

    /**
     * Each filter button is sized in onCreate to a third of the screen width.
     */
    private DigiButton mBtnGuestPicker;
    private DigiButton mBtnDayPicker;
    private DigiButton mBtnTypePicker;

    /**
     * Each dialog is built only when its matching reply arrives, and the click handlers ignore
     * taps while it is still null.
     */
    private DigiListPickerDialog<GuestInfo> mListGuestPickerDialog;
    private DigiListPickerDialog<ItineraryDay> mListDayPickerDialog;
    /**
     * Built in initializeTypePicker from the event-types reply; if that reply fails, the type
     * button never gets a click handler.
     */
    private DigiListMultiPickerDialog<CalendarFilterItem> mListTypePickerDialog;

    /**
     * Looked up only when Settings reports interporting.
     */
    private LinearLayout mInterportingGuestNotificationBar;
    private DigiTextView mInterportingGuestHeader;
    private DigiTextView mInterportingGuestMessage;

    /**
     * Created in initializeGuestAndDayPickers and handed to the guest and day dialogs when those
     * are built from the replies.
     */
    private DigiListPickerDialog.ListPickerListener<ItineraryDay> mListPickerDayListener;
    private DigiListPickerDialog.ListPickerListener<GuestInfo> mListPickerGuestListener;
    /**
     * Stays null until the first type selection, so filterCalendar passes null before then.
     */
    private List<CalendarFilterItem> mSelectedTypes;
    /**
     * Cleared in onPause. While it is false, web service results are kept for onResume and errors
     * are ignored, so a response that arrives late does not touch a paused screen.
     */
    private boolean mIsRunning = true;
    /**
     * Holds at most one reply received while paused; a later one replaces an earlier one before
     * onResume can run it.
     */
    private WebServiceResponse mPausedResult = null;
    /**
     * Never reassigned in this class, so every filterCalendar call passes ALL.
     */
    private CalendarAccordionWidget.CalendarMode mCalMode = CalendarAccordionWidget.CalendarMode.ALL;
    /**
     * Starts as an empty list and is replaced only by a successful event-types reply; it is handed
     * to the widget on each itinerary-days reply.
     */
    private List<GetEventTypesResponse.EventType> mEventTypes = new ArrayList<GetEventTypesResponse.EventType>();

    /**
     * Hides the calendar and shows the loading screen until calendarLoadingFinished, then sizes
     * and wires the filter buttons and starts the load chain with getRoomGuests.
     */
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState, R.layout.calendar_landing);

        try
        {
            findViewById(R.id.Calendar_ScrollView).setVisibility(View.GONE);

            startShipLoadingScreen();

            // Runs before addLegendFragment assigns any guest colour through
            // Util.getGuestLegendColor.
            Util.resetGuestColors();

            // Every path that marks the error as fatal therefore closes the activity once the user
            // dismisses the dialog.
            mErrorDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
            {
                public void onDismiss(DialogInterface dialog)
                {
                    if (mErrorDialog.getIsFatalException()) finish();
                }
            });

            mBtnGuestPicker = (DigiButton)findViewById(R.id.Calendar_WidgetFilter_GuestPicker);
            mBtnDayPicker = (DigiButton)findViewById(R.id.Calendar_WidgetFilter_DayPicker);
            mBtnTypePicker = (DigiButton)findViewById(R.id.Calendar_WidgetFilter_TypePicker);

            mBtnTypePicker.setText(getResources().getText(R.string.Calendar_Calendar_AllTypes).toString());

            // Each button gets a third of the width by integer division: 1080 px gives 360 each,
            // and 1081 px also gives 360, leaving one pixel over.
            Display display = getWindowManager().getDefaultDisplay();
            int screenWidth = display.getWidth();
            ViewGroup.LayoutParams params;

            params = mBtnGuestPicker.getLayoutParams();
            params.width = screenWidth / 3;
            mBtnGuestPicker.setLayoutParams(params);

            params = mBtnDayPicker.getLayoutParams();
            params.width = screenWidth / 3;
            mBtnDayPicker.setLayoutParams(params);

            params = mBtnTypePicker.getLayoutParams();
            params.width = screenWidth / 3;
            mBtnTypePicker.setLayoutParams(params);

            // Recommendations load on their own; getRoomGuests starts the guests, event types,
            // itinerary days chain whose replies arrive in onWebServiceTaskComplete.
            addRecommendationsFragment();
            getRoomGuests();
            initializeGuestAndDayPickers();

            if (Settings.getInstance().getIsInterporting())
            {
                addInterportingNotification();
            }
        }
        catch (Exception ex)
        {
            // Any failure during setup is fatal, so dismissing the dialog finishes the activity.
            Logger.getInstance().logError(ex);
            mErrorDialog.setIsFatalException(true);
            mErrorDialog.show(this.getString(R.string.Calendar_Landing_GeneralException), 0);
            ex.printStackTrace();
        }
    }


    /**
     * Sets mIsRunning before the replay below, so the parked reply is handled rather than parked
     * again.
     */
    public void onResume()
    {
        super.onResume();
        mIsRunning = true;

        try
        {
            // A dirty flag for this calendar in the shared Settings state triggers a full reload.
            // The calendar is hidden and emptied, and the chain restarts at getEventTypes, whose
            // reply leads to getItineraryDays and then getInfoAsync on the existing widget.
            if (mCalendarAccordionWidget != null && Settings.getInstance().getCalendarState().containsKey(mCalendarAccordionWidget.getCalendarIdentifier()))
            {
                Boolean isDirty = Settings.getInstance().getCalendarState().get(mCalendarAccordionWidget.getCalendarIdentifier());
                if (isDirty)
                {
                    findViewById(R.id.Calendar_ScrollView).setVisibility(View.GONE);
                    startShipLoadingScreen();

                    mCalendarAccordionWidget.clearAllItems();

                    getEventTypes();
                }
            }

            // A load step whose reply came while paused goes on now. This comes after the dirty
            // check, since a calendar widget it creates starts dirty.
            if (mPausedResult != null)
            {
                // The field is cleared before the replay so the same reply is not handled again on
                // a later resume.
                WebServiceResponse result = mPausedResult;
                mPausedResult = null;
                onWebServiceTaskComplete(result);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            Logger.getInstance().logError(ex);
            mErrorDialog.setIsFatalException(true);
            mErrorDialog.show(this.getString(R.string.Calendar_Landing_GeneralException), 0);
        }
    }

    protected void onPause()
    {
        super.onPause();
        mIsRunning = false;
    }

    /**
     * Removes this calendar's entry from the shared calendar state only when mIsRunning is still
     * true, that is, when no onPause came after the last onResume; any failure here is shown as
     * fatal.
     */
    public void onDestroy()
    {
        super.onDestroy();

        if (mIsRunning)
        {
            try
            {
                if (Settings.getInstance().getCalendarState().containsKey(mCalendarAccordionWidget.getCalendarIdentifier()))
                {
                    Settings.getInstance().getCalendarState().remove(mCalendarAccordionWidget.getCalendarIdentifier());
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                Logger.getInstance().logError(ex);
                mErrorDialog.setIsFatalException(true);
                mErrorDialog.show(this.getString(R.string.Calendar_Landing_GeneralException), 0);
            }
        }
    }

    /**
     * Shows the notification bar with the interporting text from Settings and hides its header
     * line.
     */
    private void addInterportingNotification()
    {
        mInterportingGuestNotificationBar = (LinearLayout)findViewById(R.id.interporting_guest_notification_bar);
        mInterportingGuestNotificationBar.setVisibility(View.VISIBLE);

        mInterportingGuestHeader = (DigiTextView)findViewById(R.id.interporting_guest_header);
        mInterportingGuestHeader.setVisibility(View.GONE);

        mInterportingGuestMessage = (DigiTextView)findViewById(R.id.interporting_guest_message);
        mInterportingGuestMessage.setText(Settings.getInstance().getPersonalCalendarInterporting());
        mInterportingGuestMessage.setVisibility(View.VISIBLE);
    }

    /**
     * Only wires click handlers and selection listeners. The dialogs they open are built later
     * from web service replies, so taps before then do nothing.
     */
    private void initializeGuestAndDayPickers()
    {
        try
        {
            mBtnDayPicker.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    if (mListDayPickerDialog != null)
                    {
                        mListDayPickerDialog.show();
                        mListDayPickerDialog.startUpAnimation();
                    }
                }
            });

            mBtnGuestPicker.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    if (mListGuestPickerDialog != null)
                    {
                        mListGuestPickerDialog.show();
                        mListGuestPickerDialog.startUpAnimation();
                    }
                }
            });

            mListPickerGuestListener = new DigiListPickerDialog.ListPickerListener<GuestInfo>()
            {
                public void onSelectItemPicker(GuestInfo object)
                {
                    // The picked guest's id becomes the filter; picking the all-guests entry sets
                    // it back to 0.
                    mSelectedGuestId = object.getId();
                    mBtnGuestPicker.setText(object.getFullName().toUpperCase());
                    filterCalendar();
                }
            };

            mListPickerDayListener = new DigiListPickerDialog.ListPickerListener<ItineraryDay>()
            {
                public void onSelectItemPicker(ItineraryDay object)
                {
                    mSelectedDayId = object.getId();

                    // Button label is "date / NAME" when both exist, else whichever one exists,
                    // else empty. Unlike the list labels, a day with ticks but no name shows just
                    // the short date here, while its list entry reads "date / ".
                    if (object.getDayDateTicks() != null && object.getName() != null)
                    {
                        mBtnDayPicker.setText(Util.retrieveDayDateShort(object.getDayDateTicks()) + " / " + object.getName().toUpperCase());
                    }
                    else if (object.getName() != null)
                    {
                        mBtnDayPicker.setText(object.getName().toUpperCase());
                    }
                    else if (object.getDayDateTicks() != null)
                    {
                        mBtnDayPicker.setText(Util.retrieveDayDateShort(object.getDayDateTicks()));
                    }
                    else
                    {
                        mBtnDayPicker.setText("");
                    }

                    // Reapplies all filters through the calendar widget.
                    filterCalendar();
                }
            };
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            Logger.getInstance().logError(ex);
            mErrorDialog.setIsFatalException(true);
            mErrorDialog.show(this.getString(R.string.Calendar_Landing_GeneralException), 0);
        }
    }

    /**
     * Builds the multi-select type filter from the fixed calendar item types plus the server's
     * event types, with every entry selected at the start.
     */
    private void initializeTypePicker(List<GetEventTypesResponse.EventType> eventTypes)
    {
        try
        {
            mBtnTypePicker.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    if (mListTypePickerDialog != null)
                    {
                        mListTypePickerDialog.show();
                        mListTypePickerDialog.startUpAnimation();
                    }
                }
            });

            // Filter ids run from 0 in list order across both loops. For example, with three
            // non-EVENT item types and two event types, the item types get 0, 1, 2 and the event
            // types get 3, 4.
            int id = 0;
            List<CalendarFilterItem> filterItems = new ArrayList<CalendarFilterItem>();

            for(CalendarItemDetailsFragment.CalendarItemType calendarItemType : CalendarItemDetailsFragment.CalendarItemType.values())
            {
                // EVENT is not offered as one entry; below it is split into one entry per server
                // event type.
                if(calendarItemType == CalendarItemDetailsFragment.CalendarItemType.EVENT) continue;

                CalendarFilterItem filterItem = new CalendarFilterItem();
                filterItem.setFilterId(id++);
                filterItem.setItemTypeId(calendarItemType.getItemId());
                // Subtype 0 marks an entry for a whole item type, while event entries carry the
                // server's event type id as their subtype.
                filterItem.setItemSubTypeId(0);
                filterItem.setItemName(getString(calendarItemType.getItemNameResource()));

                filterItems.add(filterItem);
            }

            // With a null or empty event type list, only the fixed item types are listed.
            if(eventTypes != null && eventTypes.size() > 0)
            {
                for(GetEventTypesResponse.EventType eventType : eventTypes)
                {
                    CalendarFilterItem filterItem = new CalendarFilterItem();
                    filterItem.setFilterId(id++);
                    filterItem.setItemTypeId(CalendarItemDetailsFragment.CalendarItemType.EVENT.getItemId());
                    filterItem.setItemSubTypeId(eventType.getId());
                    filterItem.setItemName(eventType.getName());

                    filterItems.add(filterItem);
                }
            }

            DigiListMultiPickerDialog.ListMultiPickerListener<CalendarFilterItem> listPickerTypeListener = new DigiListMultiPickerDialog.ListMultiPickerListener<CalendarFilterItem>()
            {
                public void onSelectItemPicker(List<CalendarFilterItem> object)
                {
                    try
                    {
                        // A null selection leaves the button text and filters unchanged.
                        if (object != null)
                        {
                            mSelectedTypes = object;
                            boolean containsAllType = false;

                            // Looks for the ALLTYPES entry by its item type id.
                            for (CalendarFilterItem filterItem : mSelectedTypes)
                            {
                                if(filterItem.getItemTypeId() == CalendarItemDetailsFragment.CalendarItemType.ALLTYPES.getItemId())
                                {
                                    containsAllType = true;
                                }
                            }

                            // More than one entry without ALLTYPES shows the "multiple" label. A
                            // single entry, or any set that includes ALLTYPES, shows the first
                            // selected entry's name. An empty list makes get(0) throw, which the
                            // catch reports as fatal.
                            if(mSelectedTypes.size() > 1 && !containsAllType)
                            {
                                mBtnTypePicker.setText(getString(R.string.Calendar_Calendar_TypeFilterMultiple));
                            }
                            else
                            {
                                mBtnTypePicker.setText(mSelectedTypes.get(0).getItemName().toUpperCase());
                            }

                            filterCalendar();
                        }
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                        Logger.getInstance().logError(ex);
                        mErrorDialog.setIsFatalException(true);
                        mErrorDialog.show(getString(R.string.Calendar_Landing_GeneralException), 0);
                    }
                }
            };

            // Set default all Types
            mBtnTypePicker.setText(getString(CalendarItemDetailsFragment.CalendarItemType.ALLTYPES.getItemNameResource()).toUpperCase());
            List<Long> defaultSelectedTypeIds = new ArrayList<Long>();

            // A new dialog is built on each call, so a reload from onResume replaces the previous
            // one with the fresh event types.
            mListTypePickerDialog = new DigiListMultiPickerDialog<CalendarFilterItem>(this);
            List<DigiListPickerDialog<CalendarFilterItem>.ListPickerItem> listPickerItems = new ArrayList<DigiListPickerDialog<CalendarFilterItem>.ListPickerItem>();

            for (CalendarFilterItem filterItem : filterItems)
            {
                DigiListPickerDialog<CalendarFilterItem>.ListPickerItem pickerItem = mListTypePickerDialog.createListPickerItem(filterItem.getItemName().toUpperCase(), filterItem.getFilterId(), filterItem);
                // Every entry starts selected and its id goes into the default list, so the dialog
                // opens with everything picked.
                pickerItem.setIsSelected(true);

                // Add to the default selected list
                defaultSelectedTypeIds.add(Long.valueOf(pickerItem.getId()));

                listPickerItems.add(pickerItem);
            }

            mListTypePickerDialog.setDefaultSelectedIds(defaultSelectedTypeIds);
            mListTypePickerDialog.initialize(listPickerTypeListener, null, listPickerItems, getString(R.string.Calendar_Calendar_TypeFilterDialogTitle));
            mListTypePickerDialog.initializeAdapter();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Logger.getInstance().logError(e);
            mErrorDialog.setIsFatalException(true);
            mErrorDialog.show(getString(R.string.Calendar_Landing_GeneralException), 0);
        }
    }

    protected void checkState(int state)
    {
    }

    /**
     * Lays out guests two per inflated legend row. An even index starts a new row and fills slot
     * 1; an odd index fills slot 2 of that row and reveals its second container. With three
     * guests, guests 0 and 1 share the first row and guest 2 sits alone in the second.
     */
    private void addLegendFragment()
    {
        try
        {
            LinearLayout container = (LinearLayout)findViewById(R.id.Calendar_WidgetLegendContainer);
            LayoutInflater inflater = LayoutInflater.from(this);

            int len = mGuests.size();
            LinearLayout calendar_legend_layout = null;

            for (int counter = 0; counter < len; counter++)
            {
                GuestInfo guest = mGuests.get(counter);

                if (counter % 2 == 0)
                {
                    calendar_legend_layout = (LinearLayout)inflater.inflate(R.layout.guest_legend, null);
                    container.addView(calendar_legend_layout);

                    View guestColor = calendar_legend_layout.findViewById(R.id.GuestLegend_GuestColor1);
                    // The colour is stored on the guest object, which stays in mGuests and is
                    // later handed to the widget.
                    guest.setLegendColor(Util.getGuestLegendColor(guest.getId()));

                    guestColor.setBackgroundResource(guest.getLegendColor());
                    final DigiTextView guestName = (DigiTextView)calendar_legend_layout.findViewById(R.id.GuestLegend_GuestName1);
                    guestName.setText(guest.getFullName());
                }
                else
                {
                    if (calendar_legend_layout != null)
                    {
                        View guestColor = calendar_legend_layout.findViewById(R.id.GuestLegend_GuestColor2);
                        guest.setLegendColor(Util.getGuestLegendColor(guest.getId()));

                        guestColor.setBackgroundResource(guest.getLegendColor());
                        ((LinearLayout)calendar_legend_layout.findViewById(R.id.GuestLegend_GuestColorContainer2)).setVisibility(LinearLayout.VISIBLE);

                        final DigiTextView guestName = (DigiTextView)calendar_legend_layout.findViewById(R.id.GuestLegend_GuestName2);
                        guestName.setText(guest.getFullName());
                    }
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            Logger.getInstance().logError(ex);
            mErrorDialog.setIsFatalException(true);
            mErrorDialog.show(this.getString(R.string.Calendar_Landing_GeneralException), 0);
        }
    }

    /**
     * Creates the calendar widget inside its container, points it at the personal calendar service
     * and end point, and marks it dirty in the shared calendar state under its identifier. Called
     * only while mCalendarAccordionWidget is null.
     */
    private void addCalendarFragment()
    {
        try
        {
            LinearLayout container = (LinearLayout)findViewById(R.id.Calendar_WidgetCalendarContainer);
            final String endPoint = "GetPersonalCalendarAllGrouped";
            final String serviceClass = "PersonalCalendarService";
            mCalendarAccordionWidget = new CalendarAccordionWidget(this, (ScrollView)findViewById(R.id.Calendar_ScrollView), container, false, false, "PersonalCalendar");

            HashMap<String, Boolean> calendarState = Settings.getInstance().getCalendarState();
            // This true value is what onResume reads as dirty.
            calendarState.put(mCalendarAccordionWidget.getCalendarIdentifier(), true);

            mCalendarAccordionWidget.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mCalendarAccordionWidget.setOrientation(LinearLayout.VERTICAL);
            mCalendarAccordionWidget.setServiceClass(serviceClass);
            mCalendarAccordionWidget.setEndPoint(endPoint);
            // The widget reports back through this activity, whose calendarLoadingFinished ends
            // the loading screen.
            mCalendarAccordionWidget.setWidgetFragmentListener(this);
            mCalendarAccordionWidget.setCalendarAccordionListener(this);
            mCalendarAccordionWidget.removeTitle();

            GetFlexPageResponse getFlexPageResponse = new GetFlexPageResponse();
            GetFlexPageResponse.Widget widget = getFlexPageResponse.new Widget();

            mCalendarAccordionWidget.setWidgetData(widget, true);
            container.addView(mCalendarAccordionWidget);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            Logger.getInstance().logError(ex);
            mErrorDialog.setIsFatalException(true);
            mErrorDialog.show(this.getString(R.string.Calendar_Landing_GeneralException), 0);
            ex.printStackTrace();
        }
    }

    /**
     * Adds a side-scrolling promotions fragment that asks CoreService GetPromotionList for
     * promotion type 2, tagged with the fragment class name. commitAllowingStateLoss lets the
     * commit go through even after the activity state was saved. Unlike the other handlers here,
     * its catch leaves the error non-fatal.
     */
    private void addRecommendationsFragment()
    {
        try
        {
            FragmentTransaction fragTrans = getSupportFragmentManager().beginTransaction();
            String fragment_name_key = SideScrollerFragment.class.getName();

            String endPoint = "GetPromotionList";
            String serviceClass = "CoreService";

            GetFlexPageResponse getFlexPageResponse = new GetFlexPageResponse();
            GetFlexPageResponse.Widget widgetData = getFlexPageResponse.new Widget();

            HashMap<String, String> dataInfo = new HashMap<String, String>();
            dataInfo.put("promotiontype", String.valueOf(2));

            widgetData.setDataInfo(dataInfo);
            widgetData.setAutoScroll(true);
            widgetData.setHeader(getString(R.string.Common_Recommendations_Title));

            SideScrollerFragment sideScrollerFragment = SideScrollerFragment.newInstance(true, widgetData, fragment_name_key, "PersonalCalendar", endPoint, serviceClass);

            fragTrans.add(R.id.Calendar_WidgetRecommendationsContainer, sideScrollerFragment, fragment_name_key);
            fragTrans.commitAllowingStateLoss();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            Logger.getInstance().logError(ex);
            mErrorDialog.show(this.getString(R.string.Calendar_Landing_GeneralException), 0);
        }
    }

    /**
     * Passes all four current filters at once, so any single picker change reapplies guest, day,
     * type and mode together.
     */
    private void filterCalendar()
    {
        mCalendarAccordionWidget.filterCalendar(mSelectedGuestId, mSelectedDayId, mSelectedTypes, mCalMode);
    }

    /* Web Services */

    private void getRoomGuests()
    {
        try
        {
            // Asks for the first page of up to 400 guests; guests beyond that are not fetched by
            // this call.
            GetRoomGuestsRequest request = new GetRoomGuestsRequest();
            request.setRequestHeader(Utils.buildBralaLinRequestHeader());
            request.PageIndex = 0;
            request.PageSize = 400;

            // The reply comes back to onWebServiceTaskComplete and is matched by the method name
            // "GetRoomGuests".
            WebServiceAsync webservice = new WebServiceAsync(this);
            WebServiceRequest webServiceRequest = new WebServiceRequest(Settings.getInstance().getServiceAddress(), "CoreService", "GetRoomGuests", com.daldaro.common.GSON.getInstance().toJson(request, GetRoomGuestsRequest.class));
            webservice.execute(webServiceRequest);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            Logger.getInstance().logError(ex);
            mErrorDialog.setIsFatalException(true);
            mErrorDialog.show(this.getString(R.string.Calendar_Landing_GeneralException), 0);
        }
    }

    /**
     * Second step of the chain, started from the guests reply and again from onResume on a dirty
     * reload. Its reply leads to getItineraryDays whether or not it succeeds, unless handling it
     * throws.
     */
    private void getEventTypes()
    {
        try
        {
            GetEventTypesRequest getEventTypesRequest = new GetEventTypesRequest();

            WebServiceAsync webservice = new WebServiceAsync(this);
            WebServiceRequest webServiceRequest = new WebServiceRequest(Settings.getInstance().getServiceAddress(), "EventService", "GetEventTypes", com.daldaro.common.GSON.getInstance().toJson(getEventTypesRequest, GetEventTypesRequest.class));
            webservice.execute(webServiceRequest);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Logger.getInstance().logError(e);
            mErrorDialog.setIsFatalException(true);
            mErrorDialog.show(this.getString(R.string.Calendar_Landing_GeneralException), 0);
        }
    }

    /**
     * Last step of the chain; its reply creates or refreshes the calendar widget and builds the
     * day picker, and its failure is fatal.
     */
    private void getItineraryDays()
    {
        try
        {
            GetItineraryDaysRequest getItineraryDaysRequest = new GetItineraryDaysRequest();

            WebServiceAsync webservice = new WebServiceAsync(this);
            WebServiceRequest webServiceRequest = new WebServiceRequest(Settings.getInstance().getServiceAddress(), "CoreService", "GetItineraryDays", com.daldaro.common.GSON.getInstance().toJson(getItineraryDaysRequest, GetItineraryDaysRequest.class));
            webservice.execute(webServiceRequest);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            Logger.getInstance().logError(ex);
            mErrorDialog.setIsFatalException(true);
            mErrorDialog.show(this.getString(R.string.Calendar_Landing_GeneralException), 0);
        }
    }

    /**
     * Single handler for the three calls, telling them apart by result.method.
     */
    public void onWebServiceTaskComplete(WebServiceResponse result)
    {
        // Results that arrive while paused are kept, and onResume goes on with the load chain.
        if (mIsRunning)
        {
            try
            {
                // isSuccess is the transport-level result; each branch also checks the response
                // header's IsSuccess.
                if (result != null && result.isSuccess)
                {
                    if (result.method.equals("GetRoomGuests"))
                    {
                        GetRoomGuestsResponse getRoomGuestsResponse = com.daldaro.common.GSON.getInstance().fromJson(result.response, GetRoomGuestsResponse.class);

                        if (getRoomGuestsResponse.getResponseHeader().IsSuccess)
                        {
                            mGuests = getRoomGuestsResponse.Guests.Items;
                            // Starts the next call before the UI work below; its reply arrives
                            // later through this method.
                            getEventTypes();
                            // Runs before the all-guests entry is inserted, so the legend lists
                            // only real guests.
                            addLegendFragment();

                            GuestInfo allGuests = new GuestInfo();
                            allGuests.setId(0);
                            allGuests.setFullName(getResources().getText(R.string.Calendar_Calendar_AllGuests).toString());

                            // Id 0 at index 0 is the default picker entry, matching
                            // mSelectedGuestId's starting value.
                            mGuests.add(0, allGuests);

                            mBtnGuestPicker.setText(mGuests.get(0).getFullName());

                            mListGuestPickerDialog = new DigiListPickerDialog<GuestInfo>(this);
                            List<DigiListPickerDialog<GuestInfo>.ListPickerItem> listPickerItems = new ArrayList<DigiListPickerDialog<GuestInfo>.ListPickerItem>();

                            for (GuestInfo guest : mGuests)
                            {
                                DigiListPickerDialog<GuestInfo>.ListPickerItem pickerItem = mListGuestPickerDialog.createListPickerItem(guest.getFullName().toUpperCase(), guest.getId(), guest);
                                listPickerItems.add(pickerItem);
                            }

                            mListGuestPickerDialog.initialize(mListPickerGuestListener, listPickerItems, getString(R.string.Calendar_Calendar_GuestFilterDialogTitle));
                            mListGuestPickerDialog.initializeAdapter();
                        }
                        else
                        {
                            // A failed guests header stops the chain and is fatal.
                            mErrorDialog.setIsFatalException(true);
                            mErrorDialog.show(getRoomGuestsResponse.getResponseHeader().getErrorDescription(getString(R.string.Common_ErrorFriendlyMessage)), getRoomGuestsResponse.getResponseHeader().ErrorCode);
                        }
                    }
                    else if (result.method.equals("GetItineraryDays"))
                    {
                        GetItineraryDaysResponse getItineraryDaysResponse = com.daldaro.common.GSON.getInstance().fromJson(result.response, GetItineraryDaysResponse.class);

                        if (getItineraryDaysResponse.getResponseHeader().IsSuccess)
                        {
                            ItineraryDay allDays = new ItineraryDay();
                            allDays.setId(0);
                            allDays.setName(getResources().getText(R.string.Calendar_Calendar_AllDays).toString());

                            GetItineraryDaysResponse.ItineraryDaysMobileList itineraryDays = getItineraryDaysResponse.ItineraryDays;
                            // The calendar widget is created only at this point, after guests and
                            // event types have been handled. Until then filterCalendar has no
                            // widget to call. A reload asks the same widget for its items again.
                            if (mCalendarAccordionWidget == null) addCalendarFragment();
                            else mCalendarAccordionWidget.getInfoAsync();
                            // The widget gets the guest list with its all-guests entry, and gets
                            // itineraryDays.Items before the all-days entry is added to that list
                            // below.
                            mCalendarAccordionWidget.setGuests(mGuests);
                            mCalendarAccordionWidget.setItineraryDays(itineraryDays.Items);
                            mCalendarAccordionWidget.setEventTypes(mEventTypes);

                            itineraryDays.Items.add(0, allDays);

                            mBtnDayPicker.setText(itineraryDays.Items.get(0).getName());

                            mListDayPickerDialog = new DigiListPickerDialog<ItineraryDay>(this);
                            List<DigiListPickerDialog<ItineraryDay>.ListPickerItem> listPickerItems = new ArrayList<DigiListPickerDialog<ItineraryDay>.ListPickerItem>();

                            // Each label is "date / NAME" when ticks exist, with an empty name
                            // part if the name is null; otherwise it is just the upper-cased name
                            // or an empty string.
                            for (ItineraryDay day : itineraryDays.Items)
                            {
                                String s = "";

                                if (day.getDayDateTicks() != null)
                                {
                                    s += Util.retrieveDayDateShort(day.getDayDateTicks()) + " / ";
                                    s += day.getName() != null ? day.getName().toUpperCase(): "";
                                }
                                else
                                {
                                    s += day.getName() != null ? day.getName().toUpperCase() : "";
                                }

                                DigiListPickerDialog<ItineraryDay>.ListPickerItem pickerItem = mListDayPickerDialog.createListPickerItem(s, day.getId(), day);
                                listPickerItems.add(pickerItem);
                            }

                            // The day dialog is rebuilt on every successful reply, including
                            // reloads.
                            mListDayPickerDialog.initialize(mListPickerDayListener, listPickerItems, getString(R.string.Calendar_Calendar_DayFilterDialogTitle));
                            mListDayPickerDialog.initializeAdapter();
                        }
                        else
                        {
                            mErrorDialog.setIsFatalException(true);
                            mErrorDialog.show(getItineraryDaysResponse.getResponseHeader().getErrorDescription(getString(R.string.Common_ErrorFriendlyMessage)), getItineraryDaysResponse.getResponseHeader().ErrorCode);
                        }
                    }
                    else if(result.method.equals("GetEventTypes"))
                    {
                        GetEventTypesResponse getEventTypesResponse = com.daldaro.common.GSON.getInstance().fromJson(result.response, GetEventTypesResponse.class);

                        if(getEventTypesResponse.getResponseHeader().IsSuccess)
                        {
                            // The type picker is built from the reply before mEventTypes is
                            // replaced, and both use the same list.
                            initializeTypePicker(getEventTypesResponse.getEventTypes());
                            mEventTypes = getEventTypesResponse.getEventTypes();
                        }

                        // Called whether the header succeeded or not, so a failed event-types
                        // reply leaves the type picker unbuilt but the calendar still loads.
                        getItineraryDays();
                    }
                }
                else if (result != null && result.method.equals("GetItineraryDays"))
                {
                    // A failed GetItineraryDays is not asked again; like a failed header, it is
                    // fatal.
                    mErrorDialog.setIsFatalException(true);
                    mErrorDialog.show(getString(R.string.Common_ErrorFriendlyMessage), 0);
                }
                else
                {
                    // A transport failure or unsuccessful result of any other call continues
                    // with GetItineraryDays.
                    getItineraryDays();
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                Logger.getInstance().logError(ex);
                mErrorDialog.setIsFatalException(true);
                mErrorDialog.show(this.getString(R.string.Calendar_Landing_GeneralException), 0);
            }
        }
        else
        {
            mPausedResult = result;
        }
    }
    /**
     * Widget fragment callbacks that this screen takes no action on.
     */
    public void removeWidgetFragment(String fragment_name_key) {}
    public void dataWidgetLoadingFinished(boolean resetScreenTop) {}

    /**
     * Called by the calendar widget; ends the loading state set by onCreate or by a dirty reload
     * in onResume, and shows the calendar scrolled to the top.
     */
    public void calendarLoadingFinished()
    {
        hideLoading();
        dismissShipLoadingScreen();

        findViewById(R.id.Calendar_ScrollView).setVisibility(View.VISIBLE);
        findViewById(R.id.Calendar_ScrollView).scrollTo(0, 0);
    }

    /**
     * A message from the caller is shown as fatal, which closes the activity on dismiss. Without
     * one, any exception is logged and a general, non-fatal dialog is shown.
     */
    public void onError(String message, Exception ex)
    {
        if (mIsRunning)
        {
            if (message != null)
            {
                mErrorDialog.setIsFatalException(true);
                mErrorDialog.show(message, 0);
            }
            else
            {
                if (ex != null)
                {
                    Logger.getInstance().logError(ex);
                    ex.printStackTrace();
                }

                mErrorDialog.show(this.getString(R.string.Calendar_Landing_GeneralException), 0);
            }
        }
    }
}
