// Stand-in for the Baidu map SDK's MapController: sets the MapView's centre and zoom (kept in 3..19).
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setZoom(float zoom) {
		mapView.zoomLevel = Math.max(3, Math.min(19, zoom));
	}

	public void zoomIn() {
		setZoom(mapView.zoomLevel + 1);
	}

	public void zoomOut() {
		setZoom(mapView.zoomLevel - 1);
	}

	public void animateTo(GeoPoint point) {
		mapView.center = point;
		if (mapView.viewListener != null) {
			mapView.viewListener.onMapMoveFinish();
		}
	}

	public void setOverlookingGesturesEnabled(boolean enabled) {
	}

	public void setRotationGesturesEnabled(boolean enabled) {
	}
}
