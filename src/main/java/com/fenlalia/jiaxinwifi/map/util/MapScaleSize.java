/*
 * Converts map zoom levels into scale-bar lengths and labels, converts a length in metres into
 * screen pixels at the map centre, and derives a visibility number from zoom for Google or Baidu
 * maps.
 */
package com.fenlalia.jiaxinwifi.map.util;

import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapScaleSize {

	/** 刻度所表示的米数取值范围*/
	private static final int[] SCALES = new int[]{20, 50, 100, 200, 500, 1000, 2000,
		5000, 10000, 20000, 25000, 50000, 100000, 200000, 500000, 1000000, 2000000};
	/** 刻度说明*/
	private static final String[] SCALE_DESCS = new String[]{"20米", "50米", "100米",
		"200米", "500米", "1公里", "2公里", "5公里", "10公里", "20公里", "25公里", "50公里",
		"100公里", "200公里", "500公里", "1000公里", "2000公里"};
	
	private static final int MAX_LEVEL_BMAP = 19;
	private static final int MAX_LEVEL_GMAP = 21;
	
	/**
	 * Level 19 maps to index 0 (20 m) and level 3 to index 16 (2000 km); levels outside 3 to 19
	 * throw ArrayIndexOutOfBoundsException.
	 */
	private static int getScaleIndex(int mapLevel) {
		return MAX_LEVEL_BMAP - mapLevel;
	}
	public static int getScale(int mapLevel) {
		return SCALES[getScaleIndex(mapLevel)];
	}
	public static String getScaleDesc(int mapLevel) {
		return SCALE_DESCS[getScaleIndex(mapLevel)];
	}
	
	/**
	 * 将长度（米）转为地图上对应的像素数
	 * @param scale - 米数
	 * @return 返回像素数
	 */
	public static int meterToPixels(MapView mapView,int scale){
		GeoPoint mp = mapView.getMapCenter( );
        double lat = mp.getLatitudeE6( ) / 1E6d;
        // Equator pixels are divided by cos(latitude) because a metre spans more pixels away from
        // the equator; at latitude 60 the result doubles.
        return (int) (mapView.getProjection( ).metersToEquatorPixels(scale) / Math.cos(Math.toRadians(lat))); 
	}
	/**
	 * Get visibility depending on zoom level and google maps or baidu maps
	 * @param mapSelect 0 for google maps, 1 for baidu maps
	 * @param zoom
	 * @return
	 */
	public static int calVisibility(int mapSelect,float zoom) {
		int visible = 8;
		
		switch (mapSelect) {
		case 0:
			// Zoom 15.2 rounds to 15, giving 22 - 15 = 7; any other mapSelect value keeps 8.
			visible = MAX_LEVEL_GMAP+1 - Math.round(zoom);		
			break;
		case 1:
			visible = MAX_LEVEL_BMAP+1 - Math.round(zoom);
			break;
		default:
			break;
		}
		
		return visible;
	}
}
