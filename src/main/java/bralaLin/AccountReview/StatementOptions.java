/*
 * Lets the guest view and change how account statements are delivered: by email, as paperless, or
 * both, along with the email address. onCreate wires the controls and then sends a
 * GetStatementOptions call. The activity is the listener for that call and for the later
 * SetStatementOptions call, so onWebServiceTaskComplete receives both replies and tells them apart
 * by method name. A successful save moves on to StatementOptionsSaved. A failed save unlocks the
 * controls that disableControls locked while the call was pending.
 */
package bralaLin.AccountReview;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;

import com.daldaro.common.GSON;
import com.daldaro.common.Navigator;
import com.daldaro.common.Settings;
import com.daldaro.common.Utils;
import com.daldaro.common.WebServiceAsync;
import com.daldaro.common.WebServiceRequest;
import com.daldaro.common.WebServiceResponse;
import com.daldaro.common.logging.Logger;
import com.daldaro.types.digiglass.accountreview.GetStatementOptionsRequest;
import com.daldaro.types.digiglass.accountreview.GetStatementOptionsResponse;
import com.daldaro.types.digiglass.accountreview.SetStatementOptionsRequest;
import com.daldaro.types.digiglass.accountreview.SetStatementOptionsResponse;
import com.taldevel.iq.R;

import bralaLin.Controls.Checkbox;
import bralaLin.Controls.DigiButton;
import bralaLin.Controls.DigiEditText;
import bralaLin.FullMenu.Frame;

public class StatementOptions extends Frame implements WebServiceAsync.WebServiceListener<WebServiceResponse> 
{
	////// Properties
	
	private static final String ACCOUNT_REVIEW_SERVICE = "AccountReviewService";
	/**
	 * These names also act as keys. onWebServiceTaskComplete compares result.method against
	 * GET_STATEMENT_OPTIONS to decide how to parse a reply, so any other method value is read as a
	 * save reply.
	 */
	private static final String GET_STATEMENT_OPTIONS = "GetStatementOptions";
	private static final String SET_STATEMENT_OPTIONS = "SetStatementOptions";
	/**
	 * Assigned in onCreate, then read by the click and text listeners, by the reply handler and by
	 * the enable/disable helpers.
	 */
	private DigiEditText mDetEmailAddress = null;
	private Checkbox mEmailStatement = null;
	private Checkbox mPaperlessStatement = null;
	private DigiButton mSubmit = null;
	
	
	////// Methods

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		try
		{
			super.onCreate(savedInstanceState, R.layout.accountreview_statementoptions);
	
			/*
			 * Show/hide UI elements based on feature availability
			 */
			findViewById(R.id.AccountReview_StatementOptions_EmailStatementLayout).setVisibility(getIntent().getBooleanExtra("EnableEmail", false) ? View.VISIBLE : View.GONE);
			// A missing extra reads as false, so each section is GONE and takes no space unless
			// the caller passes its flag as true. Both checkbox states are still read and sent on
			// save, whether the section is visible or not.
			findViewById(R.id.AccountReview_StatementOptions_PaperlessStatementLayout).setVisibility(getIntent().getBooleanExtra("EnablePaperless", false) ? View.VISIBLE : View.GONE);
			
			/*
			 * Get references to controls
			 */
			mDetEmailAddress = (DigiEditText)findViewById(R.id.AccountReview_StatementOptions_EmailAddress);
			// The watcher uses mSubmit, which is only assigned further down. This works because
			// the watcher fires on text changes, not when it is registered.
			mDetEmailAddress.addTextChangedListener(new TextWatcher()
			{
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {}
		
				// This is a loose check. Text that has an '@' but no dot after it enables submit,
				// yet the full pattern rejects it when submit is pressed.
				@Override
				public void afterTextChanged(Editable s) 
				{
					// Enable submit button only if the entered text contains an "@"
					mSubmit.setEnabled(s.toString().contains("@"));
				}
			});
			
			mEmailStatement = (Checkbox)findViewById(R.id.AccountReview_StatementOptions_EmailStatement);
			mPaperlessStatement = (Checkbox)findViewById(R.id.AccountReview_StatementOptions_PaperlessStatement);
			// Each checkbox gets its checked and unchecked images here, before the load reply sets
			// its state.
			mEmailStatement.initialize(R.drawable.checkbox_checked, R.drawable.checkbox_unchecked);
			mPaperlessStatement.initialize(R.drawable.checkbox_checked, R.drawable.checkbox_unchecked);
			
			DigiButton dbCancel = (DigiButton)findViewById(R.id.AccountReview_StatementOptions_CancelButton);
			mSubmit = (DigiButton)findViewById(R.id.AccountReview_StatementOptions_SubmitButton);
			
	
			/*
			 * Set up button listeners
			 */
			dbCancel.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View view) 
				{
					// Cancel closes this screen without sending anything, so edits are dropped.
					Navigator.getInstance().finishActivity();
				}
			});
			
			mSubmit.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View view) 
				{
					try
					{
						/*
						 * Validate control values
						 */
						boolean error = false;
						// An empty address skips the pattern check. The save is then sent with an
						// empty string as the email address.
						if (!mDetEmailAddress.getText().toString().equals(""))
						{
							// Patterns.EMAIL_ADDRESS needs a dot-separated domain after the '@'. A
							// mismatch shows the error and makes no service call.
							if (!Patterns.EMAIL_ADDRESS.matcher(mDetEmailAddress.getText().toString()).matches())
							{
								error = true;
							}
						}
						
						if (error)
						{
							showError("Please enter a valid email address.");
						}
						else
						{
							SetStatementOptionsRequest.StatementOptions options = new SetStatementOptionsRequest.StatementOptions();
							options.setEmailAddress(mDetEmailAddress.getText().toString());
							options.setEnableEmail(mEmailStatement.getIsChecked());
							options.setEnablePaperless(mPaperlessStatement.getIsChecked());
							
							// Build service parameters
							SetStatementOptionsRequest request = new SetStatementOptionsRequest();
							
							// The header and guest id come from the same shared sources as the
							// load call in onCreate.
							request.setRequestHeader(Utils.buildBralaLinRequestHeader());
							request.setGuestId(Settings.getInstance().getGuestId());
							request.setStatementOptions(options);
							
							WebServiceAsync webService = new WebServiceAsync(StatementOptions.this);
							WebServiceRequest webServiceRequest = new WebServiceRequest(Settings.getInstance().getServiceAddress(), ACCOUNT_REVIEW_SERVICE, SET_STATEMENT_OPTIONS, GSON.getInstance().toJson(request, SetStatementOptionsRequest.class));
							// The call runs asynchronously, and its reply arrives in
							// onWebServiceTaskComplete under the SetStatementOptions method name.
							webService.execute(new WebServiceRequest[] { webServiceRequest });

							// Locking the controls right after sending blocks edits and a second
							// submit until a reply arrives. Only a failed reply unlocks them
							// again.
							disableControls();
						}
					}
					catch (Exception ex)
					{
						// An exception while building or sending is only logged. No error is shown
						// to the user.
						Logger.getInstance().logError(ex);
					}
				}
			});
			
			
			
			// Build service parameters
			GetStatementOptionsRequest request = new GetStatementOptionsRequest();
			request.setRequestHeader(Utils.buildBralaLinRequestHeader());
			request.setGuestId(Settings.getInstance().getGuestId());
			
			WebServiceAsync webService = new WebServiceAsync(StatementOptions.this);
			WebServiceRequest webServiceRequest = new WebServiceRequest(Settings.getInstance().getServiceAddress(), ACCOUNT_REVIEW_SERVICE, GET_STATEMENT_OPTIONS, GSON.getInstance().toJson(request, GetStatementOptionsRequest.class));
			// The load is sent last, after every listener is attached. hideLoading is later called
			// from onWebServiceTaskComplete.
			webService.execute(new WebServiceRequest[] { webServiceRequest });
			showLoading();
		}
		catch (Exception ex)
		{
			// If any setup step throws, the remaining steps are skipped, including the load call,
			// and the exception is only logged.
			Logger.getInstance().logError(ex);
		}
	}
	
	@Override
	protected void checkState(int state) 
	{
		/*
		 * Nothing on this screen reacts to connection state changes
		 */
	}
	
	@Override
	public void onWebServiceTaskComplete(WebServiceResponse result) 
	{
		// A false isSuccess is reported with the server communication message. When it is true,
		// the service's own verdict is the IsSuccess flag in the parsed response header, which is
		// checked below.
		if (result.isSuccess)
		{
			try
			{
				// Any method other than GetStatementOptions is parsed as a
				// SetStatementOptionsResponse.
				if (result.method.equals(GET_STATEMENT_OPTIONS))
				{
					GetStatementOptionsResponse response = GSON.getInstance().fromJson(result.response, GetStatementOptionsResponse.class);
					if (response.getResponseHeader().IsSuccess)
					{
						mEmailStatement.setIsChecked(response.getStatementOptions().getEnableEmail());
						mPaperlessStatement.setIsChecked(response.getStatementOptions().getEnablePaperless());
						// Setting the text fires the watcher, so after a load the submit button is
						// enabled only if the loaded address contains '@'.
						mDetEmailAddress.setText(response.getStatementOptions().getEmailAddress());
					}
					else
					{
						// getErrorDescription is given the generic friendly message string from
						// resources.
						showError(response.getResponseHeader().getErrorDescription(getString(R.string.Common_ErrorFriendlyMessage)));
					}
				}
				else
				{
					SetStatementOptionsResponse response = GSON.getInstance().fromJson(result.response, SetStatementOptionsResponse.class);
					if (response.getResponseHeader().IsSuccess)
					{
						// On a successful save the controls are not unlocked before moving to the
						// confirmation screen.
						Intent intent = new Intent(this, StatementOptionsSaved.class);
						Navigator.getInstance().navigate(intent);
					}
					else
					{
						showError(response.getResponseHeader().getErrorDescription(getString(R.string.Common_ErrorFriendlyMessage)));
						enableControls();
					}
				}
			}
			catch (Exception ex)
			{
				Logger.getInstance().logError(ex);
			}
			
			// Runs after either reply type, even when parsing threw and the exception was logged.
			hideLoading();
		}
		else
		{
			// Used for a failed load as well as a failed save. Unlocking controls that were never
			// locked has no effect.
			showError(getString(R.string.Common_ServerCommunicationError));
			enableControls();
		}
	}
	
	/**
	 * Locks all four inputs while a save is pending. enableControls is its exact inverse.
	 */
	private void disableControls()
	{
		mDetEmailAddress.setEnabled(false);
		mEmailStatement.setEnabled(false);
		mPaperlessStatement.setEnabled(false);
		mSubmit.setEnabled(false);
	}
	
	private void enableControls()
	{
		mDetEmailAddress.setEnabled(true);
		mEmailStatement.setEnabled(true);
		mPaperlessStatement.setEnabled(true);
		mSubmit.setEnabled(true);
	}
}
