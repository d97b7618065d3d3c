/*
 * Sends the Firebase device token to the CoreService UpdateDeviceToken web method. When the server
 * does not confirm success, it deletes the Firebase instance ID. The call runs asynchronously
 * through WebServiceAsync, and its listener decides whether the token is kept or discarded.
 */
package com.daldaro.common;

import com.daldaro.common.logging.Logger;
import com.daldaro.types.digiglass.core.UpdateDeviceTokenRequest;
import com.daldaro.types.digiglass.core.UpdateDeviceTokenResponse;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;

public class GoogleCloud
{
	private static final String LOG_TAG = "GoogleCloud";

	public static void updateGcmRegistrationId(String registrationId)
	{
		UpdateDeviceTokenRequest request = new UpdateDeviceTokenRequest();
		request.Token = registrationId;

		Utils.log(LOG_TAG, "gcm registrationId - " + registrationId);
		try
		{
			// The request is sent only when the connection state matches 16; otherwise the method
			// returns without contacting the server.
			if (Settings.getInstance().compareConnectionState(16))
			{
				WebServiceAsync webService = new WebServiceAsync(new WebServiceAsync.WebServiceListener<WebServiceResponse>()
				{
					@Override
					public void onWebServiceTaskComplete(WebServiceResponse response)
					{
						// An empty body is treated as a failure, the same as a parsed response
						// header whose IsSuccess is false.
						if (!response.response.equals(""))
						{
							UpdateDeviceTokenResponse result = GSON.getInstance().fromJson(response.response, UpdateDeviceTokenResponse.class);
							if (!result.getResponseHeader().IsSuccess)
								deleteFirebaseToken();
						}
						else
							deleteFirebaseToken();
					}
				});
				WebServiceRequest webServiceRequest = new WebServiceRequest(
						Settings.getInstance().getServiceAddress(),
						"CoreService",
						"UpdateDeviceToken",
						GSON.getInstance().toJson(request, UpdateDeviceTokenRequest.class));
				webService.execute(webServiceRequest);
			}
		} catch (Exception ex)
		{
			Logger.getInstance().logError(ex);
		}
	}

	public static void deleteFirebaseToken()
	{
		try
		{
			// A failure here is only printed to the stack trace and is not retried.
			FirebaseInstanceId.getInstance().deleteInstanceId();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
}
