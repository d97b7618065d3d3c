/*
 * Runs one web request synchronously through Utils.WebInvoke and wraps the outcome in a
 * WebServiceResponse instead of throwing.
 */
package com.daldaro.common;

import android.util.Log;

import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;

public class WebService
{
	public WebServiceResponse execute(final WebServiceRequest... param)
	{
		// Only the first request is used; an empty argument array throws
		// ArrayIndexOutOfBoundsException.
		WebServiceRequest request = param[0];
		String result = "";
		boolean isSuccess = false;
		
		try
		{
			result = Utils.WebInvoke(request.url,
					request.endpoint,
					request.method,
					request.params);
			isSuccess = true;
		}
		catch (ConnectTimeoutException cEx)
		{
			// Every failure, a timeout or any other exception, leaves isSuccess false and the body
			// empty, so callers see the same result for each kind of error.
			result = "";
		}
		catch (SocketTimeoutException sEx)
		{
			result = "";
		}
		catch (Exception ex)
		{
			result = "";
		}
		WebServiceResponse response = new WebServiceResponse(isSuccess, 
				request.url,
				request.endpoint,
				request.method,
				result);
		
		// Logs the full URL, parameters and response only when debug logging is enabled for the
		// WebService tag.
		if (Log.isLoggable("WebService", Log.DEBUG))
		{
			Log.i("Request Url",request.url+"/"+request.endpoint+"/json/"+request.method);
			Log.i("Request", "" +request.params);
			Log.i("Response", response.response);
		}

		return response;
	}
}
