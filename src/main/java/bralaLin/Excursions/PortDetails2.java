/*
 * Shows a port's details screen. onCreate reads the module name, module code and port JSON from
 * the launching intent, then adds a PortDetails2Fragment and a recommendations side scroller to
 * two placeholders in one transaction. The details fragment later hands the loaded GetPortResponse
 * back through setGetPortDetailsResponse, which builds a points-of-interest accordion only when
 * the port has item types. Failures in onCreate, and errors passed to onError(Exception), are
 * logged and shown through showError.
 */
package bralaLin.Excursions;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.daldaro.common.GSON;
import com.daldaro.common.logging.Logger;
import com.daldaro.types.digiglass.core.GetFlexPageResponse;
import com.daldaro.types.digiglass.excursions.GetPortResponse;
import com.taldevel.iq.R;

import bralaLin.Common.Util;
import bralaLin.FlexPage.Widgets.BaseWidgetFragment;
import bralaLin.FlexPage.Widgets.PointOfInterestAccordionWidget;
import bralaLin.FlexPage.Widgets.PointsOfInterestAccordionWidgetFilterHeaderFragment;
import bralaLin.FlexPage.Widgets.SideScrollerFragment;
import bralaLin.FullMenu.Frame;

import java.util.HashMap;

public class PortDetails2 extends Frame implements PortDetails2Fragment.PortDetailsFragmentListener, BaseWidgetFragment.WidgetFragmentListener
{
    private PortDetails2Fragment mPortDetailsFragment;
    private String mLoadingPortDetailsErrorMessage;
    private LinearLayout mExcurstions_PortDetails_AccordionPlaceholder;
    private ScrollView mPortDetails_ScrollView;
    private PointOfInterestAccordionWidget mPointOfInterestAccordionWidget;
    private String mAccordionHeader;
    private SideScrollerFragment mSideScrollerFragment;
    private String mModuleName = "";
    /**
     * The endpoint and service class are given to both the side scroller and the accordion widget,
     * so changing them affects both.
     */
    private String mEndPoint = "GetPromotionList";
    private String mServiceClass = "CoreService";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		try
		{
			// make the create call
			onCreate(savedInstanceState, R.layout.excursions_portdetails2);
			
			// Read early so the catch block has a message to show; if an exception is thrown
			// before this line, showError receives null.
			mLoadingPortDetailsErrorMessage = getResources().getString(R.string.Excursions_PortDetails2_LoadingErrorMessage);

			getResources().getString(R.string.Excursions_PortDetails2_LoadingMessage);
			mAccordionHeader = Util.getStringFromResource(this, R.string.Excursions_PortDetails2_PointOfInterestHeaderText);

			mExcurstions_PortDetails_AccordionPlaceholder = (LinearLayout)findViewById(R.id.Excurstions_PortDetails_AccordionPlaceholder);
			mPortDetails_ScrollView = (ScrollView)findViewById(R.id.PortDetails_ScrollView);

			// A missing extra comes back as null, which replaces the empty-string default of
			// mModuleName.
			mModuleName = getIntent().getStringExtra("module_name");
	        String moduleCode = getIntent().getStringExtra("module_code");
			String portString = getIntent().getStringExtra("port");
			
            GetFlexPageResponse getFlexPageResponse = new GetFlexPageResponse();
            GetFlexPageResponse.Widget widgetdata3 = getFlexPageResponse.new Widget();
            HashMap<String,String> dataInfo = new HashMap<String,String>();
            
            // dataInfo holds only strings, so the promotion type is stored as the text 2.
            dataInfo.put("promotiontype", String.valueOf(2));
            widgetdata3.setDataInfo(dataInfo);
            widgetdata3.setHeader(getString(R.string.Common_Recommendations_Title));
            widgetdata3.setAutoScroll(false);
			
            // The widget settings are built here rather than read from a flex page response, and
            // the module code and shared endpoint fields go along with them.
            mSideScrollerFragment = SideScrollerFragment.newInstance(true, 
                    widgetdata3, 
                    SideScrollerFragment.class.getName(), 
                    moduleCode, 
                    mEndPoint, 
                    mServiceClass);
            
			mPortDetailsFragment = PortDetails2Fragment.newInstance(mModuleName, portString);
			
			FragmentTransaction fragTrans = getSupportFragmentManager().beginTransaction();
			// Each fragment is tagged with its class name, which is the tag removeWidgetFragment
			// must be given to find it.
			fragTrans.add(R.id.Excurstions_PortDetails_DetailsPlaceholder, mPortDetailsFragment, PortDetails2Fragment.class.getName());
			fragTrans.add(R.id.Excurstions_PortDetails_RecommendationsPlaceholder, mSideScrollerFragment, SideScrollerFragment.class.getName());
			// commitAllowingStateLoss lets the commit go through even after state has been saved,
			// at the cost of losing this transaction if the activity is restored.
			fragTrans.commitAllowingStateLoss();
			
		}
		catch (Exception ex)
		{
			Logger.getInstance().logError(ex);
			showError(mLoadingPortDetailsErrorMessage);
		}
	}

	@Override
	public void onError(Exception ex)
	{
		Logger.getInstance().logError(ex);
		// Shows the exception's own message, which may be null.
		showError(ex.getMessage());
	}

	@Override
	public void onLoaded()
	{
	}

    @Override
    public void removeWidgetFragment(String fragment_name_key)
    {
        // An unknown tag finds nothing and nothing is removed.
        Fragment frag = getSupportFragmentManager().findFragmentByTag(fragment_name_key);
        if (frag != null)
        {
            FragmentTransaction fragTrans = this.getSupportFragmentManager().beginTransaction();
            fragTrans.remove(frag);
            fragTrans.commitAllowingStateLoss();
        }
    }

    @Override
    public void setGetPortDetailsResponse(GetPortResponse getPortDetailsResponse)
    {
    	// A null response or null or empty item types skip the accordion entirely.
    	if(getPortDetailsResponse != null && getPortDetailsResponse.getPort().getItemTypes() != null && getPortDetailsResponse.getPort().getItemTypes().size() > 0)
    	{
	       	// setup the accordian for the nearby places to see
			GetFlexPageResponse.Widget widget = new GetFlexPageResponse().new Widget();
			widget.setHeader(mAccordionHeader);
			
			// Each qualifying call builds a new accordion and appends it to the placeholder
			// without removing any earlier one.
			mPointOfInterestAccordionWidget = new PointOfInterestAccordionWidget(this, mPortDetails_ScrollView, mExcurstions_PortDetails_AccordionPlaceholder);
			mPointOfInterestAccordionWidget.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			mPointOfInterestAccordionWidget.setOrientation(LinearLayout.VERTICAL);
			mPointOfInterestAccordionWidget.setServiceClass(mServiceClass);
			mPointOfInterestAccordionWidget.setEndPoint(mEndPoint);
			mPointOfInterestAccordionWidget.setWidgetData(widget, true);
			
		   	// The whole response is reserialized with GSON so it can be passed into the fragment
		   	// as a string.
		   	PointsOfInterestAccordionWidgetFilterHeaderFragment headerFrag = PointsOfInterestAccordionWidgetFilterHeaderFragment.newInstance(mAccordionHeader, GSON.getInstance().toJson(getPortDetailsResponse,GetPortResponse.class));
			mPointOfInterestAccordionWidget.addFragmentHeader(headerFrag);
	    	mExcurstions_PortDetails_AccordionPlaceholder.addView(mPointOfInterestAccordionWidget);
    	}
    }

	@Override
	protected void checkState(int state)
	{
	}

    @Override
    public void onError(String message, Exception ex)
    {
        
    }

    @Override
    public void dataWidgetLoadingFinished(boolean resetScreenTop)
    {
        
    }
}
