/*
 * A grid widget fragment for restaurants built on BaseGridViewWidgetFragment. newInstance stores
 * the columns, header and toggle flags, name key, module code, endpoint and service class in
 * arguments, with the widget serialised to JSON. onCreate restores them through the base setters
 * and logs any failure. onActivityCreated installs a restaurant adapter, lets the base class
 * finish its setup and then sends one list request for page 0 through the base getItemsInfoAsync.
 */
package bralaLin.FlexPage.Widgets;

import android.os.Bundle;

import com.daldaro.common.GSON;
import com.daldaro.common.Utils;
import com.daldaro.common.logging.Logger;
import com.daldaro.types.digiglass.core.GetFlexPageResponse;
import com.daldaro.types.digiglass.restaurants.GetGridViewRestaurantsListRequest;

import bralaLin.FlexPage.Widgets.Adapter.GridViewRestaurantsWidgetAdapter;

public class RestaurantGridViewWidgetFragment extends BaseGridViewWidgetFragment {
	public final static RestaurantGridViewWidgetFragment newInstance(int numColumns, boolean showHeader, boolean showGridListToggle,GetFlexPageResponse.Widget widgetData,String fragment_name_key,String moduleCode,String endPoint,String serviceClass) {
    	Bundle args = new Bundle();
    	args.putInt("numColumns", numColumns);
    	args.putBoolean("showHeader", showHeader);
    	args.putBoolean("showGridListToggle", showGridListToggle);
    	// Stored as a JSON string because Bundle cannot carry the Widget object; onCreate parses
    	// it back into a Widget.
    	args.putString("widgetDataJson", GSON.getInstance().toJson(widgetData, GetFlexPageResponse.Widget.class));
    	args.putString("fragment_name_key", fragment_name_key);
    	args.putString("moduleCode",moduleCode);
    	args.putString("endPoint",endPoint); 
    	args.putString("serviceClass", serviceClass);
        RestaurantGridViewWidgetFragment RestaurantGridViewWidgetFragment = new RestaurantGridViewWidgetFragment();
        RestaurantGridViewWidgetFragment.setArguments(args);
        return RestaurantGridViewWidgetFragment;
    }
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {				
			setNumColumns(getArguments().getInt("numColumns"));
			setModuleCode(getArguments().getString("moduleCode"));
			setShowGridListToggle(getArguments().getBoolean("showGridListToggle"));
			// A missing showHeader argument defaults to false.
			setShowHeader(getArguments().getBoolean("showHeader", false));
			setFragmentNameKey(getArguments().getString("fragment_name_key"));
			setEndPoint(getArguments().getString("endPoint"));
			setServiceClass(getArguments().getString("serviceClass"));
			
			GetFlexPageResponse.Widget widget = GSON.getInstance().fromJson(getArguments().getString("widgetDataJson"), GetFlexPageResponse.Widget.class);
	        setWidgetData(widget);
		} catch (Exception ex) {
			// All the setters share one try, so an exception skips every setting after it. It is
			// logged rather than rethrown.
			Logger.getInstance().logError(ex);
		}
		
    }
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
		// Unlike the port grid, this adapter gets only the activity. It is set before the base
		// onActivityCreated so that the request below has an adapter to fill.
		final GridViewRestaurantsWidgetAdapter gridViewWidgetAdapter1 = new GridViewRestaurantsWidgetAdapter(getActivity());
		super.setBaseAdapter(gridViewWidgetAdapter1);
        super.onActivityCreated(savedInstanceState);
        getInfoAsync();
	}
	      
    public void getInfoAsync(){
		try{
			//call service for grid
			GetGridViewRestaurantsListRequest getGridViewRestaurantsListRequest = new GetGridViewRestaurantsListRequest();
			getGridViewRestaurantsListRequest.setPageIndex(0);
			getGridViewRestaurantsListRequest.setPageSize(null);
			getGridViewRestaurantsListRequest.setModuleCode(getModuleCode());
			getGridViewRestaurantsListRequest.setModuleCode(mTypeCode.name());
			getGridViewRestaurantsListRequest.setRequestHeader(Utils.buildBralaLinRequestHeader());
			// The request is serialised to JSON and the base class sends it and receives the
			// results.
			String jsonDataForRequest = GSON.getInstance().toJson(getGridViewRestaurantsListRequest, GetGridViewRestaurantsListRequest.class);		
			super.getItemsInfoAsync(jsonDataForRequest);
		}catch(Exception e){
			// Any exception here is printed and no request is sent.
			e.printStackTrace();
		}
	}
}
