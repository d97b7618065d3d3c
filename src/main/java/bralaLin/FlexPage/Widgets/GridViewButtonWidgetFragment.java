/*
 * Shows a grid of image-and-title buttons whose contents come from either the port list or the
 * tour type list service, chosen by the endpoint string. newInstance packs the arguments into a
 * Bundle, onCreate unpacks them and sizes the cells, and onActivityCreated wires up the views,
 * adapter and click listener before starting the request. The async result is parsed into a
 * private response subclass that implements GetGridViewButtonResponse and is stored in a field
 * shared by the fragment and its adapter. The adapter reads counts, titles and graphics through
 * that interface, and a click asks it for an Intent. Empty lists, failed results and unknown
 * endpoints ask the listener to remove this widget.
 */
package bralaLin.FlexPage.Widgets;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldaro.common.GSON;
import com.daldaro.common.Navigator;
import com.daldaro.common.Utils;
import com.daldaro.common.WebServiceResponse;
import com.daldaro.common.logging.Logger;
import com.daldaro.types.digiglass.common.GraphicInfo;
import com.daldaro.types.digiglass.common.ResponseHeader;
import com.daldaro.types.digiglass.core.GetFlexPageResponse;
import com.daldaro.types.digiglass.excursions.GetPortListRequest;
import com.daldaro.types.digiglass.excursions.GetPortListResponse;
import com.daldaro.types.digiglass.excursions.GetTourTypeListRequest;
import com.daldaro.types.digiglass.excursions.GetTourTypeListResponse;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.taldevel.iq.R;

import bralaLin.Controls.DigiExpandableHeightGridView;
import bralaLin.Controls.ResizableImageView;
import bralaLin.Excursions.TourList;

public class GridViewButtonWidgetFragment extends BaseWidgetFragment{
	
	View _buttonGridView;
	LinearLayout _buttonGrid_LinearLayout;	
    LayoutInflater _layout_inflater;
    FrameLayout _title_header;
    /**
     * Filled from the "moduleCode" argument in onCreate and passed unchanged into every Intent
     * built on a click.
     */
    private String mModuleCode;
	{
		mModuleCode = null;
	}
    // GridView members
    private DigiExpandableHeightGridView _buttonGrid_LinearLayout_GridView;
	private TextView _buttonGrid_LinearLayout_TextView;
    /**
     * Cell size in pixels, computed once in onCreate and applied to each newly inflated cell in
     * the adapter.
     */
    private int _imgWidth, _imgHeight;
    private GridViewButtonAdapter _gridViewButtonAdapter;
    /**
     * Shared by the fragment and the adapter: the adapter's setter writes this field, and the
     * click listener reads it.
     */
    GetGridViewButtonResponse _getGridViewButtonResponse;
    public GetGridViewButtonResponse getGetGridViewButtonResponse() {
		return _getGridViewButtonResponse;
	}
	public void setGetGridViewButtonResponse(
			GetGridViewButtonResponse getGridViewButtonResponse) {
		this._getGridViewButtonResponse = getGridViewButtonResponse;
	}

	GetFlexPageResponse.WidgetType typeCode= GetFlexPageResponse.WidgetType.GRIDVIEW ;

	/**
	 * Widget data is stored as JSON because a Bundle cannot hold the object directly; every key
	 * written here is read back in onCreate.
	 */
	public static final GridViewButtonWidgetFragment newInstance(boolean showHeader, GetFlexPageResponse.Widget widgetData, String fragment_name_key,String moduleCode,String endPoint,String service) {
    	Bundle args = new Bundle();
    	args.putBoolean("showHeader", showHeader);
    	args.putString("widgetDataJson", GSON.getInstance().toJson(widgetData, GetFlexPageResponse.Widget.class));       
        args.putString("fragment_name_key", fragment_name_key);
        args.putString("moduleCode", moduleCode);
        args.putString("endPoint", endPoint);
        args.putString("serviceClass", service);
        
        GridViewButtonWidgetFragment buttonGridWidgetFragment = new GridViewButtonWidgetFragment();
        buttonGridWidgetFragment.setArguments(args);

        return buttonGridWidgetFragment;
    }
    

    @Override
	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Any exception is logged and swallowed, so later lifecycle steps can run with the widget
    	// data or cell size still unset.
    	try{
    		
    		mModuleCode = getArguments().getString("moduleCode");    		
    		setShowHeader(getArguments().getBoolean("showHeader", false));
            setFragmentNameKey(getArguments().getString("fragment_name_key"));
            setEndPoint(getArguments().getString("endPoint"));
            setServiceClass(getArguments().getString("serviceClass"));  
                
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            // Cells are half the display width, with height = width / 1.66667 truncated to int;
            // for example, a 1080 px display gives 540 x 323.
            _imgWidth = display.getWidth()/2;
            _imgHeight = (int)((double)_imgWidth/1.66667);
            
            // Rebuilds the widget object from the JSON written by newInstance; getWidgetData() in
            // onActivityCreated depends on this having succeeded.
            GetFlexPageResponse.Widget widgetData = GSON.getInstance().fromJson(getArguments().getString("widgetDataJson"), GetFlexPageResponse.Widget.class);
            setWidgetData(widgetData);
        } catch (Exception ex){
        	Logger.getInstance().logError(ex);
        }
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		_layout_inflater = inflater;
		_buttonGridView = inflater.inflate(R.layout.widget_buttongrid_fragment, container, false);
		_buttonGrid_LinearLayout = (LinearLayout)_buttonGridView.findViewById(R.id.ButtonGridWidget_LinearLayout); 
		return _buttonGridView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		_title_header = (FrameLayout)_buttonGridView.findViewById(R.id.title_header);
		_buttonGrid_LinearLayout_TextView = (TextView)_buttonGridView.findViewById(R.id.ButtonGridTitle); 
		_buttonGrid_LinearLayout_TextView.setText(getWidgetData().getHeader());		
		
		_buttonGrid_LinearLayout_GridView = (DigiExpandableHeightGridView)_buttonGridView.findViewById(R.id.ButtonGridWidget_LinearLayout_GridView);
		_buttonGrid_LinearLayout_GridView.setVerticalScrollBarEnabled(false);
		_buttonGrid_LinearLayout_GridView.setExpanded(true);
		
		//set adapter
		_gridViewButtonAdapter = new GridViewButtonAdapter(getActivity().getApplicationContext());
		_buttonGrid_LinearLayout_GridView.setAdapter(_gridViewButtonAdapter);
		_buttonGrid_LinearLayout_GridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {				
				// Clicks can only happen once the adapter reports items, and that requires the
				// response to be set, so the field is non-null here.
				Intent intent = _getGridViewButtonResponse.getIntent(getActivity().getApplicationContext(), position,mModuleCode);				
				if(intent!=null){
					Navigator.getInstance().navigate(intent);
				}
			}
		});
		
		// Must run after _title_header is found above, because showHeader dereferences it.
		showHeader(getShowHeader());
		// Dispatches on the endpoint; the reply arrives later in onItemsInfoAsyncComplete.
		getItemsInfoAsync();
	}
	
	@Override
	protected void onItemsInfoAsyncComplete(WebServiceResponse result) {
		// A non-empty list is handed to the adapter and the listener is told loading finished. A
		// failed result, an empty list, an unknown endpoint or an exception removes the widget.
		// The listener is called only while the fragment is resumed.
		if (result != null && result.isSuccess) {
			try {
				if (this.getEndPoint().equals("GetPortList")) {
					// Parsing into the private subclass, rather than the plain response type, lets
					// the adapter read it through GetGridViewButtonResponse.
					GetPortListResponseButtonGrid getPortListResponse = GSON.getInstance().fromJson(result.response, GetPortListResponseButtonGrid.class);
					// If the parsed object, its ports or its items are null, neither branch runs
					// and the listener is not called at all.
					if (getPortListResponse != null && getPortListResponse.getPorts() != null && getPortListResponse.getPorts().getItems() != null) {
						if (getPortListResponse.getPorts().getItems().size() > 0) {
							_gridViewButtonAdapter.setGetGridViewButtonResponse(getPortListResponse);
							_gridViewButtonAdapter.notifyDataSetChanged();
							if (isResumed() && getWidgetFragmentListener() != null) {
								getWidgetFragmentListener().dataWidgetLoadingFinished(true);
							}
						} else {
							if (isResumed() && getWidgetFragmentListener() != null) {
								getWidgetFragmentListener().removeWidgetFragment(getFragmentNameKey());
							}
						}
					}
				} else if (this.getEndPoint().equals("GetTourTypeList")) {
					GetTourTypeListResponseButtonGrid getTourTypeListResponse = GSON.getInstance().fromJson(result.response, GetTourTypeListResponseButtonGrid.class);
					// Follows the same null and empty rules as the port branch above.
					if (getTourTypeListResponse != null && getTourTypeListResponse.getTourTypes() != null && getTourTypeListResponse.getTourTypes().getItems() != null) {
						if (getTourTypeListResponse.getTourTypes().getItems().size() > 0) {
							_gridViewButtonAdapter.setGetGridViewButtonResponse(getTourTypeListResponse);
							_gridViewButtonAdapter.notifyDataSetChanged();
							if (isResumed() && getWidgetFragmentListener() != null) {
								getWidgetFragmentListener().dataWidgetLoadingFinished(true);
							}
						} else {
							if (isResumed() && getWidgetFragmentListener() != null) {
								getWidgetFragmentListener().removeWidgetFragment(getFragmentNameKey());
							}
						}
					}
				} else {
					if (isResumed() && getWidgetFragmentListener() != null) {
						getWidgetFragmentListener().removeWidgetFragment(getFragmentNameKey());
					}
				}
			} catch (Exception ex){
				ex.printStackTrace();
				if (isResumed() && getWidgetFragmentListener() != null) {
					getWidgetFragmentListener().removeWidgetFragment(getFragmentNameKey());
				}
			}
		} else {
			if (isResumed() && getWidgetFragmentListener() != null) {
				getWidgetFragmentListener().removeWidgetFragment(getFragmentNameKey());
			}
		}
	}
	/**
	 * Requests only the first page, index 0 with up to 20 ports. The request is sent as JSON
	 * through the base class's string overload.
	 */
	public void getPortListInfoAsync() {
		try {
			GetPortListRequest getPortListRequest = new GetPortListRequest();
			getPortListRequest.setPageIndex(0);
			getPortListRequest.setPageSize(20);
			getPortListRequest.setRequestHeader(Utils.buildBralaLinRequestHeader());
			getItemsInfoAsync(GSON.getInstance().toJson(getPortListRequest, GetPortListRequest.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Requests the first page of up to 20 tour types, sent the same way as the port request.
	 */
	public void getTourTypeInfoAsync() {
		try {
			GetTourTypeListRequest getTourTypeListRequest = new GetTourTypeListRequest();
			getTourTypeListRequest.setPageIndex(0);
			getTourTypeListRequest.setPageSize(20);
			getTourTypeListRequest.setRequestHeader(Utils.buildBralaLinRequestHeader());
			getItemsInfoAsync(GSON.getInstance().toJson(getTourTypeListRequest, GetTourTypeListRequest.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * For any other endpoint no request is made, so onItemsInfoAsyncComplete is not triggered from
	 * here.
	 */
	@Override
	public void getItemsInfoAsync() {
		if (this.getEndPoint().equals("GetPortList")) {
			getPortListInfoAsync();
		} else if (this.getEndPoint().equals("GetTourTypeList")) {
			getTourTypeInfoAsync();
		}
	}
	@Override
	protected void showHeader(boolean show) {
		if (show) {
			_title_header.setVisibility(View.VISIBLE);
		} else {
			_title_header.setVisibility(View.GONE);
		}		
	}
	

	
	/**
	 * Lets one adapter display different list responses: per-index item, title and graphic, the
	 * item count, and the Intent for a clicked index. The adapter also checks getResponseHeader()
	 * before showing items. Index arguments must lie in 0..getCount()-1.
	 */
	public interface GetGridViewButtonResponse{
		ResponseHeader getResponseHeader();
		Object getItem(int index);
		String getTitle(int index);
		GraphicInfo getGrapic(int index);
		int getCount();
		Intent getIntent(Context context, int index,String moduleCode);
	}	
	/**
	 * Caches a cell's image and text views and is stored as the view's tag, so recycled cells skip
	 * findViewById.
	 */
	class Holder
    {
        ResizableImageView imgView;
        TextView txtView;
    }	
	
	/**
	 * Each item is cast to Port, so the service must return port items under getPorts().
	 */
	private class GetPortListResponseButtonGrid extends GetPortListResponse implements GetGridViewButtonResponse{

		@Override
		public Object getItem(int index) {			
			return getPorts().getItems().get(index);
		}

		@Override
		public String getTitle(int index) {
			return ((Port)getPorts().getItems().get(index)).getName();			
		}

		@Override
		public GraphicInfo getGrapic(int index) {
			return ((Port)getPorts().getItems().get(index)).getGraphic();
		}

		@Override
		public int getCount() {			
			return getPorts().getItems().size();
		}

		/**
		 * Opens TourList with the port's id under "id" plus the module code.
		 */
		@Override
		public Intent getIntent(Context context, int index,String moduleCode) {
			Intent intent;
			intent = new Intent(context, TourList.class);
			intent.putExtra("id", ((Port)getPorts().getItems().get(index)).getId());
			intent.putExtra("module_code", moduleCode);
			return intent;
		}
	}
	/**
	 * Each item is cast to TourTypeItem, so the service must return tour type items under
	 * getTourTypes().
	 */
	private class GetTourTypeListResponseButtonGrid extends GetTourTypeListResponse implements GetGridViewButtonResponse{
		@Override
		public Object getItem(int index) {			
			return getTourTypes().getItems().get(index);
		}

		@Override
		public String getTitle(int index) {
			return ((TourTypeItem)getTourTypes().getItems().get(index)).getName();			
		}

		@Override
		public GraphicInfo getGrapic(int index) {
			return ((TourTypeItem)getTourTypes().getItems().get(index)).getGraphic();
		}

		@Override
		public int getCount() {			
			return getTourTypes().getItems().size();
		}
		
		/**
		 * Opens TourList with the tour type id under "tourTypeId", a different key from the port
		 * version.
		 */
		@Override
		public Intent getIntent(Context context, int index,String moduleCode) {
			Intent intent;
			intent = new Intent(context, TourList.class);
			intent.putExtra("tourTypeId", ((TourTypeItem)getTourTypes().getItems().get(index)).getId());
			intent.putExtra("module_code", moduleCode);
			return intent;
		}
	}
	/*
	 * Adapter for GridView
	 */
	private class GridViewButtonAdapter extends BaseAdapter{

		private Context _context;
		
		public GridViewButtonAdapter(Context context) {
			_context = context;
		}

		/**
		 * Returns 0 until a response is set and its header reports IsSuccess, so the grid stays
		 * empty and unclickable until then.
		 */
		@Override
		public int getCount() {			
			int n = 0;
			if (_getGridViewButtonResponse != null && _getGridViewButtonResponse.getResponseHeader().IsSuccess) { 				
				n = _getGridViewButtonResponse.getCount();				
			}
			return n;
		}

		@Override
		public Object getItem(int index) {
			return _getGridViewButtonResponse.getItem(index);
		}

		@Override
		public long getItemId(int position) {
			// Every item has id 0; the click handler uses the position instead.
			return 0;
		}
		
		@Override
	       public View getView(int index, View convertView, ViewGroup viewGroup) {

	        Holder holder;
	        // if it's not recycled, initialize some attributes
	        if (convertView == null) {
	            // Sizing happens only when a cell is first inflated; recycled cells keep the size
	            // set here.
	            convertView = ((LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.widget_buttongrid_fragment_gridview_item, null);
	            //set size of the outside border and its content to match the grid view column
	            RelativeLayout itemContainer = (RelativeLayout) convertView.findViewById(R.id.ButtonGrid_ListItemOutsideBorder);
	            // The outer border is given the full cell size, for example 540 x 323, so every
	            // grid cell matches.
	            AbsListView.LayoutParams frameLayoutParams = new AbsListView.LayoutParams(_imgWidth,_imgHeight);
	            itemContainer.setLayoutParams(frameLayoutParams);
	            //set size of the image view
	            holder = new Holder();
	            holder.imgView = (ResizableImageView) convertView.findViewById(R.id.ButtonGrid_LinearLayout_GridView_Item_ImageView);
	            final ViewGroup.LayoutParams imgViewParams = holder.imgView.getLayoutParams();
	            imgViewParams.height = _imgHeight;
	            imgViewParams.width = _imgWidth;           
	            holder.imgView.setLayoutParams(imgViewParams);
	            holder.imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
	            holder.txtView = (TextView) convertView.findViewById(R.id.ButtonGrid_LinearLayout_GridView_Item_TextView);
	            convertView.setTag(holder);
	        }
	        else {
	            // A recycled cell reuses the holder stored in its tag.
	            holder = (Holder) convertView.getTag();
	        }

	        // set the item title
	        holder.txtView.setText(_getGridViewButtonResponse.getTitle(index));
	        
	        // Looked up on every bind, because the holder does not cache this container.
	        RelativeLayout  itemContainer = (RelativeLayout)convertView.findViewById(R.id.ButtonGrid_LinearLayout_GridView_Item_Container);	       
	        itemContainer.setVisibility(View.VISIBLE);

            // A cell whose getGrapic(index) is null is drawn without an image.
            GraphicInfo graphic = _getGridViewButtonResponse.getGrapic(index);
            ImageLoader.getInstance().displayImage(graphic != null ? graphic.getDefault() : null, holder.imgView);
	        _buttonGrid_LinearLayout_GridView.refresh();
	        return convertView;
	    }
		
		/**
		 * Writes the fragment's field rather than a field of the adapter, so the click listener
		 * sees the same response.
		 */
		public void setGetGridViewButtonResponse(
				GetGridViewButtonResponse getGridViewButtonResponse) {
			_getGridViewButtonResponse = getGridViewButtonResponse;
		}

	}
}
