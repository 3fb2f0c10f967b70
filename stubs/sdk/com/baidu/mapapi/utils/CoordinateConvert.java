// Stand-in for the Baidu map SDK's CoordinateConvert: both conversions use the one public GCJ-02 to
// BD-09 offset formula (WGS-84 is taken as GCJ-02).
package com.baidu.mapapi.utils;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class CoordinateConvert {

	public static GeoPoint fromGcjToBaidu(GeoPoint gp) {
		double x = gp.getLongitudeE6() / 1E6, y = gp.getLatitudeE6() / 1E6;
		double xPi = Math.PI * 3000.0 / 180.0;
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * xPi);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * xPi);
		return new GeoPoint((int) ((z * Math.sin(theta) + 0.006) * 1E6), (int) ((z * Math.cos(theta) + 0.0065) * 1E6));
	}

	public static GeoPoint fromWgs84ToBaidu(GeoPoint gp) {
		return fromGcjToBaidu(gp);
	}
}
