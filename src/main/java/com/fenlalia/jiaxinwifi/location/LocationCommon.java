/*
 * Static helpers save the latest position to preferences through PreferenceUtils. The Baidu
 * overload also saves the address string. The overload for android.location.Location saves only
 * longitude and latitude, so a stored address is left as it was.
 */
package com.fenlalia.jiaxinwifi.location;

import android.content.Context;
import android.location.Location;

import com.baidu.location.BDLocation;
import com.fenlalia.jiaxinwifi.map.util.PreferenceUtils;

/**
 * 定位公共类
 * 
 */
public class LocationCommon {
	/**
	 * 保存定位信息(百度)
	 */
	public static void saveLocationData(Context mContext, BDLocation location) {
		PreferenceUtils.saveLng(mContext, location.getLongitude());
		PreferenceUtils.saveLati(mContext, location.getLatitude());
		PreferenceUtils.saveAddress(mContext, location.getAddrStr());
	}

	/**
	 * 保存定位信息
	 */
	public static void saveLocationData(Context mContext, Location location) {
		PreferenceUtils.saveLng(mContext, location.getLongitude());
		PreferenceUtils.saveLati(mContext, location.getLatitude());
	}
}
