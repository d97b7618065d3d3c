/*
 * Activity screen that lists general-information items for one topic. onCreate reads the menu item
 * from the intent, hides the scroll view behind a loading screen, and adds a
 * GeneralInfoAccordionWidget that loads from GeneralInformationService's GetItemList endpoint for
 * the topic id. The widget reports back through the WidgetFragmentListener methods:
 * dataWidgetLoadingFinished removes the loading screen and reveals the list, and onError shows
 * mErrorDialog. Dismissing an error marked fatal closes the activity.
 */
package bralaLin.GeneralInformation;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.daldaro.common.GSON;
import com.daldaro.common.logging.Logger;
import com.daldaro.types.digiglass.core.GetFlexPageResponse;
import com.daldaro.types.digiglass.core.MenuItem;
import com.taldevel.iq.R;

import bralaLin.FlexPage.Widgets.BaseWidgetFragment;
import bralaLin.FlexPage.Widgets.GeneralInfoAccordionWidget;
import bralaLin.FullMenu.Frame;

import java.util.HashMap;

public class ItemsList extends Frame implements BaseWidgetFragment.WidgetFragmentListener
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		final String endPoint = "GetItemList";
		final String serviceClass = "GeneralInformationService";
		try
		{
			// The menu item arrives as JSON in the "menuItem" extra, and its module data supplies
			// the topic id.
			MenuItem module = GSON
					.getInstance()
					.fromJson(
							getIntent().getStringExtra("menuItem"),
							MenuItem.class);
			
			// Frame's overload installs this layout, so the findViewById calls below depend on
			// running after it.
			super.onCreate(savedInstanceState, R.layout.generalinformation_itemlist);
		    
		    ScrollView scrollView = (ScrollView)findViewById(R.id.GeneralInformation_ItemList_ScrollView);
	    	// Stays hidden until dataWidgetLoadingFinished makes it visible.
	    	scrollView.setVisibility(View.GONE);

	    	startShipLoadingScreen();
	    	
			// The activity closes only when the error was flagged fatal; onError sets that flag
			// only for messages supplied by the widget.
			mErrorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() 
			{
				@Override
				public void onDismiss(DialogInterface dialog) 
				{
					if(mErrorDialog.getIsFatalException())
					{
						finish();
					}
				}
			});
	    	
			HashMap<String, String> dataInfo = new HashMap<String, String>();
			
			// The widget receives only the topic id as its data.
			dataInfo.put("topicid", module.getModuleData().get("topicid"));
			
			// Widget is an inner class, so it needs an enclosing GetFlexPageResponse instance to
			// be created.
			GetFlexPageResponse.Widget widget = new GetFlexPageResponse().new Widget();
			//Let's set the properties of the widget that is being build...
			widget.setDataInfo(dataInfo);
		    
		    GeneralInfoAccordionWidget giAccordionWidget = new GeneralInfoAccordionWidget(this, scrollView, null);
		    giAccordionWidget.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		    giAccordionWidget.setOrientation(LinearLayout.VERTICAL);
			
		    giAccordionWidget.setServiceClass(serviceClass);
		    giAccordionWidget.setEndPoint(endPoint);
			
		    giAccordionWidget.setWidgetFragmentListener(this);
		    giAccordionWidget.removeTitle();
		    giAccordionWidget.setWidgetData(widget, true);
		    
		    scrollView.addView(giAccordionWidget);
		} 
		catch (Exception ex)
		{
			Logger.getInstance().logError(ex);
			mErrorDialog.show(getString(R.string.GeneralInformation_ItemList_GeneralException), 0);
			ex.printStackTrace();
		}
	}

	/**
	 * No state changes are handled on this screen.
	 */
	@Override
	protected void checkState(int state)
	{
		
	}

	@Override
    public void removeWidgetFragment(String fragment_name_key)
	{
        //Empty
    }
	
	@Override
    public void dataWidgetLoadingFinished(boolean resetScreenTop) 
	{
        //Let's dismiss the loading ship...
    	dismissShipLoadingScreen();
    	ScrollView scrollView = (ScrollView)findViewById(R.id.GeneralInformation_ItemList_ScrollView);
    	scrollView.setVisibility(android.view.View.VISIBLE);
	}

	/**
	 * A widget-supplied message is shown as fatal, so dismissing it finishes the activity. With no
	 * message, any exception is logged and a generic non-fatal message is shown instead.
	 */
	@Override
	public void onError(String message, Exception ex)
	{
		if (message != null)
		{
			mErrorDialog.setIsFatalException(true);
			mErrorDialog.show(message, 0);
		}
		else
		{
			if (ex != null)
			{
				Logger.getInstance().logError(ex);
			}
			mErrorDialog.show(getString(R.string.GeneralInformation_ItemList_GeneralException), 0);
		}
	}
}
