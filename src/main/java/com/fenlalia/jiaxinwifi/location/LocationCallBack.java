/*
 * Subclasses receive the BDLocation through locationSuccess or locationFail when a location
 * attempt ends.
 */
package com.fenlalia.jiaxinwifi.location;

import com.baidu.location.BDLocation;

/**
 * 定位回调
 * 
 */
public abstract class LocationCallBack {

	public abstract void locationSuccess(BDLocation location);

	public abstract void locationFail(BDLocation location);
}
