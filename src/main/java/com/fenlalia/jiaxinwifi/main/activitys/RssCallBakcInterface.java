/*
 * Two no-argument callbacks, one for success and one for failure.
 */
package com.fenlalia.jiaxinwifi.main.activitys;

public interface RssCallBakcInterface {

	public void success();
	
	public void failed();
}
