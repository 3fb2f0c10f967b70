/*
 * One static conversion that works in polar form on degree values: shift by a fixed offset, adjust
 * radius and angle, convert back.
 */
package com.fenlalia.jiaxinwifi.map.hotspot;

import com.google.android.gms.maps.model.LatLng;

/**
 * 坐标转换
 */
public class CoordinateTransform {

	private static final double X_PI = Math.PI * 3000.0 / 180.0;

	/**
	 * 百度坐标(BD09)转换成火星坐标(GCJ02)
	 */
	public static LatLng bd_decrypt(double bdLat, double bdLng) {
		double x = bdLng - 0.0065, y = bdLat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
		// x holds longitude and y latitude, so the sine term is the result's latitude and the
		// cosine term its longitude.
		return new LatLng(z * Math.sin(theta), z * Math.cos(theta));
	}
}
