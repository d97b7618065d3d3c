/*
 * Lists daily activities in a grid-view widget fragment. newInstance packs the grid options, the
 * module code, the endpoint, the service class and the widget data into the argument Bundle, with
 * the widget data stored as GSON JSON. onCreate reads them back into the base class setters, so
 * the same values return when the system recreates the fragment from its arguments.
 * onActivityCreated installs a daily-activities adapter, runs the base setup and then requests the
 * first 100 activities of the configured type, with no itinerary day set.
 */
package bralaLin.FlexPage.Widgets;

import android.os.Bundle;

import com.daldaro.common.GSON;
import com.daldaro.common.Utils;
import com.daldaro.common.logging.Logger;
import com.daldaro.types.digiglass.core.GetFlexPageResponse;
import com.daldaro.types.digiglass.dailyactivities.GetActivityListByTypeRequest;

import bralaLin.FlexPage.Widgets.Adapter.GridViewDailyActivitiesWidgetAdapter;

public class DailyActivityGridViewWidgetFragment extends BaseGridViewWidgetFragment
{    	
	/** Creates a new instance of the fragment */
	public static final DailyActivityGridViewWidgetFragment newInstance(int numColumns, boolean showHeader, boolean showGridListToggle, GetFlexPageResponse.Widget widgetData, String fragment_name_key, String moduleCode, String endPoint, String serviceClass)
	{
		Bundle args = new Bundle();
		args.putInt("numColumns", numColumns);
		args.putBoolean("showHeader", showHeader);
		args.putBoolean("showGridListToggle", showGridListToggle);		
		// A Bundle cannot hold the Widget object directly, so it is stored as JSON and parsed
		// again in onCreate.
		args.putString("widgetDataJson", GSON.getInstance().toJson(widgetData, GetFlexPageResponse.Widget.class));
		args.putString("fragment_name_key", fragment_name_key);
		args.putString("moduleCode",moduleCode);
		args.putString("endPoint",endPoint);
		args.putString("serviceClass", serviceClass);
		
		DailyActivityGridViewWidgetFragment dailyActivityGridViewWidgetFragment = new DailyActivityGridViewWidgetFragment();
		dailyActivityGridViewWidgetFragment.setArguments(args);		
		return dailyActivityGridViewWidgetFragment;
	}	
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		try
		{
			setNumColumns(getArguments().getInt("numColumns"));
			setModuleCode(getArguments().getString("moduleCode"));
			setShowGridListToggle(getArguments().getBoolean("showGridListToggle"));
			// showHeader falls back to false when the key is missing. The other getters return 0,
			// false or null for missing keys.
			setShowHeader(getArguments().getBoolean("showHeader", false));
			setFragmentNameKey(getArguments().getString("fragment_name_key"));
			setEndPoint(getArguments().getString("endPoint"));
			setServiceClass(getArguments().getString("serviceClass"));
			
			// Restore the widgetdata property
			GetFlexPageResponse.Widget widgetData = GSON.getInstance().fromJson(getArguments().getString("widgetDataJson"), GetFlexPageResponse.Widget.class);
			setWidgetData(widgetData);
		}
		catch(Exception ex)
		{
			// An exception here, such as a null Bundle when the fragment was built without
			// newInstance, is logged. The fragment then keeps whatever settings were applied
			// before the failure.
			Logger.getInstance().logError(ex);
		}		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		// The adapter is handed to the base class before the base class's onActivityCreated runs.
		GridViewDailyActivitiesWidgetAdapter gridViewWidgetAdapter = new GridViewDailyActivitiesWidgetAdapter(getActivity());
		super.setBaseAdapter(gridViewWidgetAdapter);
		super.onActivityCreated(savedInstanceState);
		// The request is sent only after the base setup has finished.
		getInfoAsync();
	}
	
	public void getInfoAsync() 
	{
		try
		{			
			GetActivityListByTypeRequest getGridViewDailyActivityListRequest = new GetActivityListByTypeRequest();  
			getGridViewDailyActivityListRequest.setPageIndex(0);
			getGridViewDailyActivityListRequest.setPageSize(100);
			getGridViewDailyActivityListRequest.setTypeId(-1);
			// If onCreate failed, getWidgetData() may be null and this line throws. The exception
			// is printed below and no request is sent.
			if(getWidgetData().getDataInfo().containsKey("typeid"))
			{
				// A "typeid" value must be a numeric String: for example "7" becomes 7, and
				// anything else throws NumberFormatException.
				getGridViewDailyActivityListRequest.setTypeId(Integer.valueOf((String)getWidgetData().getDataInfo().get("typeid")));
			}
			// No day is sent, unlike the accordion widget, which sends the day chosen in its
			// header.
			getGridViewDailyActivityListRequest.setItineraryDayId(null);
			getGridViewDailyActivityListRequest.setTags(null);
			getGridViewDailyActivityListRequest.setRequestHeader(Utils.buildBralaLinRequestHeader());			
			super.getItemsInfoAsync(GSON.getInstance().toJson(getGridViewDailyActivityListRequest, GetActivityListByTypeRequest.class));
		}
		catch (Exception e)
		{
			e.printStackTrace();	
		}
	}
}
