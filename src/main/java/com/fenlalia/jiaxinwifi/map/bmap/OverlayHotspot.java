/*
 * Hotspot marker layer on a Baidu map that opens a detail dialog when a marker is tapped. The SDK
 * passes the tapped item's index, which is looked up in mList. mList must therefore hold the
 * hotspots in the same order as the items added.
 */
package com.fenlalia.jiaxinwifi.map.bmap;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.fenlalia.jiaxinwifi.map.hotspot.bean.Hotspot;
import com.fenlalia.jiaxinwifi.map.util.CustomDialogUtil;
import com.fenlalia.jiaxinwifi.map.util.PreferenceUtils;

import java.util.List;

/**
 * 热点的点击事件
 */
public class OverlayHotspot extends ItemizedOverlay<OverlayItem> {
	
	private Context mContext;
	private List<Hotspot> mList;

	private String content;

	/**
	 * Sets neither the context nor the hotspot list that onTap(int) reads.
	 */
	public OverlayHotspot(Drawable mark, MapView mapView) {
		super(mark, mapView);
	}

	public OverlayHotspot(Context context, List<Hotspot> list, Drawable mark, MapView mapView) {
		super(mark, mapView);
		mContext = context;
		mList = list;
	}

	/**
	 * 获取每个热点的点击事件
	 */
	@Override
	protected boolean onTap(int i) {
		System.out.println("item onTap: " + i);
		Hotspot hotspot = mList.get(i);
		// The dialog is screen width minus 20 by half the screen height minus 20 (the util takes
		// them off). A 1080x1920 screen gives 1060 by 940.
		CustomDialogUtil.showHotspotDetailDialog(mContext, PreferenceUtils.getScreenWidth(mContext),
				PreferenceUtils.getScreenHeight(mContext), hotspot);
		// Returning true reports that this item tap was handled.
		return true;
	}

	@Override
	public boolean onTap(GeoPoint pt, MapView mMapView) {
		super.onTap(pt, mMapView);

		// The superclass still handles the point tap, but the map-level tap is reported as not
		// consumed.
		return false;
	}

}
