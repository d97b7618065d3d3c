/*
 * Shows one itinerary day's scheduled activities as an accordion of expandable rows, with a filter
 * dialog for choosing the day and the activity types. getFilterInfoAsync sends two web requests,
 * one for itinerary days and one for activity types. setResponse tells the replies apart by method
 * name and keeps each list. Once both lists are present, initFilterDialog builds the dialog and
 * applies a default filter, which sets mDayId and mActivityTypeIds and calls getInfoAsync. The
 * schedule reply is then drawn by setDailyActivitiesView, while setCachedResponse draws the same
 * rows from cached text when there is no live data.
 */
package bralaLin.FlexPage.Widgets;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;

import com.daldaro.common.GSON;
import com.daldaro.common.Navigator;
import com.daldaro.common.Settings;
import com.daldaro.common.Utils;
import com.daldaro.common.WebServiceAsync;
import com.daldaro.common.WebServiceRequest;
import com.daldaro.common.WebServiceResponse;
import com.daldaro.common.logging.Logger;
import com.daldaro.types.digiglass.core.GetItineraryDaysRequest;
import com.daldaro.types.digiglass.core.GetItineraryDaysResponse;
import com.daldaro.types.digiglass.core.ItineraryDay;
import com.daldaro.types.digiglass.dailyactivities.GetActivityScheduleWithTimesByDayRequest;
import com.daldaro.types.digiglass.dailyactivities.GetActivityScheduleWithTimesByDayResponse;
import com.daldaro.types.digiglass.dailyactivities.GetActivityScheduleWithTimesByDayResponse.ScheduledActivities;
import com.daldaro.types.digiglass.dailyactivities.GetActivityScheduleWithTimesByDayResponse.ScheduledActivity;
import com.daldaro.types.digiglass.dailyactivities.GetActivityTypesRequest;
import com.daldaro.types.digiglass.dailyactivities.GetActivityTypesResponse;
import com.daldaro.types.digiglass.dailyactivities.GetActivityTypesResponse.ActivityType;
import com.taldevel.iq.R;

import bralaLin.Common.DigiTypefaceSpan;
import bralaLin.Common.Util;
import bralaLin.Controls.DigiButton;
import bralaLin.Controls.DigiTextView;
import bralaLin.Controls.GridPickerAdapter;
import bralaLin.Controls.GridPickerMultiSelectAdapter;
import bralaLin.DailyActivities.DailyActivityFilterListener;
import bralaLin.DailyActivities.ItemDetailsFragment;
import bralaLin.FlexPage.FlexPage;

import java.util.ArrayList;
import java.util.List;

/**
 * The widget is its own accordion event listener, and it is also the widget fragment listener of
 * every details fragment it creates, so errors raised inside those fragments come back through
 * onError.
 */
@SuppressLint("ViewConstructor")
public class DailyActivitiesAccordionWidget extends AbstractFragmentAccordionWidget implements AbstractFragmentAccordionWidget.AccordionEventListener, BaseWidgetFragment.WidgetFragmentListener  
{		
	private DailyActivityFilterDialog mFilterDialog;
	private DigiTextView mDaySelected;
	private DigiTextView mActivityTypeSelected;
	/**
	 * Activity type ids from the last applied filter. Both an empty list and a list holding -1
	 * make getInfoAsync ask for all types.
	 */
	private List<Integer> mActivityTypeIds = new ArrayList<Integer>();
	/**
	 * Stays 0 until the itinerary days reply arrives and sets it to the first day's id. After that
	 * it holds the day picked in the filter dialog.
	 */
	private int mDayId = 0;
	private List<ItineraryDay> mItineraryDays;
	private List<ActivityType> mActivityTypes;
	/**
	 * A null value means there is no row limit. Otherwise setDailyActivitiesView draws at most
	 * this many activities.
	 */
	private Integer mMaxResultsLimit;
	private DailyActivitiesWidgetListener mDailyActivitiesWidgetListener;
	/**
	 * When null, no schedule duration is put on the request.
	 */
	private Integer mTimeConstraint;
	/**
	 * When true, the day header is left out and a link to the full activity list is added below
	 * the rows.
	 */
	private boolean mFromHomePage = false;
	
	public DailyActivitiesAccordionWidget(Context context, ScrollView scroller, View header, 
			boolean isStickyHeaders, boolean isCachedState) 
	{	
		super(context, scroller, header, isStickyHeaders, isCachedState);		
		
		// Registering here means onExpand and onCollapse below style the rows whenever the base
		// accordion opens or closes one.
		super.setAccordionEventListener(this);
		// A short 150 ms layout transition animates rows being added, removed or resized inside
		// this layout.
		LayoutTransition l = new LayoutTransition();
		l.setDuration(150);
		
		setLayoutTransition(l);
	}
	
	@Override
	public void getInfoAsync() 
	{
		try
		{
			// The title is hidden and old rows are removed before the new request goes out, so
			// stale results never show beside the loading state.
			setTitleVisible(false);		
			clearAllItems();
			
			GetActivityScheduleWithTimesByDayRequest getActivityScheduleRequest = new GetActivityScheduleWithTimesByDayRequest();
			getActivityScheduleRequest.setRequestHeader(Utils.buildBralaLinRequestHeader());

			getActivityScheduleRequest.setItineraryDayId(mDayId);
			
			// Example: ids [3, -1] find -1 and send allTypes=true. Ids [3, 7] send just those two
			// ids. An empty list also sends allTypes=true.
			if(mActivityTypeIds.size() > 0)
			{
				boolean allTypes = false;
				for(Integer id : mActivityTypeIds)
				{
					if(id == -1)
					{
						allTypes = true;
						break;
					}
				}
				
				if(allTypes)
					getActivityScheduleRequest.setAllTypes(true);
				else
					getActivityScheduleRequest.setActivityTypeIds(mActivityTypeIds);
			}
			else
			{
				getActivityScheduleRequest.setAllTypes(true);
			}
		
			if(mTimeConstraint != null)
				getActivityScheduleRequest.setScheduleDuration(mTimeConstraint);
			
			// Only the first page of at most 100 activities is asked for. Any activities past that
			// are never fetched.
			getActivityScheduleRequest.setPageIndex(0);
			getActivityScheduleRequest.setPageSize(100);		
			
	    	// The request travels as JSON. The reply named GetActivityScheduleWithTimesByDay is
	    	// handled by the matching branch in setResponse.
	    	getItemsInfoAsync(GSON.getInstance().toJson(getActivityScheduleRequest, GetActivityScheduleWithTimesByDayRequest.class));
			
	    	// onLoading fires only after the request has been handed off. setResponse later sends
	    	// the matching onLoadingComplete.
	    	if(mDailyActivitiesWidgetListener != null) mDailyActivitiesWidgetListener.onLoading();
		}
		catch(Exception ex)
		{
			// A failure while building the request goes to the fragment listener. In that case
			// onLoading is never raised.
			mWidgetFragmentListener.onError(null, ex);
			ex.printStackTrace();
		}
	}

	@Override
	protected void getFilterInfoAsync() 
	{
		// The two requests run independently and may answer in either order. initFilterDialog
		// waits until both lists are set.
		getItineraryDays();
		getActivityTypes();
	}

	@Override
	protected void setResponse(WebServiceResponse result) 
	{
		try
		{
			// A null or failed transport result takes the else branch, which reports a friendly
			// error and still ends the loading state.
			if (result != null && result.isSuccess) 
			{
				// One callback serves all three requests, so the method name decides how
				// result.response is parsed.
				if(result.method.equals("GetActivityScheduleWithTimesByDay"))
				{
					// Rows are cleared again because cached rows, or rows from an earlier request,
					// may have been drawn since the request went out.
					clearAllItems();
					setTitleVisible(true);
					setVisibility(View.VISIBLE);

					GetActivityScheduleWithTimesByDayResponse getActivityScheduleResponse = 
							GSON.getInstance().fromJson(result.response, GetActivityScheduleWithTimesByDayResponse.class);
					
					// The service header has its own success flag, separate from transport
					// success. A failed header reports its error description, or the friendly
					// message when it gives none.
					if(getActivityScheduleResponse.getResponseHeader().IsSuccess)
					{
						ScheduledActivities activities = getActivityScheduleResponse.getScheduledActivities();
						if( activities != null ) setDailyActivitiesView(activities);
					}
					else
						mWidgetFragmentListener.onError(
							getActivityScheduleResponse.getResponseHeader().getErrorDescription(getContext().getString(R.string.Common_ErrorFriendlyMessage)), null);
	            	
					// Loading ends whether the header reported success or an error.
					if(mDailyActivitiesWidgetListener != null) mDailyActivitiesWidgetListener.onLoadingComplete();
				}
				else if(result.method.equals("GetItineraryDays"))
				{
					GetItineraryDaysResponse getItineraryDaysResponse = 
							GSON.getInstance().fromJson(result.response, GetItineraryDaysResponse.class);
					
					if(getItineraryDaysResponse.getResponseHeader().IsSuccess)
					{
						// The first day returned becomes the default day. An empty list leaves
						// mDayId unchanged.
						mItineraryDays = getItineraryDaysResponse.ItineraryDays.Items;
						if(mItineraryDays.size() > 0)
							mDayId = mItineraryDays.get(0).getId();
						// Does nothing until the activity types have also arrived, so whichever
						// reply comes second builds the dialog.
						initFilterDialog();
					}
				}
				else if (result.method.equals("GetActivityTypes")) 
				{	
					GetActivityTypesResponse getActivityTypesResponse = GSON.getInstance().fromJson(result.response, GetActivityTypesResponse.class);
	
			        if(getActivityTypesResponse.getResponseHeader().IsSuccess)
			        {
			        	// Adds an "all activities" entry using the adapter's default item id.
			        	// applyFilter later selects the last type in the grid when nothing is
			        	// chosen yet.
			        	getActivityTypesResponse.addActivityType(true, null, GridPickerMultiSelectAdapter.DEFAULT_ITEM_TYPE_ID, mContext.getString(R.string.Widgets_Filter_AllActivities), true);
						mActivityTypes = getActivityTypesResponse.getActivityTypes().getItems(); 
						initFilterDialog();
			        }
				}
	
			}
			else 
			{
				// ensure loading layout is removed if no internet and nothing is cached
				mWidgetFragmentListener.onError(mContext.getString(R.string.Common_ErrorFriendlyMessage), null);
				// The loading state is ended here too, so a caller waiting on onLoadingComplete
				// does not hang when the request fails.
				if(mDailyActivitiesWidgetListener != null) mDailyActivitiesWidgetListener.onLoadingComplete();
			}
		}
		catch(Exception ex)
		{
			// Parse or UI errors are logged, reported as the friendly message, and still end the
			// loading state.
			Logger.getInstance().logError(ex);
			ex.printStackTrace();		

			mWidgetFragmentListener.onError(mContext.getString(R.string.Common_ErrorFriendlyMessage), ex);
			if(mDailyActivitiesWidgetListener != null) mDailyActivitiesWidgetListener.onLoadingComplete();
		}
	}

	@Override
	protected void setCachedResponse() 
	{		
		String[] cacheSplit;

		try
		{
			// Does nothing when the cached text is null or empty. Unlike the live path, rows
			// already present are not cleared first.
			if(Settings.getInstance().getCruiseCompassCache() != null && !Settings.getInstance().getCruiseCompassCache().isEmpty())
			{
				setTitleVisible(true);
				setVisibility(View.VISIBLE);

				// The cached text holds the response JSON, then the separator " updated on: ",
				// then the update text. Only the first part is parsed, so "{...} updated on: X"
				// yields "{...}".
				cacheSplit = Settings.getInstance().getCruiseCompassCache().split(" updated on: ");
				GetActivityScheduleWithTimesByDayResponse getActivityScheduleResponse = 
						GSON.getInstance().fromJson(cacheSplit[0].trim(), GetActivityScheduleWithTimesByDayResponse.class);
				
				ScheduledActivities activities = getActivityScheduleResponse.getScheduledActivities();
				// The cached path may run before mItineraryDays is loaded, so the header text can
				// come out empty.
				if(activities != null) setDailyActivitiesView(activities);
			}
		}
		catch(Exception ex)
		{
			Logger.getInstance().logError(ex);
			ex.printStackTrace();		
		}
	}	

	@Override
	protected void addFilter() 
	{			
		// add filter header						 
		View viewHeaderItem = mInflater.inflate(R.layout.dailyactivity_filter, null);
		
		// These labels are kept in fields so updateFilterLabel can rewrite them whenever a filter
		// is applied.
		mActivityTypeSelected = (DigiTextView) viewHeaderItem.findViewById(R.id.DailyActivities_Filter_ViewingValue);
		mDaySelected = (DigiTextView) viewHeaderItem.findViewById(R.id.DailyActivities_Filter_OnValue);
		DigiButton filterButton = (DigiButton) viewHeaderItem.findViewById(R.id.DailyActivities_Filter_FilterButton);
		filterButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// The dialog exists only after both filter lists arrive, so tapping the button
				// earlier does nothing.
				if(mFilterDialog != null) mFilterDialog.show();
			}
		});            
        
        // When compareConnectionState(4) holds, the filter controls are shown. Otherwise the
        // cached container is shown with the time of the last cache update.
        if(Settings.getInstance().compareConnectionState(4))
        	viewHeaderItem.findViewById(R.id.DailyActivities_Filter_FilterContainer).setVisibility(View.VISIBLE);
        else
        {
        	viewHeaderItem.findViewById(R.id.DailyActivities_Filter_CachedContainer).setVisibility(View.VISIBLE);
        	
        	if(Settings.getInstance().getCruiseCompassCache() != null && !Settings.getInstance().getCruiseCompassCache().isEmpty())
    		{
        		String[] cacheSplit = Settings.getInstance().getCruiseCompassCache().split(" updated on: ");
        		// The update text is shown only when the split gives exactly two parts. A cache
        		// with no separator leaves the label unchanged.
        		if(cacheSplit.length == 2)
        		{
        			String updatedOn = cacheSplit[1].trim();
    				((TextView)viewHeaderItem.findViewById(R.id.DailyActivities_Filter_CachedUpdatedOn)).setText(updatedOn);
        		}
    		}					
    			
        }

        // Hands the finished header view to the base class for placement.
        addFilterHelper(viewHeaderItem);
	}
	
	@Override
	public View addAccordianViewItem(Object obj, Fragment frag) 
	{
		LinearLayout viewExpander = null;
		
		try
		{
		
			// The details fragment is stored under the current NextItemId string, the same value
			// that becomes this row's view id.
			mFragHash.put(String.valueOf(AbstractFragmentAccordionWidget.NextItemId), frag); 
			
			ScheduledActivity activity = (ScheduledActivity)obj;
						
			viewExpander = (LinearLayout) mInflater.inflate(R.layout.widget_accordion_dailyactivity_expander, null);
	        viewExpander.setTag(false);
	        // Row clicks go to this widget's onClick, which passes them to the base accordion when
	        // rows are expandable.
	        viewExpander.setOnClickListener(DailyActivitiesAccordionWidget.this); 
	        viewExpander.setId(NextItemId) ;
			
	        DigiTextView txtStartTime = ((DigiTextView)viewExpander.findViewById(R.id.Widget_DailyActivity_txtTime));
	        txtStartTime.setText(activity.getTime().getDisplayTime());
	        
	        DigiTextView txtTitle =((DigiTextView)viewExpander.findViewById(R.id.Widget_DailyActivity_txtTitle));	     
	        txtTitle.setText(activity.getName());
	        
	        DigiTextView txtVenue =((DigiTextView)viewExpander.findViewById(R.id.Widget_DailyActivity_txtVenue));
	        // A missing venue shows as empty text, not as a null.
	        txtVenue.setText(activity.getTime().getVenue() != null ? activity.getTime().getVenue().toUpperCase() : "");
			
			ImageView imageExpander = ((ImageView)viewExpander.findViewById(R.id.imageExpander));
						
			// force blue
			imageExpander.setBackgroundResource(R.drawable.button_arrow_normal_royalblue);
	
	        // add to expander which is a linearlayout 
	        addExpanderView(viewExpander);						
		}
		catch(Exception ex)
		{
			mWidgetFragmentListener.onError(null, ex);
			ex.printStackTrace();
		}
		
		// Returns null when anything fails before inflation finishes, which is why
		// setDailyActivitiesView checks the result for null.
		return viewExpander;
	}
	
	public void setDailyActivitiesView(ScheduledActivities scheduledActivities) 
	{
		try
		{
			// Determine if data was returned
			if(scheduledActivities.getItems() != null && scheduledActivities.getItems().size() > 0)  
			{
				// data was returned
				setVisibility(View.VISIBLE);
					
				int len = 0;
				int counter = 0;
				
				String pairText = "";
				ItineraryDay selectedDay = null;
				// The header reads "short date / day name" for the day whose id equals mDayId. It
				// is empty when the days are not loaded or no day matches.
				if(mItineraryDays != null && mItineraryDays.size() > 0)
				{
					for (ItineraryDay itineraryDay : mItineraryDays) 
					{
						if(itineraryDay.getId() == mDayId)
						{
							selectedDay = itineraryDay;
							break;
						}
					}
					
					if(selectedDay != null)
					{
						pairText = Util.retrieveDayDateShort(selectedDay.getDayDateTicks()) + " / " + selectedDay.getName();
					}
					else
						pairText = "";
				}
				
				// On the home page, the day header is dropped to keep the list compact.
				if(!mFromHomePage)
					addAccordianViewHeaderItem(pairText);
				len = scheduledActivities.getItems().size();
				
				// limit number of activities
				if(mMaxResultsLimit != null && mMaxResultsLimit < len)
					len = mMaxResultsLimit;
				
				for(counter = 0; counter < len; counter++)
				{						
					ScheduledActivity activity = (ScheduledActivity) scheduledActivities.getItems().get(counter);
					
					// convert to Json
			    	String itemString = GSON.getInstance().toJson(activity, GetActivityScheduleWithTimesByDayResponse.ScheduledActivity.class);
			    
			    	// details fragment shown when the item is expanded
			    	ItemDetailsFragment activityDetailsFrag = ItemDetailsFragment.newInstance(itemString);
					// Errors inside the details fragment come back through this widget's onError.
					activityDetailsFrag.setWidgetFragmentListener(this);
			    	
			        LinearLayout ll = (LinearLayout)addAccordianViewItem(activity, activityDetailsFrag);
			        
			        if(ll != null)
			        {
			        	// The first row hides its top separator and the last row hides its bottom
			        	// one. A single row hides both.
			        	if(counter == 0)
			        		ll.findViewById(R.id.Widget_DailyActivityAccordion_TopSeparator).setVisibility(View.GONE);
			        	if(counter == len -1)
			        		ll.findViewById(R.id.Widget_DailyActivity_BottomSeparator).setVisibility(View.GONE);
			        }
				}
	        
				// The "view full" link goes after the last row because it is added through the
				// same expander container.
				if(mFromHomePage)
					addAccordianViewFullCruiseCompass();
			}
			
		}
		catch(Exception ex)
		{
			mWidgetFragmentListener.onError(null, ex);
			ex.printStackTrace();			
		}
		
	}
	
	public void addAccordianViewHeaderItem(String headerText) 
	{
		try
		{			
			LinearLayout accordianItemHeader = (LinearLayout)mInflater.inflate(R.layout.widget_accordion_dailyactivity_header, null);
			// The header routes its clicks through this widget's onClick, the same as the rows.
			accordianItemHeader.setOnClickListener(this);
			
			DigiTextView groupName = ((DigiTextView)accordianItemHeader.findViewById(R.id.txtGroupName));
			groupName.setText(headerText != null ? headerText.toUpperCase() : "");
			
			 // The arrow appears only when the group can expand.
			 accordianItemHeader.findViewById(R.id.imageArrow).setVisibility(mGroupExpandable ? View.VISIBLE : View.GONE);

			addHeaderView(accordianItemHeader);
			
		}
		catch(Exception ex)
		{
			mWidgetFragmentListener.onError(null, ex);
		}
	}
	public void addAccordianViewFullCruiseCompass() 
	{
		try
		{
			LinearLayout accordian_viewfullcalendar_layout = (LinearLayout)mInflater.inflate(R.layout.widget_accordion_calendar_viewfullcalendar, null);
			
			DigiTextView viewFull = ((DigiTextView)accordian_viewfullcalendar_layout.findViewById(R.id.ViewFull_TextView));
			
			// When tapped, the link opens FlexPage with the DailyActivities module code and name,
			// through the shared Navigator.
			viewFull.setText(mContext.getString(R.string.DailyActivities_ViewFullCompass));
			
			accordian_viewfullcalendar_layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) 
				{
					Intent intent = new Intent();
		        	intent.putExtra("module_code", "DailyActivities");
					intent.putExtra("ModuleNameOverride", mContext.getString(R.string.DailyActivities_ModuleName));
					intent.putExtra("module_name", mContext.getString(R.string.DailyActivities_ModuleName));
		        	intent.setClass(mContext, FlexPage.class);
		        	Navigator.getInstance().navigate(intent);
				}
			});
			addExpanderView(accordian_viewfullcalendar_layout);
		}
		catch(Exception ex)
		{
			mWidgetFragmentListener.onError(null, ex);
		}
	}
	
	@Override
	public void onClick(View v)
	{
		try
		{  	
			// In non-expandable mode, a clicked view's tag is taken as an Intent to navigate to,
			// and an untagged view is ignored. In expandable mode, the base class handles
			// expanding and collapsing.
			if(!getIsExpandable())
	    	{    		    		
	    		if(v.getTag() != null)
	    		{
	    			Intent intent = (Intent)v.getTag();
		        	Navigator.getInstance().navigate(intent);
	    		}	    			
	    	}
	    	else super.onClick(v);
		}
		catch(Exception ex)
		{
			mWidgetFragmentListener.onError(null, ex);
			ex.printStackTrace();
		}
	}
	
	public void setDailyActivitiesWidgetListener(DailyActivitiesWidgetListener listener)
	{
		mDailyActivitiesWidgetListener = listener;
	}
	
	/**
	 * onLoading follows each schedule request. onLoadingComplete follows its reply, or any failure
	 * seen in setResponse.
	 */
	public interface DailyActivitiesWidgetListener 
	{
		public void onLoading();
		public void onLoadingComplete();
	}
	
	/**
	 * Must be set before the schedule reply is drawn. Rows already on screen are not trimmed.
	 */
	public void setMaxResults(Integer maxResults)
	{
		mMaxResultsLimit = maxResults;
	}
	
	/**
	 * The dialog is built only once, and only when both the day and type lists are present. Later
	 * filter replies do not rebuild it, so its grids keep the lists they were built with.
	 */
	private void initFilterDialog()
	{
		if(mFilterDialog == null && mItineraryDays != null && mActivityTypes != null)
		{
			mFilterDialog = new DailyActivityFilterDialog(mContext, new DailyActivityFilterListener()
			{
				@Override
				public void onFilterApplied(
						GridPickerAdapter<ItineraryDay>.GridPickerItem itineraryDay,
						List<GridPickerMultiSelectAdapter<ActivityType>.GridPickerItem> activityTypes)
				{
					// Saves the chosen day and replaces the type ids with the current selection.
					// The next getInfoAsync then sends exactly these.
					mDayId = (int)itineraryDay.getId();
					mActivityTypeIds.clear();
					
					for (GridPickerMultiSelectAdapter<ActivityType>.GridPickerItem gridPickerItem : activityTypes)
					{
						mActivityTypeIds.add((int)gridPickerItem.getId());
					}
					
					String activityTypeNames = "";
					// Example: one selected type shows its own name, and three show "3 " followed
					// by the activity types string.
					if (activityTypes.size() > 0)
					{
						if(activityTypes.size() == 1)
							activityTypeNames = activityTypes.get(0).getName();
						else
							activityTypeNames = activityTypes.size() + " " + mContext.getString(R.string.Widgets_Filter_ActivityTypes);
					}
					
					// An empty selection is labelled as all activities, which matches getInfoAsync
					// sending allTypes for an empty id list.
					if (activityTypeNames.equals(""))
					{
						activityTypeNames = mContext.getString(R.string.Widgets_Filter_AllActivities);
					}
					
					// The label shows the long date of the chosen day, taken from the ItineraryDay
					// held in the picker item.
					updateFilterLabel(Util.retrieveDayDateLong(((ItineraryDay)itineraryDay.getObject()).getDayDateTicks()), activityTypeNames);
					
					// Each applied filter fetches the schedule again, including the first one
					// applied by applyFilter.
					getInfoAsync();
				}
			});
			mFilterDialog.applyFilter();
		}
	}
	
	private void updateFilterLabel(String dayName, String activityTypeName)
	{
		mDaySelected.setText(dayName);
		setActivityTypesSelectedLabel(activityTypeName);
	}
	
	private void setActivityTypesSelectedLabel(String activityTypes)
	{
		// labelEndIndex marks where the fixed prefix ends. Example: prefix "Viewing" (7
		// characters) plus " Sports" gets the regular font over 0..7 and the heavy font over
		// 7..14.
		String label = mContext.getString(R.string.Widgets_Filter_Viewing);
		int labelEndIndex = label.length();
		label = label + " " + activityTypes;
		
		SpannableStringBuilder sb = new SpannableStringBuilder(label);
		sb.setSpan(new DigiTypefaceSpan("",
	    		 Typeface.createFromAsset(mContext.getAssets(), "fonts/Proxima-Nova-Reg.otf")), 
	    		 0, labelEndIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		
		sb.setSpan(new DigiTypefaceSpan("",
	    		 Typeface.createFromAsset(mContext.getAssets(), "fonts/ProximaNova-Black.otf")), 
	    		 labelEndIndex, label.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        
        mActivityTypeSelected.setText(sb);
	}
	
	/**
	 * A full-screen dialog with a days tab (single choice) and a types tab (multiple choice). It
	 * calls its listener only from the apply button.
	 */
	private class DailyActivityFilterDialog extends Dialog 
    {
		private static final String TAB_TAG_DAYS = "DaysTab";
		private static final String TAB_TAG_TYPES = "TypesTab";
		/**
		 * The same 250 ms is used for both slide animations and for the delay before dismiss, so
		 * the dialog closes only after the slide-down finishes.
		 */
		private static final int ANIMATION_DURATION = 250;
		
		private GridView nDayFilterGridView;
		private GridView nTypeFilterGridView;
		private RelativeLayout nLayout;
		
		/**
		 * Null until a day is clicked. The apply button needs it to be non-null before it calls
		 * the listener.
		 */
		private GridPickerAdapter<ItineraryDay>.GridPickerItem nDayItemSelected;
		/**
		 * Replaced by the adapter's selected items on every type click, so it always mirrors the
		 * grid.
		 */
		private List<GridPickerMultiSelectAdapter<ActivityType>.GridPickerItem> nActivityItemsSelected = new ArrayList<GridPickerMultiSelectAdapter<ActivityType>.GridPickerItem>();
		
		private DigiButton nApplyFiltersButton;
		
		private Context nContext;
		private DailyActivityFilterListener nListener;
		
        private Animation nAnimFadeDown;
        private Animation nAnimFadeUp;
		
    	public DailyActivityFilterDialog(Context context, DailyActivityFilterListener listener)
    	{
    		super(context, R.style.full_screen_dialog);
    		// The window feature has to be requested before setContentView runs further down.
    		requestWindowFeature(Window.FEATURE_NO_TITLE);
    		
    		nContext = context;
    		nListener = listener;
    		
    		nAnimFadeDown = AnimationUtils.loadAnimation(nContext, R.anim.slide_down);
    		nAnimFadeDown.setDuration(ANIMATION_DURATION);
    		
    		nAnimFadeUp = AnimationUtils.loadAnimation(nContext, R.anim.slide_up);
    		nAnimFadeUp.setDuration(ANIMATION_DURATION);
    		
    		LayoutInflater inflater = getLayoutInflater();
    		nLayout = (RelativeLayout) inflater.inflate(R.layout.dailyactivity_filter_dialog, null);
    		
    		// Init Tabs
    		TabHost tabHost = (TabHost) nLayout.findViewById(R.id.DailyActivities_FilterDialog_tabHost); 
    		// A TabHost found through findViewById needs setup() before tabs can be added.
    		tabHost.setup(); 
    		
    		// Insert custom tab indicators
    		View tabDays = inflater.inflate(R.layout.dailyactivity_filter_daytab, null);
    		View tabTypes = inflater.inflate(R.layout.dailyactivity_filter_typetab, null);
    		tabHost.addTab(tabHost.newTabSpec(TAB_TAG_DAYS).setIndicator(tabDays).setContent(R.id.DailyActivities_FilterDialog_DayFilter)); 
            tabHost.addTab(tabHost.newTabSpec(TAB_TAG_TYPES).setIndicator(tabTypes).setContent(R.id.DailyActivities_FilterDialog_TypeFilter)); 
    		
    		// init close button
    		nLayout.findViewById(R.id.DailyActivities_FilterDialog_CloseButton).setOnClickListener(new View.OnClickListener()
    		{
				@Override
				public void onClick(View v)
				{
					closeDialog();
				}
			});
    		
    		// init day filter grid
    		nDayFilterGridView = (GridView) nLayout.findViewById(R.id.DailyActivities_FilterDialog_DayFilter_ListView);
    		final GridPickerAdapter<ItineraryDay> dayAdapter = new GridPickerAdapter<ItineraryDay>(mContext);
    		List<GridPickerAdapter<ItineraryDay>.GridPickerItem> listPickerItems = new ArrayList<GridPickerAdapter<ItineraryDay>.GridPickerItem>();
    		GridPickerAdapter<ItineraryDay>.GridPickerItem pickerItem;
    		// A day's label is its short date when ticks are present, otherwise its uppercased
    		// name, otherwise empty text.
    		for(ItineraryDay day : mItineraryDays)
    		{
    			pickerItem = 
    					dayAdapter.createGridPickerItem((day.getDayDateTicks() != null ? Util.retrieveDayDateShort(day.getDayDateTicks())
    							: (day.getName() != null ? day.getName().toUpperCase() : "")), day.getId(), day);
    			listPickerItems.add(pickerItem);
    		}
    		dayAdapter.setItems(listPickerItems);
    		nDayFilterGridView.setAdapter(dayAdapter);
    		
    		nDayFilterGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
    		{
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id)
				{
					((GridPickerAdapter<?>)nDayFilterGridView.getAdapter()).selectItem(position);
					((GridPickerAdapter<?>)nDayFilterGridView.getAdapter()).notifyDataSetChanged();
					// Only the last clicked day is kept, since the day grid allows a single
					// choice.
					nDayItemSelected = dayAdapter.getGridPickerItem(position);
				}
			});
    		
    		// init type filter grid
    		nTypeFilterGridView = (GridView) nLayout.findViewById(R.id.DailyActivities_FilterDialog_TypeFilter_GridView);

    		final GridPickerMultiSelectAdapter<ActivityType> typeAdapter = new GridPickerMultiSelectAdapter<ActivityType>(mContext);
    		List<GridPickerMultiSelectAdapter<ActivityType>.GridPickerItem> gridPickerItems = new ArrayList<GridPickerMultiSelectAdapter<ActivityType>.GridPickerItem>();
    		GridPickerMultiSelectAdapter<ActivityType>.GridPickerItem gridPickerItem;
    		
    		for(ActivityType type : mActivityTypes)
    		{
    			gridPickerItem = typeAdapter.createGridPickerItem((type.getName() != null ? type.getName().toUpperCase() : ""), type.getId(), type);
    			gridPickerItems.add(gridPickerItem);
    		}
    		typeAdapter.setItems(gridPickerItems);
    		nTypeFilterGridView.setAdapter(typeAdapter);
    		
    		nTypeFilterGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
    		{
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id)
				{
					typeAdapter.selectItem(position);
					typeAdapter.notifyDataSetChanged();
					// The type adapter handles multi-select toggling. The saved list is refreshed
					// from it after each click.
					nActivityItemsSelected = typeAdapter.getSelectedItems();
				}
			});
    		
    		// init apply filters button
    		nApplyFiltersButton = (DigiButton) nLayout.findViewById(R.id.DailyActivities_Filter_FilterButton);
			nApplyFiltersButton.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{					
					// Without a chosen day, the dialog just closes and the current filter stays in
					// place.
					if(nDayItemSelected != null && nActivityItemsSelected != null)
					{

						nListener.onFilterApplied(nDayItemSelected, nActivityItemsSelected);
					}

					closeDialog();
				}
			});
    		
    		// set view
    		setContentView(nLayout);
            
    		// transparent full screen window
            getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            // Together with the transparent background, this makes the dialog fill the screen so
            // the custom layout controls everything shown.
            getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT); 
    	}
    	
    	@Override
    	public boolean onKeyDown(int keyCode, KeyEvent event) 
    	{
			// Back plays the same slide-down close as the close button instead of dismissing at
			// once.
			if (keyCode == KeyEvent.KEYCODE_BACK)
			{
				closeDialog();
				return true;
			}
    		return super.onKeyDown(keyCode, event);
    	}
    	
    	@Override
    	public void onAttachedToWindow() 
    	{       
    	    super.onAttachedToWindow();
            // The slide-up starts when the window attaches, so it plays each time the dialog is
            // shown.
            nLayout.startAnimation(nAnimFadeUp);
    	}
    	
    	private void closeDialog()
    	{
    		// close animation
    		nLayout.startAnimation(nAnimFadeDown);
    		    		
    		// The Handler delays dismiss until the close animation has had its full 250 ms.
    		Handler handler = new Handler();
    		handler.postDelayed(new Runnable()
    		{
				@Override
				public void run()
				{
		    		dismiss();
				}
			}, ANIMATION_DURATION);
    	}
    	
    	/**
    	 * Sets defaults and applies them at once. Example: with days [A, B] and types [Music,
    	 * All], nothing chosen picks A and the last type, then clicks apply, which loads A's
    	 * schedule.
    	 */
    	public void applyFilter()
        {
        	// apply initial filter
        	
        	// apply first day. 
        	if(nDayItemSelected == null)
        		nDayFilterGridView.performItemClick(nDayFilterGridView.getChildAt(0), 0, nDayFilterGridView.getItemIdAtPosition(0));
    		
        	// select ALL in types as a default.
        	if(nActivityItemsSelected.size() == 0)
        	{
        		int index = nTypeFilterGridView.getCount() - 1;
        		nTypeFilterGridView.performItemClick(nTypeFilterGridView.getChildAt(index), index, nTypeFilterGridView.getItemIdAtPosition(index));
        	}        	
            
            // click the filter button programatically to generate initial results.
            nApplyFiltersButton.performClick();
        }    	
    }
	
	/**
	 * Sends GetItineraryDays to CoreService without a request header. The WebServiceAsync is built
	 * with this widget, and setResponse handles the reply by method name.
	 */
	private void getItineraryDays() 
	{
		try
		{	
			GetItineraryDaysRequest getItineraryDaysRequest = new GetItineraryDaysRequest();

			WebServiceRequest webServiceRequest;
			WebServiceAsync webservice = new WebServiceAsync(DailyActivitiesAccordionWidget.this);
												
			String json = GSON.getInstance().toJson(getItineraryDaysRequest, GetItineraryDaysRequest.class);
			webServiceRequest = new WebServiceRequest(Settings.getInstance().getServiceAddress(), "CoreService", "GetItineraryDays", json);

			webservice.execute(webServiceRequest);	
			
		}
		catch(Exception ex)
		{
			Logger.getInstance().logError(ex);
			ex.printStackTrace();		
		}
	}
		
	private void getActivityTypes() 
	{
		try 
		{
			// Asks for the first page of up to 100 activity types. The reply is handled by the
			// GetActivityTypes branch in setResponse.
			GetActivityTypesRequest getActivityTypesRequest = new GetActivityTypesRequest();
			getActivityTypesRequest.setRequestHeader(Utils.buildBralaLinRequestHeader());
			
			getActivityTypesRequest.setPageIndex(0);
			getActivityTypesRequest.setPageSize(100);
			
			WebServiceRequest webServiceRequest;
			WebServiceAsync webservice = new WebServiceAsync(DailyActivitiesAccordionWidget.this);
												
			String json = GSON.getInstance().toJson(getActivityTypesRequest, GetActivityTypesRequest.class);
			webServiceRequest = new WebServiceRequest(Settings.getInstance().getServiceAddress(), "DailyActivityService", "GetActivityTypes", json);

			webservice.execute(webServiceRequest);				
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			Logger.getInstance().logError(e);
		}
	}
	
	/**
	 * Read by getInfoAsync only, so a new value takes effect on the next schedule request.
	 */
	public void setTimeConstraint(Integer value)
	{
		mTimeConstraint = value;
	}

	/**
	 * Read when activities are drawn, so it must be set before the schedule reply arrives.
	 */
	public void setmFromHomePage(boolean mFromHomePage) {
		this.mFromHomePage = mFromHomePage;
	}

	@Override
	public void removeWidgetFragment(String fragment_name_key) 
	{
		
	}

	@Override
	public void dataWidgetLoadingFinished(boolean resetScreenTop) 
	{
		
	}

	/**
	 * Errors from details fragments are passed on to this widget's own fragment listener, and any
	 * exception is printed.
	 */
	@Override
	public void onError(String message, Exception ex) 
	{
		mWidgetFragmentListener.onError(message, ex);
		if(ex != null) ex.printStackTrace();	
	}
	
	//*********************************************************** 
	// Expand / collapse styling
	//***********************************************************	
	@Override
	public void onExpand(View v) 
	{		
		// Expanded styling hides the time and bottom separator, uses a white background and a
		// darker title allowed two lines, and enlarges the venue. onCollapse undoes each change,
		// so the two must stay in step.
		try
		{
			LinearLayout ll = (LinearLayout)v.findViewById(R.id.Widget_DailyActivity_TitleContainer);
			DigiTextView txtStartTime = ((DigiTextView)v.findViewById(R.id.Widget_DailyActivity_txtTime));
			DigiTextView txtTitle = (DigiTextView)v.findViewById(R.id.Widget_DailyActivity_txtTitle);
			DigiTextView txtVenue = (DigiTextView)v.findViewById(R.id.Widget_DailyActivity_txtVenue);
			View bottomSeparator = v.findViewById(R.id.Widget_DailyActivity_BottomSeparator);
			
			txtStartTime.setVisibility(View.GONE);
			bottomSeparator.setVisibility(View.GONE);
			Resources res = getResources();
			ll.setBackgroundResource(R.color.White);
			txtTitle.setTextColor(res.getColor(R.color.DarkBlue));
			txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			txtTitle.setMaxLines(2);
			
			txtVenue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		}
		catch(Exception ex)
		{
			Logger.getInstance().logError(ex);
			mWidgetFragmentListener.onError(null, ex);
			ex.printStackTrace();		
		}
	}

	@Override
	public void onCollapse(View v)
	{
		// Restores the collapsed look that onExpand changed: time and separator visible, grey
		// background, a single royal blue title line, and smaller text.
		try
		{
			LinearLayout ll = (LinearLayout)v.findViewById(R.id.Widget_DailyActivity_TitleContainer);
			DigiTextView txtStartTime = ((DigiTextView)v.findViewById(R.id.Widget_DailyActivity_txtTime));
			DigiTextView txtTitle = (DigiTextView)v.findViewById(R.id.Widget_DailyActivity_txtTitle);
			DigiTextView txtVenue = (DigiTextView)v.findViewById(R.id.Widget_DailyActivity_txtVenue);
			View bottomSeparator = v.findViewById(R.id.Widget_DailyActivity_BottomSeparator);
			
			txtStartTime.setVisibility(View.VISIBLE);
			bottomSeparator.setVisibility(View.VISIBLE);
			Resources res = getResources();
			ll.setBackgroundResource(R.color.LightGrey);
			txtTitle.setTextColor(res.getColor(R.color.RoyalBlue));
			txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			txtTitle.setMaxLines(1);
			
			txtVenue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		}
		catch(Exception ex)
		{
			mWidgetFragmentListener.onError(null, ex);
			Logger.getInstance().logError(ex);
			ex.printStackTrace();		
		}
	}
}
