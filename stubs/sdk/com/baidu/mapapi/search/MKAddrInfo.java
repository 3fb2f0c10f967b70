// Stand-in for the Baidu map SDK's geocoding result.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKAddrInfo {

	public GeoPoint geoPt;
	public int type;
	public String strAddr;
}
