package com.fenlalia.jiaxinwifi.map.util;

/**
 * Utility for Latitudes and Longitudes
 */
public class LatLngUtil {
	
	/**
	 * Range of Longitude and Latitude in the specific area
	 */
	private static double MaxLng = 135.05f;
	/**
	 * The bounds are float literals widened to double, so they hold the float approximations of
	 * these values.
	 */
	private static double MinLng = 73.66f;
	private static double MaxLat = 53.55f;
	private static double MinLat = 3.86f;
	/**
	 * Determine whether a group of latitude and longitude in the specific area or not
	 * @param long1
	 * @param lat1
	 * @return if true,then the specific coordinates are in the area,otherwise they are beyond the area
	 */
    public static boolean IsInChina(double long1, double lat1)
    {
        // All four comparisons are strict, so a point lying exactly on a bound counts as outside.
        return long1 > MinLng && long1 < MaxLng && lat1 > MinLat && lat1 < MaxLat;
    }
}
