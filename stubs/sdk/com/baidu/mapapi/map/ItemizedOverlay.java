// Stand-in for the Baidu map SDK's ItemizedOverlay: keeps its items; a tap on an item's point
// (onTap(GeoPoint, MapView)) is handed to onTap(index), as the renderer would do.
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay<T extends OverlayItem> extends Overlay {

	private final List<OverlayItem> items = new ArrayList<OverlayItem>();

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
	}

	public void addItem(List<OverlayItem> list) {
		items.addAll(list);
	}

	public void removeAll() {
		items.clear();
	}

	protected boolean onTap(int index) {
		return false;
	}

	public boolean onTap(GeoPoint pt, MapView mapView) {
		for (int i = 0; i < items.size(); i++) {
			GeoPoint p = items.get(i).point;
			if (p.getLatitudeE6() == pt.getLatitudeE6() && p.getLongitudeE6() == pt.getLongitudeE6()) {
				return onTap(i);
			}
		}
		return false;
	}
}
