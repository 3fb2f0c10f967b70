/*
 * Plain holder for one purchased service of a user; strings start as "" and numbers as 0.
 */
package com.fenlalia.jiaxinwifi.main.bean;

/**
 * 用户已购的上网服务（serviceType gn/yt/om，status 0/1/2）
 */
public class UserService {
	private String userId = "";
	private String serviceType = "";
	private int show;// 1 为在菜单中显示
	/**
	 * Status is text, unlike show and days.
	 */
	private String status = "";
	/**
	 * Expiry date kept as text; getdOverDate and setdOverDate are its accessors.
	 */
	private String dOverDate = "";// 到期日
	private int days;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getServiceType() {
		return serviceType;
	}

	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}

	/**
	 * Returns the int flag rather than a boolean, so callers compare it with 1.
	 */
	public int isShow() {
		return show;
	}

	public void setShow(int show) {
		this.show = show;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getdOverDate() {
		return dOverDate;
	}

	public void setdOverDate(String dOverDate) {
		this.dOverDate = dOverDate;
	}

	public int getDays() {
		return days;
	}

	public void setDays(int days) {
		this.days = days;
	}
}
