package com.bramelor.exception;

/**
 * A request that failed: an answer other than 2xx (its status and reason as the message), or the
 * I/O error that stopped it.
 */
public class HttpException extends Exception {

	public HttpException(String detailMessage) {
		super(detailMessage);
	}

	public HttpException(Throwable throwable) {
		super(throwable);
	}
}
