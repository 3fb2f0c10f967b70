// Stand-in for the Baidu map SDK's Projection: at level z one pixel spans 2^(18-z) metres at the equator.
package com.baidu.mapapi.map;

public class Projection {

	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	public float metersToEquatorPixels(float meters) {
		return (float) (meters / Math.pow(2, 18 - mapView.getZoomLevel()));
	}
}
