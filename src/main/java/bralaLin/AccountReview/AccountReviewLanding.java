/*
 * Drives an account statement screen that stays hidden behind a ship loading screen until the
 * guest's folio has loaded. onCreate adds a recommendations side scroller and sends GetRoomGuests
 * and GetOptions; every reply comes back through onWebServiceTaskComplete, which branches on the
 * method name. A successful guest reply builds the legend and guest picker and sends
 * GetItineraryDays, and that reply creates the accordion widget pointed at GetAccountDataGrouped.
 * The widget reports back through accountReviewLoadingFinished or accountReviewLoadingError, which
 * reveal the layout, fill the totals and day picker, and request GetCurrentInfo for the "updated
 * at" time. The two pickers write mSelectedGuestId and mSelectedDayId, where 0 means no filter,
 * and pass them to the widget's filter methods.
 */
package bralaLin.AccountReview;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.daldaro.common.GSON;
import com.daldaro.common.Navigator;
import com.daldaro.common.Settings;
import com.daldaro.common.Utils;
import com.daldaro.common.WebServiceAsync;
import com.daldaro.common.WebServiceRequest;
import com.daldaro.common.WebServiceResponse;
import com.daldaro.common.logging.Logger;
import com.daldaro.types.digiglass.accountreview.GetAccountDataGroupedResponse;
import com.daldaro.types.digiglass.accountreview.GetOptionsRequest;
import com.daldaro.types.digiglass.accountreview.GetOptionsResponse;
import com.daldaro.types.digiglass.common.DateInfo;
import com.daldaro.types.digiglass.common.GuestInfo;
import com.daldaro.types.digiglass.core.GetCurrentInfoRequest;
import com.daldaro.types.digiglass.core.GetCurrentInfoResponse;
import com.daldaro.types.digiglass.core.GetFlexPageResponse;
import com.daldaro.types.digiglass.core.GetItineraryDaysRequest;
import com.daldaro.types.digiglass.core.GetItineraryDaysResponse;
import com.daldaro.types.digiglass.core.GetRoomGuestsRequest;
import com.daldaro.types.digiglass.core.GetRoomGuestsResponse;
import com.taldevel.iq.R;

import bralaLin.Common.Util;
import bralaLin.Controls.DigiButton;
import bralaLin.Controls.DigiListPickerDialog;
import bralaLin.Controls.DigiTextView;
import bralaLin.FlexPage.Widgets.AccountReviewAccordionWidget;
import bralaLin.FlexPage.Widgets.BaseWidgetFragment;
import bralaLin.FlexPage.Widgets.SideScrollerFragment;
import bralaLin.FullMenu.Frame;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This class represents the AccountReviewLanding activity.
 */
public class AccountReviewLanding extends Frame
    implements BaseWidgetFragment.WidgetFragmentListener, WebServiceAsync.WebServiceListener<WebServiceResponse>, AccountReviewAccordionWidget.AccountReviewAccordionListener
{
    //Recommendation fragment
    private SideScrollerFragment mSideScrollerFragment;
    /**
     * Stays null until a successful GetItineraryDays reply runs addAccountReviewFragment; the
     * filter helpers call it directly.
     */
    private AccountReviewAccordionWidget mAccountReviewAccordionWidget;
    /**
     * Filled from the GetRoomGuests reply. After the legend is built, an "all guests" entry with
     * id 0 is inserted at index 0, and this same list is later handed to the accordion widget.
     */
    private List<GuestInfo> mGuests;
    /**
     * Kept from the GetItineraryDays reply; only its Items list is passed on to the accordion
     * widget.
     */
    private GetItineraryDaysResponse.ItineraryDaysMobileList mItineraryDays;
    //UI Members
    private DigiButton mBtnGuestPicker;
    private DigiButton mBtnDayPicker;
    /**
     * Both dialogs stay null until their data arrives, so the picker buttons' click handlers do
     * nothing before then.
     */
    private DigiListPickerDialog<GuestInfo> mListGuestPickerDialog;
    private DigiListPickerDialog<DateInfo> mListDayPickerDialog;
    /**
     * Listeners are created in initializeListPickers and handed to the dialogs when those are
     * initialized, so they must be assigned before either dialog is built.
     */
    private DigiListPickerDialog.ListPickerListener<GuestInfo> mListPickerGuestListener;
    private DigiListPickerDialog.ListPickerListener<DateInfo> mListPickerDayListener;
    /**
     * 0 means "all guests" and "all days", matching the id 0 entries added at the front of each
     * picker list.
     */
    private Integer mSelectedGuestId;
    private Integer mSelectedDayId;
    //Top Screen Info
    private DigiTextView mDtvGuestName;
    private DigiTextView mDtvAccountTotal;
    private DigiTextView mDtvRefreshInfo;
    private DigiTextView mDtvFilterTotal;
    private DigiButton mDbStatementOptions;
    /**
     * Set only when a GetOptions reply carries non-null options; until then the statement options
     * button ignores clicks.
     */
    private GetOptionsResponse mGetOptionsResponse;

    /*
    Constructor
     */
    public AccountReviewLanding() {
        // Both selected ids start at 0, so the first filter request applies no guest or day
        // restriction.
        super();
        mSideScrollerFragment = null;
        mAccountReviewAccordionWidget = null;
        mGuests = null;
        mItineraryDays = null;
        mSelectedGuestId = 0;
        mSelectedDayId = 0;
        mDtvGuestName = null;
        mDtvAccountTotal = null;
        mDtvRefreshInfo = null;
        mDtvFilterTotal = null;
    }

    /*
    Overridden methods
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Frame's onCreate receives the layout id, so the views looked up below come from
        // accountreview_landing.
        super.onCreate(savedInstanceState, R.layout.accountreview_landing);

        //Reset the guest color pool
        Util.resetGuestColors();

        // The guest colour pool was reset just above so that addLegendFragment hands out colours
        // from a fresh pool. Any exception in this block is marked fatal, so dismissing the error
        // dialog closes the screen.
        try {
            //Hide layout until guests info and table are loaded
            findViewById(R.id.AccountReview_ScrollView).setVisibility(View.GONE);

            // The loading screen stays up until accountReviewLoadingFinished or
            // accountReviewLoadingError dismisses it.
            startShipLoadingScreen();

            // Only errors flagged fatal finish the activity on dismiss. Non-fatal ones, such as a
            // recommendations failure or an onError call without a message, leave the screen open.
            mErrorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    if(mErrorDialog.getIsFatalException())
                    {
                        AccountReviewLanding.this.finish();
                    }
                }
            });

            //Get references for the UI objects needed to fill the top layout
            mBtnGuestPicker = (DigiButton)this.findViewById(R.id.AccountReview_WidgetFilter_GuestPicker);
            mBtnDayPicker = (DigiButton)this.findViewById(R.id.AccountReview_WidgetFilter_DayPicker);

            //Adjust size based on screen
            Display display = this.getWindowManager().getDefaultDisplay();
            // Each picker button takes half the screen width, e.g. 1080 px gives 540 px each, so
            // the two sit side by side.
            int screen_width = display.getWidth();
            ViewGroup.LayoutParams params = mBtnGuestPicker.getLayoutParams();
            params.width = screen_width / 2;
            mBtnGuestPicker.setLayoutParams(params);
            params = mBtnDayPicker.getLayoutParams();
            params.width = screen_width / 2;
            mBtnDayPicker.setLayoutParams(params);

            mDtvGuestName = (DigiTextView)this.findViewById(R.id.AccountReview_TxtGuestName);
            mDtvAccountTotal = (DigiTextView)this.findViewById(R.id.AccountReview_AccountTotal);
            mDtvRefreshInfo = (DigiTextView)this.findViewById(R.id.AccountReview_RefreshInfo);
            mDtvFilterTotal = (DigiTextView)this.findViewById(R.id.AccountReview_FilteredTotal);

            mDbStatementOptions = (DigiButton)this.findViewById(R.id.AccountReview_StatementOptions);

            // Opens StatementOptions with the two flags from the GetOptions reply. The button only
            // becomes visible in onWebServiceTaskComplete when email statements are enabled.
            mDbStatementOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mGetOptionsResponse != null) {
                        Intent statementPages = new Intent(AccountReviewLanding.this, StatementOptions.class);
                        statementPages.putExtra("EnableEmail", mGetOptionsResponse.getOptions().getEnableEmailStatement());
                        statementPages.putExtra("EnablePaperless", mGetOptionsResponse.getOptions().getEnablePaperlessStatement());
                        Navigator.getInstance().navigate(statementPages);
                    }
                }
            });

            //Add Recommendations fragment
            addRecommendationsFragment();

            //Load room guests; other widget's loading is chained
            getRoomGuests();

            // Options are fetched on their own, outside the guest, itinerary and widget chain.
            // getOptions has no catch of its own, so a failure while building the request lands in
            // this method's catch.
            getOptions();

            // Wired after the requests are sent. The listeners created here are read later, when
            // the dialogs are built from the replies.
            initializeListPickers();
        }
        catch(Exception ex) {
            Logger.getInstance().logError(ex);
            mErrorDialog.setIsFatalException(true);
            mErrorDialog.show(getString(R.string.AccountReview_GeneralException), 0);
            ex.printStackTrace();
        }
    }

    /**
     * Sets up the click handlers that show each picker dialog and creates the two selection
     * listeners. The dialogs themselves are built elsewhere, with these listeners.
     */
    private void initializeListPickers(){
        try {
            //Add listener to mBtnDayPicker
            mBtnDayPicker.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    if(mListDayPickerDialog != null) {
                        mListDayPickerDialog.show();
                        mListDayPickerDialog.startUpAnimation();
                    }
                }
            });

            //Add listener to mBtnGuestPicker
            mBtnGuestPicker.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    if(mListGuestPickerDialog != null) {
                        mListGuestPickerDialog.show();
                        mListGuestPickerDialog.startUpAnimation();
                    }
                }
            });

            // Choosing a guest refilters with the day filter cleared, then disables both pickers
            // and shows the loading screen. accountReviewLoadingFinished or
            // accountReviewLoadingError undoes that once the widget reports back.
            mListPickerGuestListener = new DigiListPickerDialog.ListPickerListener<GuestInfo>() {
                @Override
                public void onSelectItemPicker(GuestInfo object) {
                    mSelectedGuestId = object.getId();
                    mBtnGuestPicker.setText(object.getFullName().toUpperCase());
                    filterFolioForGuest();

                    mBtnGuestPicker.setEnabled(false);
                    mBtnDayPicker.setEnabled(false);

                    startShipLoadingScreen();
                }
            };

            mListPickerDayListener = new DigiListPickerDialog.ListPickerListener<DateInfo>() {
                @Override
                public void onSelectItemPicker(DateInfo object) {

                    // A null day id keeps the previous selection rather than resetting it to 0.
                    if(object.getDayId() != null) {
                        mSelectedDayId = (int)object.getDayId();
                    }

                    String dayNameUpper = null;
                    if(object.getDayName() != null) {
                        dayNameUpper = object.getDayName().toUpperCase();
                    }
                    else {
                        dayNameUpper = object.getDayName();
                    }
                    // Entries with a day number show a short date built from their ticks plus the
                    // name, e.g. "date / MONDAY". The synthetic "All days" entry has no day
                    // number, so it shows only its name.
                    if(object.getDayNumber() != null) {
                        mBtnDayPicker.setText(Util.retrieveDayDateShort(object.getTicks()) + " / " + dayNameUpper);
                    }
                    else {
                        mBtnDayPicker.setText(dayNameUpper);
                    }

                    // The day filter is applied together with the current guest id, so a guest
                    // selection survives a day change.
                    filterFolioForDay();
                }
            };
        }
        catch(Exception ex) {
            Logger.getInstance().logError(ex);
            mErrorDialog.setIsFatalException(true);
            mErrorDialog.show(getString(R.string.AccountReview_GeneralException), 0);
            ex.printStackTrace();
        }
    }

    /**
     * No state handling is done for this screen.
     */
    @Override
    protected void checkState(int state) {
    }

    /*
    Private methods
     */

    private void addLegendFragment() {
        // Lays out legends two guests per inflated row. An even index inflates a new row and fills
        // slot 1; an odd index fills slot 2 of that row and makes its container visible. Example:
        // three guests give rows [g0, g1] and [g2], with the second row's slot 2 left hidden. Runs
        // before the "all guests" entry is inserted, so only real guests appear.
        try {
            //Dynamically write and add guest legends
            LinearLayout container = (LinearLayout)findViewById(R.id.AccountReview_WidgetLegendContainer);
            LayoutInflater inflater = LayoutInflater.from(this);

            //Associate a color with each guest and add a View to the container
            int len = mGuests.size();
            View guest_color = null;
            DigiTextView guest_name = null;
            LinearLayout calendar_legend_layout = null;
            for(int counter = 0; counter < len; counter++) {
                GuestInfo guest = mGuests.get(counter);
                // counter % 2 chooses the slot; the row inflated at the even index is reused by
                // the following odd index.
                if((counter % 2) == 0) {
                    calendar_legend_layout = (LinearLayout)inflater.inflate(R.layout.guest_legend, null);
                    container.addView(calendar_legend_layout);
                    guest_color = calendar_legend_layout.findViewById(R.id.GuestLegend_GuestColor1);
                    // The colour comes from the guest id and is stored on the GuestInfo, so the
                    // same object carries it into the list later given to the accordion widget.
                    guest.setLegendColor(Util.getGuestLegendColor(guest.getId()));
                    guest_color.setBackgroundResource(guest.getLegendColor());
                    guest_name = (DigiTextView)calendar_legend_layout.findViewById(R.id.GuestLegend_GuestName1);
                    guest_name.setText(guest.getFullName());
                }
                else {
                    guest_color = calendar_legend_layout.findViewById(R.id.GuestLegend_GuestColor2);
                    guest.setLegendColor(Util.getGuestLegendColor(guest.getId()));
                    guest_color.setBackgroundResource(guest.getLegendColor());
                    ((LinearLayout)calendar_legend_layout.findViewById(R.id.GuestLegend_GuestColorContainer2)).setVisibility(View.VISIBLE);
                    guest_name = (DigiTextView)calendar_legend_layout.findViewById(R.id.GuestLegend_GuestName2);
                    guest_name.setText(guest.getFullName());
                }
            }
        }
        catch(Exception ex) {
            Logger.getInstance().logError(ex);
            mErrorDialog.setIsFatalException(true);
            mErrorDialog.show(getString(R.string.AccountReview_GeneralException), 0);
            ex.printStackTrace();
        }
    }

    //Adds account review accordion to layout
    private void addAccountReviewFragment() {
        // Builds the accordion in code and adds it to a container, rather than through the
        // fragment manager. It points the widget at AccountReviewService/GetAccountDataGrouped and
        // registers this activity as both its widget listener and its accordion listener. Every
        // failure here is marked fatal.
        try {
            String endPoint = "GetAccountDataGrouped";
            String serviceClass = "AccountReviewService";
            //Dynamically add a widget
            //Instantiate the mAccountReviewAccordionWidget member; we need to instantiate a new class to dynamically add
            //more than one instance of the same widget.
            mAccountReviewAccordionWidget = new AccountReviewAccordionWidget(this, (ScrollView)findViewById(R.id.AccountReview_ScrollView), null, false);
            mAccountReviewAccordionWidget.setLayoutParams(new ViewGroup.LayoutParams(
                    android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));

            mAccountReviewAccordionWidget.setOrientation(LinearLayout.VERTICAL);
            mAccountReviewAccordionWidget.setServiceClass(serviceClass);
            mAccountReviewAccordionWidget.setEndPoint(endPoint);
            //Make sure the host activity refrence is set
            mAccountReviewAccordionWidget.setWidgetFragmentListener(this);
            mAccountReviewAccordionWidget.setAccountReviewAccordionListener(this);
            //Hide the title
            mAccountReviewAccordionWidget.removeTitle();
            // Widget is an inner class, so it needs an enclosing GetFlexPageResponse instance; an
            // empty one is enough because the endpoint and service come from the setters above.
            GetFlexPageResponse.Widget widget = (new GetFlexPageResponse()).new Widget();
            mAccountReviewAccordionWidget.setWidgetData(widget, true);
            LinearLayout container = (LinearLayout)findViewById(R.id.AccountReview_WidgetAccountReviewContainer);
            container.addView(mAccountReviewAccordionWidget);
		}
		catch(Exception ex) {
            Logger.getInstance().logError(ex);
            mErrorDialog.setIsFatalException(true);
            mErrorDialog.show(getString(R.string.AccountReview_GeneralException), 0);
            ex.printStackTrace();
		}
    }
    
    //Add recommendations fragment
    private void addRecommendationsFragment() {
    	// Adds the recommendations side scroller through a fragment transaction, using
    	// CoreService/GetPromotionList with promotiontype 2. Failures here show the generic error
    	// without setting the fatal flag.
    	try {
    		FragmentTransaction fragTrans = getSupportFragmentManager().beginTransaction();
    		String fragment_name_key = SideScrollerFragment.class.getName();
 
		    //Use GetPromotionList for recommendations
		    String endPoint = "GetPromotionList";
		    String serviceClass = "CoreService";
            GetFlexPageResponse getFlexPageResponse = new GetFlexPageResponse();
    		GetFlexPageResponse.Widget widgetData = (getFlexPageResponse).new Widget();
    		
    	    //Set params for GetPromotionList
    		HashMap<String, String> dataInfo = new HashMap<String, String>();
    		//Recommendation type = 2
    		dataInfo.put("promotiontype", String.valueOf(2));
    		widgetData.setDataInfo(dataInfo);
    		widgetData.setAutoScroll(true);
    		widgetData.setHeader(getString(R.string.Common_Recommendations_Title));

    		mSideScrollerFragment = SideScrollerFragment.newInstance(true, widgetData,
    				fragment_name_key, "AccountReview", endPoint, serviceClass);
    		fragTrans.add(R.id.AccountReview_WidgetRecommendationsContainer, mSideScrollerFragment, fragment_name_key);
    		// commitAllowingStateLoss does not throw if the activity state has already been saved,
    		// at the cost of the commit possibly being lost on restore.
    		fragTrans.commitAllowingStateLoss();
    	} 
    	catch(Exception ex) {
    		Logger.getInstance().logError(ex);
    		mErrorDialog.show(getString(R.string.AccountReview_GeneralException), 0);
    		ex.printStackTrace();
    	}
    }

    //Applies filter to a widget so it shows folio items associated only to the given guest id
    private void filterFolioForGuest() {
        // Guest filtering always passes day 0, so picking a guest drops any day restriction.
        mAccountReviewAccordionWidget.filterFolioForGuest(mSelectedGuestId, 0); //0 - clear day filter
    }

    private void filterFolioForDay() {
        // Passes the current guest id as well, so the day filter narrows within the selected
        // guest.
        mAccountReviewAccordionWidget.filterFolioForDay(mSelectedGuestId, mSelectedDayId);
    }

    /**
     * Asks CoreService for the first page of room guests only. The reply is handled in
     * onWebServiceTaskComplete under "GetRoomGuests", and getItineraryDays is sent from there.
     */
    private void getRoomGuests() {
        try {
            GetRoomGuestsRequest request = new GetRoomGuestsRequest();
            request.setRequestHeader(Utils.buildBralaLinRequestHeader());
            request.PageIndex = 0;//Ask for the first page
            GSON gson = GSON.getInstance();

            WebServiceAsync webservice = new WebServiceAsync(this);
            WebServiceRequest webServiceRequest = new WebServiceRequest(Settings.getInstance().getServiceAddress(), "CoreService", "GetRoomGuests", gson.toJson(request, GetRoomGuestsRequest.class));
            webservice.execute(webServiceRequest);
        }
        catch(Exception ex) {
            Logger.getInstance().logError(ex);
            mErrorDialog.setIsFatalException(true);
            mErrorDialog.show(getString(R.string.AccountReview_GeneralException), 0);
            ex.printStackTrace();
        }
    }

    /**
     * Sent only after a successful GetRoomGuests reply; its own reply creates the accordion
     * widget.
     */
    private void getItineraryDays() {
        try {
            GetItineraryDaysRequest getItineraryDaysRequest = new GetItineraryDaysRequest();
            WebServiceAsync webservice = new WebServiceAsync(this);
            WebServiceRequest webServiceRequest = new WebServiceRequest(Settings.getInstance().getServiceAddress(), "CoreService", "GetItineraryDays", GSON.getInstance().toJson(getItineraryDaysRequest, GetItineraryDaysRequest.class));
            webservice.execute(webServiceRequest);
        }
        catch(Exception ex) {
            Logger.getInstance().logError(ex);
            mErrorDialog.setIsFatalException(true);
            mErrorDialog.show(getString(R.string.AccountReview_GeneralException), 0);
            ex.printStackTrace();
        }
    }

    /**
     * The reply is handled under "GetOptions"; a null or option-less reply leaves
     * mGetOptionsResponse unset.
     */
    private void getOptions() {
        GetOptionsRequest getOptionsRequest = new GetOptionsRequest();
        getOptionsRequest.setRequestHeader(Utils.buildBralaLinRequestHeader());
        WebServiceAsync webService = new WebServiceAsync(this);
        WebServiceRequest webServiceRequest = new WebServiceRequest(Settings.getInstance().getServiceAddress(), "AccountReviewService", "GetOptions", GSON.getInstance().toJson(getOptionsRequest, GetOptionsRequest.class));
        webService.execute(webServiceRequest);
    }

    /**
     * Builds the day picker from the days in the account data and puts an "All days" entry with id
     * 0 first. A null response or empty day list yields a picker with only that entry. A new
     * dialog replaces any earlier one on each call.
     */
    private void populateDayPicker(GetAccountDataGroupedResponse getAccountDataGroupedResponse){
        List<DateInfo> dateInfos = new ArrayList<DateInfo>();
        if(getAccountDataGroupedResponse != null && getAccountDataGroupedResponse.getAccountData() != null
                && getAccountDataGroupedResponse.getAccountData().getDays() != null
                && getAccountDataGroupedResponse.getAccountData().getDays().size() > 0) {
            for (GetAccountDataGroupedResponse.Day day : getAccountDataGroupedResponse.getAccountData().getDays()) {
                dateInfos.add(day.getDay());
            }
        }
        DateInfo allDays = new DateInfo();
        allDays.setDayId(0);
        allDays.setDayName(this.getResources().getText(R.string.AccountReview_AllDays).toString());

        dateInfos.add(0, allDays);

        // The button starts at "All days" because index 0 is always the synthetic entry.
        mBtnDayPicker.setText(dateInfos.get(0).getDayName());

        mListDayPickerDialog = new DigiListPickerDialog<DateInfo>(this);

        List<DigiListPickerDialog<DateInfo>.ListPickerItem> listPickerItems = new ArrayList<DigiListPickerDialog<DateInfo>.ListPickerItem>();
        for (DateInfo day: dateInfos) {
            String itemName;
            // Same labelling rule as the day listener: a short date plus the uppercased name when
            // a day number exists, otherwise the name alone.
            if(day.getDayNumber() != null) {
                String dayNameUpper;
                if(day.getDayName() != null) {
                    dayNameUpper = day.getDayName().toUpperCase();
                }
                else {
                    dayNameUpper = day.getDayName();
                }
                itemName = Util.retrieveDayDateShort(day.getTicks()) + " / " + dayNameUpper;
            }
            else {
                if(day.getDayName() != null) {
                    itemName = day.getDayName().toUpperCase();
                }
                else {
                    itemName = day.getDayName();
                }
            }
            // The id is the day id, or 0 when it is null; both branches widen to long.
            DigiListPickerDialog<DateInfo>.ListPickerItem pickerItem = mListDayPickerDialog.createListPickerItem(itemName,
                    (day.getDayId() != null)?day.getDayId().intValue() : 0L, day);
            listPickerItems.add(pickerItem);
        }
        mListDayPickerDialog.initialize(mListPickerDayListener, listPickerItems, getString(R.string.AccountReview_DayFilterDialogTitle));
        mListDayPickerDialog.initializeAdapter();
    }
    
    /*
    Public overriden methods
     */
    @Override
	public void onWebServiceTaskComplete(WebServiceResponse result) {
        // Every request this activity sends returns here, and the branch is chosen by
        // result.method. A null or failed transport result for any method, even GetCurrentInfo, is
        // treated as fatal. The guest and itinerary checks and the options and current-info checks
        // are two separate if-chains, but only one method name can match.
        try {
            if (null != result && result.isSuccess) {
			    if(result.method.equals("GetRoomGuests")) {
				    GetRoomGuestsResponse getRoomGuestsResponse = GSON.getInstance().fromJson(result.response, GetRoomGuestsResponse.class);
				    if(getRoomGuestsResponse.getResponseHeader().IsSuccess) {
                        // The reply's list is kept as is and changed below by the insert at index
                        // 0.
                        mGuests = getRoomGuestsResponse.Guests.Items;

                        //Load itinerary items from GetItineraryDays
                        getItineraryDays();

				        //Add Legend fragment
				        addLegendFragment();

                        GuestInfo allGuests = new GuestInfo();
                        allGuests.setId(0);
                        allGuests.setFullName(this.getResources().getText(R.string.AccountReview_AllGuests).toString());
                        // The sentinel shifts real guests to indexes 1..n; its id 0 is what
                        // filterFolioForGuest treats as "all guests".
                        mGuests.add(0, allGuests);

                        mBtnGuestPicker.setText(mGuests.get(0).getFullName());

                        mListGuestPickerDialog = new DigiListPickerDialog<GuestInfo>(this);
                        List<DigiListPickerDialog<GuestInfo>.ListPickerItem> listPickerItems = new ArrayList<DigiListPickerDialog<GuestInfo>.ListPickerItem>();
                        for (GuestInfo guest: mGuests) {
                            // Each picker item's id is the guest id, so "ALL GUESTS" carries 0.
                            DigiListPickerDialog<GuestInfo>.ListPickerItem pickerItem = mListGuestPickerDialog.createListPickerItem(guest.getFullName().toUpperCase(), guest.getId().intValue(), guest);
                            listPickerItems.add(pickerItem);
                        }
                        mListGuestPickerDialog.initialize(mListPickerGuestListener, listPickerItems, getString(R.string.AccountReview_GuestFilterDialogTitle));
                        mListGuestPickerDialog.initializeAdapter();
                    }
                    else {
				        // Failures reported in the service header are fatal; the header supplies
				        // the message, with the friendly text as its fallback.
				        mErrorDialog.setIsFatalException(true);
                        mErrorDialog.show(getRoomGuestsResponse.getResponseHeader().getErrorDescription(getString(R.string.Common_ErrorFriendlyMessage)),
                                getRoomGuestsResponse.getResponseHeader().ErrorCode.intValue());
				    }
                }
                else if(result.method.equals("GetItineraryDays")) {
                    GetItineraryDaysResponse getItineraryDaysResponse = GSON.getInstance().fromJson(result.response, GetItineraryDaysResponse.class);
                    if(getItineraryDaysResponse.getResponseHeader().IsSuccess) {
                        mItineraryDays = getItineraryDaysResponse.ItineraryDays;
                        // The widget is created only here, once guests and itinerary days are both
                        // known, and is then given both lists.
                        addAccountReviewFragment();
                        mAccountReviewAccordionWidget.setGuests(mGuests);
                        mAccountReviewAccordionWidget.setItineraryDays(mItineraryDays.Items);
                    }
                    else {
                        mErrorDialog.setIsFatalException(true);
                        mErrorDialog.show(getItineraryDaysResponse.getResponseHeader().getErrorDescription(getString(R.string.Common_ErrorFriendlyMessage)),
                                getItineraryDaysResponse.getResponseHeader().ErrorCode.intValue());
                    }
                }

                if(result.method.equals("GetOptions")) {
                    GetOptionsResponse getOptionsResponse = GSON.getInstance().fromJson(result.response, GetOptionsResponse.class);
                    if(getOptionsResponse != null && getOptionsResponse.getOptions() != null) {
                        mGetOptionsResponse = getOptionsResponse;
                        // Visibility depends only on the email flag; the paperless flag is just
                        // passed along when the button is clicked.
                        if(mGetOptionsResponse.getOptions().getEnableEmailStatement()) {
                            mDbStatementOptions.setVisibility(View.VISIBLE);
                        }
                    }
                }
                else if(result.method.equals("GetCurrentInfo")) {
                    GetCurrentInfoResponse getCurrentInfoResponse = GSON.getInstance().fromJson(result.response, GetCurrentInfoResponse.class);
                    if(getCurrentInfoResponse != null && getCurrentInfoResponse.getCurrentInfo() != null) {
                        long shipTime = getCurrentInfoResponse.getCurrentInfo().getTimeSeconds();
                        // A time of 0 is skipped, so the previous "updated at" text stays.
                        if(shipTime != 0) {
                            mDtvRefreshInfo.setText(this.getString(R.string.AccountReview_UpdatedAt) + " " + Util.getLocalizedTime(Util.getFormattedTime(shipTime, false), this));
                        }
                    }
                }
            } else {
                // A null or failed transport result for any method is handled here, including the
                // options and current-info calls.
                mErrorDialog.setIsFatalException(true);
                mErrorDialog.show(getString(R.string.AccountReview_GeneralException), 0);
            }
	    }
        catch(Exception ex) {
            Logger.getInstance().logError(ex);
            mErrorDialog.setIsFatalException(true);
            mErrorDialog.show(getString(R.string.AccountReview_GeneralException), 0);
            ex.printStackTrace();
        }
    }
    

    
	/*
    Public overridden methods
    */

	@Override
	//Implements WidgetFragmentListener method
	public void removeWidgetFragment(String fragmentTag) {
	}
	
	/**
	 * Both WidgetFragmentListener hooks are empty; loading progress for this screen comes through
	 * accountReviewLoadingFinished and accountReviewLoadingError.
	 */
	@Override
	//Implements WidgetFragmentListener method
	public void dataWidgetLoadingFinished(boolean resizeLayout) {
	    //This method must be implemented but it is not used in this Activity	
	}

    /**
     * With a message, the error is shown and marked fatal. Without one, the exception is logged
     * and the generic text is shown without setting the fatal flag.
     */
    @Override
    public void onError(String errorMessage, Exception ex) {
        //Overriden from WidgetFragmentListener
        if (errorMessage != null) {
            mErrorDialog.setIsFatalException(true);
            mErrorDialog.show(errorMessage, 0);
        } else {
            if (null != ex) {
                Logger.getInstance().logError(ex);
            }
            mErrorDialog.show(getString(R.string.AccountReview_GeneralException), 0);
        }
        if (null != ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Called by the accordion widget when its data is ready. It reveals the layout, re-enables the
     * pickers and always updates the filtered total. The account total and day picker are rebuilt
     * only when updateAccountTotal is true. Each call also sends a GetCurrentInfo request for the
     * refresh time.
     */
    @Override
    public void accountReviewLoadingFinished(GetAccountDataGroupedResponse.AccountData accountData, boolean updateAccountTotal,
                                             GetAccountDataGroupedResponse getAccountDataGroupedResponse) {
        // Both hideLoading and dismissShipLoadingScreen are called here; the error path calls only
        // the second.
        hideLoading();

        dismissShipLoadingScreen();

        //Show layout now that it's been filled with guests info and widget is loaded
        findViewById(R.id.AccountReview_ScrollView).setVisibility(View.VISIBLE);

        mBtnGuestPicker.setEnabled(true);
        mBtnDayPicker.setEnabled(true);

        mDtvGuestName.setText(accountData.getGuestName());

        if(updateAccountTotal) {
            mDtvAccountTotal.setText(getString(R.string.AccountReview_AccountBalance) + " " + accountData.getTotal().getText());

            populateDayPicker(getAccountDataGroupedResponse);
        }

        // Uses the same accountData total as the account balance line, so after an unfiltered load
        // both lines show the same amount.
        mDtvFilterTotal.setText(getString(R.string.AccountReview_FilteredBalance) + " " +  accountData.getTotal().getText());

        //Request the ship time to show when the data was updated
        GetCurrentInfoRequest getCurrentInfoRequest = new GetCurrentInfoRequest();
        getCurrentInfoRequest.setRequestHeader(Utils.buildBralaLinRequestHeader());
        WebServiceAsync webservice = new WebServiceAsync(this);
        WebServiceRequest webServiceRequest = new WebServiceRequest(Settings.getInstance().getServiceAddress(), "CoreService", "GetCurrentInfo", GSON.getInstance().toJson(getCurrentInfoRequest, GetCurrentInfoRequest.class));
        webservice.execute(webServiceRequest);
    }

    /**
     * Re-enables the pickers so the user can try another filter, but does not change the scroll
     * view's visibility, so if the first load fails the layout stays hidden.
     */
    @Override
    public void accountReviewLoadingError() {
        dismissShipLoadingScreen();

        mBtnGuestPicker.setEnabled(true);
        mBtnDayPicker.setEnabled(true);
    }
}
