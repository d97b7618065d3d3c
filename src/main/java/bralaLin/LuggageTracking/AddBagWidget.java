/*
 * A collapsible form fragment that takes an 11-character bag tag, checks its format and sends it
 * as an AddBag call to the luggage tracking web service. Tapping the collapsed button expands the
 * form. A text watcher strips spaces and enables the add button only at 11 characters, and the add
 * button checks the pattern before sending. While the request runs, both buttons are disabled. One
 * of the three web service callbacks then restores them, reports the outcome to the listener, and
 * either collapses and clears the form or shows an error. setAddBagWidgetListener must be called
 * before any request, because the listener is used without a null check.
 */
package bralaLin.LuggageTracking;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.daldaro.common.GSON;
import com.daldaro.common.Settings;
import com.daldaro.common.WebServiceAsync;
import com.daldaro.common.WebServiceRequest;
import com.daldaro.common.WebServiceResponse;
import com.daldaro.types.digiglass.luggagetracking.AddBagRequest;
import com.daldaro.types.digiglass.luggagetracking.AddBagResponse;
import com.taldevel.iq.R;

import bralaLin.Common.Util;
import bralaLin.Controls.DigiButton;
import bralaLin.Controls.DigiEditText;
import bralaLin.Controls.DigiTextView;
import bralaLin.Controls.ResizableImageView;

import java.util.regex.Pattern;

public class AddBagWidget extends Fragment implements WebServiceAsync.WebServiceResultListener<WebServiceResponse>
{
	private LinearLayout		mAddABagButton;
	private LinearLayout		mButtonLayout;
	private LinearLayout		mExpandedLayout;
	private DigiEditText		mBarcodeField;
	private DigiButton			mCancelButton;
	private DigiButton			mAddBagButton;
	private DigiTextView		mErrorMessage;
	private ResizableImageView	mBarCodeBackground;

	//Animations
	private Animation			mSlideUp;
	private Animation			mSlideDown;
	
	/**
	 * Receives onAddBagRequest as soon as a request is sent, then onAddBagResponse with true on
	 * success or false on error or failure.
	 */
	public interface AddBagWidgetListener
	{
		public void onAddBagRequest();
		public void onAddBagResponse(boolean success);
	}

	private AddBagWidgetListener mAddBagWidgetListener;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View contentView = inflater.inflate(R.layout.luggagetracking_addbag_widget, container, false);
		
		//Layout that cover the expanded view
		mExpandedLayout = (LinearLayout) contentView.findViewById(R.id.AddBagWidget_ExpandedLayout);
		
		mErrorMessage = (DigiTextView) contentView.findViewById(R.id.AddBagWidget_ErrorMessage);
		mBarCodeBackground = (ResizableImageView) contentView.findViewById(R.id.AddBagWidget_BarcodeBackground);
		
		mButtonLayout = (LinearLayout) contentView.findViewById(R.id.AddBagWidget_ButtonLayout);
		// Making this layout focusable in touch mode lets it draw focus away from the barcode
		// field: it requests focus on expand and in showError, and clears it on collapse and after
		// a valid submit.
		mButtonLayout.setFocusable(true);
		mButtonLayout.setFocusableInTouchMode(true);
		
		mAddABagButton = (LinearLayout) contentView.findViewById(R.id.AddBagWidget_AddABagButton);
		mAddABagButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				expandedView(true);				
			}
		});

		mCancelButton = (DigiButton) contentView.findViewById(R.id.AddBagWidget_CancelButton);
		mCancelButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				expandedView(false);
				// Clearing the text fires the text watcher, which disables the add button again
				// because the length drops to 0.
				mBarcodeField.setText("");
				hideError();
			}
		});

		mAddBagButton = (DigiButton) contentView.findViewById(R.id.AddBagWidget_AddBagButton);
		mAddBagButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				String code = mBarcodeField.getText().toString().trim(); 
				
				// "LAB12345678" passes (L, two letters, eight digits). "XAB12345678" fails and
				// shows the format message, with #shipcode# replaced by the shipcode from
				// settings.
				if (validateTag(code))
				{
					addBagRequest();
					hideError();
					mButtonLayout.clearFocus();
				}
				else
				{
					showError(getString(R.string.LuggageTracking_Landing_TagFormatError).replace("#shipcode#", Settings.getInstance().getLuggageShipcode()));
				}
			}
		});

		mBarcodeField = (DigiEditText) contentView.findViewById(R.id.AddBagWidget_BarcodeField);
		// AllCaps upper-cases typed letters so lowercase input can still match the uppercase
		// pattern. The 11-character cap equals the pattern's exact length (1 + 2 + 8).
		mBarcodeField.setFilters(new InputFilter[] {new InputFilter.AllCaps(), new InputFilter.LengthFilter(11)});
		mBarcodeField.addTextChangedListener(new TextWatcher() 
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) 
			{
			}
			
			@Override
			public void afterTextChanged(Editable s) 
			{
				// Calling setText re-enters this callback. On the second pass the text has no
				// spaces, so the equality check stops the recursion. setSelection keeps the cursor
				// at the end after the rewrite.
				String result = s.toString().replaceAll(" ", "");
				
				if (!s.toString().equals(result)) 
				{
					mBarcodeField.setText(result);
					mBarcodeField.setSelection(result.length());
				}
				
				// For example, typing "LA B1234567" becomes "LAB1234567", whose 10 characters keep
				// the button disabled.
				mAddBagButton.setEnabled(result.trim().length() == 11);
			}
		});
		
		mSlideUp = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up_to_top);
		mSlideDown = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down_from_top);		
		
		return contentView;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	private boolean validateTag(String bagTag)
	{
		// Pattern.matches must match the whole string, so nothing may come before or after the
		// eight digits.
		return Pattern.matches("^[L][A-Z]{2}[0-9]{8}", bagTag);
	}
	
	private void addBagRequest()
	{
		// Disabling both buttons first stops a second submit or a cancel while this request is in
		// flight.
		addingBag(true);
		
		AddBagRequest request = new AddBagRequest();
		request.setBagTag(mBarcodeField.getText().toString().trim());
		
		WebServiceAsync webservice = new WebServiceAsync();
		webservice.setResultListener(this);

		//Get the correct base url from settings
        String serviceURL = Settings.getInstance().getServiceAddress();
        
        //If the connection state isn't 4 and it's checkout day, get the outbound base url from settings
        if (!Settings.getInstance().compareConnectionState(4) && Util.isCheckoutDay())
        	serviceURL = Settings.getInstance().getOutboundLuggageURL();
		
		// The body is the AddBagRequest serialized with the shared GSON instance, sent to
		// whichever base URL the check above chose.
		WebServiceRequest webServiceRequest = new WebServiceRequest(serviceURL, "LuggageTrackingService", "AddBag", GSON.getInstance().toJson(request, AddBagRequest.class), 30000, 30000);
		
		webservice.execute(webServiceRequest);
		
		// The listener hears of the request right after it is dispatched, before any result
		// arrives.
		mAddBagWidgetListener.onAddBagRequest();
	}

	private void expandedView(boolean expand)
	{
		mExpandedLayout.setVisibility(expand ? View.VISIBLE : View.GONE);
		// Slides down when expanding and up when collapsing. The add-a-bag button is shown only
		// while collapsed, so it and the form are never visible together.
		mExpandedLayout.startAnimation(expand ? mSlideDown : mSlideUp);
		mAddABagButton.setVisibility(!expand ? View.VISIBLE : View.GONE);
				
		if(expand)
			mButtonLayout.requestFocus();
		else
			mButtonLayout.clearFocus();
	}
	
	private void addingBag(boolean addingBag)
	{
		mAddBagButton.setEnabled(!addingBag);
		mCancelButton.setEnabled(!addingBag);
		
		// The add button shows the loading text while a request is in flight and its normal label
		// otherwise.
		if(addingBag)
			mAddBagButton.setText(R.string.Common_Loading);
		else
			mAddBagButton.setText(R.string.LuggageTracking_Landing_AddBagButton);
	}
	
	private void showError(String errorMessage)
	{
		// The alert background marks the field as failed. hideError puts back the normal drawable.
		mBarCodeBackground.setImageResource(R.drawable.bg_progress_addbag_alert);
		mErrorMessage.setVisibility(View.VISIBLE);
		mErrorMessage.setText(errorMessage.toUpperCase());

		mButtonLayout.requestFocus();
	}
	
	private void hideError()
	{
		mBarCodeBackground.setImageResource(R.drawable.bg_progress_addbag);
		mErrorMessage.setVisibility(View.GONE);
		mErrorMessage.setText("");
	}
	
	public void setAddBagWidgetListener(AddBagWidgetListener addBagWidgetListener) 
	{
		this.mAddBagWidgetListener = addBagWidgetListener;
	}
	
	@Override
	public void onWebServiceTaskSuccess(WebServiceResponse result)
	{
		// Clearing the field after collapsing also fires the text watcher, leaving the add button
		// disabled for the next entry.
		addingBag(false);
		mAddBagWidgetListener.onAddBagResponse(true);
		expandedView(false);
		mBarcodeField.setText("");
	}

	@Override
	public void onWebServiceTaskError(WebServiceResponse result)
	{
		addingBag(false);
		mAddBagWidgetListener.onAddBagResponse(false);
		
		try 
		{
			// The error body is parsed as an AddBagResponse, and the friendly message is passed as
			// the fallback description. Any exception while parsing or reading the header, such as
			// a null body or header, falls through to the connection error text.
			AddBagResponse response = GSON.getInstance().fromJson(result.response, AddBagResponse.class);
			showError(response.getResponseHeader().getErrorDescription(mErrorMessage.getContext().getString(R.string.Common_ErrorFriendlyMessage)));
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			showError(mErrorMessage.getContext().getString(R.string.LuggageTracking_Landing_ConnectionError));
		}
	}

	@Override
	public void onWebServiceTaskFail(WebServiceResponse result)
	{
		// Unlike the error path, nothing is parsed here: the connection error text is always
		// shown.
		addingBag(false);
		mAddBagWidgetListener.onAddBagResponse(false);
		showError(mErrorMessage.getContext().getString(R.string.LuggageTracking_Landing_ConnectionError));
	}
}
