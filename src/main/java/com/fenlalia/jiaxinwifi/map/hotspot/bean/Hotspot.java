/*
 * Mutable record of one hotspot: network name, place and address details, carrier, coordinates and
 * an optional distance, with the city also readable as pinyin through Tools.
 */
package com.fenlalia.jiaxinwifi.map.hotspot.bean;

import com.prinevex.wifi.base.util.Tools;

/**
 * 热点
 */
public class Hotspot {

	private int id;
	private String ssid;
	private String name;
	private String address;
	private String area;
	private String city;
	private String province;
	private String country;
	private String type;
	private String carrier;
	private double lat;
	private double lng;
	/** 距离(km)，未知时为null */
	private Double distance;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCarrier() {
		return carrier;
	}

	public void setCarrier(String carrier) {
		this.carrier = carrier;
	}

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

	/**
	 * Null until setDistance has been called; unboxing it without a check would throw.
	 */
	public Double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		// Boxed into the Double field, so after any call the distance is no longer null.
		this.distance = distance;
	}

	/** 城市拼音 */
	public String getPinYin() {
		// A null city gives null instead of failing inside Tools.getPinYin; e.g. "北京" gives
		// "beijing".
		return city == null ? null : Tools.getPinYin(city);
	}
}
