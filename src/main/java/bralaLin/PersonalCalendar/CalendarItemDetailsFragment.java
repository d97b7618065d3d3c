/*
 * Shows the full details of one personal calendar item in a fragment and links to related screens.
 * newInstance puts the item's JSON and the parent module code into the arguments.
 * onActivityCreated turns that JSON back into an Item with GSON and passes it to populateDetails.
 * populateDetails fills the layout that onCreateView inflated into mFragmentView: graphic,
 * description and times, then, when the item has details, a view-details link, price, guests,
 * extended text and a cancel area. Each click handler reads an Intent stored as the clicked view's
 * tag and passes it to Navigator. Exceptions from either step go to the listener set through
 * setWidgetFragmentListener.
 */
package bralaLin.PersonalCalendar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.daldaro.common.GSON;
import com.daldaro.common.Navigator;
import com.daldaro.common.Utils;
import com.daldaro.types.digiglass.common.GraphicInfo;
import com.daldaro.types.digiglass.personalcalendar.Guest;
import com.daldaro.types.digiglass.personalcalendar.Item;
import com.daldaro.types.digiglass.personalcalendar.ItemDetails;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.taldevel.iq.R;

import bralaLin.Controls.DigiTextView;
import bralaLin.Controls.ResizableImageView;
import bralaLin.Excursions.TourDetails2;
import bralaLin.FlexPage.Widgets.BaseWidgetFragment;
import bralaLin.Tickets.Details;

import java.util.regex.Pattern;

public class CalendarItemDetailsFragment extends Fragment
{
	/**
	 * Each constant pairs a numeric item type id with the string resource for its filter label;
	 * ids 1 to 3 use the same numbers as the literal cases switched on in populateDetails.
	 */
	public enum CalendarItemType
	{
		ALLTYPES(0, R.string.Calendar_Calendar_AllTypes),
		SHOREEXCURSION(1, R.string.Calendar_Calendar_TypeFilterShoreExcursions),
		EVENT(2, R.string.Calendar_Calendar_TypeFilterEvents),
		RESTAURANT(3, R.string.Calendar_Calendar_TypeFilterRestaurants),
		CRUISECOMPASS(4, R.string.Calendar_Calendar_TypeFilterCruiseCompass),
		;
		
		private CalendarItemType(int id, int filterNameResource)
		{
			itemId = id;
			itemNameResource = filterNameResource;
		}

		private final int itemId;
		public int getItemId()
		{
			return itemId;
		}
		
		private final int itemNameResource;
		public int getItemNameResource() 
		{
			return itemNameResource;
		}
	}
	
//Private Data
    private View mFragmentView = null;
    /**
     * Set by the caller through setDayName and passed on to the cancel screen as the "dayname"
     * extra; it stays null if never set.
     */
    private String mDayName;
    /**
     * Assigned in onActivityCreated before populateDetails runs; populateDetails reads this field
     * as well as its parameter, so both must refer to the same item.
     */
    private com.daldaro.types.digiglass.personalcalendar.Item mCalendarItem;
    /**
     * Compared with "HomePage" in populateDetails to decide whether a module code goes to the
     * details screens.
     */
    private String mParentModule;

//Calendar Item Option WidgetFragement Data
	private BaseWidgetFragment.WidgetFragmentListener _widgetFragmentListener;
	
//Getters/Setters
	public String getDayName()
	{
		return mDayName;
	}
	public void setDayName(String _dayName)
	{
		this.mDayName = _dayName;
	}

	public BaseWidgetFragment.WidgetFragmentListener getWidgetFragmentListener() {
		return _widgetFragmentListener;
	}

	public void setWidgetFragmentListener(BaseWidgetFragment.WidgetFragmentListener _widgetFragmentListener) {
		this._widgetFragmentListener = _widgetFragmentListener;
	}
	
//Methods
	public static final CalendarItemDetailsFragment newInstance(String itemAsString, String parentModuleCode)
    {
		// The item travels as a JSON string in the arguments bundle; the keys "itemString" and
		// "parentModuleCode" must match the ones read in onActivityCreated.
		CalendarItemDetailsFragment calendarDetailsFragment = new CalendarItemDetailsFragment();
        Bundle bundle= new Bundle();
        bundle.putString("itemString", itemAsString);
        
        bundle.putString("parentModuleCode", parentModuleCode);
        
        calendarDetailsFragment.setArguments(bundle);
        return calendarDetailsFragment;
    }
	
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {   
        super.onCreate(savedInstanceState);
    }
   
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
		// The inflated view is kept because populateDetails finds every child view through it
		// later.
		mFragmentView = inflater.inflate(R.layout.calendaritemdetails_fragment, container, false);

		return mFragmentView;
	}
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) 
    {
        super.onActivityCreated(savedInstanceState);
        // Parsing and filling happen here rather than in onCreate because by this point
        // onCreateView has run and mFragmentView is set.
        try {
			mCalendarItem = GSON.getInstance().fromJson(getArguments().getString("itemString"), com.daldaro.types.digiglass.personalcalendar.Item.class);
			mParentModule = getArguments().getString("parentModuleCode");
	        populateDetails(mCalendarItem);
        } catch (Exception ex) {
        	// The error is reported with a null first argument; nothing is shown in the fragment
        	// for a failed item.
        	_widgetFragmentListener.onError(null, ex);
        }
    }

    @Override
	public void onSaveInstanceState(Bundle outState)
    {
         super.onSaveInstanceState(outState);
    }
    
    private void populateDetails (com.daldaro.types.digiglass.personalcalendar.Item calendarItem)
    {
    	try {
        	//set the graphic and desc
        	GraphicInfo graphic = calendarItem.getGraphic();
        	String description = calendarItem.getEventDescription();
        	
        	// With no graphic, the image view keeps whatever the layout gives it.
        	if (graphic != null)
        	{
        		ResizableImageView ItemGraphic = (ResizableImageView)mFragmentView.findViewById(R.id.CalendarDetailGraphic);
        		ImageLoader.getInstance().displayImage(graphic.getDefault(), ItemGraphic);
        	}
        	
        	DigiTextView itemDescription = (DigiTextView)mFragmentView.findViewById(R.id.CalendarDetailDescriptionText);
        	// The description is HTML and is converted to styled text before display.
        	itemDescription.setText(Utils.getSpannedFromHtml(description));
        	
            DigiTextView txtStartTime = (DigiTextView)mFragmentView.findViewById(R.id.Widget_CalendarDetails_txtStartTime);
            // Both start and end are shown as the string returned by getTime on their date-time
            // objects, joined by the "-" separator set below.
            txtStartTime.setText(mCalendarItem.getStartDateTime().getTime());
            
            DigiTextView txtTimeSeparator = (DigiTextView)mFragmentView.findViewById(R.id.Widget_CalendarDetails_txtTimeSeparator);
            txtTimeSeparator.setText("-");
            
            DigiTextView txtEndTime = (DigiTextView)mFragmentView.findViewById(R.id.Widget_CalendarDetails_txtEndTime);
            txtEndTime.setText(mCalendarItem.getEndDateTime().getTime());
        	
        	//set the 'view details' section
            int viewDetailsButtonStringResource = 0;
            boolean showViewDetailsButton = false;
            
            ItemDetails itemDetails = mCalendarItem.getItemDetails();
            
            if (itemDetails != null)
            {
            	Intent intent = null;

                intent = new Intent();

                // The PMS key is turned into a string and sent to whichever details screen the
                // switch picks.
                intent.putExtra("pmskey", String.valueOf(itemDetails.getItemPMSKey()));
            	
            	//module code for the target activity; none when opened from the home page
            	String ModuleCode = mParentModule.equals("HomePage") ? null : mParentModule;
        		
        		// Type 1 opens TourDetails2, type 2 the Tickets Details screen and type 3 the
        		// Restaurants Details screen, each with its own label; any other value, such as 4,
        		// leaves the flag false, so the intent built above is never used.
        		switch (itemDetails.getItemType())
        		{
        			case 1: showViewDetailsButton = true;
            		        viewDetailsButtonStringResource = R.string.Calendar_CalendarDetails_TourViewDetailLabel;
            		        intent.setClass(getActivity(), TourDetails2.class);
        		        	intent.putExtra("module_code", ModuleCode);
             		        break;
        			case 2: showViewDetailsButton = true;
   		        			viewDetailsButtonStringResource = R.string.Calendar_CalendarDetails_EventViewDetailLabel;
   		        			intent.setClass(getActivity(), Details.class);
    		        		intent.putExtra("module_code", ModuleCode);
            		        break;
        			case 3: showViewDetailsButton = true;
        					viewDetailsButtonStringResource = R.string.Calendar_CalendarDetails_RestaurantViewDetailLabel;
        					intent.setClass(getActivity(), bralaLin.Restaurants.Details.class);
    		        		intent.putExtra("module_code", ModuleCode);
            		        break;
        		}
        		
        		if (showViewDetailsButton)
        		{
    	            DigiTextView viewDetailsText = (DigiTextView)mFragmentView.findViewById(R.id.CalendarViewDetailsText);
                	viewDetailsText.setText(viewDetailsButtonStringResource);
                	final RelativeLayout viewDetailsContainer = (RelativeLayout)mFragmentView.findViewById(R.id.CalendarViewDetailsContainer);
                    
                    // The intent is stored on the view and read back from the clicked view in
                    // onClick, so the listener does not keep its own reference to it.
                    viewDetailsContainer.setTag(intent);
                	
                	viewDetailsContainer.setOnClickListener(new View.OnClickListener() 
                	{ 
                	    public void onClick(View v)
                	    {
                	    	Intent intent = (Intent)v.getTag();
                	    	
                	    	Navigator.getInstance().navigate(intent);
                	    }
                	});
                	
        			// Only this branch makes the view-details container visible.
        			viewDetailsContainer.setVisibility(View.VISIBLE);
        		}

	    		//set the price section
	        	final LinearLayout priceContainer = (LinearLayout)mFragmentView.findViewById(R.id.CalendarDetailPriceContainer);

	    		// A price that is null or an empty string hides the whole price section.
	    		if((itemDetails.getTotalPrice() !=null) && !itemDetails.getTotalPrice().isEmpty())
	    		{
	    			priceContainer.setVisibility(View.VISIBLE);
	    			
	    			String price = mCalendarItem.getItemDetails().getTotalPrice();
	    			
	    			DigiTextView priceText = (DigiTextView)mFragmentView.findViewById(R.id.CalendarDetailPriceText);
	    			
	    			//prefix a dollar sign unless the price is plain text
	            	if(!Pattern.matches("[a-zA-Z]+", price))
	            	{
	            		// Only a price made entirely of letters escapes the prefix: "45.00"
	            		// becomes "$45.00" and "Included" stays as it is, but "Free 2" contains a
	            		// space and a digit, so it becomes "$Free 2".
	            		price = "$" + price;
	            	}
	    			
	    			priceText.setText(price);
	    		}
	    		else
	    		{
	    			//hide the container
	    			priceContainer.setVisibility(View.GONE);
	    		}

	    		//set the guest names section
	        	String guestNames = "";
	            // A null or empty guest list yields an empty guestNames.
	            int len = mCalendarItem.getItemDetails().getGuests() != null ? mCalendarItem.getItemDetails().getGuests().size() : 0;
	            // The separator is added after every name but the last, so guests A, B and C give
	            // "A, B, C", and a single guest gives just that name.
	            for (int counter = 0; counter < len; ++counter)
	            {
	            	Guest guest = mCalendarItem.getItemDetails().getGuests().get(counter);
	            	
	            	if (counter == len - 1)
	            	{
	            		guestNames = guestNames + guest.getGuestName();
	            	}
	            	else
	            	{
	            		guestNames = guestNames + guest.getGuestName() + ", ";
	            	}
				}
				
	            DigiTextView guestsText = (DigiTextView)mFragmentView.findViewById(R.id.CalendarGuestsText);
	        	guestsText.setText(guestNames);
	        	
	        	// The extended description view is made visible only when the text is non-null.
	        	if (mCalendarItem.getEventDescriptionExt() != null)
	        	{
			    	DigiTextView cosmoText = (DigiTextView)mFragmentView.findViewById(R.id.CalendarDetailCosmopolitanText);
			    	cosmoText.setVisibility(View.VISIBLE);
			    	cosmoText.setText(mCalendarItem.getEventDescriptionExt());
	        	}
	        	
	        	//set the 'cant edit' info section
	        	if (mCalendarItem.getAllowCancel() != null &&
	        		mCalendarItem.getAllowCancel() == false &&
	        		mCalendarItem.getCancelNotAllowedMessage() != null)
	        	{
	        		//Show Text field and set value
	        		mFragmentView.findViewById(R.id.CalendarClassicDiningContainer).setVisibility(View.VISIBLE);
	        		
	        		if (mCalendarItem.getCancelNotAllowedMessage() != null)
	        		{
	        			DigiTextView classicDiningText = (DigiTextView)mFragmentView.findViewById(R.id.CalendarClassicDiningText);
	        			classicDiningText.setText(mCalendarItem.getCancelNotAllowedMessage());
	        		}
	        		
	        		//hide price
	        		mFragmentView.findViewById(R.id.CalendarDetailPriceContainer).setVisibility(View.GONE);
	        	}
	        	else
	        	{
		    		//setup the 'cancel' section
			    	mFragmentView.findViewById(R.id.CalendarClassicDiningContainer).setVisibility(View.GONE);
			    	
		    		// The edit container and cancel link appear only when updates are allowed;
		    		// otherwise both keep their layout state.
		    		if (mCalendarItem.getAllowUpdate())
		    		{
		    			final LinearLayout editContainer = (LinearLayout)mFragmentView.findViewById(R.id.CalendarEditContainer);
		    			editContainer.setVisibility(View.VISIBLE);
		
		    			final DigiTextView cancelText = (DigiTextView)mFragmentView.findViewById(R.id.CalendarDetailCancel);
		    			cancelText.setVisibility(View.VISIBLE);
		
		    			cancelText.setText(Utils.getSpannedFromHtml(getString(R.string.Calendar_CalendarDetails_CancelLabel)));
		                
		    	        Intent cancelIntent = new Intent();
		    	        // The cancel screen gets the whole item as JSON, plus the guest names
		    	        // string and its count len, both worked out above.
		    	        String jsonItem = GSON.getInstance().toJson(mCalendarItem, com.daldaro.types.digiglass.personalcalendar.Item.class);
		                cancelIntent.putExtra("item", jsonItem);
		                cancelIntent.putExtra("guestnames", guestNames);
		                cancelIntent.putExtra("dayname", mDayName);
		                cancelIntent.putExtra("guestcount", len);
		                cancelIntent.setClass(getActivity(), CalendarCancelItem.class);
		                
		                //module code for the target activity
		                cancelIntent.putExtra("module_code", "PersonalCalendar");
		                // module name shown by the target activity
		                cancelIntent.putExtra("ModuleNameOverride", getString(R.string.Calendar_ModuleName));
		                
		                // As with the view-details link, the intent rides on the view's tag and is
		                // read back in the click handler.
		                cancelText.setTag(cancelIntent);
		            	
		    			cancelText.setOnClickListener(new View.OnClickListener() 
		            	{ 
		            	    public void onClick(View v)
		            	    {
		            	    	Intent cancelIntent = (Intent)v.getTag();
		        				
		        				Navigator.getInstance().navigate(cancelIntent);
		            	    }
		            	});
		    		}
	        	}
            }
    	} catch (Exception ex) {
    		_widgetFragmentListener.onError(null, ex);
    	}
    }
}
