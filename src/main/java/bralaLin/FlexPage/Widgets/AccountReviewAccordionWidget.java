/*
 * Builds an accordion of account-review days and their transactions from a grouped account-data
 * web service response. The public filter methods store guestId and dayId and then either send a
 * JSON request through getItemsInfoAsync or redraw the cached full response. setResponse takes the
 * web service result and deserializes it. It keeps it as the cached full response unless a
 * day-filtered request is active, calls setFolioView to add one header per day followed by its
 * transaction rows or an empty row, and reports success or failure to the registered
 * AccountReviewAccordionListener. The fields guestId, dayId, filteredDayMode, guestChanged and the
 * cached response are shared state read by every stage.
 */
package bralaLin.FlexPage.Widgets;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.daldaro.common.GSON;
import com.daldaro.common.Utils;
import com.daldaro.common.WebServiceResponse;
import com.daldaro.types.digiglass.accountreview.GetAccountDataGroupedRequest;
import com.daldaro.types.digiglass.accountreview.GetAccountDataGroupedResponse;
import com.daldaro.types.digiglass.accountreview.Transaction;
import com.daldaro.types.digiglass.common.GuestInfo;
import com.daldaro.types.digiglass.core.ItineraryDay;
import com.taldevel.iq.R;

import bralaLin.Common.Util;
import bralaLin.Controls.DigiTextView;

import java.util.List;

public class AccountReviewAccordionWidget extends AbstractFragmentAccordionWidget implements AbstractFragmentAccordionWidget.AccordionEventListener, BaseWidgetFragment.WidgetFragmentListener {

	/**
	 * AccountReviewAccordionListener
	 */
	public interface AccountReviewAccordionListener{
		/**
		 * guestChanged is true when the load began in filterFolioForGuest and false when it began
		 * in filterFolioForDay; apiResponse is the whole deserialized response, while the first
		 * argument is its account data.
		 */
		void accountReviewLoadingFinished(GetAccountDataGroupedResponse.AccountData response, boolean guestChanged, GetAccountDataGroupedResponse apiResponse);
		void accountReviewLoadingError();
	}

	/**
	 * Last full response, stored only while filteredDayMode is false; resetFilter redraws from it,
	 * so it stays null until an unfiltered load succeeds.
	 */
	private GetAccountDataGroupedResponse accountReviewGroupedResponse;
	private List<GuestInfo> guests;
	private List<ItineraryDay> itineraryDays;
	/**
	 * Zero means no guest filter: requests only carry a guest id when this is positive.
	 */
	private int guestId = 0;
	/**
	 * Zero means every day is shown; any other value makes setFolioView skip days whose id
	 * differs.
	 */
	private int dayId = 0;
	/**
	 * True while a day-filtered request is in use, so its narrower response does not replace the
	 * cached full response.
	 */
	private boolean filteredDayMode = false;
    private boolean guestChanged = true;

    /*
    Listeners to notify callers about events
     */
	private AccountReviewAccordionListener eventListener = null;

	/**
	 * AccountReviewAccordionWidget
	 */
	public AccountReviewAccordionWidget(Context context, ScrollView scrollView, View rootContainer, boolean getPopulatedInfo) {
		super(context, scrollView, rootContainer);
		// Registers this widget as its own accordion event listener, so the empty onExpand and
		// onCollapse below receive those events.
		super.setAccordionEventListener(this);
        Util.resetGuestColors();
	}

	/**
	 * setAccountReviewAccordionListener
	 * @param listener Listener
	 */
	public void setAccountReviewAccordionListener(AccountReviewAccordionListener listener){
		eventListener = listener;
	}

	/**
	 * getAccountReviewAccordionListener
	 * @return AccountReviewAccordionListener
	 */
	public AccountReviewAccordionListener getAccountReviewAccordionListener() {
		return eventListener;
	}

	/**
	 * setGuests
	 * @param Guests
	 */
	public void setGuests(List<GuestInfo> Guests) {
		this.guests = Guests;
	}

	/**
	 * getGuests
	 * @return List&lt;GuestInfo&gt;
	 */
	public List<GuestInfo> getGuests() {
		return this.guests;
	}

    /**
	 * setItineraryDays
	 * @param ItineraryDays
	 */
	public void setItineraryDays(List<ItineraryDay> ItineraryDays) {
		this.itineraryDays = ItineraryDays;
	}

	/**
	 * getItineraryDays
	 * @return List&lt;ItineraryDay&gt;
	 */
	public List<ItineraryDay> getItineraryDays() {
		return this.itineraryDays;
	}

	/**
	 * addAccordianViewHeaderItem
	 * @param obj_item Header item (Day)
	 */
	public void addAccordianViewHeaderItem(Object obj_item) {
    	// Any failure, including a ClassCastException when obj_item is not a Day, goes to
    	// mWidgetFragmentListener.onError and no header is added.
    	try {

			//Casting object to be Day object
			GetAccountDataGroupedResponse.Day day = (GetAccountDataGroupedResponse.Day) obj_item;

			//Inflate layout
			LinearLayout accordian_expander_layout = (LinearLayout) mInflater.inflate(R.layout.widget_accordion_accountreview_header, null);

            DigiTextView txtDayNumber = (DigiTextView) accordian_expander_layout.findViewById(R.id.txtDayNumber);
            txtDayNumber.setText(Util.retrieveDayDateOnly(day));

            DigiTextView txtDayName = (DigiTextView) accordian_expander_layout.findViewById(R.id.txtDayName);
            // A null day name or date is shown as empty text instead of being passed to setText.
            if(day.getDay().getDayName() != null)
                txtDayName.setText(day.getDay().getDayName());
            else
                txtDayName.setText("");

            DigiTextView txtDate = (DigiTextView) accordian_expander_layout.findViewById(R.id.txtDate);
            if(day.getDay().getDate() != null)
                txtDate.setText(day.getDay().getDate());
            else
                txtDate.setText("");

            //Add view to the expander
			addExpanderView(accordian_expander_layout);

    	} catch (Exception ex) { 
			mWidgetFragmentListener.onError(null, ex);
		}

	}

	/**
	 * addAccordianViewItem
	 * @param obj_item Child item (Transaction)
	 */
	@Override
	public View addAccordianViewItem(Object obj_item, Fragment relatedFragment) {
		// Declared outside the try so the method returns null if inflation fails, or an unattached
		// layout if a later binding step throws.
		LinearLayout accordian_expander_layout = null;

		try{

			//Casting object to be Transaction object
			Transaction transaction = (Transaction) obj_item;

			//Inflating layout
			accordian_expander_layout = (LinearLayout) mInflater.inflate(R.layout.widget_accordion_accountreview_expander, null);

			accordian_expander_layout.setTag(Boolean.valueOf(false));
			accordian_expander_layout.setId(AbstractFragmentAccordionWidget.NextItemId);

			//Binding data to Layout
			DigiTextView txtTitle = (DigiTextView) accordian_expander_layout.findViewById(R.id.Widget_AccountReviewAccordion_Title);
			txtTitle.setText(transaction.getDescription());

			View guestLegend = (View) accordian_expander_layout.findViewById(R.id.Widget_AccountReviewAccordion_GuestLegend);
			// Legend colour comes from getGuestColor, which matches the transaction's guest
			// against the guests list.
			guestLegend.setBackgroundResource(getGuestColor(transaction.getGuestId()));

			DigiTextView txtPrice = (DigiTextView) accordian_expander_layout.findViewById(R.id.Widget_AccountReviewAccordion_Price);

			// Debit wins when both amounts exist and is shown in black unchanged; otherwise a
			// credit of "25.00" is shown in dark green as "-25.00". With neither amount, the price
			// view keeps its layout default.
			if(transaction.getDebitAmount() != null){
				txtPrice.setTextColor(getResources().getColor(R.color.Black));
				txtPrice.setText(transaction.getDebitAmount().getText());
			}
			else
				if(transaction.getCreditAmount() != null){
				    txtPrice.setTextColor(getResources().getColor(R.color.DarkGreen));
					txtPrice.setText("-" + transaction.getCreditAmount().getText());
			}

			//Add view to the expander
            addExpanderView(accordian_expander_layout);

		} catch (Exception ex) { 
			mWidgetFragmentListener.onError(null, ex);
		}

		return accordian_expander_layout;
	}

	/**
	 * getGuestColor
	 * @param guestId
     */
	private int getGuestColor(int guestId) {
		// Scans guests linearly; for guests with ids 5 and 7, a transaction for guest 7 gets
		// Util.getGuestLegendColor(7) and one for guest 9 falls through to the colour for 0.
		// setGuests must run first, or the null list throws and the caller's catch reports it.
		int result;
		for(int i=0;i<guests.size();i++){
			if(guests.get(i).getId().equals(guestId)) {
				result = Util.getGuestLegendColor(guests.get(i).getId());
				return result;
			}
		}
		return result = Util.getGuestLegendColor(0);
	}

	/**
	 * addAccordianViewEmptyItem
	 * Adds an empty item for a day that has no transactions
	 */
	public void addAccordianViewEmptyItem(boolean buttonFilterOnGuest, boolean viewShip, GetAccountDataGroupedResponse.Day day) {
		try {
			// Adds the calendar empty-item layout under the day header just added, marking a day
			// without transactions.
			LinearLayout accordian_emptyitem_layout = (LinearLayout) mInflater.inflate(R.layout.widget_accordion_calendar_emptyitem, null);
			addExpanderView(accordian_emptyitem_layout);
		} catch (Exception ex) { 
			mWidgetFragmentListener.onError(null, ex);
		}
	}

	/**
	 * setFolioView
	 * @param AccountData GetAccountDataGroupedResponse.AccountData
	 */
	public void setFolioView(GetAccountDataGroupedResponse.AccountData AccountData){
		try {

			// A null AccountData throws here and is reported through the catch below.
			List<GetAccountDataGroupedResponse.Day> days = AccountData.getDays();

			// A null or empty day list adds nothing and leaves visibility as it was.
			if (days!= null && !days.isEmpty()) {
				setVisibility(View.VISIBLE);

				for (GetAccountDataGroupedResponse.Day day : days){
                    //if we have a "dayId" to filter by skip days that does not matches
                    if(dayId!=0 && !(day.getDay().getDayId() != null && day.getDay().getDayId().equals(dayId)))
                        continue;

					//Adding the day header
					addAccordianViewHeaderItem(day);

                    // Add elements to the day
                    if (day.getTransactions() != null && !day.getTransactions().isEmpty() && day.getTransactions().size() > 0) {
                        for (Transaction transaction : day.getTransactions()){
                            //Add Transactions to Header
                            addAccordianViewItem(transaction, null);
                        }
                    }
                    else
                        addAccordianViewEmptyItem(false, false, day); //no transactions for the day
				}
			}
		} catch (Exception ex) {
			mWidgetFragmentListener.onError(null, ex);
		}
	}

	/**
	 * filterFolioForGuest
     * Filter the Folio Data by Guest
     * @param guestId Guest ID
     * @param dayId Day ID
	 */
    public void filterFolioForGuest(int guestId, int dayId) {
        // Clearing filteredDayMode lets the coming response replace the cached full response; the
        // stored dayId is not sent in this request but still filters days locally in setFolioView.
        filteredDayMode = false;
        guestChanged = true;
        removeAllViews();
		this.guestId = guestId;
        this.dayId = dayId;
        getInfoAsync();
    }

	/**
	 * filterFolioForDay
     * Filter the Folio Data By GuestID , DayID
     * @param guestId value  (0) will not consider the guest ID when querying
     * @param dayId value  (0) means there is no Filter by DayID applied
     */
    public void filterFolioForDay(int guestId, int dayId) {
        // A dayId of 0 redraws the cached response without a request, which needs an earlier
        // successful unfiltered load; any other value sends a day-filtered request.
        guestChanged = false;
        removeAllViews();
        this.guestId = guestId;
        this.dayId = dayId;
        if(this.dayId == 0){
            resetFilter();
        }
        else{
            getInfoAsyncFiltered();
        }
    }

	/**
	 * getInfoAsync
	 */
	@Override
	public void getInfoAsync() {
        try {
        	// Existing items are cleared before the request is built, so the old rows are gone
        	// while the load runs.
        	clearAllItems();

        	GetAccountDataGroupedRequest getAccountReviewGroupedRequest = new GetAccountDataGroupedRequest();
        	getAccountReviewGroupedRequest.setRequestHeader(Utils.buildBralaLinRequestHeader());
            // Leaving the guest id unset for guestId 0 asks for all guests.
            if(this.guestId > 0)
            	getAccountReviewGroupedRequest.setGuestId(this.guestId);
		
            String params = GSON.getInstance().toJson(getAccountReviewGroupedRequest, GetAccountDataGroupedRequest.class);
            // The serialized request is the parameter string handed to the base class's
            // getItemsInfoAsync.
            getItemsInfoAsync(params);

		} catch (Exception ex) {
			mWidgetFragmentListener.onError(null, ex);
		}
	}

    /**
     * getInfoAsyncFiltered
     * Reload data using selected filters (DayID,GuestID)
     */
    private void getInfoAsyncFiltered() {
        try {
            // Set before the request goes out so setResponse keeps the cached full response
            // instead of this filtered one.
            filteredDayMode = true;
            clearAllItems();

            GetAccountDataGroupedRequest getAccountReviewGroupedRequest = new GetAccountDataGroupedRequest();
            getAccountReviewGroupedRequest.setRequestHeader(Utils.buildBralaLinRequestHeader());
            // The day id is sent to the service here, and setFolioView also filters by the same
            // dayId.
            getAccountReviewGroupedRequest.setDayId(this.dayId);
            if(this.guestId > 0)
                getAccountReviewGroupedRequest.setGuestId(this.guestId);

            String params = GSON.getInstance().toJson(getAccountReviewGroupedRequest, GetAccountDataGroupedRequest.class);
            getItemsInfoAsync(params);

        } catch (Exception ex) {
            mWidgetFragmentListener.onError(null, ex);
        }
    }

	/**
	 * resetFilter
	 */
    private void resetFilter() {
		filteredDayMode = false;
        clearAllItems();
        // Redraws from the cached full response with no request, then notifies the listener with
        // that same data and the current guestChanged.
        setFolioView(accountReviewGroupedResponse.getAccountData());
        if (eventListener != null) {
            eventListener.accountReviewLoadingFinished(accountReviewGroupedResponse.getAccountData(), guestChanged, accountReviewGroupedResponse);
        }
    }

	/**
	 * getFilterInfoAsync
     * Abstract method implementation
	 */
	@Override
	protected void getFilterInfoAsync() { }

	/**
	 * setCachedResponse
     * Abstract method implementation
	 */
	@Override
	protected void setCachedResponse() { }

	/**
	 *  addFilter
     * Abstract method implementation
	 */
	@Override
	protected void addFilter() { }

	/**
	 * setResponse
	 * @param result WebServiceResponse
	 */
	@Override
	protected void setResponse(WebServiceResponse result) {
    	try {

    		//Check the response
    		GetAccountDataGroupedResponse getAccountDataGroupedResponse;
    		// A null or failed transport result skips parsing, reports the friendly error message
    		// and calls accountReviewLoadingError.
    		if (result != null && result.isSuccess) {

    			//Verify header
    			boolean AccountReviewExists = false;

    			//Deserialize JSon text
    			getAccountDataGroupedResponse = GSON.getInstance().fromJson(result.response, GetAccountDataGroupedResponse.class);

    	        // When the response header reports failure, its error description, falling back to
    	        // the friendly message, is reported and the widget is hidden. The listener below
    	        // is still told that loading finished, with whatever account data the response
    	        // holds.
    	        if (getAccountDataGroupedResponse.getResponseHeader().IsSuccess) {
    				AccountReviewExists = true;
    				//We will not overwrite the Base Object if we are filtering by DayMode
    	        	if(!filteredDayMode)
    					accountReviewGroupedResponse = getAccountDataGroupedResponse;
    			}
    			else {
    				mWidgetFragmentListener.onError(getAccountDataGroupedResponse.getResponseHeader().getErrorDescription(getContext().getString(R.string.Common_ErrorFriendlyMessage)), null);
    			}

    	        if (AccountReviewExists) {
                    // Renders the days of the response just received, which in filtered day mode
                    // is the filtered data rather than the cached one.
                    setFolioView(getAccountDataGroupedResponse.getAccountData());
    	        	setVisibility(View.VISIBLE);
    	        }
    	        else { 
    	        	setVisibility(View.GONE); 
    	        }

    			if (eventListener != null) {
                    eventListener.accountReviewLoadingFinished(getAccountDataGroupedResponse.getAccountData(), guestChanged, getAccountDataGroupedResponse);
    			}
    		}
    		else {
    			mWidgetFragmentListener.onError(mContext.getString(R.string.Common_ErrorFriendlyMessage), null);
    			if (eventListener != null) {
    				eventListener.accountReviewLoadingError();
    			}
    		}
    	}
    	catch (Exception ex) {
    		// Covers malformed JSON, a null response header or any rendering failure: the listener
    		// gets the error callback, the error is reported with the exception, and the widget is
    		// hidden.
    		if (eventListener != null) {
				eventListener.accountReviewLoadingError();
			}
    		mWidgetFragmentListener.onError(mContext.getString(R.string.Common_ErrorFriendlyMessage), ex);
    		setVisibility(View.GONE);
    	}
	}

	/**
	 * onExpand
     * Callback method implementation
	 */
	@Override
	public void onExpand(View expander_view) { }

	/**
	 * onCollapse
     * Callback method implementation
	 */
	@Override
	public void onCollapse(View expander_view) { }

	/**
	 * onError
	 * @param error Error
	 * @param ex Exception
	 */
	@Override
	public void onError(String error, Exception ex) {
        // Forwards errors from child widget fragments unchanged to this widget's own fragment
        // listener.
        mWidgetFragmentListener.onError(error, ex);
	}

	/**
	 * removeWidgetFragment
     * Callback method implementation
	 */
	@Override
	public void removeWidgetFragment(String fragment_name_key) { }
	
	/**
	 * dataWidgetLoadingFinished
     * Callback method implementation
	 */
	@Override
	public void dataWidgetLoadingFinished(boolean clearCache) { }
	
	
}
