package com.bramelor.http.client;

/**
 * The request methods HttpUtils sends.
 */
public class HttpRequest {

	public enum HttpMethod {
		POST
	}
}
