/*
 * Plain data holder for a city entry: country, name, pinyin spelling and coordinates, each read
 * and written through accessors with no logic of its own.
 */
package com.fenlalia.jiaxinwifi.map.hotspot.bean;

/**
 * 主要城市
 */
public class MajorCity {

	private int id;
	private String country;
	private String cityName;
	private String cityPinyin;
	/**
	 * Latitude and longitude are stored as given; nothing checks their range or converts between
	 * coordinate systems.
	 */
	private double latitude;
	private double longitude;

	public void setId(int id) {
		this.id = id;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCityPinyin() {
		return cityPinyin;
	}

	public void setCityPinyin(String cityPinyin) {
		this.cityPinyin = cityPinyin;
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
}
