package com.prinevex.wifi.hotspots.util;

/**
 * 
 * <p>Class Purpose: 经纬度判断类</p>
 */
public class LatLngUtil {

	private static double MaxLng = 135.05f;
	private static double MinLng =	73.66f;
	private static double MaxLat =	53.55f;

	private static double MinLat =3.86f;
	/**
	 * 坐标是否在中国
	 * @param Lng
	 * @param Lat
	 * @return true 在中国经纬度范围内  false 在中国经纬度范围外
	 */
	public static boolean IsInChina(double Lng,double Lat){
		if(Lng > MinLng && Lng < MaxLng && Lat > MinLat && Lat < MaxLat){
			return true;
		}
		else
			return false;
	}
	
}
