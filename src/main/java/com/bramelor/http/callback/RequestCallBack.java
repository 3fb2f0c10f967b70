package com.bramelor.http.callback;

import com.bramelor.exception.HttpException;
import com.bramelor.http.ResponseInfo;

/**
 * What a request reports, on the main thread: its start, its progress, then one of its success or
 * its failure.
 */
public abstract class RequestCallBack<T> {

	public void onStart() {
	}

	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
