/*
 * Stand-in for xUtils' com.lidroid.xutils.exception.HttpException (outside code no registry serves):
 * the project's own copy, com.bramelor.exception.HttpException, under the xUtils name.
 */
package com.lidroid.xutils.exception;

public class HttpException extends com.bramelor.exception.HttpException {

	public HttpException(String detailMessage) {
		super(detailMessage);
	}

	public HttpException(Throwable throwable) {
		super(throwable);
	}
}
