/*
 * Places a user-location pin and a layer of hotspot markers on a Baidu MapView, and converts
 * GCJ-02 or WGS-84 points to BD-09 through the SDK. The two static fields hold the overlays added
 * last, so each show call takes its own earlier layer off the map before adding a new one. This
 * state is shared by every MapView passed in. Large hotspot lists are thinned by index when zoomed
 * out. Degrees become GeoPoint micro-degrees by multiplying by 1e6 and truncating.
 */
package com.fenlalia.jiaxinwifi.map.bmap;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.utils.CoordinateConvert;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.fenlalia.jiaxinwifi.map.hotspot.bean.Hotspot;
import com.fenlalia.jiaxinwifi.map.util.MapConstants;
import com.fenlalia.jiaxinwifi.map.util.MapScaleSize;

import java.util.ArrayList;
import java.util.List;

public class BaiduMapManager {

	/**
	 * Hotspot layer added last by addItemizedOverlay; it is kept so the next call can remove it.
	 */
	private static OverlayHotspot itemOverlay;
	private static MyLocationOverlay myLocationOverlay;

	/**
	 * 显示用户的位置信息  大头针形式
	 * 
	 * @param mMapView
	 * @param lati
	 * @param lngi
	 */
	public static void showMyLocationOverlay(MapView mMapView, double lati, double lngi) {
		// 替换上一个位置覆盖物
		mMapView.getOverlays().remove(myLocationOverlay);
		// A fresh overlay is built on each call, so only the latest position is shown; the heading
		// is fixed at 2.0.
		myLocationOverlay = new MyLocationOverlay(mMapView);
		LocationData locData = new LocationData();
		locData.latitude = lati;
		locData.longitude = lngi;
		locData.direction = 2.0f;
		myLocationOverlay.setData(locData);
		mMapView.getOverlays().add(myLocationOverlay);
		mMapView.refresh();

		// The zoom is reset before the animation, so the pin is centred at the default level; 39.9
		// degrees latitude becomes 39900000.
		mMapView.getController().setZoom(MapConstants.BMAP_ZOOM_DEFAULT_LEVEL);
		mMapView.getController().animateTo(
				new GeoPoint((int) (locData.latitude * 1e6), (int) (locData.longitude * 1e6)));
	}

	/**
	 * 添加热点list
	 * 
	 * @param mapView
	 * @param markDrawable 热点显示图标
	 * @param list
	 */
	public static void addItemizedOverlay(Context context, MapView mapView, int markDrawable, List<Hotspot> list) {
		Drawable mark = context.getResources().getDrawable(markDrawable);
		// Step between kept indices. Below zoom 12 it grows with zoom: a step of 4 at zoom 10
		// becomes round(4*10/2) = 20.
		int calVisibility = MapScaleSize.calVisibility(1, mapView.getZoomLevel());
		float zoomLevel = mapView.getZoomLevel();
		if (zoomLevel < 12) {
			calVisibility = Math.round(calVisibility * zoomLevel / 2);
		}

		List<OverlayItem> olist = new ArrayList<OverlayItem>();
		// Filled in the same order as olist, so an item's tap index finds its Hotspot at the same
		// position.
		ArrayList<Hotspot> hotList = new ArrayList<Hotspot>();
		for (int i = 0; i < list.size(); i++) {
			// From zoom 17 up, every hotspot is drawn whatever the list size.
			if (zoomLevel >= 17) {
				Hotspot ht = list.get(i);
				hotList.add(ht);
				GeoPoint gp1 = new GeoPoint((int) (ht.getLat() * 1e6), (int) (ht.getLng() * 1e6));
				OverlayItem item = new OverlayItem(gp1, "item2", "item2");
				item.setMarker(mark);
				olist.add(item);
				continue;
			}
			// Over 200 hotspots, only indices divisible by the step are kept: a step of 20 over
			// 300 hotspots keeps 0, 20 … 280, which is 15 markers. At 200 or fewer, all are kept.
			if (list.size() > 200) {
				if (i % calVisibility == 0) {
					Hotspot ht = list.get(i);
					hotList.add(ht);
					GeoPoint gp1 = new GeoPoint((int) (ht.getLat() * 1e6), (int) (ht.getLng() * 1e6));
					OverlayItem item = new OverlayItem(gp1, "item2", "item2");
					item.setMarker(mark);
					olist.add(item);
				}
			} else {
				Hotspot ht = list.get(i);
				hotList.add(ht);
				GeoPoint gp1 = new GeoPoint((int) (ht.getLat() * 1e6), (int) (ht.getLng() * 1e6));
				OverlayItem item = new OverlayItem(gp1, "item2", "item2");
				item.setMarker(mark);
				olist.add(item);
			}
		}

		// This replaces the previous hotspot layer; the location pin is kept.
		mapView.getOverlays().remove(itemOverlay);
		// The overlay gets hotList before its items are added, then one refresh redraws the map.
		itemOverlay = new OverlayHotspot(context, hotList, mark, mapView);
		mapView.getOverlays().add(itemOverlay);
		itemOverlay.addItem(olist);
		mapView.refresh();
	}

	/**
	 * 坐标系gcj02转换成bd09
	 * 
	 * @param gp gcj02坐标点
	 */
	public static GeoPoint convertGCJ02toBD09(GeoPoint gp) {
		// Returns the point the SDK converts to the BD-09 system.
		return CoordinateConvert.fromGcjToBaidu(gp);
	}

	/**
	 * 坐标系wgs84系转换成bd09
	 * 
	 * @param wgs84
	 */
	public static GeoPoint convertWGS84toBD09(GeoPoint wgs84) {
		return CoordinateConvert.fromWgs84ToBaidu(wgs84);
	}

}
