/*
 * Two argument-less hooks that report a task's success or failure.
 */
package com.bramelor.log.upload;

public interface Callback {
	/** 成功 */
	public void onSuccess();

	/** 失败 */
	public void onFailed();

}
