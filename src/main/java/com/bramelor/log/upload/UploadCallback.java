/*
 * Like SeparateCallback, it gives empty hooks, here for upload results.
 */
package com.bramelor.log.upload;

/**
 * {@link UploadCallback} 上传日志回调
 */
public abstract class UploadCallback implements Callback {

	@Override
	public void onSuccess() {
	}

	@Override
	public void onFailed() {
	}
}
