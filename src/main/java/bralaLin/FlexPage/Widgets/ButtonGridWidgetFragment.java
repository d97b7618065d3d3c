/*
 * Widget fragment that shows menu items as tappable tiles in an expanding grid. newInstance packs
 * the settings into arguments. onCreate restores them and builds an update dialog, and
 * onActivityCreated wires up the grid, adapter and click handler, then starts the request. The
 * endpoint "GetPromotionList" selects the promotion request and response; any other endpoint
 * requests a menu-item list, filtered by the comma-separated module codes in the widget data info.
 * Items are ordered by those codes when present and handed to the adapter. An empty or failed
 * result asks the host to remove the widget. Tapping a tile shows the update dialog when the item
 * requires an update, and otherwise navigates to the item's module.
 */
package bralaLin.FlexPage.Widgets;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldaro.common.GSON;
import com.daldaro.common.Navigator;
import com.daldaro.common.Settings;
import com.daldaro.common.Utils;
import com.daldaro.common.WebServiceResponse;
import com.daldaro.common.logging.Logger;
import com.daldaro.types.digiglass.core.GetFlexPageResponse;
import com.daldaro.types.digiglass.core.GetMenuItemListRequest;
import com.daldaro.types.digiglass.core.GetMenuItemListResponse;
import com.daldaro.types.digiglass.core.GetPromotionalListRequest;
import com.daldaro.types.digiglass.core.GetPromotionalListResponse;
import com.daldaro.types.digiglass.core.MenuItem;
import com.taldevel.iq.R;

import bralaLin.Common.Versionify;
import bralaLin.Controls.AppStoreUpdateDialog;
import bralaLin.Controls.DigiExpandableHeightGridView;
import bralaLin.Controls.ResizableImageView;
import bralaLin.FullMenu.Common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ButtonGridWidgetFragment extends BaseWidgetFragment
{
	private View mButtonGridView;
	private DigiExpandableHeightGridView mButtonGrid_LinearLayout_GridView;
	private FrameLayout mTitle_header;
	private GridViewAdapter mGridViewAdapter;
	private String[] mModuleCodes;
	private AppStoreUpdateDialog mUpdateDialog;
	
	/**
	 * Settings travel in the argument Bundle, which the framework restores when it re-creates the
	 * fragment with the no-argument constructor.
	 */
	public static final ButtonGridWidgetFragment newInstance(boolean showHeader, 
			GetFlexPageResponse.Widget widgetData,
			String fragment_name_key,
			String moduleCode,
			String endPoint, 
			String serviceClass)
	{
		Bundle args = new Bundle();
		args.putBoolean("showHeader", showHeader);
		
		
        // The widget data is stored as JSON under widgetDataJson, and onCreate parses it back.
        String jsonReq = GSON.getInstance().toJson(widgetData, GetFlexPageResponse.Widget.class);
        
		args.putString("widgetDataJson", jsonReq);
		args.putString("fragment_name_key", fragment_name_key);
		args.putString("moduleCode", moduleCode);
		args.putString("endPoint", endPoint);
		args.putString("serviceClass", serviceClass);
		ButtonGridWidgetFragment buttonGridWidgetFragment = new ButtonGridWidgetFragment();
		buttonGridWidgetFragment.setArguments(args);
		return buttonGridWidgetFragment;
	}
	
	public ButtonGridWidgetFragment() { }

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Any failure here is only logged, so later steps see whatever fields were set before the
		// exception.
		try
		{
		
			// Defaults to false when the key is absent.
			setShowHeader(getArguments().getBoolean("showHeader", false));
			setFragmentNameKey(getArguments().getString("fragment_name_key"));
			setEndPoint(getArguments().getString("endPoint"));
			setServiceClass(getArguments().getString("serviceClass"));
	        GetFlexPageResponse.Widget widgetData = GSON.getInstance().fromJson(getArguments().getString("widgetDataJson"), GetFlexPageResponse.Widget.class);
	        setWidgetData(widgetData);
	        
	        // One dialog is built per fragment; its OK button only dismisses it.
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
		catch(Exception ex)
		{
			Logger.getInstance().logError(ex);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Animation slideDown = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down_from_top);
		
		mButtonGridView = inflater.inflate(R.layout.widget_buttongrid_fragment, container, false);
		// The slide-down animation is attached to the root view returned to the framework.
		mButtonGridView.setAnimation(slideDown);
		
		return mButtonGridView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		mTitle_header = (FrameLayout)mButtonGridView.findViewById(R.id.title_header);
		TextView buttonGrid_LinearLayout_TextView = (TextView)mButtonGridView.findViewById(R.id.ButtonGridTitle);
		buttonGrid_LinearLayout_TextView.setText((getWidgetData().getHeader()));
		
		
		mButtonGrid_LinearLayout_GridView = (DigiExpandableHeightGridView)mButtonGridView.findViewById(R.id.ButtonGridWidget_LinearLayout_GridView);
		mButtonGrid_LinearLayout_GridView.setVerticalScrollBarEnabled(false);
		mButtonGrid_LinearLayout_GridView.setExpanded(true);
		// Tile views are inflated with the application context.
		mGridViewAdapter = new GridViewAdapter(getActivity().getApplicationContext());
		mButtonGrid_LinearLayout_GridView.setAdapter(mGridViewAdapter);
		mButtonGrid_LinearLayout_GridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				try
				{
					// getView stores the holder as the tile's tag, and its menuItem is the item
					// last bound to that tile.
					Holder holder = (Holder) view.getTag();
					if(holder.menuItem.getUpdateRequired())    
					{
						// The isShowing check keeps repeated taps from showing the dialog again
						// while it is already up.
						if (!mUpdateDialog.isShowing())
							mUpdateDialog.show();
					}
					else
					{
						Intent intent = Common.getIntentByModule(getActivity(), holder.menuItem);
						// The target screen receives the tapped item as JSON under the key
						// "menuItem".
						intent.putExtra(MenuItem_BundleKey, GSON.getInstance().toJson(holder.menuItem, MenuItem.class));
						Navigator.getInstance().navigate(intent);
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}

			private final String MenuItem_BundleKey = "menuItem";
			
		});
		
		showHeader(getShowHeader());
		// The request starts only after the adapter exists, because the completion handler writes
		// into mGridViewAdapter.
		getItemsInfoAsync();
		
	}
	
	@Override
	protected void onItemsInfoAsyncComplete(WebServiceResponse result)
	{
		if(result != null && result.isSuccess)
		{
			try
			{
				List<MenuItem> menuItems;
				// Must agree with the branch in getItemsInfoAsync so the response is parsed as the
				// type that was requested. A null endpoint throws, which leads to the catch below
				// and removal.
				if (getEndPoint().equals("GetPromotionList"))
				{
					menuItems = getPromotionMenuItems(result.response);
				}
				else
				{
					// The parsed response is passed through Versionify.modules before its items
					// are read.
					GetMenuItemListResponse getMenuItemListResponse = (GetMenuItemListResponse) Versionify.modules(GSON.getInstance().fromJson(result.response, GetMenuItemListResponse.class));

					menuItems = getMenuItemListResponse.getMenuItems().getItems();
				}
				if(menuItems != null)
				{
					if(menuItems.size() > 0)
					{					
						// Sorting needs mModuleCodes, which is set only when the request included
						// module codes; without them (promotions) the server's order is kept.
						if (mModuleCodes != null)
							Collections.sort(menuItems, new ButtonGridComparator());
						mGridViewAdapter.setGetMenuItemListResponse(menuItems);
						mGridViewAdapter.notifyDataSetChanged();
	
						// Passes true for loadingSpinnerVisible, unlike the grid base, which
						// passes false.
						if (isResumed() && getWidgetFragmentListener() != null)
							getWidgetFragmentListener().dataWidgetLoadingFinished(true);
					}
					else
					{
						// An empty list is handled the same way as a null list, a failed call or
						// an exception: the host is asked to remove this widget by its name key.
						if (isResumed() && getWidgetFragmentListener() != null)
							getWidgetFragmentListener().removeWidgetFragment(getFragmentNameKey());
					}
				}	
				else
				{
					if (isResumed() && getWidgetFragmentListener() != null)
						getWidgetFragmentListener().removeWidgetFragment(getFragmentNameKey());
				}
				
			}
			catch(Exception ex)
			{
				// A parse or cast failure lands here and also removes the widget.
				ex.printStackTrace();
				if (isResumed() && getWidgetFragmentListener() != null)
					getWidgetFragmentListener().removeWidgetFragment(getFragmentNameKey());					
			}
		
		}
		else
		{
			if (isResumed() && getWidgetFragmentListener() != null)
				getWidgetFragmentListener().removeWidgetFragment(getFragmentNameKey());
		}
	}

	/**
	 * Promotions are shown as module tiles; a tile opens the module its data names.
	 */
	private List<MenuItem> getPromotionMenuItems(String response)
	{
		GetPromotionalListResponse getPromotionalListResponse = (GetPromotionalListResponse) Versionify.modules(GSON.getInstance().fromJson(response, GetPromotionalListResponse.class));
		List<MenuItem> menuItems = new ArrayList<MenuItem>();
		// Each promotional item becomes one MenuItem. Its module code is read from the item data
		// key "modulecode", and the whole data map is kept as module data.
		for (GetPromotionalListResponse.PromotionalItem item : getPromotionalListResponse.getPromotionItems())
		{
			MenuItem menuItem = new MenuItem();
			menuItem.setName(item.getItemName());
			menuItem.setModuleCode(item.getItemData().get("modulecode"));
			menuItem.setModuleData(item.getItemData());
			menuItem.setGraphic(item.getGraphic());
			menuItem.setUpdateRequired(item.getUpdateRequired());
			menuItems.add(menuItem);
		}
		return menuItems;
	}

	@Override
	public void getItemsInfoAsync()
	{
		try
		{
			if (getEndPoint().equals("GetPromotionList"))
			{
				GetPromotionalListRequest getPromotionalListRequest = new GetPromotionalListRequest();
				getPromotionalListRequest.setRequestHeader(Utils.buildBralaLinRequestHeader());
				getPromotionalListRequest.setModuleCode(getArguments().getString("moduleCode"));
				// promotiontype goes through Integer.parseInt, so a non-numeric value throws, the
				// catch below prints it, and no request is sent.
				if (getDataInfo() != null && getDataInfo().get("promotiontype") != null)
					getPromotionalListRequest.setPromotionType(Integer.parseInt(getDataInfo().get("promotiontype")));
				super.getItemsInfoAsync(GSON.getInstance().toJson(getPromotionalListRequest, GetPromotionalListRequest.class));
				// Returning here keeps the promotion request from also sending a menu-item
				// request.
				return;
			}
			GetMenuItemListRequest getMenuItemList = new GetMenuItemListRequest();		
			getMenuItemList.setClientVersion(Settings.getInstance().getClientVersion());
			if(getDataInfo() != null && getDataInfo().get("modulecode") != null)
			{
				// The split does not trim, so "news,shop" gives ["news","shop"], but "news, shop"
				// gives " shop". mModuleCodes stays null when the key is absent, which turns off
				// sorting.
				mModuleCodes = getDataInfo().get("modulecode").split(",");
				getMenuItemList.setModuleCodes(Arrays.asList(mModuleCodes));
			}
	
			getMenuItemList.setRequestHeader(Utils.buildBralaLinRequestHeader());
	        String jsonReq = GSON.getInstance().toJson(getMenuItemList, GetMenuItemListRequest.class);

	        super.getItemsInfoAsync(jsonReq);
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void showHeader(boolean show)
	{
		if (show)
			mTitle_header.setVisibility(View.VISIBLE);
		else
			mTitle_header.setVisibility(View.GONE);
	}
	
	/*This allows for the container adapter to define views.*/
	class Holder
	{
		/**
		 * Updated on every bind so the click handler reads the item currently shown in a recycled
		 * tile.
		 */
		MenuItem menuItem;
		ResizableImageView imgView;
		TextView txtView;
	}
	
	/**
	 * Keeps the list it is given by reference. notifyDataSetChanged must follow
	 * setGetMenuItemListResponse for the grid to redraw.
	 */
	private class GridViewAdapter extends BaseAdapter
	{
		private List<MenuItem> mMenuItems;
		private Context mContext;
		
		public GridViewAdapter(Context context)
		{
			super();
			mContext = context;
		}
		
		@Override
		public int getCount()
		{
			// A null list counts as zero items, so the grid shows nothing before the first
			// response.
			return mMenuItems != null ? mMenuItems.size() : 0;
		}

		@Override
		public Object getItem(int index)
		{
			return mMenuItems != null ? mMenuItems.get(index) : null;		
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup)
		{
			Holder holder = null;
			// A tile is inflated only when no recycled view is offered. The holder caching its
			// child views is kept in the view's tag for reuse.
			if (convertView == null)
			{
	            	
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
	            convertView = inflater.inflate(R.layout.widget_buttongrid_fragment_gridview_item, null);	            
				holder = new Holder();
				
				holder.imgView = (ResizableImageView)convertView.findViewById(R.id.ButtonGrid_LinearLayout_GridView_Item_ImageView);
				holder.txtView = (TextView)convertView.findViewById(R.id.ButtonGrid_LinearLayout_GridView_Module_TextView);
				convertView.setTag(holder);
				
				
			} 
			else
			{
				holder = (Holder) convertView.getTag();
			}
			holder.menuItem = mMenuItems.get(position);
			// The name is upper-cased with the default locale, and a null name is passed through
			// as null.
			holder.txtView.setText((holder.menuItem.getName() != null ? holder.menuItem.getName().toUpperCase() : holder.menuItem.getName()));

			RelativeLayout divider =(RelativeLayout)convertView.findViewById(R.id.ButtonGrid_LinearLayout_GridView_Module_Container);
			divider.setVisibility(View.VISIBLE);

			// The content description is the position as text, for example "3" for the fourth
			// tile.
			holder.imgView.setContentDescription(Integer.toString(position));
			if(holder.menuItem.getGraphic() != null)
			{
				// The grid's helper loads the default graphic into the tile; an item without a
				// graphic skips this call.
				mButtonGrid_LinearLayout_GridView.LoadImageHelper(holder.menuItem.getGraphic().getDefault(), holder.imgView);
			}
		
			return convertView;
		}

		public void setGetMenuItemListResponse(List<MenuItem> menuItems)
		{
			this.mMenuItems = menuItems;
		}
	}
	
	/**
	 * Orders items by where their module code appears in mModuleCodes, ignoring case. Codes not in
	 * the list get index 100 and sort after listed ones. For example, with codes ["news","shop"],
	 * items shop, other and news sort to news (0), shop (1), other (100).
	 */
	private class ButtonGridComparator implements Comparator<MenuItem>
	{

		@Override
		public int compare(MenuItem lhs, MenuItem rhs)
		{
			Integer lhsIndex = getModuleCodeIndex(lhs.getModuleCode());
			Integer rhsIndex = getModuleCodeIndex(rhs.getModuleCode());
			return lhsIndex.compareTo(rhsIndex); 
		}

		private int getModuleCodeIndex(String moduleCode)
		{
			// Must be used only when mModuleCodes is non-null; onItemsInfoAsyncComplete checks
			// this before sorting.
			int index = 100;
			for (int i=0; i < mModuleCodes.length; i++)
			{
				if (moduleCode.equalsIgnoreCase(mModuleCodes[i]))
				{
					index = i;
					break;
				}
			}
			return index;
		}

	}
}
