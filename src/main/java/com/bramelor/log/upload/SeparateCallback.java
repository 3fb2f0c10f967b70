/*
 * An abstract Callback with empty hooks, so a subclass overrides only what it needs.
 */
package com.bramelor.log.upload;

/**
 * {@link SeparateCallback} 分割日志回调
 */
public abstract class SeparateCallback implements Callback {

	@Override
	public void onSuccess() {
	}

	@Override
	public void onFailed() {
	}

}
