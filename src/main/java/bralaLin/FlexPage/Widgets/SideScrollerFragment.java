/*
 * Shows a full-width, horizontally swiping strip of promotional images with labels, fetched from a
 * web service, as one widget on a flex page. newInstance packs the widget data and the promotion
 * and item types into fragment arguments. onCreate reads them back and sizes pages from the screen
 * width. onActivityCreated wires the pager, adapter and circle indicator and only then starts the
 * async request. onItemsInfoAsyncComplete feeds the parsed list to the adapter; on empty or failed
 * results it asks the listener to remove the widget. Tapping a page opens a detail screen chosen
 * by item type, or shows an update dialog.
 */
package bralaLin.FlexPage.Widgets;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.daldaro.types.digiglass.core.GetFlexPageResponse;
import com.daldaro.types.digiglass.core.GetPromotionalListRequest;
import com.daldaro.types.digiglass.core.GetPromotionalListResponse;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.taldevel.iq.R;
import com.viewpagerindicator.CirclePageIndicator;

import bralaLin.Common.Versionify;
import bralaLin.Controls.AppStoreUpdateDialog;
import bralaLin.Controls.ResizableImageView;
import bralaLin.Controls.SwipeViewPager;
import bralaLin.Excursions.TourDetails2;
import bralaLin.Restaurants.Details;

public class SideScrollerFragment extends BaseWidgetFragment
{	
	TextView _SideScrollerTitle;
	FrameLayout _title_header;
	LinearLayout _SideScroller_LinearLayout;

	SwipeViewPager SwipeViewPager_LinearLayout_FrameLayout_ViewPager;
	CirclePageIndicator SideScroller_LinearLayout_CirclePageIndicator;
	
	LayoutInflater _layout_inflater;
	
	View _SideScrollerView;
	
	String _moduleCode;
	/**
	 * Promotion type sent with every request; 0 when the widget data had no data info, since
	 * Bundle.getInt then falls back to 0.
	 */
	private int _promotionType;
	/**
	 * Item type to filter by, or -1 when the widget data carried no "itemtype" key.
	 */
	private int _itemType;
	
	/**
	 * Last parsed response; the adapter holds its own reference to the same object.
	 */
	GetPromotionalListResponse _getPromotionalListResponse;
	
	SideScrollerViewPagerAdapter sideScrollerViewPagerAdapter;

    /**
     * Page size in pixels, computed once in onCreate and reused for the pager height and every
     * page view.
     */
    private int _imgWidth;
    private int _imgHeight;
    /**
     * Shown instead of navigating when a tapped item reports that an app update is required.
     */
    private AppStoreUpdateDialog mUpdateDialog;
    GetFlexPageResponse.WidgetType typeCode = GetFlexPageResponse.WidgetType.RECOMMENDATION;
    

	/**
	 * Carries the widget as JSON because Bundle cannot hold the object itself. A non-numeric or
	 * absent "promotiontype" value makes Integer.parseInt throw NumberFormatException, and a
	 * non-String value throws ClassCastException, so creation fails rather than storing a bad
	 * type.
	 */
	public static final SideScrollerFragment newInstance(boolean showHeader, GetFlexPageResponse.Widget widgetData, String fragment_name_key, String moduleCode, String endPoint, String serviceClass) {
    	Bundle args = new Bundle();
    	args.putBoolean("showHeader", showHeader);
    	args.putString("widgetDataJson", GSON.getInstance().toJson(widgetData, GetFlexPageResponse.Widget.class));
        args.putString("fragment_name_key", fragment_name_key);
        args.putString("module_code", moduleCode);
        args.putString("endPoint", endPoint);
        args.putString("serviceClass", serviceClass);
        
    	// Without data info neither promotionType nor itemType is stored, so onCreate reads 0 and
    	// -1.
    	if(widgetData.getDataInfo() != null)
    	{
	        int promotionType = Integer.parseInt((String) widgetData.getDataInfo().get("promotiontype"));
	        args.putInt("promotionType", promotionType);
	        if(widgetData.getDataInfo().containsKey("itemtype"))
	        {
	        	int itemType = Integer.parseInt((String) widgetData.getDataInfo().get("itemtype"));
	        	args.putInt("itemType", itemType);
	        }
    	}
        
        SideScrollerFragment sideScrollerFragment = new SideScrollerFragment();
        sideScrollerFragment.setArguments(args);
        return sideScrollerFragment;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setVisibleAfterRequest(false);
		
		try
		{
	        Display display = getActivity().getWindowManager().getDefaultDisplay(); 
	        _imgWidth = display.getWidth();
	        
	        
	        // Keeps pages at a width-to-height ratio of about 1.67. For example, a width of 1080
	        // gives 1080 / 1.66667 = 647.998, which the int cast truncates to 647.
	        _imgHeight = (int)(_imgWidth/1.66667);
	        
	        
	        GetFlexPageResponse.Widget widgetData = GSON.getInstance().fromJson(getArguments().getString("widgetDataJson"), GetFlexPageResponse.Widget.class);

	        _moduleCode = getArguments().getString("module_code");
	        
	        _promotionType = getArguments().getInt("promotionType");
	        // The -1 default is the sentinel that getItemsInfoAsync checks before setting an item
	        // type.
	        _itemType = getArguments().getInt("itemType", -1);
	        

	        setShowHeader(getArguments().getBoolean("showHeader", false));
	        setFragmentNameKey(getArguments().getString("fragment_name_key"));
	        setEndPoint(getArguments().getString("endPoint"));
	        setServiceClass(getArguments().getString("serviceClass"));
	        setWidgetData(widgetData);
	        
	        // Tapping the dialog's single button only dismisses it; setCancelable also lets back
	        // or an outside touch close it.
	        mUpdateDialog = new AppStoreUpdateDialog(getActivity(), getString(R.string.Common_AppUpdate_UpdateHeader), getString(R.string.Common_AppUpdate_UpdateMessage), getString(R.string.Common_DialogOkButton));
            mUpdateDialog.setOnclickListener(new View.OnClickListener()
            {
				@Override
				public void onClick(View v) 
				{
					mUpdateDialog.dismiss();
				}
            });

            mUpdateDialog.setCancelable(true);
		}
		catch (Exception ex)
		{
			// Any failure here is only logged, so later callbacks run with whatever fields were
			// set before the exception.
			Logger.getInstance().logError(ex);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		// Kept because the adapter inflates each page later, outside this callback.
		_layout_inflater = inflater;
        
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		_SideScrollerView = inflater.inflate(R.layout.widget_sidescroller_fragment, container, false);

		return _SideScrollerView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		
		// Views are looked up here rather than in onCreateView, so _SideScrollerView must already
		// be set.
		_title_header = (FrameLayout)_SideScrollerView.findViewById(R.id.title_header);
		_SideScroller_LinearLayout = (LinearLayout)_SideScrollerView.findViewById(R.id.SideScroller_LinearLayout);
		_SideScrollerTitle = (TextView)_SideScrollerView.findViewById(R.id.SideScrollerTitle);
		_SideScrollerTitle.setText(getWidgetData().getHeader());
		
		SwipeViewPager_LinearLayout_FrameLayout_ViewPager = (SwipeViewPager) _SideScrollerView.findViewById(R.id.SideScroller_LinearLayout_FrameLayout_ViewPager);
		// Forces the pager height to the computed image height so every page keeps the same ratio.
		ViewGroup.LayoutParams lp = SwipeViewPager_LinearLayout_FrameLayout_ViewPager.getLayoutParams();
	    lp.height = _imgHeight;
	    SwipeViewPager_LinearLayout_FrameLayout_ViewPager.setLayoutParams(lp);
		
		SideScroller_LinearLayout_CirclePageIndicator = (CirclePageIndicator) _SideScrollerView.findViewById(R.id.SideScroller_LinearLayout_CirclePageIndicator);
		
		// The adapter starts with no response, so getCount returns 0 until results arrive.
		sideScrollerViewPagerAdapter = new SideScrollerViewPagerAdapter();
		
		SwipeViewPager_LinearLayout_FrameLayout_ViewPager.setAdapter(sideScrollerViewPagerAdapter);
		
		// The indicator is bound after the adapter is set so it reads the page count from that
		// adapter.
		SideScroller_LinearLayout_CirclePageIndicator.setViewPager(SwipeViewPager_LinearLayout_FrameLayout_ViewPager);
		
		showHeader(getShowHeader());
		
		// Started last because the completion callback uses the adapter and pager created above.
		getItemsInfoAsync();
		
	}
	
	@Override
	protected void onItemsInfoAsyncComplete(WebServiceResponse result) 
	{
		// Every failure path below asks the listener to drop this widget by its fragment key. That
		// happens only while the fragment is resumed and a listener is attached; otherwise the
		// widget just stays hidden.
		if(result != null && result.isSuccess)
		{
			try
			{
				// The JSON body is parsed, then passed through Versionify.modules and cast back to
				// the response type.
				_getPromotionalListResponse = (GetPromotionalListResponse) Versionify.modules(GSON.getInstance().fromJson(result.response, GetPromotionalListResponse.class));
				if(_getPromotionalListResponse != null && _getPromotionalListResponse.getPromotionItems() != null)
				{
					sideScrollerViewPagerAdapter.setGetRecommendationsResponse(_getPromotionalListResponse);

					// Makes the pager re-query getCount and build pages for the new list.
					sideScrollerViewPagerAdapter.notifyDataSetChanged();
	
					// A successful response with zero items is treated like a failure and removes
					// the widget.
					if(_getPromotionalListResponse.getPromotionItems().size() > 0)
					{
						// Resets to the first page whenever a non-empty list arrives.
						SwipeViewPager_LinearLayout_FrameLayout_ViewPager.setCurrentItem(0);
						setWidgetVisible(true);
					}
					else
					{
						if (isResumed() && getWidgetFragmentListener() != null) 
						{
							getWidgetFragmentListener().removeWidgetFragment(getFragmentNameKey());
						}
					}
				}
				else
				{
					if (isResumed() && getWidgetFragmentListener() != null) 
					{
						getWidgetFragmentListener().removeWidgetFragment(getFragmentNameKey());
					}			
				}
			}
			catch(Exception ex)
			{
				// A parse or cast error is printed and handled like an empty result.
				ex.printStackTrace();
				if (isResumed() && getWidgetFragmentListener() != null) 
				{
					getWidgetFragmentListener().removeWidgetFragment(getFragmentNameKey());
				}			
			}

		}
		else
		{
			if (isResumed() && getWidgetFragmentListener() != null) 
			{
				getWidgetFragmentListener().removeWidgetFragment(getFragmentNameKey());
			}			
		}
	}	
	
	@Override
	protected void getItemsInfoAsync() {
		try
		{
			GetPromotionalListRequest getPromotionalWidgetRequest = new GetPromotionalListRequest();
			getPromotionalWidgetRequest.setModuleCode(_moduleCode);
			getPromotionalWidgetRequest.setPromotionType(_promotionType);
			// The item type is sent only when the widget data supplied one.
			if(_itemType != -1)
				getPromotionalWidgetRequest.setItemType(_itemType);
			getPromotionalWidgetRequest.setRequestHeader(Utils.buildBralaLinRequestHeader());
			// The request goes out as JSON through the base-class overload; the reply comes back
			// in onItemsInfoAsyncComplete.
			getItemsInfoAsync(GSON.getInstance().toJson(getPromotionalWidgetRequest, GetPromotionalListRequest.class));
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void showHeader(boolean show) {
		if(show)
			_title_header.setVisibility(View.VISIBLE);
		else
			_title_header.setVisibility(View.GONE);
	}
	
	/**
	 * Builds one page per promotional item on demand, using the fragment's inflater and image
	 * size.
	 */
	private class SideScrollerViewPagerAdapter extends PagerAdapter  
	{
		
		private GetPromotionalListResponse getPromotionalListResponse;
		
        public SideScrollerViewPagerAdapter()
        {}
		
        @Override
		public int getCount()
		{
			// The count stays 0 until a response is set whose header reports success, so an
			// unsuccessful response shows no pages.
			return (getPromotionalListResponse != null && getPromotionalListResponse.getResponseHeader().IsSuccess ? getPromotionalListResponse.getPromotionItems().size() : 0);			
		}

		@Override
		public Object instantiateItem(View collection, final int position) 
		{
	        // Inflated without a parent, so the layout params below are set explicitly to the full
	        // page size.
	        RelativeLayout frameLayout = (RelativeLayout)_layout_inflater.inflate(R.layout.widget_sidescroller_fragment_item_label, null);
	        
	        ViewGroup.LayoutParams frameLayoutParams = new ViewGroup.LayoutParams(_imgWidth, _imgHeight);
	        frameLayout.setLayoutParams(frameLayoutParams);
	        
	        ResizableImageView imgView = (ResizableImageView)frameLayout.findViewById(R.id.SideScroller_ImageView);
	        
	        ViewGroup.LayoutParams lp = imgView.getLayoutParams();
		    lp.height = _imgHeight;
		    lp.width = _imgWidth;
		    imgView.setLayoutParams(lp);
	        
	        imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
	        

	        String itemName = ((GetPromotionalListResponse.PromotionalItem) getPromotionalListResponse.getPromotionItems().get(position)).getItemName();

	        final GetPromotionalListResponse.PromotionalItem item = (GetPromotionalListResponse.PromotionalItem) getPromotionalListResponse.getPromotionItems().get(position);
	        // The item is stored as the view's tag so the click handler reads the item for the
	        // view actually tapped.
	        imgView.setTag(item);
	        
	        imgView.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) 
				{
					GetPromotionalListResponse.PromotionalItem item = (GetPromotionalListResponse.PromotionalItem) v.getTag();
					
					// Items flagged as needing an update never navigate; they show the update
					// dialog instead.
					if(!item.getUpdateRequired())
					{
						try
						{
							Intent intent = new Intent();
							// Only codes 0, 3, 4 and 6 set a target activity. Each passes the
							// item's "modulename" twice, a module code and the numeric id.
							switch(item.getItemType())
							{
								case 0: //Shore Excursion Events
									
									String ShoreExTourId = (String)item.getItemData().get("id");
									intent.setClass(getActivity(), TourDetails2.class);
									intent.putExtra("module_name", (String)item.getItemData().get("modulename"));
									intent.putExtra("ModuleNameOverride", (String)item.getItemData().get("modulename"));
									intent.putExtra("module_code", "Excursions");
									// Integer.valueOf throws NumberFormatException for a
									// non-numeric id; the catch below prints it and skips
									// navigation.
									intent.putExtra("id", Integer.valueOf(ShoreExTourId));
									break;
							
								case 3: //Restaurant Events
									
									String restaurantId = (String)item.getItemData().get("id");
									intent.setClass(getActivity(), Details.class);
									intent.putExtra("module_name", (String)item.getItemData().get("modulename"));
									intent.putExtra("ModuleNameOverride", (String)item.getItemData().get("modulename"));
									intent.putExtra("module_code", "Restaurants");
									intent.putExtra("id", Integer.valueOf(restaurantId));
									
									break;									
									
								case 4: //Ticket Events
								
									
									String TicketsEventID = (String)item.getItemData().get("id");
									intent.setClass(getActivity(), bralaLin.Tickets.Details.class);
									intent.putExtra("module_name", (String)item.getItemData().get("modulename"));
									intent.putExtra("ModuleNameOverride", (String)item.getItemData().get("modulename"));
									// Uses the item's own "modulecode" when present and non-empty,
									// otherwise "Tickets".
									intent.putExtra("module_code", (item.getItemData().containsKey("modulecode") && !((String)item.getItemData().get("modulecode")).equalsIgnoreCase("") ? (String)item.getItemData().get("modulecode") : "Tickets"));
									intent.putExtra("id", Integer.valueOf(TicketsEventID));
									
									break;									
									
								case 6: //Daily Activity Events
									
									String dailyActivityId = (String)item.getItemData().get("id");
									intent.setClass(getActivity(), bralaLin.DailyActivities.Details.class);
									intent.putExtra("module_name", (String)item.getItemData().get("modulename"));
									intent.putExtra("ModuleNameOverride", (String)item.getItemData().get("modulename"));
									intent.putExtra("module_code", "DailyActivities");
									intent.putExtra("id", Integer.valueOf(dailyActivityId));
									
									break;			
								
							}
							
							Navigator.getInstance().navigate(intent);
							
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
						
					}
					else
					{
                        // Guards against stacking a second show call when pages are tapped
                        // repeatedly.
                        if (!mUpdateDialog.isShowing())
                        {
                            mUpdateDialog.show();
                        }
						
					}
				}
        	});
	        
	        // Without a graphic the image view stays empty, and only the label is shown.
	        if(item.getGraphic() != null)
	        {
	        	ImageLoader.getInstance().displayImage(item.getGraphic().getDefault(), imgView);
	        }

	        TextView view = (TextView)frameLayout.findViewById(R.id.SideScroller_Label);

	        
	        view.setText(itemName);
	        
	        
	        ((ViewPager) collection).addView(frameLayout);
			// The page view itself serves as the key object, which isViewFromObject compares by
			// identity.
			return frameLayout;
		}
		
		/**
		 * Removes the same view that instantiateItem added and returned.
		 */
		@Override
		public void destroyItem(View view, int position, Object object) 
		{
			((ViewPager) view).removeView((View) object);
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == ((View) object);
		}
		
		/**
		 * Does not notify the pager; callers must call notifyDataSetChanged afterwards, as
		 * onItemsInfoAsyncComplete does.
		 */
		public void setGetRecommendationsResponse(GetPromotionalListResponse getPromotionalWidgetResponse) {
			this.getPromotionalListResponse = getPromotionalWidgetResponse;
		}		
		       
	}
	
}
