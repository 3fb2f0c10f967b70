package com.bramelor.http;

/**
 * The outcome of a successful request.
 */
public class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
