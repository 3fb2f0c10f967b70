// Stand-in for the Baidu location SDK's BDLocation: a fix (or the lack of one) as LocationClient reports it.
package com.baidu.location;

public class BDLocation {

	public static final int TypeGpsLocation = 61;
	public static final int TypeCriteriaException = 62;
	public static final int TypeNetWorkLocation = 161;

	String time;
	int locType = TypeCriteriaException;
	private double latitude;
	private double longitude;
	float radius;
	float speed;
	int satelliteNumber;

	public String getTime() {
		return time;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public float getRadius() {
		return radius;
	}

	public float getSpeed() {
		return speed;
	}

	public int getSatelliteNumber() {
		return satelliteNumber;
	}

	/** The stand-in has no geocoder: no address. */
	public String getAddrStr() {
		return null;
	}

	public String getCity() {
		return null;
	}
}
