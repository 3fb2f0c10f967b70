/*
 * Data holder pairing a coordinate with a search radius in kilometres, read and written only
 * through accessors with no range checks.
 */
package com.fenlalia.jiaxinwifi.map.hotspot.bean;

/**
 * 经纬度
 */
public class MapLatLng {

	private double lat;
	private double lng;
	/** 查询半径(km) */
	private float distance;

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public float getDistance() {
		return distance;
	}

	public void setDistance(float distance) {
		this.distance = distance;
	}
}
