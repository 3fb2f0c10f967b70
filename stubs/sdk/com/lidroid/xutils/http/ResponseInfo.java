/*
 * Stand-in for xUtils' com.lidroid.xutils.http.ResponseInfo (outside code no registry serves): the
 * project's own copy, com.bramelor.http.ResponseInfo, under the xUtils name.
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> extends com.bramelor.http.ResponseInfo<T> {

	public ResponseInfo(T result) {
		super(result);
	}
}
