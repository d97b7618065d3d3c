/*
 * Holds one call's target and payload: base url, endpoint, method name, parameter string and the
 * two timeouts that WebServiceAsync passes to Utils.WebInvoke.
 */
package com.daldaro.common;

public class WebServiceRequest {
	public String url;
	public String endpoint;
	public String method;
	public String params;
	/**
	 * The four-argument constructor keeps these 10000 defaults for both timeouts.
	 */
	public int connectionTimeout = 10000;
	public int socketTimeout = 10000;

	public WebServiceRequest(String url, String endpoint, String method, String params) {
		this.url = url;
		this.endpoint = endpoint;
		this.method = method;
		this.params = params;
	}

	public WebServiceRequest(String url, String endpoint, String method, String params, int connectionTimeout,
			int socketTimeout) {
		this.url = url;
		this.endpoint = endpoint;
		this.method = method;
		this.params = params;
		this.connectionTimeout = connectionTimeout;
		this.socketTimeout = socketTimeout;
	}
}
