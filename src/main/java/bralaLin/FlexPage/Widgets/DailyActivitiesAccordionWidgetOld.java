/*
 * Shows a list of daily activities as an accordion that can be filtered by itinerary day. A filter
 * header reports the chosen day through onItineraryDayIdSelected. That clears the rows and sends a
 * request, serialised with GSON, for the first 100 activities of the configured type on that day,
 * via the base class's getItemsInfoAsync. setResponse parses a web service result into one
 * expander row per activity. Each row is paired with an ItemDetailsFragment that receives the
 * activity re-shaped as a scheduled activity. A transport failure, a failed response header or a
 * thrown exception each end in an onError call with the friendly error message.
 */
package bralaLin.FlexPage.Widgets;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daldaro.common.GSON;
import com.daldaro.common.Utils;
import com.daldaro.common.WebServiceResponse;
import com.daldaro.common.logging.Logger;
import com.daldaro.types.digiglass.dailyactivities.GetActivityListByTypeRequest;
import com.daldaro.types.digiglass.dailyactivities.GetActivityListByTypeResponse;
import com.daldaro.types.digiglass.dailyactivities.GetActivityScheduleWithTimesByDayResponse;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.taldevel.iq.R;

import bralaLin.Controls.ResizableImageView;
import bralaLin.DailyActivities.ItemDetailsFragment;

import java.util.ArrayList;

/****
 * Renders daily activities as an accordion widget
 *
 ****/
public class DailyActivitiesAccordionWidgetOld extends AbstractFragmentAccordionWidget implements DailyActivitiesAccordionWidgetFilterHeaderFragment.ContainingFragmentListener
{
	/**
	 * Day chosen in the filter header; null until the listener fires, then sent with each request.
	 */
	private Integer _ItineraryDayId;
	
	public DailyActivitiesAccordionWidgetOld(Context context, ScrollView scroller, View parentView) 
	{
		super(context, scroller, parentView);
	}
	
	/**
	 * Hooks this widget up as the header's listener once the base class has added the header, so
	 * that day selections reach onItineraryDayIdSelected.
	 */
	public void addFragmentHeader(DailyActivitiesAccordionWidgetFilterHeaderFragment fragHeader)
	{		
		super.addFragmentHeader(fragHeader);
		fragHeader.setContainingFragmentListener(this);
	}
	
	@Override
	public void onItineraryDayIdSelected(Integer ItineraryDayId) 
	{		
		// The day must be stored before getInfoAsync runs, because that method copies
		// _ItineraryDayId into the request. Clearing first removes the previous day's rows while
		// the new list is being fetched.
		_ItineraryDayId = ItineraryDayId;
		clearAllItems();
		getInfoAsync();
	}
	
	/**
	 * Builds one row from a GetActivityListByTypeResponse.DailyActivity; any other type makes the
	 * cast throw ClassCastException. The details fragment is stored in mFragHash under NextItemId
	 * as a string, and the same number becomes the row's view id, which ties the row to its
	 * fragment.
	 */
	@Override
	public View addAccordianViewItem(Object obj_item, Fragment frag) 
	{
		GetActivityListByTypeResponse.DailyActivity item = (GetActivityListByTypeResponse.DailyActivity)obj_item;			
		mFragHash.put(NextItemId+"", frag);		
		LinearLayout accordian_expander_layout = (LinearLayout)mInflater.inflate(R.layout.widget_accordion_dailyactivities_expander, null);
		accordian_expander_layout.setTag(false);		
		accordian_expander_layout.setOnClickListener(this);
		accordian_expander_layout.setId(NextItemId);
		ResizableImageView imageIcon = (ResizableImageView)accordian_expander_layout.findViewById(R.id.imageIcon);	
		// The icon is loaded through Universal Image Loader from the graphic's default URI.
		ImageLoader.getInstance().displayImage(item.getGraphic().getDefault(), imageIcon);
	    TextView txtTitle = (TextView)accordian_expander_layout.findViewById(R.id.txtTitle);	   
		txtTitle.setText(item.getName());
		TextView txtLine1 = (TextView)accordian_expander_layout.findViewById(R.id.txtLine1);	   
		// The two text lines show the activity's display time and venue name, with the name as the
		// title.
		txtLine1.setText(item.getDisplayTime());
		TextView txtLine2 = (TextView)accordian_expander_layout.findViewById(R.id.txtLine2);
		txtLine2.setText(item.getVenueName());		
		ImageView imageExpander = (ImageView)accordian_expander_layout.findViewById(R.id.imageExpander);
		imageExpander.setBackgroundResource(R.drawable.accordion_expander);
		addExpanderView(accordian_expander_layout);		
		return accordian_expander_layout;
	}

	@Override
	public void getInfoAsync() 
	{
		try
		{			
			GetActivityListByTypeRequest getGridViewDailyActivityListRequest = new GetActivityListByTypeRequest();  
			
			// Only page 0 with a page size of 100 is ever requested, so activities past the first
			// 100 are not fetched.
			getGridViewDailyActivityListRequest.setPageIndex(0);
			getGridViewDailyActivityListRequest.setPageSize(100);
			// This is null until the header has reported a day, so a request sent before any
			// selection carries no day.
			getGridViewDailyActivityListRequest.setItineraryDayId(_ItineraryDayId);
			// -1 is the type used when the widget data has no "typeid" entry. When the entry
			// exists it must be a numeric String: for example "12" becomes 12. A non-numeric value
			// throws NumberFormatException, which the catch below handles.
			getGridViewDailyActivityListRequest.setTypeId(-1);
			if(getWidgetData().getDataInfo().containsKey("typeid"))
			{
				getGridViewDailyActivityListRequest.setTypeId(Integer.valueOf((String)getWidgetData().getDataInfo().get("typeid")));
			}

			getGridViewDailyActivityListRequest.setTags(null);
			getGridViewDailyActivityListRequest.setRequestHeader(Utils.buildBralaLinRequestHeader());			
			super.getItemsInfoAsync(GSON.getInstance().toJson(getGridViewDailyActivityListRequest, GetActivityListByTypeRequest.class));
		}
		catch (Exception e)
		{
			// Any exception here is only printed: no request is sent and the listener is not told.
			e.printStackTrace();	
		}
	}

	@Override
	protected void getFilterInfoAsync() 
	{										
	}

	/**
	 * A successful response makes the widget visible and adds a row per activity, with its details
	 * fragment.
	 */
	@Override
	protected void setResponse(WebServiceResponse result) 
	{
		try
		{
			// A null result or a false isSuccess means the web service call itself failed, which
			// is handled by the outer else.
			if(result != null && result.isSuccess)
			{
				// Clearing before adding keeps a repeated response from duplicating rows.
				clearAllItems();
				// The widget becomes visible before the header is checked, so it stays visible
				// even when the list is empty or the header reports an error.
				setVisibility(View.VISIBLE);
				GetActivityListByTypeResponse _getGridViewDailyActivityListResponse = GSON.getInstance().fromJson(result.response, GetActivityListByTypeResponse.class);
				if(_getGridViewDailyActivityListResponse.getResponseHeader().IsSuccess)
				{
					// getActivities() and getItems() are used without null checks. A null at
					// either point throws, and the catch block below reports it as a parse
					// failure.
					if(!_getGridViewDailyActivityListResponse.getActivities().getItems().isEmpty())
					{
						ArrayList<GetActivityListByTypeResponse.DailyActivity> dailyActivities = _getGridViewDailyActivityListResponse.getActivities().getItems();
						for(GetActivityListByTypeResponse.DailyActivity dailyActivity : dailyActivities)
						{
							// the details fragment reads a scheduled activity, so the day's activity is copied into one
							GetActivityScheduleWithTimesByDayResponse.ScheduledActivity activity = new GetActivityScheduleWithTimesByDayResponse().new ScheduledActivity();
							// ScheduledActivity and Time are inner classes, so each needs an
							// enclosing GetActivityScheduleWithTimesByDayResponse instance.
							GetActivityScheduleWithTimesByDayResponse.Time time = new GetActivityScheduleWithTimesByDayResponse().new Time();
							time.setDisplayTime(dailyActivity.getDisplayTime());
							time.setDisplayDate(dailyActivity.getDisplayDate());
							time.setVenueName(dailyActivity.getVenueName());
							activity.setTime(time);
							activity.setId(dailyActivity.getId());
							activity.setName(dailyActivity.getName());
							activity.setDescription(dailyActivity.getDescription());
							activity.setCanAddToCalendar(dailyActivity.isCanAddToCalendar());
							// Every row built here is marked as not a free-time activity.
							activity.setIsFreeTimeActivity(false);
							// The activity is passed to newInstance as a JSON string.
							String itemString = GSON.getInstance().toJson(activity, GetActivityScheduleWithTimesByDayResponse.ScheduledActivity.class);
							ItemDetailsFragment activityDetailsFrag = ItemDetailsFragment.newInstance(itemString);
							// The details fragment reports to the same listener as this widget.
							activityDetailsFrag.setWidgetFragmentListener(mWidgetFragmentListener);
							addAccordianViewItem(dailyActivity, activityDetailsFrag);
						}
					}
				}
				else
				{
					// Error found in the response						
					mWidgetFragmentListener.onError(_getGridViewDailyActivityListResponse.getResponseHeader().getErrorDescription(mContext.getString(R.string.Common_ErrorFriendlyMessage)), null);
				}
			}
			else
			{
				// Web service call failed				
				mWidgetFragmentListener.onError(mContext.getString(R.string.Common_ErrorFriendlyMessage), null);
			}
		}
		catch(Exception ex)
		{
			// The exception is logged and printed before the user-facing error is raised.
			Logger.getInstance().logError(ex);
			ex.printStackTrace();
			
			// parsing failed						
			mWidgetFragmentListener.onError(mContext.getString(R.string.Common_ErrorFriendlyMessage), null);
		}		
	}

	/**
	 * An empty override, so rows come only from setResponse and not from a cached result.
	 */
	@Override
	protected void setCachedResponse() 
	{										
	}

	@Override
	protected void addFilter() 
	{		
	}
}
