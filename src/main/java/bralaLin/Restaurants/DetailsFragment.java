/*
 * Loads one restaurant from the restaurant web service and renders it, then fetches options that
 * label the option rows and tell the host the screen is ready. onCreate reads the id, PMS key and
 * source from the arguments, and onAttach binds the host activity as listener. onActivityCreated,
 * which runs after onCreateView has inflated the view, starts the lookup. Every web reply comes
 * back through onWebServiceTaskComplete, which dispatches on the method name. A successful
 * restaurant reply fills the view (which may request a system message) and then requests options.
 * The options reply updates the auto-assignment setting, sets the labels and calls onLoaded. The
 * reservation button depends on both replies having arrived.
 */
package bralaLin.Restaurants;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldaro.common.GSON;
import com.daldaro.common.Navigator;
import com.daldaro.common.Settings;
import com.daldaro.common.Utils;
import com.daldaro.common.WebServiceAsync;
import com.daldaro.common.WebServiceRequest;
import com.daldaro.common.WebServiceResponse;
import com.daldaro.types.digiglass.common.GetSystemMessageRequest;
import com.daldaro.types.digiglass.common.GetSystemMessageResponse;
import com.daldaro.types.digiglass.restaurants.GetOptionsRequest;
import com.daldaro.types.digiglass.restaurants.GetOptionsResponse;
import com.daldaro.types.digiglass.restaurants.GetRestaurantByPMSKeyRequest;
import com.daldaro.types.digiglass.restaurants.GetRestaurantByPMSKeyResponse;
import com.daldaro.types.digiglass.restaurants.GetRestaurantRequest;
import com.daldaro.types.digiglass.restaurants.GetRestaurantResponse;
import com.daldaro.types.digiglass.restaurants.Menu;
import com.daldaro.types.digiglass.restaurants.Restaurant;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.taldevel.iq.R;

import bralaLin.BaseClasses.BaseFragment;
import bralaLin.Common.InterportingNotification;
import bralaLin.Controls.DigiButton;
import bralaLin.Controls.DigiErrorDialog;
import bralaLin.Controls.DigiTextView;
import bralaLin.Controls.ResizableImageView;

public class DetailsFragment extends BaseFragment implements WebServiceAsync.WebServiceListener<WebServiceResponse>
{
	/**
	 * The host activity must implement this interface; onAttach enforces it by casting.
	 */
	public interface RestaurantDetailsFragmentListener
	{
		public void onLoaded();
		public void onError(Exception ex);
		public void onClose();
	}
	
	private DigiTextView _classicDiningText;
	private DigiTextView _cosmoDiningText;
	private RestaurantDetailsFragmentListener _listener = null;
	/**
	 * A value of 0 means no id was given and the PMS key is used instead.
	 */
	private int _restaurantId = 0;
	private View _fragmentView = null;
	/**
	 * Null until a restaurant reply succeeds; the menu and reservation buttons and setOptionLabels
	 * all read it.
	 */
	private Restaurant _restaurant = null;
	/**
	 * Null until the GetOptions reply is parsed; it supplies the option labels and the reservation
	 * preference flag.
	 */
	private GetOptionsResponse _optionsResponse = null;
	private DigiButton _dbViewMenu = null;
	private DigiButton _dbMakeReservation = null;
	private String _restaurantPmsKey;
	private byte _source = Common.SOURCE_NONE;
	
	/**
	 * Stores only the id and source; "pmskey" is absent, so onCreate reads null for it.
	 */
	public final static DetailsFragment newInstance(int id, String moduleName, byte source)
	{
		DetailsFragment detailsFragment = new DetailsFragment();
		Bundle args = new Bundle();
		args.putInt("id", id);
		args.putByte("source", source);
		detailsFragment.setArguments(args);
		return detailsFragment;
	}
	
	/**
	 * "id" is absent from these arguments, so onCreate reads 0, which selects the PMS-key lookup
	 * in onActivityCreated.
	 */
	public final static DetailsFragment newInstance(String pmsKey, String moduleName, byte source)
	{
		DetailsFragment detailsFragment = new DetailsFragment();
		Bundle args = new Bundle();
		args.putString("pmskey", pmsKey);
		args.putByte("source", source);
		detailsFragment.setArguments(args);
		return detailsFragment;
	}
	
	@Override
	protected void checkState(int value)
	{
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		_restaurantId = getArguments().getInt("id");
		_restaurantPmsKey = getArguments().getString("pmskey");
		// Both factories always store "source", so the 0 default of getByte, which would equal
		// SOURCE_RESERVATION, never applies here.
		_source = getArguments().getByte("source");
	}
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		
		try
        { 
			_listener = (RestaurantDetailsFragmentListener) activity; 
		}
        catch (ClassCastException e)
        { 
        	// Re-throws with a message naming the host activity so the missing interface is
        	// obvious.
        	throw new ClassCastException(activity.toString() + " must implement RestaurantDetailsFragmentListener"); 
        }
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		// For example, an id of 42 sends GetRestaurant, while an id of 0 sends
		// GetRestaurantByPMSKey with the stored key.
		if (_restaurantId != 0)
			getRestaurantDetailsById();
		else
			getRestaurantDetailsByPmsKey();
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
		_fragmentView = inflater.inflate(R.layout.restaurants_fragment_details, container, false);
		
		// The header is shown only when the guest dining text is neither null nor empty.
		if (Settings.getInstance().getGuestDiningText() != null
				&& !Settings.getInstance().getGuestDiningText().equalsIgnoreCase(""))
		{
			// Show header view for dynamic dining
			((DigiTextView)_fragmentView.findViewById(R.id.DynamicDiningHeader_HeaderText_EnrollType))
					.setText(Settings.getInstance().getGuestDiningText().toUpperCase());
			_fragmentView.findViewById(R.id.DynamicDiningHeader_MainLayout).setVisibility(View.VISIBLE);
		}
		
		_dbViewMenu = (DigiButton) _fragmentView.findViewById(R.id.Restaurants_RestaurantDetails_ButtonViewMenu);
		_dbMakeReservation = (DigiButton)  _fragmentView.findViewById(R.id.Restaurants_RestaurantDetails_ButtonMakeReservation);
		
		_classicDiningText = (DigiTextView) _fragmentView.findViewById(R.id.Restaurants_RestaurantDetails_ClassicDiningText);
		_cosmoDiningText = (DigiTextView) _fragmentView.findViewById(R.id.Restaurants_RestaurantDetails_CosmopolitanText);
	
		_dbViewMenu.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// This relies on the restaurant being loaded; before that the button is still
				// visible but _restaurant is null, so the tap is ignored.
				if (_restaurant == null)
					return;
				// The menus travel to MenuSelection as a JSON array string, together with the
				// restaurant name.
				Intent intent = new Intent(getActivity(), MenuSelection.class);
				Menu[] menus = _restaurant.getMenus();
				intent.putExtra("Menus", GSON.getInstance().toJson(menus, Menu[].class));
				intent.putExtra("RestaurantName", _restaurant.getName());
				Navigator.getInstance().navigate(intent);
			}
		});
		
		_dbMakeReservation.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					// The interporting notice takes precedence over both the close and reservation
					// paths.
					if (Settings.getInstance().getIsInterporting())
					{
						final Intent interportingNotification = new Intent(getContext(), InterportingNotification.class);
						interportingNotification.putExtra("Section", "Restaurants");
						Navigator.getInstance().navigate(interportingNotification);
					}
					else
					{
						// When this screen was opened from the reservation flow, the host closes
						// back to it instead of stacking another Reservation screen.
						if (_source == Common.SOURCE_RESERVATION)
							_listener.onClose();
						else
						{
							// If the button is tapped before both replies have arrived,
							// _restaurant or _optionsResponse is null; the resulting exception is
							// caught below and only printed.
							Intent intent = new Intent(getActivity(), Reservation.class);
							intent.putExtra("id", _restaurant.getId());
							intent.putExtra("RestaurantName", _restaurant.getName());
							intent.putExtra("RestaurantGraphic", _restaurant.getGraphic().getDefault());
							intent.putExtra("MaxPartySize", _restaurant.getMaxPartySize());
							intent.putExtra("option2", _restaurant.getOption2());
							intent.putExtra("RequirePreferences",_optionsResponse.getOptions().getRequirePreferences());
							intent.putExtra("IsClassicVenue", _restaurant.isClassicVenue());
							Navigator.getInstance().navigate(intent);
						}
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
		
		return _fragmentView;
	}
	
	@Override
	public void onWebServiceTaskComplete(WebServiceResponse result)
	{
		// Null or failed results are ignored without notice. Each method string must match the
		// name used when the request was sent.
		if (result != null && result.isSuccess)
		{
			try
			{
				GSON gson = GSON.getInstance();
				
				if (result.method.equals("GetRestaurant"))
				{
					GetRestaurantResponse response = gson.fromJson(result.response, GetRestaurantResponse.class);
		            
		            if (response != null)
		            {
		            	// A failed header shows an error dialog with the server's description,
		            	// falling back to the friendly message, and the error code.
		            	if (response.getResponseHeader().IsSuccess)
		            	{
		            		// Rendering comes before the options request, since setOptionLabels in
		            		// the options reply reads _restaurant.
		            		_restaurant = response.getRestaurant();
		            		getRestaurantDetailsComplete();
		            		getRestaurantOptions();
		            	}
		            	else
		            	{
		            		//Error Here
	            			DigiErrorDialog dialog = new DigiErrorDialog(getActivity());
	            			dialog.show(response.getResponseHeader().getErrorDescription(getString(R.string.Common_ErrorFriendlyMessage)), response.getResponseHeader().ErrorCode.intValue());
		            	}
		            }
				}
				else if (result.method.equals("GetRestaurantByPMSKey"))
				{
					// The PMS-key reply follows exactly the same render-then-options path as the
					// id reply.
					GetRestaurantByPMSKeyResponse response = gson.fromJson(result.response, GetRestaurantByPMSKeyResponse.class);
		            
		            if (response != null)
		            {
		            	if (response.getResponseHeader().IsSuccess)
		            	{
		            		_restaurant = response.getRestaurant();
		            		getRestaurantDetailsComplete();
		            		getRestaurantOptions();
		            	}
		            	else
		            	{
		            		//Error Here
		            		DigiErrorDialog dialog = new DigiErrorDialog(getActivity());
	            			dialog.show(response.getResponseHeader().getErrorDescription(getString(R.string.Common_ErrorFriendlyMessage)), response.getResponseHeader().ErrorCode.intValue());
		            	}
		            }
				}
				else if (result.method.equals("GetSystemMessage"))
				{
					GetSystemMessageResponse response = gson.fromJson(result.response, GetSystemMessageResponse.class);
					
					// The dining message is shown only for a successful, non-null message; any
					// other reply hides it.
					if (response != null && response.getResponseHeader().IsSuccess && response.getSystemMessage() != null)
					{
						_cosmoDiningText.setVisibility(View.VISIBLE);
						_cosmoDiningText.setText(response.getSystemMessage());
					}
					else
						_cosmoDiningText.setVisibility(View.GONE);
				}
				else if (result.method.equals("GetOptions"))
				{
					// Labels are set and onLoaded fires even if the header reports failure. A null
					// parse makes setOptionLabels throw, which lands in the catch below and
					// reports onError instead.
					_optionsResponse = gson.fromJson(result.response, GetOptionsResponse.class);
		            if(_optionsResponse != null && _optionsResponse.getResponseHeader().IsSuccess)
		            {
		            	Settings.getInstance().setAutoAssignment(_optionsResponse.getOptions().getAutoAssignment());
		            }
					setOptionLabels();
					
					if (_listener != null)
						_listener.onLoaded();
				}
			}
			catch (Exception ex)
			{
				// Any exception while handling a reply goes to the host, which logs it and shows
				// an error.
				if (_listener != null)
					_listener.onError(ex);
			}
		}
	}

	/**
	 * Unlike the PMS-key lookup, this request sets only the restaurant id; a failure while
	 * building or starting it is passed to the host.
	 */
	private void getRestaurantDetailsById()
	{
		try
		{
			GetRestaurantRequest request = new GetRestaurantRequest();
    		request.setRestaurantId(_restaurantId);
    		
    		WebServiceAsync webService = new WebServiceAsync(this);
        	WebServiceRequest webServiceRequest = new WebServiceRequest(Settings.getInstance().getServiceAddress(), "RestaurantService", "GetRestaurant", GSON.getInstance().toJson(request, GetRestaurantRequest.class));
        	webService.execute(webServiceRequest);
		}
		catch (Exception ex)
		{
			if (_listener != null)
				_listener.onError(ex);
		}
	}
	
	private void getRestaurantDetailsByPmsKey()
	{
		try
		{
			GetRestaurantByPMSKeyRequest request = new GetRestaurantByPMSKeyRequest();
    		// Only the PMS key request carries the BralaLin request header.
    		request.setRequestHeader(Utils.buildBralaLinRequestHeader());
    		request.setPmsKey(_restaurantPmsKey);
    		
    		WebServiceAsync webService = new WebServiceAsync(this);
        	WebServiceRequest webServiceRequest = new WebServiceRequest(Settings.getInstance().getServiceAddress(), "RestaurantService", "GetRestaurantByPMSKey", GSON.getInstance().toJson(request, GetRestaurantByPMSKeyRequest.class));
        	webService.execute(webServiceRequest);
		}
		catch (Exception ex)
		{
			if (_listener != null)
				_listener.onError(ex);
		}
	}
	
	/**
	 * Sent with an empty request; it is only triggered after a restaurant reply succeeds.
	 */
	private void getRestaurantOptions()
	{
		try
    	{
			GetOptionsRequest request = new GetOptionsRequest();
			WebServiceAsync webService = new WebServiceAsync(this);
        	WebServiceRequest webServiceRequest = new WebServiceRequest(Settings.getInstance().getServiceAddress(), "RestaurantService", "GetOptions", GSON.getInstance().toJson(request, GetOptionsRequest.class));
        	webService.execute(webServiceRequest);
    	}
    	catch (Exception ex)
    	{
    		if (_listener != null)
				_listener.onError(ex);
    	}
	}
	
	/**
	 * Has no catch of its own; exceptions propagate into the catch of
	 * getRestaurantDetailsComplete.
	 */
	private void getCosmopolitanString()
	{
		GetSystemMessageRequest request = new GetSystemMessageRequest();
		request.setKey("ArriveAnyTime");
		request.setSection("Restaurants");
		
		WebServiceAsync webService = new WebServiceAsync(this);
    	WebServiceRequest webServiceRequest = new WebServiceRequest(Settings.getInstance().getServiceAddress(), "CoreService", "GetSystemMessage", GSON.getInstance().toJson(request, GetSystemMessageRequest.class));
    	webService.execute(webServiceRequest);
	}
	
	/**
	 * Requires _restaurant to be set and the view inflated; any exception while filling the view
	 * is sent to the host.
	 */
	private void getRestaurantDetailsComplete()
	{
		try
		{
			TextView textName = (TextView) _fragmentView.findViewById(R.id.Restaurants_RestaurantDetails_RestaurantName);
			textName.setText(_restaurant.getName().toUpperCase());
			
			TextView priceOption = (TextView) _fragmentView.findViewById(R.id.Restaurants_RestaurantDetails_RestaurantPriceOption);
			// A null price option leaves the text empty rather than failing.
			priceOption.setText(_restaurant.getOption2() != null ? _restaurant.getOption2().toUpperCase() : "");
		
			//Load Graphic
			ResizableImageView ivRestaurantGraphic = (ResizableImageView) _fragmentView.findViewById(R.id.Restaurants_RestaurantDetails_RestaurantGraphic);
			ImageLoader.getInstance().displayImage(_restaurant.getGraphic().getDefault(), ivRestaurantGraphic);
			
			//Only show the menu button if the restaurant has menus
			if (_restaurant.getMenus().length == 0)
				_dbViewMenu.setVisibility(View.GONE);
			else
				_dbViewMenu.setVisibility(View.VISIBLE);
			
			
			/**
			 * Some venues use Classic dining and some use Cosmopolitan Dining
			 * In the guest section, we need to show a different text for Classic and non Classic venues
			 * Here we check if the venue is classic and we set the bottom text
			 */
			
			if(Settings.getInstance().isAutoAssignment() == false && _restaurant.isClassicVenue()) {
				// In this branch the dining message appears only later, when the GetSystemMessage
				// reply arrives.
				getCosmopolitanString();
				_classicDiningText.setVisibility(View.GONE);
				if (_restaurant.getBookable().booleanValue())
					_dbMakeReservation.setVisibility(View.VISIBLE);
				else
					_dbMakeReservation.setVisibility(View.GONE);
			} else if (Settings.getInstance().isAutoAssignment() == true && _restaurant.isClassicVenue() == true && Settings.getInstance().isGuestClassingDining()) {
				// This branch leaves the reservation button visibility unchanged.
				String classicDiningTxt = getResources().getString(R.string.Restaurants_RestaurantDetails_ClassicDiningText);
				// The "#restaurantname#" placeholder in the resource string is replaced with the
				// venue name.
				classicDiningTxt = classicDiningTxt.replace("#restaurantname#", _restaurant.getName());
				_classicDiningText.setText(classicDiningTxt);
				_classicDiningText.setVisibility(View.VISIBLE);
				_cosmoDiningText.setVisibility(View.GONE);
				
			} else{
				_classicDiningText.setVisibility(View.GONE);
				_cosmoDiningText.setVisibility(View.GONE);
				if (_restaurant.getBookable().booleanValue())
					_dbMakeReservation.setVisibility(View.VISIBLE);
				else
					_dbMakeReservation.setVisibility(View.GONE);
			}
			
			// Reused in each of the four option blocks below.
			ImageView empty;
			TextView txt;
			
			// A row becomes visible only when its text is non-blank. Option1 fills the Option4
			// container, Option3 fills the Option1 container and Option4 fills the Option3
			// container, while Option2 keeps its own.
			if (_restaurant.getOption1() != null && !_restaurant.getOption1().trim().equals(""))
			{
				View option4 = _fragmentView.findViewById(R.id.Restaurants_RestaurantDetails_RestaurantOption4Container);
				option4.setVisibility(View.VISIBLE);
				
				empty = (ImageView) option4.findViewById(R.id.Restaurants_RestaurantDetails_RestaurantOption4Graphic);
				txt = (TextView) option4.findViewById(R.id.Restaurants_RestaurantDetails_RestaurantOption4Text);
				// Option1 is set as plain text; the other three options pass through strong-tag
				// conversion and HTML parsing.
				txt.setText(_restaurant.getOption1());
				empty.setImageResource(R.drawable.restaurant_option1);
			}
			
			if (_restaurant.getOption2() != null && !_restaurant.getOption2().trim().equals(""))
			{
				View option2 = _fragmentView.findViewById(R.id.Restaurants_RestaurantDetails_RestaurantOption2Container);
				option2.setVisibility(View.VISIBLE);
				
				empty = (ImageView) option2.findViewById(R.id.Restaurants_RestaurantDetails_RestaurantOption2Graphic);
				txt = (TextView) option2.findViewById(R.id.Restaurants_RestaurantDetails_RestaurantOption2Text);
				txt.setText(Utils.getSpannedFromHtml(Utils.ConvertStrongTag(_restaurant.getOption2())));
				empty.setImageResource(R.drawable.restaurant_option2);
			}
			
			if (_restaurant.getOption3() != null && !_restaurant.getOption3().trim().equals(""))
			{
				View option1 = _fragmentView.findViewById(R.id.Restaurants_RestaurantDetails_RestaurantOption1Container);
				option1.setVisibility(View.VISIBLE);
				
				empty = (ImageView) option1.findViewById(R.id.Restaurants_RestaurantDetails_RestaurantOption1Graphic);
				txt = (TextView) option1.findViewById(R.id.Restaurants_RestaurantDetails_RestaurantOption1Text);
				txt.setText(Utils.getSpannedFromHtml(Utils.ConvertStrongTag(_restaurant.getOption3())));
				empty.setImageResource(R.drawable.restaurant_option3);
			}
			
			if (_restaurant.getOption4() != null && !_restaurant.getOption4().trim().equals(""))
			{
				View option3 = _fragmentView.findViewById(R.id.Restaurants_RestaurantDetails_RestaurantOption3Container);
				option3.setVisibility(View.VISIBLE);
				
				empty = (ImageView) option3.findViewById(R.id.Restaurants_RestaurantDetails_RestaurantOption3Graphic);
				txt = (TextView) option3.findViewById(R.id.Restaurants_RestaurantDetails_RestaurantOption3Text);
				txt.setText(Utils.getSpannedFromHtml(Utils.ConvertStrongTag(_restaurant.getOption4())));
				empty.setImageResource(R.drawable.restaurant_option4);
			}
			
			//Set Restaurant Description
			DigiTextView dtvRestaurantDescription = (DigiTextView) _fragmentView.findViewById(R.id.Restaurants_RestaurantDetails_Description);
			// The description is rendered as HTML.
			dtvRestaurantDescription.setText(Utils.getSpannedFromHtml(_restaurant.getDescription()));
		}
		catch(Exception ex)
		{
			if (_listener != null)
				_listener.onError(ex);
		}
	}
	
	/**
	 * Unlike the containers, the label ids match their option numbers. A blank option hides its
	 * label instead of setting it.
	 */
	private void setOptionLabels()
	{
		TextView option1Label = (TextView) _fragmentView.findViewById(R.id.Restaurants_RestaurantDetails_RestaurantOption1Label);
		if (_restaurant.getOption1() != null && !_restaurant.getOption1().trim().equals(""))
            option1Label.setText(_optionsResponse.getOptions().getOption1Label());
		else
			option1Label.setVisibility(View.GONE);
		
		TextView option2Label = (TextView) _fragmentView.findViewById(R.id.Restaurants_RestaurantDetails_RestaurantOption2Label);
		if (_restaurant.getOption2() != null && !_restaurant.getOption2().trim().equals(""))
			option2Label.setText(_optionsResponse.getOptions().getOption2Label());
		else
			option2Label.setVisibility(View.GONE);
		
		TextView option3Label = (TextView) _fragmentView.findViewById(R.id.Restaurants_RestaurantDetails_RestaurantOption3Label);
		if (_restaurant.getOption3() != null && !_restaurant.getOption3().trim().equals(""))
			option3Label.setText(_optionsResponse.getOptions().getOption3Label());
		else
			option3Label.setVisibility(View.GONE);
		
		TextView option4Label = (TextView) _fragmentView.findViewById(R.id.Restaurants_RestaurantDetails_RestaurantOption4Label);
		if (_restaurant.getOption4() != null && !_restaurant.getOption4().trim().equals(""))
			option4Label.setText(_optionsResponse.getOptions().getOption4Label());
		else
			option4Label.setVisibility(View.GONE);
	}
}
