/*
 * Base for flex-page widget fragments. It holds each widget's settings (data, endpoint, service
 * class, name key, header and visibility flags), sends web-service requests and passes results to
 * the subclass. onAttach requires the host activity to implement WidgetFragmentListener and stores
 * it, and onActivityCreated hides the view unless mAlwaysVisible is set. A subclass's
 * getItemsInfoAsync calls one of the request overloads with this as listener.
 * onWebServiceTaskComplete then sets visibility from mVisibleAfterRequest and calls
 * onItemsInfoAsyncComplete, where the subclass reports back through the listener.
 */
package bralaLin.FlexPage.Widgets;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.daldaro.common.Settings;
import com.daldaro.common.WebServiceAsync;
import com.daldaro.common.WebServiceRequest;
import com.daldaro.common.WebServiceResponse;
import com.daldaro.types.digiglass.core.GetFlexPageResponse;

import java.util.HashMap;

public abstract class BaseWidgetFragment extends Fragment implements WebServiceAsync.WebServiceListener<WebServiceResponse>
{
	/**
	 * False by default, so a widget stays hidden from onActivityCreated until its request
	 * completes.
	 */
	private boolean mAlwaysVisible = false;
	/**
	 * Chooses the visibility applied when a request completes, before the subclass handles the
	 * result.
	 */
	private boolean mVisibleAfterRequest = true;
	private GetFlexPageResponse.Widget mWidgetData;
	private WidgetFragmentListener mWidgetFragmentListener;
	/**
	 * Passed back to removeWidgetFragment so the host knows which widget to drop.
	 */
	private String mFragmentNameKey; // representation key to global listener containing FlexPageFragments, like a map fragment/widget.
	private String mEndPoint;
	private String mServiceClass;
	private boolean mShowHeader;

	/**
	 * Implemented by the host activity; onAttach enforces this with a cast.
	 */
	public interface WidgetFragmentListener
	{

        /* removes widget from its inflater. This will be called when data from web service call does not contain anything.
         *
         */
		public void removeWidgetFragment(String fragmentNameKey);

        /*
         * Signal error has occurred.
         */
		public void onError(String string, Exception e);

        /*
         * Called when internal Async data load calls are complete and the container
         * is free to do any other actions.
         */
		public void dataWidgetLoadingFinished(boolean loadingSpinnerVisible);
	}
	
	/*must have a default constructors.*/
	public BaseWidgetFragment()
	{
		
	}
	
	/* Abstract methods for deriving classes to conform too. */
	protected abstract void getItemsInfoAsync();
	protected abstract void onItemsInfoAsyncComplete(WebServiceResponse result);
	protected abstract void showHeader(boolean show);

    /**
     * Takes both the service class and the endpoint from this fragment's fields. All three
     * overloads use the service address from Settings and register this fragment as the listener,
     * so the reply arrives in onWebServiceTaskComplete.
     */
    protected void getItemsInfoAsync(String requestParams)
    {

        // A new task object is created for every request.
        WebServiceAsync webservice = new WebServiceAsync(this);
        WebServiceRequest  webServiceRequest = new WebServiceRequest(Settings.getInstance().getServiceAddress(), this.getServiceClass(), this.getEndPoint(), requestParams);

        webservice.execute(webServiceRequest);
    }

    /**
     * Same as above, but the caller chooses the endpoint while the service class still comes from
     * the field.
     */
    protected void getItemsInfoAsync(String requestParams,String endpoint)
    {

        WebServiceAsync webservice = new WebServiceAsync(this);
        WebServiceRequest webServiceRequest = new WebServiceRequest (Settings.getInstance().getServiceAddress(), this.getServiceClass(), endpoint, requestParams);

        webservice.execute(webServiceRequest);
    }
	
	/**
	 * Both endpoint and service class come from the caller and ignore the stored fields.
	 */
	protected void getItemsInfoAsync(String requestParams,String endpoint,String serviceclass)
	{
		
		WebServiceAsync webservice = new WebServiceAsync(this);
        WebServiceRequest  webServiceRequest = new WebServiceRequest (Settings.getInstance().getServiceAddress(), serviceclass, endpoint, requestParams);

		webservice.execute(webServiceRequest);
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		try
		{
			// If the activity does not implement the listener, the cast fails and is rethrown with
			// a message naming the activity.
			setWidgetFragmentListener((WidgetFragmentListener) activity);
		}
		catch (ClassCastException e)
		{
			throw new ClassCastException(activity.toString() + " must implement WidgetFragmentListener");
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Runs after the subclass has inflated its view. setWidgetVisible skips the call if
		// getView is null.
		setWidgetVisible(mAlwaysVisible);
	}
	
	public void setWidgetVisible(boolean visible)
	{
		if(getView() != null)
		{
			this.getView().setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
	
	public GetFlexPageResponse.Widget getWidgetData() {
		return mWidgetData;
	}


	public void setWidgetData(GetFlexPageResponse.Widget _widgetData) {
		this.mWidgetData = _widgetData;
	}	
	
	public WidgetFragmentListener getWidgetFragmentListener()
	{ 
		return mWidgetFragmentListener; 
	}

	public void setWidgetFragmentListener(WidgetFragmentListener _widgetFragmentListener)
	{
		this.mWidgetFragmentListener = _widgetFragmentListener;
	}
	
	@Override
	public void onWebServiceTaskComplete(WebServiceResponse result)
	{
		// A result for a detached fragment, or one whose view is gone, is dropped without calling
		// the subclass.
		if(!this.isDetached()){				
			try{
				if(this.getView() != null){
					// Visibility is set before the subclass runs, so a subclass that then asks for
					// removal overrides it.
					this.getView().setVisibility(mVisibleAfterRequest ? View.VISIBLE : View.GONE);
					this.onItemsInfoAsyncComplete(result);
				}
			}
			catch(IllegalStateException ex)
			{
				ex.printStackTrace();
			}

		}		
	}

	public String getFragmentNameKey() {
		return mFragmentNameKey;
	}
	
	public void setFragmentNameKey(String _fragmentNameKey) {
		this.mFragmentNameKey = _fragmentNameKey;
	}
	
	public String getEndPoint() {
		return mEndPoint;
	}

	public void setEndPoint(String _endPoint) {
		mEndPoint = _endPoint;
	}

	public  String getServiceClass() {
		return mServiceClass;
	}

	public void setServiceClass(String _serviceClass) {
		mServiceClass = _serviceClass;
	}
	
	public boolean getShowHeader() {
		return mShowHeader;
	}

	public void setShowHeader(boolean _showHeader) {
		mShowHeader = _showHeader;
	}

	public boolean isAlwaysVisible() {
		return mAlwaysVisible;
	}

	public void setAlwaysVisible(boolean _alwaysVisible) {
		this.mAlwaysVisible = _alwaysVisible;
	}
	
	public void setVisibleAfterRequest(boolean visibleAfterRequest) {
		this.mVisibleAfterRequest = visibleAfterRequest;
	}
	
	public HashMap<String,String> getDataInfo()
	{
		// Returns null when no widget data is set, so callers check for null before reading keys.
		return (mWidgetData != null) ? mWidgetData.getDataInfo() : null;
	}
}
