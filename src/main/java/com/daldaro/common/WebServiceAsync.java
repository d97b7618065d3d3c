/*
 * Runs one web service call off the main thread and reports its outcome back on the main thread.
 * doInBackground takes the first request and calls Utils.WebInvoke only when the connection state
 * matches 4, the method is Connect or CorporateConnect, or the endpoint is LuggageTrackingService.
 * It wraps the returned text in a WebServiceResponse whose isSuccess means only that the invoke
 * returned without throwing. onPostExecute parses that text as a BaseResponse, then notifies
 * whichever of the two listener kinds was supplied, unless the task was cancelled.
 */
package com.daldaro.common;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.daldaro.types.digiglass.common.BaseResponse;

import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;

public class WebServiceAsync extends AsyncTask<WebServiceRequest, Void, WebServiceResponse> {

	/**
	 * Receives the response whatever the outcome, including skipped or failed calls.
	 */
	public interface WebServiceListener<T> {
		void onWebServiceTaskComplete(T result);
	}

    /**
     * Success means the call returned and the header's IsSuccess is true; error means the call
     * returned but IsSuccess is false; fail means the call did not return or its body could not be
     * read as a BaseResponse.
     */
    public interface WebServiceResultListener<T> {
        void onWebServiceTaskError(T result);
        void onWebServiceTaskSuccess(T result);
        void onWebServiceTaskFail(T error);
    }

	/**
	 * Either listener, or both, may be null; onPostExecute checks each one separately.
	 */
	private WebServiceListener<WebServiceResponse> _callback;
    private WebServiceResultListener<WebServiceResponse> _resultCallback;

	public WebServiceAsync(WebServiceListener<WebServiceResponse> callback) {
		_callback = callback;
	}

    public WebServiceAsync(WebServiceResultListener<WebServiceResponse> callback) {
        _resultCallback = callback;
    }

    /**
     * Leaves both listeners null, so setResultListener must run before the task finishes for any
     * callback to fire.
     */
    public WebServiceAsync() {

    }

    /**
     * Replaces any result listener given to the constructor.
     */
    public void setResultListener(WebServiceResultListener<WebServiceResponse> resultCallback) {
        _resultCallback = resultCallback;
    }

	@Override
	protected WebServiceResponse doInBackground(WebServiceRequest... param) {
		// Only the first request is used; calling execute with no request throws
		// ArrayIndexOutOfBoundsException here.
		WebServiceRequest request = param[0];
		// Stays empty when the call is skipped or throws, so the response body is then "" rather
		// than null.
		String result = "";

		Settings settings = Settings.getInstance();

		WebServiceResponse response;

		if (!isCancelled()) {
			// Set only after WebInvoke returns, so a skipped call and a thrown one both end with
			// false.
			boolean isSuccess = false;

			try {
				// Only call the service when connected, or when the call itself establishes the connection
				if (settings.compareConnectionState(4)
						|| request.method.equals("Connect")
						|| request.method.equals("CorporateConnect")
						|| request.endpoint.equalsIgnoreCase("LuggageTrackingService")) {
					String url = request.url;
					String endpoint = request.endpoint;
					String invokeMethod = request.method;
					String params = request.params;
					int connectionTimeout = request.connectionTimeout;
					int socketTimeout = request.socketTimeout;

					result = Utils.WebInvoke(url, endpoint, invokeMethod, params, connectionTimeout, socketTimeout);
					isSuccess = true;
				}
			} catch (ConnectTimeoutException cte) {
			} catch (SocketTimeoutException ste) {
			} catch (Exception ex) {
			}

			response = new WebServiceResponse(isSuccess, request.url, request.endpoint, request.method, result);
		} else {
			// A task cancelled before it starts reports false with an empty body.
			response = new WebServiceResponse(false, request.url, request.endpoint, request.method, result);
		}

		// Logged only when debug logging is enabled for the WebService tag, as in WebService.
		if (Log.isLoggable("WebService", Log.DEBUG))
		{
			Log.i("Request Url", request.url + "/" + request.endpoint + "/json/" + request.method);
			Log.i("Request", "" + request.params);
			Log.i("Response", response.response);
		}

		return response;

	}

	@Override
	protected void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(WebServiceResponse result) {
		// This check runs before the cancel test and regardless of isSuccess, so even a cancelled
		// task can trigger the unregister broadcast; parse errors are only printed.
		if (result != null && Settings.getInstance().compareConnectionState(16)) {
			try {
				BaseResponse baseResponse = GSON.getInstance().fromJson(result.response, BaseResponse.class);
				if (baseResponse != null && baseResponse.getResponseHeader() != null) {
					// Error code 2003: the device is no longer registered on the server
					if (baseResponse.getResponseHeader().ErrorCode.intValue() == 2003) {
						Intent intent = new Intent("bralaLin.BralaLinService.Connect.CONNECTION_UNREGISTER_DEVICE");
						LocalBroadcastManager.getInstance(Settings.getInstance().getContext()).sendBroadcast(intent);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		// A cancelled task calls neither listener.
		if (!isCancelled()) {

			// When both listeners are set, the plain one is called first.
			if (_callback != null) {
				_callback.onWebServiceTaskComplete(result);
			}

            if (_resultCallback != null) {
				try {
					if (result != null && result.isSuccess) {
						// The body is parsed again here; a null result or missing header throws
						// and is reported as a fail by the catch.
						BaseResponse response = GSON.getInstance().fromJson(result.response, BaseResponse.class);
						if (response.getResponseHeader().IsSuccess) {
                            _resultCallback.onWebServiceTaskSuccess(result);
                        } else {
                            _resultCallback.onWebServiceTaskError(result);
                        }
                    } else {
                        _resultCallback.onWebServiceTaskFail(result);
                    }
                } catch (Exception ex) {
					ex.printStackTrace();
					// For example, a body of "not json" with isSuccess true ends here as a fail,
					// not an error.
					_resultCallback.onWebServiceTaskFail(result);
				}
			}
		}
	}
}
