/*
 * Lists events in a grid-view widget fragment. newInstance stores the grid options, the service
 * settings and the widget data, as GSON JSON, in the argument Bundle, and onCreate restores them
 * through the base class setters. onActivityCreated creates an event adapter bound to the module
 * code, runs the base setup and then sends a request for page 0, optionally filtered by an
 * "eventtype" value from the data info.
 */
package bralaLin.FlexPage.Widgets;

import android.os.Bundle;

import com.daldaro.common.GSON;
import com.daldaro.common.Utils;
import com.daldaro.types.digiglass.core.GetFlexPageResponse;
import com.daldaro.types.digiglass.tickets.GetGridViewEventListRequest;

import bralaLin.FlexPage.Widgets.Adapter.GridViewEventWidgetAdapter;

public class EventsGridViewWidgetFragment extends BaseGridViewWidgetFragment
{    	
	/** Creates a new instance of the fragment */
	public static final EventsGridViewWidgetFragment newInstance(int numColumns, boolean showHeader, boolean showGridListToggle, GetFlexPageResponse.Widget widgetData, String fragment_name_key, String moduleCode, String endPoint, String serviceClass)
	{
		Bundle args = new Bundle();
		args.putInt("numColumns", numColumns);
		args.putBoolean("showHeader", showHeader);
		args.putBoolean("showGridListToggle", showGridListToggle);		
		args.putString("widgetDataJson", GSON.getInstance().toJson(widgetData, GetFlexPageResponse.Widget.class));
		args.putString("fragment_name_key", fragment_name_key);
		args.putString("moduleCode",moduleCode);
		args.putString("endPoint",endPoint);
		args.putString("serviceClass", serviceClass);
		
		EventsGridViewWidgetFragment eventsGridViewWidgetFragment = new EventsGridViewWidgetFragment();
		eventsGridViewWidgetFragment.setArguments(args);		
		return eventsGridViewWidgetFragment;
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
			// Unlike the daily-activity grid, a failure here is only printed, not logged.
			ex.printStackTrace();
		}		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		// The module code is read straight from the arguments rather than from the value stored in
		// onCreate.
		GridViewEventWidgetAdapter gridViewWidgetAdapter = new GridViewEventWidgetAdapter(getActivity(), getArguments().getString("moduleCode"));
		super.setBaseAdapter(gridViewWidgetAdapter);
		super.onActivityCreated(savedInstanceState);
		getInfoAsync();
	}
	
	public void getInfoAsync()
	{
		try
		{
			GetGridViewEventListRequest getGridViewEventsListRequest = new GetGridViewEventListRequest();
			getGridViewEventsListRequest.setPageIndex(0); 
			// Page size and event id are left null here, whereas the daily-activity requests set a
			// page size of 100.
			getGridViewEventsListRequest.setPageSize(null); 
			getGridViewEventsListRequest.setEventId(null);
			
			//Check if datainfo contains the key eventtype and set the data info to event type.
			if(getDataInfo() != null){
				String TypeId = (String)getDataInfo().get("eventtype");
				if(TypeId != null)		
				{
					// For example, "3" becomes type 3. A non-numeric String throws
					// NumberFormatException, which is caught below, so no request is sent.
					int typeId = Integer.valueOf(TypeId);
					getGridViewEventsListRequest.setTypeId(typeId);
				}
			}
						
			getGridViewEventsListRequest.setRequestHeader(Utils.buildBralaLinRequestHeader());						
			super.getItemsInfoAsync(GSON.getInstance().toJson(getGridViewEventsListRequest, GetGridViewEventListRequest.class));
		}
		catch (Exception e)
		{
			e.printStackTrace();	
		}
	}
}
