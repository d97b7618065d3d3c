/*
 * Hosts the tour details screen. It reads the tour id, PMS key, module name and module code from
 * the launching intent, then builds a side-scroller widget backed by GetPromotionList on
 * CoreService with promotiontype set to 2. On a fresh start it adds that widget and a details
 * fragment into the layout's two placeholders. Widget fragments can ask to be removed by tag
 * through removeWidgetFragment, and the other listener callbacks do nothing.
 */
package bralaLin.Excursions;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.daldaro.common.logging.Logger;
import com.daldaro.types.digiglass.core.GetFlexPageResponse;
import com.taldevel.iq.R;

import bralaLin.FlexPage.Widgets.BaseWidgetFragment;
import bralaLin.FlexPage.Widgets.SideScrollerFragment;
import bralaLin.FullMenu.Frame;

import java.util.HashMap;

/**
 * Screen showing the details of a tour, with recommendations below them.
 */

public class TourDetails2 extends Frame implements TourDetails2Fragment.TourDetailsFragmentListener, BaseWidgetFragment.WidgetFragmentListener {

	
	private TourDetails2Fragment mTourDetailsFragment;
    private SideScrollerFragment	mSideScrollerFragment;
    private String mModuleName ="";
    /**
     * The endpoint and service class are handed to the side scroller, which uses them to load its
     * items.
     */
    private String mEndPoint = "GetPromotionList";
    private String mServiceClass = "CoreService";
	private String mLoadingTourDetailsErrorMessage;
	private Integer mTourId;
	private String mTourPmsKey;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		 try
		 {
		   onCreate(savedInstanceState, R.layout.excursions_tourdetails2);
		    // Loaded early so the catch block can show it; if an exception comes before this line,
		    // showError receives null.
		    mLoadingTourDetailsErrorMessage = getResources().getString(R.string.Excursions_TourDetails2_LoadingErrorMessage);	  
		    
		    mModuleName = getIntent().getStringExtra("module_name");
		   	//get the tour id or pms key to be sent to details fragment
    		
		    mTourId 	= getIntent().getIntExtra("id", 0);
    		mTourPmsKey	= getIntent().getStringExtra("pmskey");
    		String moduleCode = getIntent().getStringExtra("module_code");
    		GetFlexPageResponse getFlexPageResponse = new GetFlexPageResponse();
    		// Widget is an inner class, so it needs an enclosing GetFlexPageResponse instance to
    		// be created.
    		GetFlexPageResponse.Widget widgetdata3 = getFlexPageResponse.new Widget();
    		HashMap<String, String> dataInfo = new HashMap<String, String>();
			dataInfo.put("promotiontype",  String.valueOf(2));
			widgetdata3.setDataInfo(dataInfo);

			widgetdata3.setHeader(getString(R.string.Common_Recommendations_Title));
			widgetdata3.setAutoScroll(false); // cancel auto scroll
				
			// The fragment is given its own class name, which is also the tag it is added under,
			// so removeWidgetFragment can find it with that key.
			mSideScrollerFragment = SideScrollerFragment.newInstance(true, widgetdata3, SideScrollerFragment.class.getName(),moduleCode,mEndPoint,mServiceClass);
							
	       //set up tour details fragment
	       if (mTourId != 0) //opened with a tour id (int)
	       {
	    	   // New instances are created on every onCreate, but they are added only on a fresh
	    	   // start; after a restore these fields hold instances that are not attached.
	    	   mTourDetailsFragment = TourDetails2Fragment.newInstance( mModuleName, mTourId);
	       }
	       else //opened with a pms key (string)
	       {
	    	   mTourDetailsFragment = TourDetails2Fragment.newInstance( mModuleName, mTourPmsKey);
	       }
	       if (savedInstanceState == null) //fragments are restored by the system otherwise
	       {
	       FragmentTransaction fragTrans = getSupportFragmentManager().beginTransaction();
	        
	       fragTrans.add(R.id.Excursions_TourDetails_DetailsPlaceholder, mTourDetailsFragment, TourDetails2Fragment.class.getName());
	       fragTrans.add(R.id.Excursions_TourDetails_RecommendationsPlaceholder, mSideScrollerFragment, SideScrollerFragment.class.getName());
	        
	       // commitAllowingStateLoss lets the transaction go through even if the state has already
	       // been saved.
	       fragTrans.commitAllowingStateLoss();
	       }
	         
		 }
		 catch(Exception ex)
		 {
		   Logger.getInstance().logError(ex);
		   showError(mLoadingTourDetailsErrorMessage);
		 }
	}

	@Override
	protected void checkState(int state)
	{
		
	}

	@Override
	public void removeWidgetFragment(String fragment_name_key)
	{
		// Looks the fragment up by its tag and does nothing when no fragment has that tag.
		Fragment frag = getSupportFragmentManager().findFragmentByTag(fragment_name_key);
		if (frag != null)
		{
			FragmentTransaction fragTrans = getSupportFragmentManager().beginTransaction();
			fragTrans.remove(frag);
			fragTrans.commitAllowingStateLoss();
		}		
	}

	@Override
	public void dataWidgetLoadingFinished(boolean resetScreenTop)
	{
		
		
	}

	@Override
	public void onError(Exception ex)
	{
		
		
	}

	@Override
	public void onLoaded()
	{
		
		
	}

	@Override
	public void onBeforeLoaded(String message)
	{
		
		
	}

	@Override
	public void onError(String message, Exception ex)
	{
		
		
	}
}
