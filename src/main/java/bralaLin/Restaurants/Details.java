/*
 * Restaurant details screen that reads what to show from its launching intent and hosts two
 * fragments. One is a DetailsFragment, looked up by numeric id or PMS key. The other is a
 * side-scrolling recommendations widget. Both are added to their layout placeholders in one
 * transaction, and any exception during that setup is logged and shown as an error. The activity
 * then serves as the listener for both fragments: it reports details errors, removes widget
 * fragments by tag on request, and closes itself through the back action when the details fragment
 * asks.
 */
package bralaLin.Restaurants;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.daldaro.common.logging.Logger;
import com.daldaro.types.digiglass.core.GetFlexPageResponse;
import com.taldevel.iq.R;

import bralaLin.Controls.DigiUserDialog;
import bralaLin.FlexPage.Widgets.BaseWidgetFragment;
import bralaLin.FlexPage.Widgets.SideScrollerFragment;
import bralaLin.FullMenu.Frame;

import java.util.HashMap;

public class Details extends Frame implements DetailsFragment.RestaurantDetailsFragmentListener,
												BaseWidgetFragment.WidgetFragmentListener
{
	private DetailsFragment _detailsFragment;
	private SideScrollerFragment _sideScrollerFragment;
	private int _restaurantId = 0;
	private String _restaurantPmsKey;
	private DigiUserDialog _menusDialog = null;
	private String _moduleName = "";
	/**
	 * Stays SOURCE_NONE when the intent carries no "Source" extra.
	 */
	private byte _source = Common.SOURCE_NONE;
	
	@Override
	protected void checkState(int value)
	{
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		try
        {
			onCreate(savedInstanceState, R.layout.restaurantdetails);
			
			// getIntExtra yields 0 when "id" is missing, and 0 is the marker that makes the lookup
			// below fall back to the PMS key.
			_restaurantId = getIntent().getIntExtra("id", 0);
			_restaurantPmsKey = getIntent().getStringExtra("pmskey");
			_moduleName = getIntent().getStringExtra("module_name");
			String moduleCode = getIntent().getStringExtra("module_code");
			_source = getIntent().getByteExtra("Source", Common.SOURCE_NONE);
			
			// For example, an intent with only "pmskey" gives id 0, so the fragment is built from
			// the key instead.
			if (_restaurantId != 0)
				_detailsFragment = DetailsFragment.newInstance(_restaurantId, _moduleName, _source);
			else
				_detailsFragment = DetailsFragment.newInstance(_restaurantPmsKey, _moduleName, _source);
			
			// The class name serves as both the widget's fragment name and its transaction tag, so
			// removeWidgetFragment can later find it by that name.
			final String fragment_name = SideScrollerFragment.class.getName();
			
			GetFlexPageResponse response = new GetFlexPageResponse();
			// Widget is an inner class of the response type, so it has to be created through a
			// response instance.
			GetFlexPageResponse.Widget widgetData = response.new Widget();
			
			HashMap<String, String> dataInfo = new HashMap<String, String>();
			dataInfo.put("promotiontype", String.valueOf(2));
			widgetData.setDataInfo(dataInfo);
			widgetData.setHeader(getString(R.string.Common_Recommendations_Title));
			widgetData.setAutoScroll(false);
			
			_sideScrollerFragment = SideScrollerFragment.newInstance(true, widgetData, fragment_name, moduleCode, "GetPromotionList", "CoreService");
			
			FragmentTransaction fragTrans = getSupportFragmentManager().beginTransaction();
			fragTrans.add(R.id.Restaurants_RestaurantDetails_DetailsPlaceholder, _detailsFragment, DetailsFragment.class.getName());
			fragTrans.add(R.id.Restaurants_RestaurantDetails_RecommendationsPlaceholder, _sideScrollerFragment, fragment_name);
			// commitAllowingStateLoss lets the commit go ahead even after the activity state has
			// been saved, at the cost of the transaction possibly not being restored.
			fragTrans.commitAllowingStateLoss();
		}
		catch (Exception ex)
		{
			Logger.getInstance().logError(ex);
			showError(getString(R.string.Restaurants_RestaurantDetails_Error));
		}
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		if (_menusDialog != null)
			_menusDialog.destroy();
	}
	
	@Override
	public void onLoaded()
	{
	}

	@Override
	public void onError(Exception ex)
	{
		Logger.getInstance().logError(ex);
		showError(getString(R.string.Restaurants_RestaurantDetails_Error));
	}

	/**
	 * Errors reported with a title are dropped here; only the single-argument overload logs and
	 * shows a message.
	 */
	@Override
	public void onError(String title, Exception ex)
	{
	}

	@Override
	public void removeWidgetFragment(String fragment_name_key)
	{
		// Looks the fragment up by the tag it was added with; an unknown tag leaves the screen
		// unchanged.
		Fragment frag = getSupportFragmentManager().findFragmentByTag(fragment_name_key);
		
		if (frag != null)
		{
			FragmentTransaction fragTrans = getSupportFragmentManager().beginTransaction();
			fragTrans.remove(frag);
			fragTrans.commitAllowingStateLoss();
		}
	}
	
	@Override
	public void dataWidgetLoadingFinished(boolean widgetContainerVisibleIfEmpty)
	{
	}

	@Override
	public void onClose() 
	{
		//Close this module
		onBackPressed();
	}
}
