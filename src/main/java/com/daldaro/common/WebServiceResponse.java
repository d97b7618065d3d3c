/*
 * Holds the result of one call as WebServiceAsync builds it: the request's url, endpoint and
 * method echoed back, the body text, and the success flag.
 */
package com.daldaro.common;

public class WebServiceResponse {

	public String url;
	public String endpoint;
	public String method;
	public String response;
	public boolean isSuccess;

	public WebServiceResponse(boolean isSuccess, String url, String endpoint, String method,
							  String response) {
		this.url = url;
		this.endpoint = endpoint;
		this.method = method;
		this.response = response;
		this.isSuccess = isSuccess;
	}
}
