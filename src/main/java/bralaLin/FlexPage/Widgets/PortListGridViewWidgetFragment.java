/*
 * A grid widget fragment for ports that hands paging and display to BaseGridViewWidgetFragment.
 * newInstance packs its settings into arguments, with the widget serialised as JSON. onCreate
 * restores them through the base setters. onActivityCreated installs a port list adapter and then
 * requests the first page of ports as a JSON GetPortListRequest.
 */
package bralaLin.FlexPage.Widgets;

import android.os.Bundle;

import com.daldaro.common.GSON;
import com.daldaro.common.Utils;
import com.daldaro.common.logging.Logger;
import com.daldaro.types.digiglass.core.GetFlexPageResponse;
import com.daldaro.types.digiglass.excursions.GetPortListRequest;

import bralaLin.FlexPage.Widgets.Adapter.GridViewPortListWidgetAdapter;

public class PortListGridViewWidgetFragment extends BaseGridViewWidgetFragment {
	public static final PortListGridViewWidgetFragment newInstance(int numColumns, boolean showHeader, boolean showGridListToggle,GetFlexPageResponse.Widget widgetData,String fragment_name_key,String moduleCode,String endPoint,String serviceClass) {
    	Bundle args = new Bundle();
    	args.putInt("numColumns", numColumns);
    	args.putBoolean("showHeader", showHeader);
    	args.putBoolean("showGridListToggle", showGridListToggle);
    	// A Bundle cannot hold the Widget object itself, so it is stored as JSON and parsed back
    	// in onCreate.
    	args.putString("widgetDataJson", GSON.getInstance().toJson(widgetData, GetFlexPageResponse.Widget.class));
    	args.putString("fragment_name_key", fragment_name_key);
    	args.putString("moduleCode",moduleCode);
    	args.putString("endPoint",endPoint); 
    	args.putString("serviceClass", serviceClass);
        PortListGridViewWidgetFragment portListGridViewWidgetFragment = new PortListGridViewWidgetFragment();
        portListGridViewWidgetFragment.setArguments(args);
        return portListGridViewWidgetFragment;
    }
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {				
			setNumColumns(getArguments().getInt("numColumns"));
			setModuleCode(getArguments().getString("moduleCode"));
			setShowGridListToggle(getArguments().getBoolean("showGridListToggle"));
			setShowHeader(getArguments().getBoolean("showHeader", false));
			setFragmentNameKey(getArguments().getString("fragment_name_key"));
			setEndPoint(getArguments().getString("endPoint"));
			setServiceClass(getArguments().getString("serviceClass"));
			
			GetFlexPageResponse.Widget widget = GSON.getInstance().fromJson(getArguments().getString("widgetDataJson"), GetFlexPageResponse.Widget.class);
	        setWidgetData(widget);
		} catch (Exception ex) {
			// Because one try covers every setter, a failure stops all the settings after it from
			// being applied. The error is only logged.
			Logger.getInstance().logError(ex);
		}
		
    }
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
		// The adapter is given the module code straight from the arguments and is installed before
		// the base class's onActivityCreated runs.
		final GridViewPortListWidgetAdapter gridViewWidgetAdapter1 = new GridViewPortListWidgetAdapter(getActivity(), getArguments().getString("moduleCode"));
		super.setBaseAdapter(gridViewWidgetAdapter1);
        super.onActivityCreated(savedInstanceState);
        getInfoAsync();
	}
	      
    public void getInfoAsync(){
		try{
			//call service for grid
			GetPortListRequest getPortListRequest = new GetPortListRequest();
			getPortListRequest.setPageIndex(0);
			// Only page 0 with 100 entries is requested here, so at most 100 ports are asked for
			// and no later pages are fetched by this method.
			getPortListRequest.setPageSize(100);
			getPortListRequest.setRequestHeader(Utils.buildBralaLinRequestHeader());
			String jsonDataForRequest = GSON.getInstance().toJson(getPortListRequest, GetPortListRequest.class);		
			super.getItemsInfoAsync(jsonDataForRequest);
		}catch(Exception e){
			// On failure the trace is printed and no request is sent.
			e.printStackTrace();
		}
	}
}
