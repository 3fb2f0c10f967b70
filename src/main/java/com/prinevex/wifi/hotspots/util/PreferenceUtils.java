/*
 * Keeps a chosen longitude and latitude in one SharedPreferences file, storing each double as its
 * decimal string and parsing it back on read. A missing key falls back to "0", so getLng and
 * getLati return 0.0 before anything is saved or after removeLngLatOfLocation. clear wipes every
 * key in the same file.
 */
package com.prinevex.wifi.hotspots.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 
 * <p>Class Purpose: 数据缓存帮助类</p>
 * 
 */
public class PreferenceUtils {
	private static final String DEFAULT_LONGITUDE = "0";
	private static final String DEFAULT_LATITUDE = "0";
	private static final String HISTORY_LONGITUDE = "HISTORY_LONGITUDE";
	private static final String HISTORY_LATITUDE = "HISTORY_LATITUDE";
	private static final String PREFERENCES_NAME = "prinevex_map";

	// **********清除全部有效名称*************//
	public static void clear(Context context) {
		// Same file name as the other methods, so this also removes the saved position.
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.clear();
		editor.commit();
	}

	// **********经度*********************//
	//保存点击用户选择的经度地址
	public static void saveLng(Context mContext, double longitude) {

		SharedPreferences settings = mContext.getSharedPreferences(
				PREFERENCES_NAME, 0);
		// longitude + "" gives Double.toString form, e.g. 116.4 becomes "116.4". commit writes
		// synchronously, and its result is ignored.
		settings.edit().putString(HISTORY_LONGITUDE, longitude + "").commit();
	}

	public static double getLng(Context mContext) {
		SharedPreferences settings = mContext.getSharedPreferences(
				PREFERENCES_NAME, 0);
		// Parses the stored string back, e.g. "116.4" gives 116.4, or "0" gives 0.0 when the key
		// is absent.
		return Double.valueOf(settings.getString(HISTORY_LONGITUDE,
				DEFAULT_LONGITUDE));
	}

	// **********纬度*********************//
	//保存点击用户选择的纬度地址
	public static void saveLati(Context mContext, double latitude) {

		SharedPreferences settings = mContext.getSharedPreferences(
				PREFERENCES_NAME, 0);
		settings.edit().putString(HISTORY_LATITUDE, latitude + "").commit();

	}

	public static double getLati(Context mContext) {
		SharedPreferences settings = mContext.getSharedPreferences(
				PREFERENCES_NAME, 0);
		return Double.valueOf(settings.getString(HISTORY_LATITUDE,
				DEFAULT_LATITUDE));
	}
	//清除用户选择的经纬度地址
	public static void removeLngLatOfLocation(Context mContext) {
		SharedPreferences settings=mContext.getSharedPreferences(PREFERENCES_NAME, 0);
		SharedPreferences.Editor editor = settings.edit();
		// Both keys go in one commit, so the pair is cleared together.
		editor.remove(HISTORY_LATITUDE);
		editor.remove(HISTORY_LONGITUDE);
		editor.commit();
	}

	
}
