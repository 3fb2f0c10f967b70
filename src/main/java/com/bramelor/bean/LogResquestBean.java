package com.bramelor.bean;

/**
 * The details of one zipped log, sent to the log server to get an id for it. The field names are
 * the JSON keys.
 */
public class LogResquestBean {

	private String idFlag;
	private String eventTime;
	private String profileID;
	private String ssid;
	private String account;
	private String errorStep;
	private String errorCode;
	private String locationName;
	private String loginURL;
	private String versionCode;

	public void setIdFlag(String idFlag) {
		this.idFlag = idFlag;
	}

	public void setEventTime(String eventTime) {
		this.eventTime = eventTime;
	}

	public void setProfileID(String profileID) {
		this.profileID = profileID;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setErrorStep(String errorStep) {
		this.errorStep = errorStep;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}

	public void setLoginURL(String loginURL) {
		this.loginURL = loginURL;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}
}
