/*
 * Holds one activity, either parsed from a server JSON object or filled field by field through
 * setters.
 */
package com.fenlalia.jiaxinwifi.main.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动（listActivity 的 rs 元素，键与字段同名）。status：0 进行中，1 已结束，-1 未开始；
 * 日期为 "yyyy-MM-dd HH:mm:ss"
 */
public class ActivityBean {
	private int id;
	private String title;
	private int status;
	private int giveNum;
	private int type;
	private String picUrl;
	private String acUrl;
	private String desc;
	/**
	 * Kept as the text received; nothing here parses it as a number.
	 */
	private String moneyOrScore;
	/**
	 * Stored unparsed; compare or parse it with the pattern given in the class comment.
	 */
	private String endDate;
	private String startDate;

	/**
	 * Leaves every field at its Java default (0 or null), for callers that fill it through
	 * setters.
	 */
	public ActivityBean() {
	}

	/**
	 * id, title and status are required: a missing or non-numeric id or status, or a missing
	 * title, throws JSONException. The other keys are optional and fall back to 0 for numbers and
	 * "" for strings; for example, an object without giveNum gives 0.
	 */
	public ActivityBean(JSONObject obj) throws JSONException {
		this.id = obj.getInt("id");
		this.title = obj.getString("title");
		this.status = obj.getInt("status");
		this.giveNum = obj.optInt("giveNum");
		this.type = obj.optInt("type");
		this.picUrl = obj.optString("picUrl");
		this.acUrl = obj.optString("acUrl");
		this.desc = obj.optString("desc");
		this.moneyOrScore = obj.optString("moneyOrScore");
		this.endDate = obj.optString("endDate");
		this.startDate = obj.optString("startDate");
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getGiveNum() {
		return giveNum;
	}

	public void setGiveNum(int giveNum) {
		this.giveNum = giveNum;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getAcUrl() {
		return acUrl;
	}

	public void setAcUrl(String acUrl) {
		this.acUrl = acUrl;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getMoneyOrScore() {
		return moneyOrScore;
	}

	public void setMoneyOrScore(String moneyOrScore) {
		this.moneyOrScore = moneyOrScore;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
}
