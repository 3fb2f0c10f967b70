/*
 * Checks whether the GPS provider is enabled, and opens the system location settings screen so the
 * user can change it.
 */
package com.fenlalia.jiaxinwifi.location;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/**
 * GPS开关
 */
public class GPSManager {

	/** GPS是否打开 */
	public static boolean isOPen(Context context) {
		android.location.LocationManager locationManager = (android.location.LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// Reports the provider setting only, not whether a fix is currently available.
		return locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
	}

	/** 打开GPS设置 */
	public static void openGPSSettings(Context context) {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		context.startActivity(intent);
	}
}
