/*
 * Data holder for one platform: name, icon resource id, code, appShow and a multiple stored as a
 * double. appShow has a setter but no getter, so it cannot be read through this class.
 */
package com.fenlalia.jiaxinwifi.integral.wall.bean;

/**
 * 积分墙平台（listPlatformConf 的 rs 元素）：名称、图标、代码、显示方式、积分倍数
 */
public class Platform {
	private String name;
	private int icon;
	private String code;
	private int appShow;
	private double multiple;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setAppShow(int appShow) {
		this.appShow = appShow;
	}

	public double getMultiple() {
		return multiple;
	}

	public void setMultiple(double multiple) {
		this.multiple = multiple;
	}
}
