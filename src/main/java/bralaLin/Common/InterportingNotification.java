/*
 * Shows a full-screen notice whose text is fetched from the server for one section, taken from the
 * launching intent. onCreate reads the section, starts the fetch and wires the close button. The
 * reply comes back through onWebServiceTaskComplete, which stores the message in Settings under
 * that section, saves it and shows the stored copy. The section field is shared by all three
 * paths, so it must be set before the fetch begins.
 */
package bralaLin.Common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.daldaro.common.GSON;
import com.daldaro.common.Navigator;
import com.daldaro.common.Settings;
import com.daldaro.common.WebServiceAsync;
import com.daldaro.common.WebServiceRequest;
import com.daldaro.common.WebServiceResponse;
import com.daldaro.common.logging.Logger;
import com.daldaro.types.digiglass.common.GetSystemMessageRequest;
import com.daldaro.types.digiglass.common.GetSystemMessageResponse;
import com.taldevel.iq.R;

import bralaLin.Controls.DigiButton;
import bralaLin.Controls.DigiTextView;
import bralaLin.FullMenu.Frame;
import bralaLin.FullMenu.HomePage;

public class InterportingNotification extends Frame implements WebServiceAsync.WebServiceListener<WebServiceResponse>
{

	private DigiTextView 	mHeader, mTitle, mBody1, mBody2;
	private DigiButton 		mClose;
	/**
	 * Compared case-insensitively everywhere; Mobile, Tickets, Excursions and Restaurants are the
	 * values that get a request key and a stored message.
	 */
	private String 			section = "Mobile";

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCreate(Bundle saveInstanceState)
	{
		// Any failure in setup is logged and swallowed, so the screen may stay open without a
		// working close button.
		try
		{
			super.onCreate(saveInstanceState, R.layout.interporting_notification);
			super.setTitlebarVisibility(View.GONE); 
			super.getSlidingMenu().setSlidingEnabled(false);
			Bundle b = getIntent().getExtras();
			if (b != null)
		    {
				// Without extras, section keeps its default of Mobile.
				section = b.getString("Section", "Mobile");
		    }
			
			super.setHeaderName(null);
			
			getInterportingNotificationsAsync();
			
			mClose = (DigiButton)findViewById(R.id.interporting_notificaiton_closebutton);
			mClose.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0)
				{
					// Mobile leads to the home page, while any other section just finishes this
					// screen.
					if (section.equalsIgnoreCase("Mobile"))
					{
						Intent homePage = new Intent(InterportingNotification.this, HomePage.class);
			    		Navigator.getInstance().navigate(homePage);
					}
					else
					{
						Navigator.getInstance().finishActivity();
					}
					
				}
				});
		}
		catch (Exception ex)
		{
			Logger.getInstance().logError(ex);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void checkState(int state)
	{
	}
	
	/**
	 * Builds a GetSystemMessage request for the current section. Mobile asks for the
	 * RegisterInterporting key, while Tickets, Excursions and Restaurants all ask for
	 * ReserveInterporting with their own section name. Any other section sends the request with
	 * neither key nor section set. The reply is delivered to this activity as the listener.
	 */
	public void getInterportingNotificationsAsync()
	{
		try
		{
			GetSystemMessageRequest getRegisterInterportingRequest = new GetSystemMessageRequest();
			getRegisterInterportingRequest.setRequestHeader(Util.buildBralaLinRequestHeader());
			
			if (section.equalsIgnoreCase("Mobile"))
			{
				getRegisterInterportingRequest.setKey("RegisterInterporting");
				getRegisterInterportingRequest.setSection(section);
			}
			else
			if (section.equalsIgnoreCase("Tickets"))
			{
				getRegisterInterportingRequest.setKey("ReserveInterporting");
				getRegisterInterportingRequest.setSection(section);
			}
			else
			if (section.equalsIgnoreCase("Excursions"))
			{
				getRegisterInterportingRequest.setKey("ReserveInterporting");
				getRegisterInterportingRequest.setSection(section);
			}
			else
			if (section.equalsIgnoreCase("Restaurants"))
			{
				getRegisterInterportingRequest.setKey("ReserveInterporting");
				getRegisterInterportingRequest.setSection(section);
			}
						
			WebServiceAsync webservice = new WebServiceAsync(this);
			WebServiceRequest webServiceRequest = new WebServiceRequest(Settings.getInstance().getServiceAddress(),
													                    "CoreService", "GetSystemMessage",
													                    GSON.getInstance().toJson(getRegisterInterportingRequest, GetSystemMessageRequest.class));
			webservice.execute(webServiceRequest);
		}
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onWebServiceTaskComplete(WebServiceResponse result)
	{
		// Ignores failed or null responses and any method other than GetSystemMessage, so the body
		// text stays hidden in those cases.
		if (result != null && result.isSuccess)
		{
			
			try
			{
				if (result.method.equals("GetSystemMessage"))
				{						
					GetSystemMessageResponse registerInterportingResponse = (GetSystemMessageResponse) Versionify.modules(GSON.getInstance()
											 		   .fromJson(result.response, GetSystemMessageResponse.class));
				
					// A null response header here throws and is only logged, leaving the body
					// hidden.
					if ( registerInterportingResponse.getResponseHeader().IsSuccess ) 
					{ 
						DigiTextView body1 = (DigiTextView)findViewById(R.id.interporting_notification_body_text1);
						// The text is saved to Settings first and then read back for display, so
						// the stored copy and the shown text match; for Tickets, for example, the
						// message lands in the tickets reserve setting.
						if (section.equalsIgnoreCase("Mobile"))
						{
							Settings.getInstance().setRegisterInterporting(registerInterportingResponse.getSystemMessage());
							Settings.getInstance().saveData();
							body1.setText(Settings.getInstance().getRegisterInterporting());
						}
						else
						if (section.equalsIgnoreCase("Tickets"))
						{
							Settings.getInstance().setTicketsReserveInterporting(registerInterportingResponse.getSystemMessage());
							Settings.getInstance().saveData();
							body1.setText(Settings.getInstance().getTicketsReserveInterporting());
						}
						else
						if (section.equalsIgnoreCase("Excursions"))
						{
							Settings.getInstance().setExcursionsReserveInterporting(registerInterportingResponse.getSystemMessage());
							Settings.getInstance().saveData();
							body1.setText(Settings.getInstance().getExcursionsReserveInterporting());
						}
						else
						if (section.equalsIgnoreCase("Restaurants"))
						{
							Settings.getInstance().setRestaurantsReserveInterporting(registerInterportingResponse.getSystemMessage());
							Settings.getInstance().saveData();
							body1.setText(Settings.getInstance().getRestaurantsReserveInterporting());
						}
						// Made visible even when the section matched no branch, in which case its
						// text is left unchanged.
						body1.setVisibility(View.VISIBLE);						
					}					
				}
			} 
			catch (Exception ex)
			{
				Logger.getInstance().logError(ex);
				ex.printStackTrace();
			}
		}
	}

}
