package bralaLin.Sip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldaro.common.GSON;
import com.daldaro.common.Settings;
import com.daldaro.common.Utils;
import com.daldaro.common.WebServiceAsync;
import com.daldaro.common.WebServiceRequest;
import com.daldaro.common.WebServiceResponse;
import com.daldaro.common.logging.Logger;
import com.daldaro.sqlite.SipPresetExtDataSource;
import com.daldaro.types.digiglass.sip.GetPresetExtensionsRequest;
import com.daldaro.types.digiglass.sip.GetPresetExtensionsResponse;
import com.daldaro.types.digiglass.sip.GetPresetExtensionsResponse.PresetExtension;
import com.taldevel.iq.R;

import bralaLin.Controls.DigiAnimateButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Preset extensions tab. It fetches the list from SipService, caches it in SQLite, and shows it as
 * a grid of call buttons.
 */
public class PresetExtensions extends Activity implements WebServiceAsync.WebServiceListener<WebServiceResponse>
{
	/////////////////////////////////////////////
	// Class Level Constants, Variables, Objects
private GetPresetExtensionsResponse _presetExtensionsResponse = null;
/**
 * Captured once when the activity is built, and reused for connection checks and the service
 * address.
 */
private Settings _settings = Settings.getInstance();

	//////////
	// Events
@Override
public void onCreate(Bundle savedInstanceState) 
{
	//Call parent implementation
    super.onCreate(savedInstanceState);

	//Set Contents view
	setContentView(R.layout.sip_presetextensions);
	
	//Check the connection state
	if (_settings.compareConnectionState(20))
	{
		//Check if we have already retrieved the presets
		if (_presetExtensionsResponse != null)
		{
			//If there are extensions, make sure they are processed
			GetPresetExtensionsComplete(_presetExtensionsResponse);
		}
		else
		{
			// Runs asynchronously. The grid fills in when onWebServiceTaskComplete returns.
			GetPresetExtensions();
		}
	}
	else if (_settings.compareConnectionState(8)) //There is no connection
	{
		// Exactly one of the three containers is visible after onCreate. The grid shows only in
		// the connected branch.
		findViewById(R.id.sip_PresetExtensions_LstPresetExtensions).setVisibility(View.GONE);
		findViewById(R.id.Sip_MustRegisterContainer).setVisibility(View.GONE);
		findViewById(R.id.Sip_DisconnectedContainer).setVisibility(View.VISIBLE);
	}
	else //We need to register
	{
		findViewById(R.id.sip_PresetExtensions_LstPresetExtensions).setVisibility(View.GONE);
		findViewById(R.id.Sip_MustRegisterContainer).setVisibility(View.VISIBLE);
		findViewById(R.id.Sip_DisconnectedContainer).setVisibility(View.GONE);
	}
}

	///////////////////////////
	// Web Service Communication
	private void GetPresetExtensions()
	{
		try 
		{
			// The request carries only the standard header built from the current device state.
			GetPresetExtensionsRequest request = new GetPresetExtensionsRequest();
			request.setRequestHeader(Utils.buildBralaLinRequestHeader());

			// Call the web service
			WebServiceAsync webservice = new WebServiceAsync(this);
			// Method name "GetPresetExtensions" is echoed back in the response and used to route
			// it.
			WebServiceRequest webServiceRequest = new WebServiceRequest(_settings.getServiceAddress(), "SipService", "GetPresetExtensions", GSON.getInstance().toJson(request, GetPresetExtensionsRequest.class));
			webservice.execute(webServiceRequest);
		} 
		catch (Exception e) 
		{
			// Failures are shown through the parent tab, so this activity must be hosted by
			// SipHome.
			Logger.getInstance().logError(e); 
			((SipHome)getParent()).showError(getString(R.string.Sip_PresetExtensions_ExtensionsError));
		}
	}
	
	//////////////////
	// Event Handlers
	public void onWebServiceTaskComplete(WebServiceResponse result) {
		//Determine which routine to put the response into
		if (result.method.equals("GetPresetExtensions"))
		{
			//Process the get preset extensions response
			try 
			{
				// The response is kept in a field so a later onCreate on this same instance can
				// render without refetching.
				_presetExtensionsResponse = GSON.getInstance().fromJson(result.response, GetPresetExtensionsResponse.class);
				GetPresetExtensionsComplete(_presetExtensionsResponse);
			} 
			catch (Exception error) 
			{
				Logger.getInstance().logError(error);
				((SipHome)getParent()).showError(getString(R.string.Sip_PresetExtensions_ExtensionsError));
			}
			
		}
	}
	
	/**
	 * A failed header shows the server's error text, falling back to the friendly message. A null
	 * list shows the "no extensions" container. An empty list changes nothing.
	 */
	private void GetPresetExtensionsComplete(GetPresetExtensionsResponse presetExtensionsResponse)
	{
		try 
		{
			//Make sure the request succeeded
			if (presetExtensionsResponse.getResponseHeader().IsSuccess)
			{
				if (presetExtensionsResponse.getPresetExtensions() != null)
				{
					//Get reference to the personal preset extensions
					List<PresetExtension> extensions = presetExtensionsResponse.getPresetExtensions();					
					
					//Only try and process if there are records
					int size = extensions.size();
					// The cache is wiped only when a non-empty list arrives, so an empty reply
					// keeps the old rows.
					if(size > 0)
					{
						//Get the data source
						SipPresetExtDataSource ds = new SipPresetExtDataSource(this);
						
						//Remove all pre-existing records because we are getting a new list
						ds.deleteAll();
						
						// Entries with a null extension are stored in the database but left out of
						// the grid.
						final ArrayList<PresetExtension> displayExtensions = new ArrayList<PresetExtension>();
						
						//Bind the extensions to the gridview and insert into the table
						for(int i = 0; i < extensions.size(); i++)
						{
							//Get reference to the current extension
							PresetExtension extension = extensions.get(i);
							
							//Add the extension to the list for display in the gridview
							if (extension.getExtension() != null)
							{
								if (extension.getShowOnPresetList())
									displayExtensions.add(extension);
							}
							
							//Add the extension to the database
							ds.insert(extension.getName(), String.valueOf(extension.getExtension()), extension.getPurchaseRequired()); 
						}
						
						//Create the list adapter
						PresetExtensionListAdapter adapter = new PresetExtensionListAdapter(this, R.layout.sip_presetextensionbutton, displayExtensions);
						
						//Set the adapter as the adapter for the list
						GridView lvPresetExtensions = (GridView)this.findViewById(R.id.sip_PresetExtensions_LstPresetExtensions);
						// The grid is bound to the filtered list, not the raw response, so
						// positions follow displayExtensions.
						lvPresetExtensions.setAdapter(adapter);						
					}
				}
				else //Means that the user does not have extensions added
				{
					((RelativeLayout)findViewById(R.id.Sip_PresetExtensions_NoExtensionsContainer)).setVisibility(View.VISIBLE);
				}
			}
			else
			{
				//Show error encountered
				((SipHome)getParent()).showError(presetExtensionsResponse.getResponseHeader().getErrorDescription(getString(R.string.Common_ErrorFriendlyMessage)));
			}

		} 
		catch (Exception error) 
		{
			// A missing header or a database error lands here and shows the generic extensions
			// error.
			Logger.getInstance().logError(error);
			((SipHome)getParent()).showError(getString(R.string.Sip_PresetExtensions_ExtensionsError));
		}			
	}
	
	/**
	 * List adapter for managing the preset extensions.  This should not be used anywhere except in this class
	 */
	private class PresetExtensionListAdapter extends ArrayAdapter<PresetExtension>
	{
		/**
		 * Kept so getView can index the same list the base adapter counts.
		 */
		private List<PresetExtension> _list;
		private Activity _activity;

		/**
		 * The resource id passed to super is not used for rendering, because getView inflates its
		 * own layout.
		 */
		public PresetExtensionListAdapter(Activity activity, int textViewResourceId, List<PresetExtension> list) 
		{
			super(activity, textViewResourceId, list);
			
			// Plain field assignments do not throw, so this catch only guards the assignments.
			try
			{
				_list = list;
				_activity = activity;
			}
			catch(Exception ex)
			{
				Logger.getInstance().logError(ex);
			}
		}

		/**
		 * Inflates a fresh view on every call and ignores convertView.
		 */
		@Override
		public View getView(int position, View convertView, final ViewGroup parent) {
			
			// If inflation or binding throws, this may return null or a partly bound view.
			View view = null;
			
			try
			{
				//Inflate the grid view button
				view = _activity.getLayoutInflater().inflate(R.layout.sip_presetextensionbutton, null);
				
				//Get reference to the current item
				final PresetExtension ext = _list.get(position);
				
				//Get a reference to the animate button
				DigiAnimateButton animateButton = (DigiAnimateButton)view.findViewById(R.id.Sip_PresetExtensions_Button);
				
				//Check if text is required on the button
				if (ext.getShowText())
				{
					//Set the name of the extension as the name on the button
					TextView extensionName = (TextView)view.findViewById(R.id.Sip_PresetExtensions_ButtonText);
					// Without showText the label keeps whatever the layout defines.
					extensionName.setText(ext.getName());
				}
				
				//Check if the no free condition requires to be displayed
				if (ext.getPurchaseRequired())
				{
					((ImageView)view.findViewById(R.id.Sip_PresetExtensions_ButtonNotFreeOverlayGraphic)).setVisibility(View.VISIBLE);
				}
				
				//Wire up the listener to handle the click interaction
				animateButton.setListener(new DigiAnimateButton.DigiAnimateButtonAnimationListener() 
				{
					// The call screen opens only after the button animation finishes, not on
					// touch.
					public void onAnimationEnd(Object tag) 
					{
						try
						{
							//Redirect to the outgoing call page
							Intent i = new Intent(_activity, IncomingCall.class);
							// The extension and name travel as extras under these keys, which
							// IncomingCall must read unchanged.
							i.putExtra("bralaLin.Sip.main.OUTGOING_NUMBER", ext.getExtension());
							i.putExtra("bralaLin.Sip.main.OUTGOING_NAME", ext.getName());
							// CLEAR_TOP brings back an existing call screen instead of stacking a
							// second one.
							i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							_activity.startActivity(i);	
						}
						catch(Exception ex)
						{
							Logger.getInstance().logError(ex);
						}
					}
				}, ext);
			}
			catch(Exception ex)
			{
				Logger.getInstance().logError(ex);
			}
			
			return view;
		}
	}
	
}
