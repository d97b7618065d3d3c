/*
 * Shows one general-information item handed in as JSON, and lets the user ask to be contacted
 * about it. newInstance stores the JSON in the fragment arguments, and onCreate parses it into an
 * Item. onCreateView inflates the layout and builds the confirm and thank-you dialogs, and
 * onActivityCreated then fills in the name, image, description, contact button and video control
 * from that Item. A contact request goes out through sendContactMe as a web-service call whose
 * reply arrives in onWebServiceTaskComplete, which shows the thank-you or an error and re-enables
 * the confirm buttons.
 */
package bralaLin.GeneralInformation;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.daldaro.common.GSON;
import com.daldaro.common.Settings;
import com.daldaro.common.Utils;
import com.daldaro.common.WebServiceAsync;
import com.daldaro.common.WebServiceRequest;
import com.daldaro.common.WebServiceResponse;
import com.daldaro.common.logging.Logger;
import com.daldaro.types.digiglass.generalinformation.ContactMeRequest;
import com.daldaro.types.digiglass.generalinformation.ContactMeResponse;
import com.daldaro.types.digiglass.generalinformation.Item;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.taldevel.iq.R;

import bralaLin.BaseClasses.BaseVideoActivity;
import bralaLin.Controls.DigiButton;
import bralaLin.Controls.DigiErrorDialog;
import bralaLin.Controls.DigiTextView;
import bralaLin.Controls.DigiUserDialog;
import bralaLin.Controls.ResizableImageView;

public class ItemDetailsFragment extends Fragment implements WebServiceAsync.WebServiceListener<WebServiceResponse>{

	/**
	 * Key for the item JSON in the arguments bundle; the framework keeps arguments across fragment
	 * re-creation, so onCreate can always re-read it from there.
	 */
	private static final String GI_ITEM_DETAILS_STRING_KEY = "giItemDetailsString";	
	private DigiButton _generalInformation_ItemDetails_ButtonContactMe;
	private DigiTextView _generalInformation_ItemDetails_Name;
	private ImageView _generalInformation_ItemDetails_VideoPlayGraphic;
	
	private String _giItemDetailsString;
	/**
	 * Parsed from _giItemDetailsString in onCreate; every later step reads its texts, ids and
	 * display flags.
	 */
	private Item   _giItemDetails;
	
	private View _fragmentView  = null;
	/**
	 * Built once in onCreateView and only shown or hidden afterwards; onWebServiceTaskComplete
	 * hides the confirm dialog and shows the thank-you.
	 */
	private DigiUserDialog _contactMeConfirm = null;
	private DigiUserDialog _contactMeThankYou = null;
	
	/**
	 * Kept as fields so the Ok listener can disable both buttons and onWebServiceTaskComplete can
	 * enable them again.
	 */
	private DigiButton _confirmCancel = null;
	private DigiButton _confirmOk  = null;
	/**
	 * constructor/initializer
	 * @param giItemDetailsString
	 */
	public static final ItemDetailsFragment newInstance(
			final String giItemDetailsString)
	{
		// Data goes through setArguments rather than a constructor because the framework
		// re-creates fragments with the no-argument constructor.
		Bundle args = new Bundle();
		args.putString(ItemDetailsFragment.GI_ITEM_DETAILS_STRING_KEY, giItemDetailsString);
		
		ItemDetailsFragment itemDetailsFragment = new ItemDetailsFragment();
		itemDetailsFragment.setArguments(args);
		return itemDetailsFragment;
	}
	
	/**
	 * Framework Entry Point for Fragments....
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() is non-null only when the fragment was built through newInstance.
		_giItemDetailsString = getArguments().getString(ItemDetailsFragment.GI_ITEM_DETAILS_STRING_KEY);
		
		try
		{
			//Let's reinflate the object that was passed in...
			_giItemDetails = (Item)GSON
					.getInstance()
					.fromJson(
							_giItemDetailsString, 
							Item.class);
		}
		catch (Exception ex)
		{
			// A parse failure is only logged, so _giItemDetails stays null.
			Logger.getInstance().logError(ex);
		}
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
		_fragmentView = inflater.inflate(R.layout.generalinformationitemdetails_fragment, container, false);
		
		_contactMeConfirm = new DigiUserDialog(getActivity(), R.layout.generalinformationitemdetails_contactme_confirm, inflater, false);
		View confirmView  = _contactMeConfirm.getContentView();
		//2a. Set the cancel button click event.
		_confirmCancel = (DigiButton)confirmView.findViewById(R.id.GeneralInformation_ItemDetails_ContactMeConfirmCancelButton);
		_confirmCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Cancel only hides the dialog; nothing is sent.
				_contactMeConfirm.hide();
			}
		});
		
		//2b. Set the ok button click event.
		_confirmOk = (DigiButton)confirmView.findViewById(R.id.GeneralInformation_ItemDetails_ContactMeConfirmOkButton);
		_confirmOk.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				//Let's disable the botton immediately to disallow multiple clicks...
				_confirmOk.setEnabled(false);
				// Cancel is disabled too while the request is in flight; both buttons come back in
				// onWebServiceTaskComplete, whatever the outcome.
				_confirmCancel.setEnabled(false);
				sendContactMe();
			}
		});
		
		
		DigiTextView confirmationText = (DigiTextView)confirmView.findViewById(R.id.GeneralInformation_ItemDetails_ContactMeConfirmText);
		// The confirmation text is set once here from the item and is not refreshed later.
		confirmationText.setText(_giItemDetails.getContactMeConfirmationMessage());
		
		_contactMeThankYou = new DigiUserDialog(getActivity(), R.layout.generalinformationitemdetails_contactme_thankyou, inflater, false);
		View thankYouView = _contactMeThankYou.getContentView();
		
		//3a. Let's handle the "Ok" button for the Thank You.
		DigiButton thankYouOk = (DigiButton)thankYouView.findViewById(R.id.GeneralInformation_ItemDetails_ContactMeThankYouOkButton);
		thankYouOk.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				_contactMeThankYou.hide();
			}
		});
		
		//3b. Let's set the text.
		DigiTextView thankYouText = (DigiTextView)thankYouView.findViewById(R.id.GeneralInformation_ItemDetails_ContactMeThankYouText);
		thankYouText.setText(
				_giItemDetails.getContactMeThankYouMessage());
		
        return _fragmentView;
    }
	
	/**
	 * Builds a ContactMeRequest from the item, section and topic ids plus a common header,
	 * serializes it with GSON and posts it to the ContactMe endpoint of GeneralInformationService
	 * at the configured address. This fragment is the listener, so the reply comes back in
	 * onWebServiceTaskComplete. Exceptions while building the request are logged and not shown to
	 * the user.
	 */
	public void sendContactMe()
	{
		try
		{
			ContactMeRequest contactMeRequest = new ContactMeRequest();
			contactMeRequest.setRequestHeader(
					com.daldaro.common.Utils.buildBralaLinRequestHeader());
			contactMeRequest.setItemId(_giItemDetails.getId());
			contactMeRequest.setSectionId(_giItemDetails.getSectionId());
			contactMeRequest.setTopicId(_giItemDetails.getTopicId());
		
		
			WebServiceAsync webservice = new WebServiceAsync(this);
			WebServiceRequest webServiceRequest = new WebServiceRequest(
					Settings.getInstance().getServiceAddress(), 
					"GeneralInformationService", 
					"ContactMe", 
					GSON
						.getInstance()
						.toJson(contactMeRequest, 
								ContactMeRequest.class));
			webservice.execute(webServiceRequest);
		}
		catch (Exception ex)
		{
			Logger.getInstance().logError(ex);
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so _fragmentView and both dialogs already exist when
		// populateValues looks up views and wires the contact button.
		populateValues();
	}
	
	/**
	 * Adds nothing of its own; the item is restored from the arguments, not from saved state.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	}
	
	private void populateValues()
	{
		ResizableImageView GeneralInformation_ItemDetails_Graphic = (ResizableImageView)_fragmentView.findViewById(R.id.GeneralInformation_ItemDetails_Graphic);
		// Universal Image Loader fetches the default graphic in the background and sets it on the
		// view when it is ready.
		ImageLoader.getInstance().displayImage(_giItemDetails.getGraphic().getDefault(), GeneralInformation_ItemDetails_Graphic);		
		
		_generalInformation_ItemDetails_Name = (DigiTextView)_fragmentView.findViewById(R.id.GeneralInformation_ItemDetails_Name);
		_generalInformation_ItemDetails_Name.setText(_giItemDetails.getName());		
		
		DigiTextView GeneralInformation_ItemDetails_DescriptionText = (DigiTextView)_fragmentView.findViewById(R.id.GeneralInformation_ItemDetails_DescriptionText);
		// The description is HTML and is converted to styled text before display.
		GeneralInformation_ItemDetails_DescriptionText.setText(Utils.getSpannedFromHtml(_giItemDetails.getDescription()));
		
		_generalInformation_ItemDetails_ButtonContactMe = (DigiButton)_fragmentView.findViewById(R.id.GeneralInformation_ItemDetails_ButtonContactMe);
		// When contact is not offered, the button is removed from the layout and gets no listener.
		if (!_giItemDetails.getDisplayContactMe())
		{
			_generalInformation_ItemDetails_ButtonContactMe.setVisibility(View.GONE);
		}
		else
		{	
			_generalInformation_ItemDetails_ButtonContactMe.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// With a confirmation popup, the send waits for the dialog's Ok. Without one,
					// the request goes out at once and no button is disabled first.
					if(_giItemDetails.getDisplayConfirmationPopup())
					{
						_contactMeConfirm.show();
					}
					else
					{
						sendContactMe();
					}
				}
			});
		}
		
		_generalInformation_ItemDetails_VideoPlayGraphic = (ImageView)_fragmentView.findViewById(R.id.GeneralInformation_ItemDetails_VideoPlayGraphic);
        _generalInformation_ItemDetails_VideoPlayGraphic.setImageResource(R.drawable.play);
        
        // Made visible only for a non-null URL; otherwise its visibility stays whatever the layout
        // sets.
        if (_giItemDetails.getVideoUrl() != null)
        {
	        _generalInformation_ItemDetails_VideoPlayGraphic.setVisibility(View.VISIBLE);
	        _generalInformation_ItemDetails_VideoPlayGraphic.setOnClickListener(new View.OnClickListener() 
	        {
	            @Override
	            public void onClick(View v) 
	            {
	            	Intent getVideo = new Intent(getActivity(), BaseVideoActivity.class);
	    			// The URL reaches BaseVideoActivity under the extra key "VideoUrl".
	    			getVideo.putExtra("VideoUrl", _giItemDetails.getVideoUrl());
	    			startActivity(getVideo);
	            }
	        });
        }
	}

	@Override
	public void onWebServiceTaskComplete(WebServiceResponse result) {
		// A reply that comes after the fragment has left its activity has no screen to show on.
		if (!isAdded())
			return;

		// isSuccess is the transport result. When it is false, a generic friendly message is shown
		// with code 0.
		if (result.isSuccess){
			try
			{
				ContactMeResponse response = GSON.getInstance().fromJson(result.response, ContactMeResponse.class);
				
				// Application-level success from the response header. The confirm dialog is hidden
				// only in the flow that showed it, and the thank-you follows in either case.
				if (response.getResponseHeader().IsSuccess){
					if(_giItemDetails.getDisplayConfirmationPopup())
					{
						_contactMeConfirm.hide();
					}
					_contactMeThankYou.show();
				}
				else{
					DigiErrorDialog dialog = new DigiErrorDialog(getActivity());
					// The generic friendly message is passed to getErrorDescription, together with
					// the header's boxed ErrorCode unboxed as an int.
					dialog.show(response.getResponseHeader().getErrorDescription(getString(R.string.Common_ErrorFriendlyMessage)), response.getResponseHeader().ErrorCode.intValue());
				}					
			}
			catch (Exception ex)
			{
				Logger.getInstance().logError(ex);
				ex.printStackTrace();
			}
		}
		else
		{
			DigiErrorDialog dialog = new DigiErrorDialog(getActivity());
			dialog.show(getString(R.string.Common_ErrorFriendlyMessage), 0);
		}
		
		// Reached after every outcome, including a caught parse exception, so the user can try
		// again. It is skipped only when the fragment is no longer added.
		_confirmCancel.setEnabled(true);
		_confirmOk.setEnabled(true);
		
	}
}
